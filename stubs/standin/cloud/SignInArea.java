// Stand-in for the account servers: the OAuth sign-in page and token endpoints, account and vendor
// information, and account update and deletion (cloud/dm/auth, cloud/aa, cloud/am,
// api/http/apis/AmServerApis).
package standin.cloud;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import standin.cloud.CloudStandIn.Call;
import standin.cloud.CloudStandIn.Reply;

/**
 * The authorize page is a form taking an account name and a password: a new name makes an account,
 * a known one must give its password. It redirects to the redirect URI (or, where the request names
 * none, to the callback its client holds) with a code that the token endpoint swaps, once, for
 * tokens bound to that account.
 */
public final class SignInArea implements CloudStandIn.Area {

    public static final class Account {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        String password;
        String userName;
        String vendor = "";
        JsonObject info = new JsonObject();
        String clientId = "";

        Account(String name, String password) {
            this.name = name;
            this.password = password;
            this.userName = name;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> codes = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Account> deleteCodes = new HashMap<>();
    private final List<Consumer<Account>> onDelete = new ArrayList<>();
    /** The callback each registered client holds, where a sign-in that names no redirect URI goes back to. */
    private final Map<String, String> callbacks = Map.of("YOUR_CLIENT_ID", "https://auth-callback.example/oauth/callback/");

    @Override
    public void register(CloudStandIn cloud) {
        String authorize = "/(?:api/v1/)?auth/authorize/?";
        cloud.route("GET", authorize, (call, m) -> Reply.html(page(call.query, "")));
        cloud.route("POST", authorize, (call, m) -> signIn(call.form()));
        cloud.route("POST", "(?:/[^/]+)?/api/v2/auth/oauth_token", (call, m) -> exchange(call.form(), false));
        cloud.route("POST", "/[^/]+/api/v2/auth/refresh_token", (call, m) -> refresh(call.form()));
        // The authentication-authorization server: the same accounts, its tokens wrapped in "result".
        cloud.route("POST", "/aa/api/v1/auth/oauth_token", (call, m) -> exchange(call.form(), true));
        cloud.route("POST", "/aa/api/v1/auth/refresh_token", (call, m) -> refresh(call.form()));
        cloud.route("GET", "/aa/api/v1/accountInfo", (call, m) -> {
            JsonObject info = info(call.account());
            info.addProperty("nickname", info.get("username").getAsString());
            JsonObject user = new JsonObject();
            user.add("info", info);
            return Reply.json(Map.of("result", user));
        });
        cloud.route("PUT", "/aa/api/v1/accounts/([^/]+)", (call, m) -> {
            Account account = call.account();
            if (!account.id.equals(m.group(1))) return Reply.error(400, -3012, "no such account");
            return update(account, call.json());
        });
        cloud.route("POST", "/[^/]+/api/v2/auth/code", (call, m) -> {
            JsonObject code = new JsonObject();
            code.addProperty("code", newCode(call.account()));
            JsonObject data = new JsonObject();
            data.add("data", code);
            return Reply.json(data);
        });
        cloud.route("GET", "/[^/]+/api/v2/dm/account", (call, m) -> Reply.json(info(call.account())));
        cloud.route("PATCH", "/[^/]+/api/v2/dm/account", (call, m) -> update(call.account(), call.json()));
        cloud.route("DELETE", "/[^/]+/api/v2/dm/account", (call, m) -> delete(call.account()));
        cloud.route("GET", "/vmscm/v1/client", (call, m) -> vendor(call.account()));
        // The account site's web pages: change password (/?changePW) and delete account (/?delAcc&email=).
        cloud.route("GET", "/", (call, m) -> Reply.html(accountPage(call.query, "")));
        cloud.route("POST", "/", (call, m) -> accountChange(call.form()));
        cloud.route("POST", "/api/v2/auth/account", (call, m) -> sendDeleteCode(call.json()));
        cloud.route("DELETE", "/api/v2/auth/account", (call, m) -> {
            Account account = deleteCodes.remove(call.query.getOrDefault("code", ""));
            if (account == null) return Reply.error(400, -3007, "wrong verification code");
            return delete(account);
        });
    }

    /** Runs when an account is deleted, so that other areas drop what it owned. */
    public void onAccountDeleted(Consumer<Account> clean) {
        onDelete.add(clean);
    }

    /** The account by its name or e-mail, or null. */
    public Account find(String name) {
        return accounts.get(name);
    }

    /** The verification code last sent to the account's e-mail (the stand-in also prints it). */
    public String deleteCode(String name) {
        for (Map.Entry<String, Account> e : deleteCodes.entrySet()) if (e.getValue().name.equals(name)) return e.getKey();
        return null;
    }

    Account accountOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return accessTokens.get(authorization.substring("Bearer ".length()));
    }

    /** The account of a code this area issued, swapped once (as the token endpoint swaps it). */
    Account takeCode(String code) {
        return codes.remove(code);
    }

    private Reply signIn(Map<String, String> form) {
        String name = form.getOrDefault("account", "").trim();
        String password = form.getOrDefault("password", "");
        String redirect = form.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) redirect = callbacks.getOrDefault(form.getOrDefault("client_id", ""), "");
        if (redirect.isEmpty()) return Reply.error(400, -3007, "redirect_uri missing");
        if (name.isEmpty() || password.isEmpty()) return Reply.html(page(form, "Enter an account name and a password."));
        Account account = accounts.computeIfAbsent(name, n -> new Account(n, password));
        if (!account.password.equals(password)) return Reply.html(page(form, "Wrong password."));
        account.clientId = form.getOrDefault("client_id", "");
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(newCode(account))
                + "&state=" + enc(form.getOrDefault("state", ""));
        return Reply.redirect(location);
    }

