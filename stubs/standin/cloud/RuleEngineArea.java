// Stand-in for the rule-engine server: each signed-in account's trigger and schedule rules (cron),
// shortcuts (scene) and device timers, kept in memory. A shortcut that is applied is counted.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.cloud.CloudStandIn.Call;
import standin.cloud.CloudStandIn.Refusal;
import standin.cloud.CloudStandIn.Reply;
import standin.cloud.SignInArea.Account;

public final class RuleEngineArea implements CloudStandIn.Area {

    /** One kind of record of one account, by pk. */
    private final Map<String, Map<Account, Map<String, JsonObject>>> records = new HashMap<>();
    private final Map<String, Integer> applied = new HashMap<>();

    @Override
    public void register(CloudStandIn cloud) {
        String re = "/re/api/v1";
        for (String kind : new String[]{"cron", "scene"}) {
            cloud.route("GET", re + "/" + kind, (call, m) -> list(call, kind));
            cloud.route("POST", re + "/" + kind, (call, m) -> create(call, kind));
            cloud.route("PATCH", re + "/" + kind + "/([^/]+)", (call, m) -> update(call, kind, m.group(1)));
            cloud.route("DELETE", re + "/" + kind + "/([^/]+)", (call, m) -> delete(call, kind, m.group(1)));
        }
        cloud.route("POST", re + "/scene/apply/([^/]+)", (call, m) -> {
            find(call, "scene", m.group(1));
            applied.merge(m.group(1), 1, Integer::sum);
            return Reply.ok();
        });
        // A device's timer is kept under the device's udid.
        cloud.route("GET", re + "/timer/([^/]+)", (call, m) -> {
            JsonObject body = new JsonObject();
            body.add("result", find(call, "timer", m.group(1)));
            return Reply.json(body);
        });
        cloud.route("POST", re + "/timer", (call, m) -> {
            JsonObject timer = call.json();
            String udid = timer.has("udid") ? timer.get("udid").getAsString() : UUID.randomUUID().toString();
            store(call, "timer").put(udid, withOwner(call, timer, udid));
            return Reply.json(timer);
        });
        cloud.route("DELETE", re + "/timer/([^/]+)", (call, m) -> delete(call, "timer", m.group(1)));
    }

    /** How many times the shortcut was applied. */
    public int appliedCount(String pk) {
        return applied.getOrDefault(pk, 0);
    }

    private Map<String, JsonObject> store(Call call, String kind) {
        return records.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(call.account(), a -> new LinkedHashMap<>());
    }

    private static JsonObject withOwner(Call call, JsonObject record, String pk) {
        record.addProperty("pk", pk);
        record.addProperty("userId", call.account().id);
        return record;
    }

    private JsonObject find(Call call, String kind, String pk) {
        JsonObject record = store(call, kind).get(pk);
        if (record == null) throw new Refusal(Reply.error(404, 404, "no such " + kind + ": " + pk));
        return record;
    }

    private Reply list(Call call, String kind) {
        JsonArray result = new JsonArray();
        store(call, kind).values().forEach(result::add);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return Reply.json(body);
    }

    private Reply create(Call call, String kind) {
        String pk = UUID.randomUUID().toString();
        JsonObject record = withOwner(call, call.json(), pk);
        store(call, kind).put(pk, record);
        return Reply.json(record);
    }

    /** The body holds only the fields to change. */
    private Reply update(Call call, String kind, String pk) {
        JsonObject record = find(call, kind, pk);
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            if (!field.getKey().equals("pk") && !field.getKey().equals("userId")) record.add(field.getKey(), field.getValue());
        }
        return Reply.json(record);
    }

    private Reply delete(Call call, String kind, String pk) {
        find(call, kind, pk);
        store(call, kind).remove(pk);
        return Reply.ok();
    }
}
