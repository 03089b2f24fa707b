// Stand-in area for the cloud-recording (VSaaS) server and the payment server: hands their requests
// to standin.VsaasCloudStandIn, which keeps events, contracts and bindings in memory.
package standin.cloud;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.VsaasCloudStandIn;

public final class VsaasArea implements CloudStandIn.Area {
    private VsaasCloudStandIn vsaas;

    /** The in-memory VSaaS server, e.g. to record the events a camera would upload. */
    public VsaasCloudStandIn vsaas() {
        return vsaas;
    }

    @Override
    public void register(CloudStandIn cloud) {
        vsaas = new VsaasCloudStandIn(cloud.url().replaceFirst("^https?://", ""));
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