    private String newCode(Account account) {
        String code = UUID.randomUUID().toString();
        codes.put(code, account);
        return code;
    }

    private Reply exchange(Map<String, String> form, boolean wrapped) {
        if (!"authorization_code".equals(form.get("grant_type"))) return Reply.error(400, -3007, "unsupported grant_type");
        Account account = codes.remove(form.getOrDefault("code", ""));
        if (account == null) return Reply.error(400, -3007, "invalid code");
        return Reply.json(wrapped ? Map.of("result", tokens(account)) : tokens(account));
    }

    private Reply refresh(Map<String, String> form) {
        Account account = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
        if (account == null) return Reply.error(401, 401, "refresh token is invalid");
        return Reply.json(tokens(account));
    }

    private Map<String, String> tokens(Account account) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, account);
        refreshTokens.put(refresh, account);
        Map<String, String> body = new LinkedHashMap<>();
        body.put("access_token", access);
        body.put("refresh_token", refresh);
        body.put("token_type", "Bearer");
        // OAuth reads expires_in as a lifetime in seconds, but nothing here ends a token on time:
        // an access token works until its account is deleted, and a refresh token works until it
        // is swapped once or its account is deleted.
        body.put("expires_in", "7200");
        body.put("scope", "read");
        return body;
    }

    private JsonObject info(Account account) {
        JsonObject body = new JsonObject();
        body.addProperty("id", account.id);
        body.addProperty("email", account.name);
        body.addProperty("username", account.userName);
        body.addProperty("vendor", account.vendor);
        body.addProperty("mainAccount", 1);
        body.add("info", account.info);
        return body;
    }

    private Reply update(Account account, JsonObject body) {
        if (body.has("name")) account.userName = body.get("name").getAsString();
        if (body.has("vendor") && !body.get("vendor").isJsonNull()) account.vendor = body.get("vendor").getAsString();
        if (body.has("info") && body.get("info").isJsonObject()) account.info = body.getAsJsonObject("info");
        return Reply.ok();
    }

    private Reply vendor(Account account) {
        JsonObject vendor = new JsonObject();
        vendor.addProperty("client", account.clientId);
        vendor.addProperty("name", account.vendor);
        List<JsonObject> result = new ArrayList<>();
        result.add(vendor);
        return Reply.json(Map.of("result", result));
    }

    private Reply sendDeleteCode(JsonObject body) {
        Account account = accounts.get(body.has("email") ? body.get("email").getAsString() : "");
        if (account == null) return Reply.error(400, -3012, "no such account");
        deleteCodes.values().removeIf(a -> a == account);
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        deleteCodes.put(code, account);
        System.out.println("Cloud stand-in: verification code for " + account.name + ": " + code);
        return Reply.ok();
    }

    private Reply delete(Account account) {
        accounts.remove(account.name);
        for (Map<String, Account> map : List.of(accessTokens, refreshTokens, codes, deleteCodes)) map.values().removeIf(a -> a == account);
        for (Consumer<Account> clean : onDelete) clean.accept(account);
        return Reply.ok();
    }

    private Reply accountChange(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("account", ""));
        if (account == null || !account.password.equals(form.getOrDefault("password", ""))) {
            return Reply.html(accountPage(form, "Wrong account or password."));
        }
        if (form.containsKey("changePW")) {
            String newPassword = form.getOrDefault("new_password", "");
            if (newPassword.isEmpty()) return Reply.html(accountPage(form, "Enter a new password."));
            account.password = newPassword;
            return Reply.redirect("/?changePasswordSuccess");
        }
        if (form.containsKey("delAcc")) {
            delete(account);
            return Reply.redirect("/?delAccSuccess");
        }
        return Reply.html(accountPage(form, ""));
    }

    private static String accountPage(Map<String, String> q, String message) {
        boolean change = q.containsKey("changePW");
        boolean delete = q.containsKey("delAcc");
        String body;
        if (change || delete) {
            body = "<h1>" + (change ? "Change password" : "Delete account") + "</h1>"
                    + (message.isEmpty() ? "" : "<p>" + esc(message) + "</p>")
                    + "<form method=\"post\"><input type=\"hidden\" name=\"" + (change ? "changePW" : "delAcc") + "\" value=\"\">"
                    + "<p><label>Account <input name=\"account\" value=\"" + esc(q.getOrDefault(delete ? "email" : "account", q.getOrDefault("account", ""))) + "\"></label></p>"
                    + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                    + (change ? "<p><label>New password <input type=\"password\" name=\"new_password\"></label></p>" : "")
                    + "<p><button type=\"submit\">" + (change ? "Change" : "Delete") + "</button> <a href=\"/?back\">Back</a></p></form>";
        } else {
            body = "<h1>Account</h1><p><a href=\"/?changePW\">Change password</a></p><p><a href=\"/?back\">Back</a></p>";
        }
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Account</title></head><body>"
                + body + "</body></html>";
    }

    private static String page(Map<String, String> q, String message) {
        StringBuilder hidden = new StringBuilder();
        for (String key : new String[] {"client_id", "redirect_uri", "state", "scope", "response_type"}) {
            hidden.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"")
                    .append(esc(q.getOrDefault(key, ""))).append("\">");
        }
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head>"
                + "<body><h1>Sign in</h1>" + (message.isEmpty() ? "" : "<p>" + esc(message) + "</p>")
                + "<form method=\"post\">" + hidden
                + "<p><label>Account <input name=\"account\" value=\"" + esc(q.getOrDefault("account", "")) + "\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
