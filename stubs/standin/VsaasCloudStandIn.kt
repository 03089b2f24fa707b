// Stand-in for the VSaaS cloud-recording server that vsaasmodule/api/VsaasApi calls (token, device
// management, the GraphQL "be" endpoint, payment). It keeps its state in memory and answers from it;
// it is independent of any HTTP server: the cloud stand-in server (or a test's MockWebServer) hands
// each request to handle(). Events are recorded through recordEvent, as a camera would upload them.
// Payment: there is no WeChat/Alipay provider here, so such orders are answered unpaid; a Google Play
// purchase (what the store hands the app once paid) creates its contract. Coupons are refused.
// Devices, events and contracts are kept per account: the account whose code (swapped here for a
// token) or token the sign-in area issued, as accountOfCode and accountOfToken name it.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class VsaasCloudStandIn(
    private val bindingServerHost: String = "localhost",
    private val accountOfCode: (String) -> String?,
    private val accountOfToken: (String) -> String?,
    /** The name an account's device has in device management (account, UDID), or null. */
    private val deviceName: (String, String) -> String?,
) {
    class Reply(val code: Int, val body: String)

    private class Event(val pk: String, val device: String, val timestamp: Long, val type: Int, var archived: Boolean = false)
    private class Contract(val pk: String, val plan: String, val state: String, val devices: MutableMap<String, String> = linkedMapOf()) {
        val created: Long = System.currentTimeMillis()
        val expires: Long = created + 30L * 24 * 3600 * 1000
    }

    /** What one account keeps here. */
    private class Account(val name: String) {
        val devices = linkedMapOf<String, JSONObject>()
        val events = mutableListOf<Event>()
        val contracts = mutableListOf<Contract>()
    }

    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, String>()

    /** The plans sold, each with the most devices it covers (max_bound_device); a test may add one. */
    val plans = mutableMapOf("basic-plan" to 2)

    private fun account(name: String) = accounts.getOrPut(name) { Account(name) }

    private val contracts get() = accounts.values.flatMap { it.contracts }

    /** An event of [account]'s camera [device], as the camera would upload it. */
    @Synchronized
    fun recordEvent(account: String, device: String, timestampMs: Long, eventType: Int): String =
        UUID.randomUUID().toString().also { account(account).events.add(Event(it, device, timestampMs, eventType)) }

    /** A contract of [account] as the payment back office would create it for a paid order. */
    @Synchronized
    fun addContract(account: String, plan: String, state: String = "ACTIVATE"): String =
        UUID.randomUUID().toString().also { account(account).contracts.add(Contract(it, plan, state)) }

    /** A device bound to a contract, as binding it through the app would leave it. */
    @Synchronized
    fun bind(contract: String, udid: String, nickname: String) {
        contracts.first { it.pk == contract }.devices[udid] = nickname
    }

    /** The devices bound to each contract of every account (contract key to device UDIDs). */
    @Synchronized
    fun bindings(): Map<String, List<String>> = contracts.associate { it.pk to it.devices.keys.toList() }

    /** Forgets every account's devices, events, contracts and bindings (a fresh server). */
    @Synchronized
    fun clear() {
        accounts.clear()
    }

    @Synchronized
    fun handle(method: String, path: String, body: String, authorization: String?): Reply {
        val route = path.substringBefore('?')
        val query = path.substringAfter('?', "").split('&').firstOrNull { it.startsWith("query=") }
            ?.let { URLDecoder.decode(it.removePrefix("query="), "UTF-8") }
        if (route == "/vsaas/api/v1/auth/oauth_token") {
            val code = body.split('&').firstOrNull { it.startsWith("code=") }?.let { URLDecoder.decode(it.removePrefix("code="), "UTF-8") }
            val name = code?.let(accountOfCode) ?: return Reply(400, "{\"error\":\"invalid code\"}")
            val access = UUID.randomUUID().toString()
            tokens[access] = name
            return ok(JSONObject().put("access_token", access).put("refresh_token", UUID.randomUUID().toString()))
        }
        val token = authorization?.removePrefix("Bearer ") ?: ""
        val name = tokens[token] ?: accountOfToken(token) ?: return Reply(401, "{\"error\":\"unauthorized\"}")
        val account = account(name)
        val devices = account.devices
        val contracts = account.contracts
        return when {
            route == "/vsaas/api/v1/dm/devices" && method == "GET" ->
                ok(JSONObject().put("data", JSONArray(devices.values.toList())))
            route == "/vsaas/api/v1/dm/devices" && method == "POST" -> {
                val device = JSONObject(body)
                devices[device.getString("udid")] = JSONObject().put("udid", device.getString("udid"))
                    .put("displayName", device.optString("displayName")).put("fwVer", device.optString("fwVer"))
                    .put("credential", device.optString("credential")).put("dmToken", UUID.randomUUID().toString()).put("state", 1)
                ok(JSONObject().put("data", JSONObject().put("message", "ok")))
            }
            route.startsWith("/vsaas/api/v1/dm/devices/") -> {
                val udid = route.substringAfterLast('/')
                val device = devices[udid] ?: return Reply(404, "{\"error\":\"no such device\"}")
                if (method == "DELETE") devices.remove(udid) else device.put("displayName", JSONObject(body).optString("displayName"))
                ok(JSONObject().put("data", JSONObject().put("message", "ok")))
            }
            route == "/vsaas/api/v1/be" -> graphql(account, if (method == "GET") query ?: "" else body)
            route == "/vsaas/api/v1/be/bindings" -> {
                val request = JSONObject(body)
                val contract = contracts.firstOrNull { it.pk == request.optString("contract") }
                    ?: return Reply(404, "{\"error\":\"no such contract\"}")
                // The devices sent are the contract's whole set: those left out are unbound.
                val udids = request.getJSONArray("devices")
                val chosen = (0 until udids.length()).map { udids.getString(it) }
                    .associateWith { contract.devices[it] ?: nameOf(account, it) }
                contract.devices.clear()
                contract.devices.putAll(chosen)
                ok(JSONObject().put("data", JSONObject().put("message", "ok")))
            }
            route == "/v1/purchase/google" -> {
                val request = JSONObject(body)
                val purchase = runCatching { JSONObject(request.optString("data")) }.getOrNull()
                if (purchase?.optString("purchaseToken").isNullOrEmpty()) return Reply(402, "{\"error\":\"not paid\"}")
                addContract(name, request.optString("plan"))
                ok(JSONObject().put("data", JSONObject().put("message", "ok")))
            }
            route == "/v1/notify/coupon" -> Reply(400, "{\"error\":\"unknown coupon\"}")
            route == "/ask" -> askMedia(account, body)
            route.startsWith("/payment/api/v1/") -> ok(JSONObject().put("data", JSONObject().put("message", "unpaid")))
            else -> Reply(404, "{\"error\":\"no such endpoint\"}")
        }
    }

    private fun graphql(account: Account, query: String): Reply {
        val (devices, events, contracts) = Triple(account.devices, account.events, account.contracts)
        val match = Regex("""^\s*(query|mutation)?\s*\{\s*(\w+)\s*(\(([^)]*)\))?""").find(query)
            ?: return Reply(400, "{\"error\":\"bad query\"}")
        val name = match.groupValues[2]
        val args = Regex("""(\w+)\s*:\s*("([^"]*)"|[\w.]+)""").findAll(match.groupValues[4])
            .associate { it.groupValues[1] to (if (it.groupValues[2].startsWith('"')) it.groupValues[3] else it.groupValues[2]) }
        val data = JSONObject()
        when (name) {
            "get_binding_server" -> data.put(name, bindingServerHost)
            "get_event_count" -> data.put(name, filtered(events, args).size)
            "get_event_list" -> {
                val skip = args["skip"]?.toInt() ?: 0
                val limit = args["limit"]?.toInt() ?: Int.MAX_VALUE
                data.put(name, JSONArray(filtered(events, args).drop(skip).take(limit).map {
                    JSONObject().put("pk", it.pk).put("device", it.device).put("is_archieve", it.archived)
                        .put("start_time_ts", it.timestamp.toString()).put("event_type", it.type).put("event_id", it.type)
                }))
            }
            "getEventDailyStatistics" -> {
                val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val counts = events.filter { day.format(Date(it.timestamp)) in (args["start_date"] ?: "")..(args["end_date"] ?: "") }
                    .groupingBy { it.device to day.format(Date(it.timestamp)) }.eachCount()
                data.put(name, JSONArray(counts.map { (key, count) ->
                    JSONObject().put("device", key.first).put("date", key.second).put("count", count)
                }))
            }
            "get_archieved_event_list" -> data.put(name, JSONArray(events.filter { it.archived }.groupBy { it.device }.map { (device, list) ->
                JSONObject().put("device", device).put("events", JSONArray(list.map {
                    JSONObject().put("start_time", it.timestamp).put("expires", "").put("pk", it.pk)
                }))
            }))
            "remove_event" -> data.put(name, events.removeAll { it.pk == args["pk"] })
            "get_contract_list" -> data.put(name, JSONArray(contracts.map { contract ->
                JSONObject().put("pk", contract.pk).put("account", "").put("created", time(contract.created)).put("updated", time(contract.created)).put("description", "")
                    .put("duration_type", "").put("max_bound_device", plans[contract.plan] ?: 0)
                    .put("expires", time(contract.expires)).put("nickname", "").put("plan", contract.plan).put("state", contract.state).put("vendor", "")
                    .put("devices", JSONArray(contract.devices.map { JSONObject().put("udid", it.key).put("nickname", it.value) }))
            }))
            "create_binding" -> {
                val contract = contracts.firstOrNull { it.pk == args["contract"] } ?: return Reply(404, "{\"error\":\"no such contract\"}")
                val udid = args["device"] ?: ""
                contract.devices[udid] = nameOf(account, udid)
                data.put(name, true)
            }
            "remove_binding" -> data.put(name, contracts.any { it.devices.remove(args["device"]) != null })
            else -> return Reply(400, "{\"error\":\"unknown field $name\"}")
        }
        return ok(JSONObject().put("data", data))
    }

    private fun askMedia(account: Account, query: String): Reply {
        val device = Regex("""device:"([^"]*)"""").find(query)?.groupValues?.get(1) ?: ""
        val timestamp = Regex("""timestamp:"([^"]*)"""").find(query)?.groupValues?.get(1) ?: ""
        if (account.events.none { it.device == device && it.timestamp.toString() == timestamp }) {
            return ok(JSONObject().put("data", JSONObject().put("ask_media", JSONObject().put("code", 404).put("url", JSONObject.NULL))))
        }
        val kind = if (query.contains("ASK_ICON")) "jpg" else "mp4"
        val url = "https://$bindingServerHost/media/$device/$timestamp.$kind"
        return ok(JSONObject().put("data", JSONObject().put("ask_media", JSONObject().put("code", 200).put("ret", 0).put("url", url))))
    }

    private fun filtered(events: List<Event>, args: Map<String, String>): List<Event> = events.filter {
        it.timestamp >= (args["start_time"]?.toLong() ?: Long.MIN_VALUE) && it.timestamp <= (args["end_time"]?.toLong() ?: Long.MAX_VALUE) &&
            (args["device"].isNullOrEmpty() || it.device == args["device"]) && (args["is_archieve"] != "true" || it.archived)
    }.sortedBy { it.timestamp }

    /** A device's name: the one device management gives it, else the one it was added here under. */
    private fun nameOf(account: Account, udid: String) =
        deviceName(account.name, udid) ?: account.devices[udid]?.optString("displayName") ?: ""

    private fun ok(json: JSONObject) = Reply(200, json.toString())

    private fun time(ms: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(ms))
}
