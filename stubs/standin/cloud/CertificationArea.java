// Stand-in for the certification server (UI profile, device profile, newest firmware, device
// information and its page, resource pack, and the rule events and actions of each cert key). Each kind of
// device it knows is a data file in certification/ beside this one, listed in certification/index.json.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.cloud.CloudStandIn.Refusal;
import standin.cloud.CloudStandIn.Reply;

/**
 * A device's cert key is the first 20 characters of its UDID, so any UDID that starts with a known
 * cert key is a device of that kind.
 */
public final class CertificationArea implements CloudStandIn.Area {

    private static final int CERT_KEY_LENGTH = 20;

    private final Map<String, JsonObject> kinds = new LinkedHashMap<>();

    public CertificationArea() {
        for (JsonElement kind : read("certification/index.json").getAsJsonArray()) {
            JsonObject data = read("certification/" + kind.getAsString() + ".json").getAsJsonObject();
            kinds.put(data.get("certKey").getAsString(), data);
        }
    }

    private static JsonElement read(String name) {
        try (InputStream in = CertificationArea.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void register(CloudStandIn cloud) {
        String cert = "/certificate/api/v1";
        cloud.route("GET", cert + "/hestiaui/([^/]+)", (call, m) -> {
            JsonObject body = new JsonObject();
            body.addProperty("hestiaui", kindOf(m.group(1)).get("hestiaui").toString());
            return Reply.json(body);
        });
        cloud.route("GET", cert + "/profile/([^/]+)", (call, m) -> {
            JsonObject body = new JsonObject();
            body.add("description", kindOf(m.group(1)).get("profile"));
            return Reply.json(body);
        });
        cloud.route("GET", cert + "/last_fw_ver/([^/]+)", (call, m) -> {
            JsonObject kind = kindOf(m.group(1));
            String newest = kind.get("newestFwVer").getAsString();
            JsonObject body = new JsonObject();
            body.addProperty("newestFwVer", newest);
            body.addProperty("otaUrl", cloud.url() + "/firmware/" + kind.get("certKey").getAsString() + "/" + newest + ".bin");
            return Reply.json(body);
        });
        cloud.route("GET", cert + "/deviceinfo/([^/]+)", (call, m) -> Reply.json(kindOf(m.group(1)).get("deviceinfo")));
        // The device information page the app's web view opens: the kind's model and manufacturer, and the fwVer asked.
        cloud.route("GET", "/device/", (call, m) -> {
            JsonObject info = kindOf(call.query.getOrDefault("certkey", "")).getAsJsonObject("deviceinfo");
            return Reply.html("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Device information</title></head>"
                    + "<body><h1>Device information</h1><p>Model: " + SignInArea.esc(info.get("modelName").getAsString()) + "</p>"
                    + "<p>Manufacturer: " + SignInArea.esc(info.get("companyName").getAsString()) + "</p>"
                    + "<p>Firmware: " + SignInArea.esc(call.query.getOrDefault("fwVer", "")) + "</p></body></html>");
        });
        cloud.route("GET", cert + "/events/([^/]+)", (call, m) -> {
            JsonObject body = new JsonObject();
            body.addProperty("certkey", kindOf(m.group(1)).get("certKey").getAsString());
            body.add("events", list(kindOf(m.group(1)), "events"));
            return Reply.json(body);
        });
        cloud.route("GET", cert + "/actions/([^/]+)", (call, m) -> {
            JsonObject body = new JsonObject();
            body.add("actions", list(kindOf(m.group(1)), "actions"));
            return Reply.json(body);
        });
        // No kind here ships a resource pack: every UI profile says needResourcePack false.
        cloud.route("GET", "/api/v1/device/resource_pack/([^/]+)/([^/]+)", (call, m) -> {
            kindOf(m.group(1));
            JsonObject result = new JsonObject();
            result.addProperty("url", "");
            JsonObject body = new JsonObject();
            body.add("result", result);
            return Reply.json(body);
        });
    }

    private static JsonArray list(JsonObject kind, String name) {
        return kind.has(name) ? kind.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject kindOf(String udidOrCertKey) {
        String certKey = udidOrCertKey.length() < CERT_KEY_LENGTH ? udidOrCertKey : udidOrCertKey.substring(0, CERT_KEY_LENGTH);
        JsonObject kind = kinds.get(certKey);
        if (kind == null) throw new Refusal(Reply.error(404, 404, "unknown cert key: " + certKey));
        return kind;
    }
}
