package com.tutk.hestia.api;

import android.text.TextUtils;

import com.tutk.cloud.http.CloudServiceType;
import com.tutk.cloud.http.ServerConfiguration;
import com.tutk.cloud.http.ServiceEndpoint;
import com.tutk.hausetopia.android.BuildConfig;
import com.tutk.hestia.FlavorConfig;
import com.tutk.hestia.push.PushManager;
import com.tutk.hestia.push.PushUtils;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The older screens' server calls: device management and sign-in (the DM server), device and UI
 * profiles and the newest firmware (certification server), Iris pairing sessions, push mapping
 * (KPNS) and the app-version check. The addresses come from the cloud SDK's ServerConfiguration,
 * which the application sets up; the tokens are the ones the sign-in screens store in SPUtil.
 * Every call is asynchronous and answers on an OkHttp worker thread.
 */
public class HestiaApi {
    private static final String TAG = "HestiaApi";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for every call, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    private static ServiceEndpoint endpoint(CloudServiceType type) {
        return ServerConfiguration.INSTANCE.getServiceEndPoint(type);
    }

    /** host/apiType/path on the DM server, as the cloud SDK's DM services build it. */
    private static HttpUrl.Builder dm(String path) {
        ServiceEndpoint dm = endpoint(CloudServiceType.DeviceManagement);
        // With host h, apiType t and path api/v2/dm/devices this gives h/t/api/v2/dm/devices. An
        // empty or malformed host makes HttpUrl.get throw IllegalArgumentException on the calling
        // thread, before any callback.
        return HttpUrl.get(dm.getHost() + "/" + dm.getApiType() + "/" + path).newBuilder();
    }

    private static HttpUrl.Builder host(CloudServiceType type, String path) {
        // encodedPath replaces any path the host carries and must start with "/", or the builder
        // throws IllegalArgumentException.
        return HttpUrl.get(endpoint(type).getHost()).newBuilder().encodedPath(path);
    }

    /** The Iris server: the cloud SDK holds no endpoint for it; the program's Iris pages read FlavorConfig's. */
    private static HttpUrl.Builder iris(String path) {
        return HttpUrl.get(FlavorConfig.getTutkService().getIrisServer()).newBuilder().encodedPath(path);
    }

    private static Request.Builder bearer(HttpUrl.Builder url) {
        // The token is read when the request is built; with none stored the header is "Bearer "
        // alone.
        return new Request.Builder().url(url.build())
                .header("Authorization", "Bearer " + SPUtil.get(SPUtil.ACCESS_TOKEN, ""));
    }

