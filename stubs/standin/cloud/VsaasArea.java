// Stand-in area for the cloud-recording (VSaaS) server and the payment server: hands their requests
// to standin.VsaasCloudStandIn, which keeps events, contracts and bindings in memory, per account of
// the sign-in area (the account of the code or token it issued), naming the devices as the
// device-management area does. The binding server it names is its
// BindingServerFront (HTTPS) before the same routes.
package standin.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.VsaasCloudStandIn;

public final class VsaasArea implements CloudStandIn.Area {
    private VsaasCloudStandIn vsaas;

    /** The in-memory VSaaS server, e.g. to record the events a camera would upload. */
    public VsaasCloudStandIn vsaas() {
        return vsaas;
    }

    /** The PKCS12 trust store (password "stand-in") that holds the binding server's certificate. */
    public String trustStore() {
        try {
            return BindingServerFront.trustStore().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String name(SignInArea.Account account) {
        return account == null ? null : account.name;
    }

    @Override
    public void register(CloudStandIn cloud) {
        URI url = URI.create(cloud.url());
        try {
            SignInArea signIn = cloud.area(SignInArea.class);
            DeviceArea deviceManagement = cloud.area(DeviceArea.class);
            vsaas = new VsaasCloudStandIn(new BindingServerFront(new InetSocketAddress(url.getHost(), url.getPort())).host(),
                    code -> name(signIn.takeCode(code)), token -> name(signIn.accountOf("Bearer " + token)), deviceManagement::displayName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String paths = "/vsaas/.*|/ask|/v1/purchase/google|/v1/notify/coupon|/payment/api/v1/.*";
        for (String method : new String[] {"GET", "POST", "PUT", "PATCH", "DELETE"}) {
            cloud.route(method, paths, (call, m) -> {
                String query = call.query.get("query");
                String path = query == null ? call.path : call.path + "?query=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
                VsaasCloudStandIn.Reply reply = vsaas.handle(call.method, path, call.body, call.header("authorization"));
                return new CloudStandIn.Reply(reply.getCode(), "application/json; charset=utf-8", reply.getBody());
            });
        }
    }
}
