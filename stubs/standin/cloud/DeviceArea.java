// Stand-in for the device-management server's devices, sharing and groups (cloud/dm/device,
// cloud/dm/share, cloud/dm/group): each signed-in account's own records, kept in memory.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.cloud.CloudStandIn.Call;
import standin.cloud.CloudStandIn.Refusal;
import standin.cloud.CloudStandIn.Reply;
import standin.cloud.SignInArea.Account;

/** Paths carry the device-management API type first (/hestia/api/..., /vms/api/...). */
public final class DeviceArea implements CloudStandIn.Area {

    private static final class Device {
        final JsonObject record;
        final Account owner;
        final Set<Account> sharedWith = new LinkedHashSet<>();

        Device(JsonObject record, Account owner) {
            this.record = record;
            this.owner = owner;
        }

        /** Whether the account owns this device or has it shared. */
        boolean seenBy(Account account) {
            return owner == account || sharedWith.contains(account);
        }
    }

    private static final class Message {
        final String pk = UUID.randomUUID().toString();
        final Account from;
        final Account to;
        final JsonObject content;
        final String msg;
        String status = "new";

        Message(Account from, Account to, JsonObject content, String msg) {
            this.from = from;
            this.to = to;
            this.content = content;
            this.msg = msg;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Account, Map<String, JsonObject>> groups = new HashMap<>();
    private SignInArea signIn;

    @Override
    public void register(CloudStandIn cloud) {
        signIn = cloud.area(SignInArea.class);
        String dm = "/[^/]+/api/v2/dm";
        cloud.route("GET", dm + "/devices", (call, m) -> list(call.account()));
        cloud.route("POST", dm + "/devices", (call, m) -> add(call.account(), call.json()));
        cloud.route("PATCH", dm + "/(?:all/)?devices/([^/]+)", (call, m) -> update(call.account(), m.group(1), call.json()));
        cloud.route("DELETE", dm + "/devices/([^/]+)", (call, m) -> remove(call.account(), m.group(1)));

        cloud.route("POST", "/[^/]+/api/v3/dm/create/event", (call, m) -> share(call.account(), call.json()));
        cloud.route("GET", dm + "/events", (call, m) -> shares(call.account()));
        cloud.route("POST", dm + "/share/device", (call, m) -> {
            JsonObject body = call.json();
            return answer(call.account(), str(body, "message"), false, "accept");
        });
        cloud.route("DELETE", dm + "/share/device/owner", (call, m) -> answer(call.account(), call.query.get("message"), true, "remove"));
        cloud.route("DELETE", dm + "/share/device/receiver", (call, m) -> answer(call.account(), call.query.get("message"), false, "reject"));

        cloud.route("GET", dm + "/group", (call, m) -> {
            JsonArray result = new JsonArray();
            groupsOf(call.account()).values().forEach(result::add);
            JsonObject body = new JsonObject();
            body.add("result", result);
            return Reply.json(body);
        });
        cloud.route("POST", dm + "/group", (call, m) -> addGroup(call.account(), call.json()));
        cloud.route("PATCH", dm + "/group/([^/]+)", (call, m) -> updateGroup(group(call, m.group(1)), call.json()));
        cloud.route("DELETE", dm + "/group/([^/]+)", (call, m) -> removeGroup(call, m.group(1)));

        signIn.onAccountDeleted(account -> {
            devices.values().removeIf(d -> d.owner == account);
            devices.values().forEach(d -> d.sharedWith.remove(account));
            messages.removeIf(msg -> msg.from == account || msg.to == account);
            groups.remove(account);
        });
    }

    private Reply list(Account account) {
        JsonArray data = new JsonArray();
        for (Device d : devices.values()) if (d.seenBy(account)) data.add(d.record);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.json(body);
    }

    private Reply add(Account account, JsonObject record) {
        String udid = str(record, "udid");
        if (udid.isEmpty()) return Reply.error(400, -3007, "udid missing");
        Device known = devices.get(udid);
        if (known != null && known.owner != account) return Reply.error(400, -3008, "device is already in dm server");
        String dmToken = known != null ? str(known.record, "dmToken") : UUID.randomUUID().toString();
        record.addProperty("dmToken", dmToken);
        record.addProperty("owner", account.name);
        devices.put(udid, new Device(record, account));
        JsonObject token = new JsonObject();
        token.addProperty("dmToken", dmToken);
        JsonObject body = new JsonObject();
        body.add("data", token);
        return Reply.json(body);
    }

    private Reply update(Account account, String udid, JsonObject changes) {
        Device d = visible(account, udid);
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) if (!e.getValue().isJsonNull()) d.record.add(e.getKey(), e.getValue());
        return Reply.ok();
    }

