// Stand-in for the cloud-recording and payment servers of the older cloud-recording module: hands
// their paths to standin.VsaasCloudStandIn, which keeps that state.
package standin.cloud;

import standin.VsaasCloudStandIn;
import standin.cloud.CloudStandIn.Call;
import standin.cloud.CloudStandIn.Reply;

public final class VsaasArea implements CloudStandIn.Area {

    public final VsaasCloudStandIn vsaas = new VsaasCloudStandIn("localhost");

    @Override
    public void register(CloudStandIn cloud) {
        for (String method : new String[] {"GET", "POST", "PATCH", "PUT", "DELETE"}) {
            cloud.route(method, "/vsaas/api/v1/.*|/ask|/payment/api/v1/.*", (call, m) -> hand(call));
        }
    }

    private Reply hand(Call call) {
        VsaasCloudStandIn.Reply reply = vsaas.handle(call.method, call.path, call.body, call.header("authorization"));
        return new Reply(reply.getCode(), "application/json; charset=utf-8", reply.getBody());
    }
}
