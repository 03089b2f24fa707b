// Stand-in for the push servers: the device-management server's app check-in and check-out and its
// usage tracking (cloud/dm/push, cloud/dm/tracking), and the push-notification server's client
// registration and device mapping (cloud/push/KpnsAPIs).
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudStandIn.Call;
import standin.cloud.CloudStandIn.Reply;
import standin.cloud.SignInArea.Account;

/** What the app registers here is what a push sender would read; the getters show it. */
public final class PushArea implements CloudStandIn.Area {

    private final Map<String, JsonObject> checkIns = new LinkedHashMap<>();
    private final Map<String, Account> checkInOwners = new HashMap<>();
    private final List<JsonObject> tracked = new ArrayList<>();
    private final Map<String, Map<String, String>> clients = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mappings = new LinkedHashMap<>();

    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("POST", "/[^/]+/api/v3/dm/app/checkin", (call, m) -> {
            Account account = call.account();
            JsonObject body = call.json();
            String uuid = DeviceArea.str(body, "uuid");
            checkIns.put(uuid, body);
            checkInOwners.put(uuid, account);
            return Reply.ok();
        });
        cloud.route("POST", "/[^/]+/api/v3/dm/app/checkout", (call, m) -> {
            Account account = call.account();
            String uuid = DeviceArea.str(call.json(), "uuid");
            if (checkInOwners.get(uuid) != account) return Reply.error(400, -3012, "not checked in");
            checkIns.remove(uuid);
            checkInOwners.remove(uuid);
            return Reply.ok();
        });
        cloud.route("POST", "/ubdc/api/v1/events", (call, m) -> {
            call.account();
            tracked.add(call.json());
            return Reply.ok();
        });
        cloud.route("GET", "/tpns", (call, m) -> kpns(call));
        cloud.area(SignInArea.class).onAccountDeleted(account -> {
            checkInOwners.values().removeIf(a -> a == account);
            checkIns.keySet().retainAll(checkInOwners.keySet());
        });
    }

    /** The check-in (as sent) of each installation the account has checked in. */
    public List<JsonObject> checkIns(String accountName) {
        List<JsonObject> list = new ArrayList<>();
        checkInOwners.forEach((uuid, account) -> {
            if (account.name.equals(accountName)) list.add(checkIns.get(uuid));
        });
        return list;
    }

    public List<JsonObject> trackedEvents() {
        return new ArrayList<>(tracked);
    }

    /** Registered push client of a phone (token, appid, os...), or null. */
    public Map<String, String> client(String phoneUdid) {
        return clients.get(phoneUdid);
    }

    /** Device uid to alias, for the devices mapped to a phone. */
    public Map<String, String> mappings(String phoneUdid) {
        return new LinkedHashMap<>(mappings.getOrDefault(phoneUdid, Map.of()));
    }

    private Reply kpns(Call call) {
        Map<String, String> q = call.query;
        String phone = q.getOrDefault("udid", "");
        if (phone.isEmpty()) return Reply.error(400, -3007, "udid missing");
        Map<String, String> mapped = mappings.computeIfAbsent(phone, p -> new LinkedHashMap<>());
        switch (q.getOrDefault("cmd", "")) {
            case "client":
                clients.put(phone, new LinkedHashMap<>(q));
                return Reply.ok();
            case "mapping":
                mapped.put(q.getOrDefault("uid", ""), q.getOrDefault("alias", ""));
                return Reply.ok();
            case "rm_mapping":
                mapped.remove(q.getOrDefault("uid", ""));
                return Reply.ok();
            case "mapsync":
                String json = new String(Base64.getDecoder().decode(q.getOrDefault("map", "")), StandardCharsets.UTF_8);
                JsonArray list = JsonParser.parseString(json).getAsJsonArray();
                mapped.clear();
                for (JsonElement e : list) {
                    JsonObject device = e.getAsJsonObject();
                    mapped.put(DeviceArea.str(device, "uid"), DeviceArea.str(device, "alias"));
                }
                return Reply.ok();
            default:
                return Reply.error(400, -3007, "unknown cmd");
        }
    }
}