    private Reply remove(Account account, String udid) {
        Device d = visible(account, udid);
        if (d.owner == account) {
            devices.remove(udid);
            groups.values().forEach(g -> g.values().forEach(group -> group.getAsJsonArray("devices").remove(new JsonPrimitive(udid))));
        } else {
            d.sharedWith.remove(account);
        }
        return Reply.ok();
    }

    /** The name the account [account] sees its device [udid] under, or null where it has no such device. */
    public String displayName(String account, String udid) {
        Device d = devices.get(udid);
        return d == null || !d.seenBy(signIn.find(account)) ? null : str(d.record, "displayName");
    }

    private Device visible(Account account, String udid) {
        Device d = devices.get(udid);
        if (d == null || !d.seenBy(account)) {
            throw new Refusal(Reply.error(400, -3012, "device not found"));
        }
        return d;
    }

    private Reply share(Account account, JsonObject body) {
        JsonObject content = body.has("content") ? body.getAsJsonObject("content") : new JsonObject();
        Device d = devices.get(str(content, "udid"));
        if (d == null || d.owner != account) return Reply.error(400, -3012, "device not found");
        Account to = signIn.find(str(body, "to"));
        if (to == null || to == account) return Reply.error(400, -3012, "no such account");
        messages.add(new Message(account, to, content, str(body, "msg")));
        return Reply.ok();
    }

    private Reply shares(Account account) {
        JsonArray data = new JsonArray();
        for (Message msg : messages) {
            if (msg.from != account && msg.to != account) continue;
            JsonObject info = new JsonObject();
            info.addProperty("pk", msg.pk);
            info.addProperty("other_side", (msg.from == account ? msg.to : msg.from).name);
            info.addProperty("status", msg.status);
            info.addProperty("msg", msg.msg);
            info.addProperty("type", msg.from == account ? "SharingDevice" : "SharedDevice");
            info.add("content", msg.content);
            data.add(info);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.json(body);
    }

    /** Accept or reject (the receiver) or remove (the owner) the share of a message. */
    private Reply answer(Account account, String pk, boolean byOwner, String status) {
        for (Message msg : messages) {
            if (!msg.pk.equals(pk) || (byOwner ? msg.from : msg.to) != account) continue;
            Device d = devices.get(str(msg.content, "udid"));
            if (d == null) return Reply.error(400, -3012, "device not found");
            msg.status = status;
            if (status.equals("accept")) d.sharedWith.add(msg.to);
            else d.sharedWith.remove(msg.to);
            return Reply.ok();
        }
        return Reply.error(400, -3012, "message not found");
    }

    private Map<String, JsonObject> groupsOf(Account account) {
        return groups.computeIfAbsent(account, a -> new LinkedHashMap<>());
    }

    private JsonObject group(Call call, String pk) {
        JsonObject group = groupsOf(call.account()).get(pk);
        if (group == null) throw new Refusal(Reply.error(400, -3012, "group not found"));
        return group;
    }

    private Reply addGroup(Account account, JsonObject body) {
        JsonObject group = new JsonObject();
        String pk = UUID.randomUUID().toString();
        group.addProperty("pk", pk);
        group.addProperty("groupName", str(body, "groupName"));
        group.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        group.add("devices", body.has("devices") ? body.getAsJsonArray("devices") : new JsonArray());
        groupsOf(account).put(pk, group);
        return Reply.ok();
    }

    private Reply updateGroup(JsonObject group, JsonObject body) {
        if (body.has("groupName")) group.addProperty("groupName", str(body, "groupName"));
        if (body.has("devices")) {
            JsonArray members = group.getAsJsonArray("devices");
            for (JsonElement udid : body.getAsJsonArray("devices")) if (!members.contains(udid)) members.add(udid);
        }
        return Reply.ok();
    }

    private Reply removeGroup(Call call, String pk) {
        JsonObject group = group(call, pk);
        String listed = call.query.containsKey("devices") ? call.query.get("devices") : call.query.get("device");
        if (listed == null) {
            groupsOf(call.account()).remove(pk);
        } else {
            JsonArray members = group.getAsJsonArray("devices");
            for (String udid : Arrays.asList(listed.split(","))) members.remove(new JsonPrimitive(udid));
        }
        return Reply.ok();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