    private static Call enqueue(Request request, Callback callback) {
        Call call = sClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /** Fire and forget: the result is only logged. */
    private static void send(Request request) {
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, call.request().url().encodedPath() + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.i(TAG, call.request().url().encodedPath() + " -> " + response.code());
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }

    private static void observe(Request request, Observer<ResponseBody> observer) {
        Observable.fromCallable(() -> {
                    Response response = sClient.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // The observer owns the returned body and must close it. A non-2xx answer is
                    // closed here and reaches onError as an IOException; results arrive on the
                    // main thread.
                    return response.body();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The client's Basic credentials for the token calls, as the DM auth service sends them. */
    private static String basicAuthorization() {
        ServiceEndpoint dm = endpoint(CloudServiceType.DeviceManagement);
        String secret = dm.getClientSecret();
        // Without a secret the client id goes in unencoded. With one, Credentials.basic
        // Base64-encodes "id:secret": app and s give "Basic YXBwOnM=". A null id becomes the text
        // "null".
        if (TextUtils.isEmpty(secret)) {
            return "Basic " + dm.getClientId();
        }
        return okhttp3.Credentials.basic(String.valueOf(dm.getClientId()), secret);
    }

    /**
     * The profile stored by the developer options for this device, or null when none is stored.
     */
    private static String localProfile(String udid, String key) {
        // Only in debug mode and only for the UDID chosen there; an empty stored profile counts as
        // none.
        if (!(boolean) SPUtil.get(SPUtil.DEBUG_MODE, false)) {
            return null;
        }
        if (!udid.equals(SPUtil.get(SPUtil.DEBUG_UDID_KEY, ""))) {
            return null;
        }
        Object profile = SPUtil.get(key, "");
        return profile instanceof String && !((String) profile).isEmpty() ? (String) profile : null;
    }

    // ---------- sign-in ----------

    public static void getHestiaToken(String code, Callback callback) {
        String realm = endpoint(CloudServiceType.AuthenticationManagement).getRealm();
        // A null realm is sent as an empty realm parameter, not left out.
        Request request = new Request.Builder()
                .url(dm("api/v2/auth/oauth_token").addQueryParameter("realm", realm == null ? "" : realm).build())
                .header("Authorization", basicAuthorization())
                .post(new FormBody.Builder()
                        .add("grant_type", "authorization_code")
                        .add("code", code)
                        .build())
                .build();
        enqueue(request, callback);
    }

    public static void refreshHestiaToken(Callback callback) {
        Request request = new Request.Builder()
                .url(dm("api/v2/auth/refresh_token").build())
                .header("Authorization", basicAuthorization())
                .post(new FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", String.valueOf(SPUtil.get(SPUtil.REFRESH_TOKEN, "")))
                        .build())
                .build();
        enqueue(request, callback);
    }

    /** An authorization code for the cloud-recording server, answered as {"data":{"code":…}}. */
    public static void getHestiaCode(Callback callback) {
        // A null client id is posted as an empty value.
        String clientId = endpoint(CloudServiceType.DeviceManagement).getClientId();
        Request request = bearer(dm("api/v2/auth/code"))
                .post(new FormBody.Builder().add("client_id", clientId == null ? "" : clientId).build())
                .build();
        enqueue(request, callback);
    }

    /** The account server's own token pair for the sign-in code. */
    public static void getAmToken(String code, Callback callback) {
        ServiceEndpoint am = endpoint(CloudServiceType.AuthenticationManagement);
        FormBody.Builder form = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("client_id", am.getClientId() == null ? "" : am.getClientId());
        // The secret and the redirect URI are sent only when set.
        if (!TextUtils.isEmpty(am.getClientSecret())) {
            form.add("client_secret", am.getClientSecret());
        }
        if (!TextUtils.isEmpty(am.getRedirectUri())) {
            form.add("redirect_uri", am.getRedirectUri());
        }
        Request request = new Request.Builder()
                .url(host(CloudServiceType.AuthenticationManagement, "/api/v2/auth/oauth_token").build())
                .post(form.build())
                .build();
        enqueue(request, callback);
    }

    public static void getAccountInfo(Callback callback) {
        enqueue(bearer(dm("api/v2/dm/account")).get().build(), callback);
    }

    // ---------- devices ----------

    /** The account's devices, answered as {"data":[{udid, displayName, fwVer, dmToken, credential, type}]}. */
    public static void getDeviceList(Callback callback) {
        enqueue(bearer(dm("api/v2/dm/devices")).get().build(), callback);
    }

    public static void addDevice(JSONObject device, Callback callback) {
        enqueue(bearer(dm("api/v2/dm/devices")).post(RequestBody.create(JSON, device.toString())).build(), callback);
    }

    public static void updateFwVer(JSONObject device, String udid, Callback callback) {
        Request request = bearer(dm("api/v2/dm/devices").addPathSegment(udid))
                .patch(RequestBody.create(JSON, device.toString()))
                .build();
        enqueue(request, callback);
    }

    public static void deleteDevice(String udid, Callback callback) {
        enqueue(bearer(dm("api/v2/dm/devices").addPathSegment(udid)).delete().build(), callback);
    }

    // ---------- profiles and firmware ----------

    private static HttpUrl.Builder certification(String kind, String udid, String fwVer) {
        // Kind profile, UDID U and fwVer 1.0 give /certificate/api/v1/profile/U?fwVer=1.0;
        // addPathSegment encodes the UDID, so a "/" in it stays inside one segment.
        return host(CloudServiceType.Certification, "/certificate/api/v1/" + kind)
                .addPathSegment(udid)
                .addQueryParameter("fwVer", fwVer);
    }

    /** The device profile; a profile stored by the developer options answers without a request. */
    public static void getUdidProfile(String udid, String fwVer, Callback callback) {
        // The stored profile is only used for a HestiaCallback; a plain Callback always goes to
        // the server.
        if (callback instanceof HestiaCallback) {
            String local = localProfile(udid, SPUtil.DEBUG_PROFILE_DEVICE);
            // onLocalResponse is called at once on the caller's thread, not on an OkHttp thread.
            if (local != null) {
                ((HestiaCallback) callback).onLocalResponse(local);
                return;
            }
        }
        enqueue(bearer(certification("profile", udid, fwVer)).get().build(), callback);
    }

    /** The UI profile in the phone's language, answered as {"hestiaui": …}. */
    public static void getUIProfileTargetLanguage(String udid, String fwVer, HestiaCallback callback) {
        String local = localProfile(udid, SPUtil.DEBUG_PROFILE_LAYOUT);
        if (local != null) {
            callback.onLocalResponse(local);
            return;
        }
        // Accept-Language is the default locale's tag, such as en-US.
        Request request = bearer(certification("hestiaui", udid, fwVer))
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .get().build();
        enqueue(request, callback);
    }

    /**
     * Unlike getUIProfileTargetLanguage, no stored profile and no Accept-Language header; the
     * answer comes through observe.
     */
    public static void layoutProfile(String udid, String fwVer, Observer<ResponseBody> observer) {
        observe(bearer(certification("hestiaui", udid, fwVer)).get().build(), observer);
    }

    public static void udidProfile(String udid, String fwVer, Observer<ResponseBody> observer) {
        observe(bearer(certification("profile", udid, fwVer)).get().build(), observer);
    }

    /** The newest firmware, answered as {"newestFwVer", "otaUrl"}. */
    public static void getLastFW(String udid, Callback callback) {
        Request request = bearer(host(CloudServiceType.Certification, "/certificate/api/v1/last_fw_ver")
                .addPathSegment(udid)).get().build();
        enqueue(request, callback);
    }

    // ---------- Iris pairing ----------

    private static String realm() {
        String realm = endpoint(CloudServiceType.AuthenticationManagement).getRealm();
        return realm == null ? "" : realm;
    }

    public static void getIrisSession(Callback callback) {
        // The state is the current time in milliseconds, a fresh value for each session request.
        Request request = bearer(iris("/iris/api/v1/prevali/session")
                .addQueryParameter("realm", realm())
                .addQueryParameter("state", String.valueOf(System.currentTimeMillis())))
                .get().build();
        enqueue(request, callback);
    }

    /** Answers 400 until the device has reported its secret to the session. */
    public static Call getIrisSecret(String sessionId, Callback callback) {
        Request request = bearer(iris("/iris/api/v1/session")
                .addPathSegment(sessionId)
                .addQueryParameter("realm", realm()))
                .get().build();
        // The Call is returned so that a caller polling for the secret can cancel it.
        return enqueue(request, callback);
    }

    // ---------- push mapping ----------

    /** As the cloud SDK's push factory: no push mapping when the program acquires no KPNS service. */
    private static boolean kpnsAcquired() {
        return ServerConfiguration.INSTANCE.isAcquiringService(CloudServiceType.KalayPushNotification);
    }

    private static HttpUrl.Builder kpns(String cmd, String udid) {
        return host(CloudServiceType.KalayPushNotification, "/tpns")
                .addQueryParameter("cmd", cmd)
                .addQueryParameter("appid", PushUtils.INSTANCE.getAppId())
                .addQueryParameter("uid", udid)
                .addQueryParameter("udid", PushManager.getUDID())
                .addQueryParameter("os", PushUtils.INSTANCE.getOs());
    }

    /** Subscribes this phone to the device's event notifications. */
    public static void mapping(String udid) {
        // Returns without a request when no KPNS service is acquired.
        if (!kpnsAcquired()) return;
        // No Authorization header here; mappingCommand sends the same query with the owner's
        // token.
        send(new Request.Builder().url(kpns("mapping", udid)
                .addQueryParameter("interval", "0")
                .addQueryParameter("alias", "")
                .build()).get().build());
    }

    public static void unMapping(String udid) {
        if (!kpnsAcquired()) return;
        send(new Request.Builder().url(kpns("rm_mapping", udid).build()).get().build());
    }

    /** The mapping sent on the device owner's behalf, with the device's DM token. */
    public static void mappingCommand(String udid, String ownerToken) {
        if (!kpnsAcquired()) return;
        send(new Request.Builder().url(kpns("mapping", udid)
                .addQueryParameter("interval", "0")
                .addQueryParameter("alias", "")
                .build())
                .header("Authorization", "Bearer " + ownerToken)
                .get().build());
    }

    // ---------- app version ----------

    /** Whether this app build is still supported: the compatibility check of the OTA server. */
    public static void checkAppVersion(JSONObject body, Callback callback) {
        // No bearer token. The address is the build's OTA_APP_DOMAIN, and a malformed one makes
        // Request.Builder.url throw IllegalArgumentException.
        Request request = new Request.Builder()
                .url(BuildConfig.OTA_APP_DOMAIN)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        enqueue(request, callback);
    }
}
