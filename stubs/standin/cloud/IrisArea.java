// Stand-in for the Iris provisioning server (hestia/api/http/apis/IrisServerApis): the app opens a
// session, shows it in a QR code to the device, then polls the session until the device that read
// the code has registered its UDID and credential there.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.cloud.CloudStandIn.Reply;

/** Sessions by id; a session holds the device's secret once {@link #deviceJoined} reports it. */
public final class IrisArea implements CloudStandIn.Area {

    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();

    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("GET", "/iris/api/v1/prevali/session", (call, m) -> {
            String sessionId = UUID.randomUUID().toString();
            synchronized (sessions) {
                sessions.put(sessionId, null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("sessionId", sessionId);
            JsonObject body = new JsonObject();
            body.add("result", result);
            return Reply.json(body);
        });
        cloud.route("GET", "/iris/api/v1/session/([^/]+)", (call, m) -> {
            JsonObject secret;
            synchronized (sessions) {
                if (!sessions.containsKey(m.group(1))) return Reply.error(404, 404, "no such session");
                secret = sessions.get(m.group(1));
            }
            if (secret == null) return Reply.error(404, 404, "no device has joined yet");
            JsonObject result = new JsonObject();
            result.add("secretData", secret);
            JsonObject body = new JsonObject();
            body.add("result", result);
            return Reply.json(body);
        });
    }

    /** The sessions opened so far, newest last. */
    public java.util.List<String> sessions() {
        synchronized (sessions) {
            return new java.util.ArrayList<>(sessions.keySet());
        }
    }

    /** What a device does after reading the QR code: registers itself in the session. */
    public boolean deviceJoined(String sessionId, String udid, String credential) {
        JsonObject secret = new JsonObject();
        secret.addProperty("udid", udid);
        secret.addProperty("credential", credential);
        synchronized (sessions) {
            if (!sessions.containsKey(sessionId)) return false;
            sessions.put(sessionId, secret);
            return true;
        }
    }
}
