/*
 * Client for a cloud recording service: each event, contract, sharing and download operation
 * checks the stored account settings, then on a new worker thread fetches a fresh token and, for
 * most operations, sends one or two HTTP requests tagged with the delegate's UID. The JSON reply
 * is mapped onto a callback. setAccountInfo has to run before any of these operations, because the
 * empty defaults fail the checks. Server times arrive in seconds and are handed out in
 * milliseconds. Server code fields are translated into the module's own negative codes, with 0 for
 * success. Every result leaves through a send helper that starts yet another thread, so callbacks
 * never run on the caller's thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.util.Patterns;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.ContractInfo;
import com.tutk.kalaymodule.avmodule.object.EventInfo;
import com.tutk.kalaymodule.avmodule.object.FullTimeRecInfo;
import com.tutk.kalaymodule.avmodule.util.HttpHelper;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes its feature name to Feature and keeps the account settings in fields shared by all
 * operations; each operation copies them before it starts its thread.
 */
public class CloudEventsList extends Feature {
    private static final String TAG = "CloudEventsList";
    /**
     * Log tag under which raw response bodies are written just before they are parsed.
     */
    private static final String TAG_API = "VSaaS_API";

    // Method
    private final String METHOD_GET_TOKEN = "/token-auth/";
    /**
     * Path fragments appended to the base URL in mUrl; query parameters or an ID and a trailing
     * slash are added after them per request.
     */
    private final String METHOD_RECORDING_GET_EVENT = "/s/event/plan/";
    /**
     * Unlike the event path, this one is followed by the UID as a path segment, giving base +
     * /s/ft/ + UID + /?start_time=...&end_time=....
     */
    private final String METHOD_RECORDING_GET_FULLTIME = "/s/ft/";
    private final String METHOD_RECORDING_GET_EVENT_TAG = "/s/ft/event/";
    /**
     * Removal and the sharing toggle use the same path: removeEvent sends DELETE to it and the two
     * sharing calls send PATCH, each after appending the event ID and a slash.
     */
    private final String METHOD_RECORDING_REMOVE = "/s/event/";
    private final String METHOD_RECORDING_SET_SHARE = "/s/event/";
    /**
     * Looked up with the event's sharing code as a URL-encoded code parameter rather than with the
     * event ID.
     */
    private final String METHOD_RECORDING_SHARE = "/s/event/f/";
    /**
     * Replies with a JSON result whose first entry carries a file URL; the file itself is then
     * fetched by downloadFile.
     */
    private final String METHOD_RECORDING_DOWNLOAD = "/s/event/d/";
    /**
     * Contract lookup by UID; its first entry's product_id feeds the category lookup on the path
     * below, as base + /p/ + product_id + /.
     */
    private final String METHOD_CONTRACT_GET_CONTRACT = "/my/c/";
    private final String METHOD_CONTRACT_GET_CATEGORY = "/p/";
    private final String METHOD_ARCHIVE_GET_EVENT = "/s/archive_event/";

    // Key
    private final String KEY_CODE = "code";
    /**
     * Names of fields read from JSON replies and of form fields sent in POST and PATCH bodies.
     */
    private final String KEY_RESULT = "result";
    /**
     * Used only in the token request form, together with KEY_PWD.
     */
    private final String KEY_EMAIL = "email";
    private final String KEY_PWD = "password";
    private final String KEY_TOKEN = "token";
    /**
     * Serves twice: as a query parameter in seconds on the way out and as a JSON field in seconds
     * on the way back.
     */
    private final String KEY_START_TIME = "start_time";
    /**
     * Duration in seconds of one full time segment, added to its start to get the stop time.
     */
    private final String KEY_LENGTH = "length";
    private final String KEY_EVENT_TYPE = "event_type";
    private final String KEY_EVENT_ID = "event_id";
    private final String KEY_SHARING_CODE = "sharing_code";
    /**
     * Sent as the string 1 or 0 in a PATCH form to turn the sharing link on or off; read back as a
     * boolean in event lists.
     */
    private final String KEY_IS_SHARING = "is_sharing";
    private final String KEY_SCREENSHOT = "screenshot";
    private final String KEY_NICKNAME = "nickname";
    private final String KEY_STATUS = "status";
    private final String KEY_END_TIME = "end_time";
    /**
     * Number of days read from the contract and passed straight into ContractInfo.
     */
    private final String KEY_KEEP_DAYS = "keep_rec_days";
    private final String KEY_PD_ID = "product_id";
    private final String KEY_CATEGORY = "category";
    private final String KEY_URL = "url";

    // Header
    private final String HEADER_AUTH = "Authorization";
    /**
     * The trailing space separates the scheme from the token, so the header value reads JWT, a
     * space, then the token.
     */
    private final String HEADER_JWT = "JWT ";

    // Date Format
    private final String DATE_FORMAT = "yyyy-MM-dd_HH:mm:ss";

    // Code -- Success
    private final int RESP_SUCCESS = 1;

    // Code -- Error
    private final int RESP_DATA_ERR = -4;
    /**
     * Values of the server's code field; each method maps them onto module codes, e.g. -4 becomes
     * -50013 and -5 becomes -50015.
     */
    private final int RESP_DB_ERR = -5;
    /**
     * Mapped to -50014, and only by removeEvent and downloadEvent.
     */
    private final int RESP_ILLEGAL_USR_ERR = -6;
    /**
     * Mapped to -50020, and only by the link lookup in querySharingLink.
     */
    private final int RESP_NOT_FOUND_SHARE_ERR = -7;
    /**
     * Mapped to -50016 by querySharingLink and downloadEvent.
     */
    private final int RESP_INFSTR_ERR = -11;

    /**
     * Contract replies use their own codes: -9 maps to -50013 and -11 to -50018. The -11 value is
     * the same as RESP_INFSTR_ERR, so its meaning depends only on which method reads the reply.
     */
    private final int RESP_CONTRACT_DATA_ERR = -9;
    private final int RESP_CONTRACT_DB_ERR = -11;

    // Category
    private final int CATEGORY_EVENT = 1;
    /**
     * Category values from the product reply; queryContract remaps 1 to 2, 2 to 1 and 99 to 3, and
     * treats any other value as an error.
     */
    private final int CATEGORY_FULL = 2;
    private final int CATEGORY_FREE = 99;

    /**
     * Size in bytes of the buffer downloadFile copies through on each read.
     */
    private final int DOWNLOAD_SIZE = 4096;

    /**
     * Supplies the UID placed in each request and is handed back to getContractInfo with every
     * contract result.
     */
    private AVDelegate mAVDelegate = null;
    /**
     * Used only by getTime; built with the default locale and therefore parses in the default time
     * zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    /**
     * Account settings checked at the start of each operation; their empty defaults fail those
     * checks until setAccountInfo stores real values.
     */
    private String mUrl = "";
    private String mUsr = "";
    private String mPwd = "";

    /**
     * Hands the feature name to Feature and stores the delegate returned by a WeakReference's
     * get(), which at this point is the argument itself.
     */
    public CloudEventsList(AVDelegate fAVDelegate) {
        super("CloudEventsList");

        WeakReference<AVDelegate> weakDelegate = new WeakReference<>(fAVDelegate);

        mAVDelegate = weakDelegate.get();
    }

    /**
     * Posts the email and password as a form to base URL + /token-auth/ and returns the token
     * string from the JSON body. It returns null when the status is not 200, the body is absent,
     * or the JSON has no token field. An IOException from the request propagates; most callers
     * report that as -50001 and a null result as -50006.
     */
    private String getAuthToken(String fURL, String fEmail, String fPassword)
            throws IOException {
        String lResult = null;
        FormBody.Builder lFormBuilder = new FormBody.Builder();
        Response lResponse = null;

        lFormBuilder.add(KEY_EMAIL, fEmail);
        lFormBuilder.add(KEY_PWD, fPassword);
        lResponse = HttpHelper.doHttpPost(fURL + METHOD_GET_TOKEN,
                lFormBuilder, null);

        // Only an exact 200 is accepted; any other status, including other 2xx values, leaves the
        // result null.
        if (lResponse.code() == 200) {
            ResponseBody lBody = lResponse.body();

            if (lBody != null) {
                // Parse and return the token.
                String lBodyString = lBody.string();

                try {
                    JSONObject lJSONObject = new JSONObject(lBodyString);

                    lResult = lJSONObject.getString(KEY_TOKEN);
                } catch (JSONException fE) {
                    // A malformed body or a missing token key is only printed, so the method still
                    // returns null instead of throwing.
                    fE.printStackTrace();
                }
            }
        }

        return lResult;
    }

    /**
     * Stores the three settings without checking them; the checks run when an operation starts, so
     * bad values surface there as callback codes rather than here.
     */
    public void setAccountInfo(String fURL, String fEmail, String fPassword) {
        mUrl = fURL;
        mUsr = fEmail;
        mPwd = fPassword;
    }

    /**
     * Lists event recordings between two millisecond timestamps through getEventsList. The checks
     * run in order (URL, then email, then password) and report only the first failure. Otherwise a
     * new thread authenticates, GETs the event plan for the UID and window, and delivers an
     * EventInfo list with code 0.
     */
    public void queryEvents(final long fStart, final long fStop,
            final CloudEventsListCallback fCallback) {

        // matches() requires Patterns.WEB_URL to cover the whole string, so a URL with trailing
        // text is rejected with -10011.
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            // -10011, -10007 and -10008 mark a bad URL, email and password; they are sent before
            // any request thread starts, but still through sendCallback's own thread.
            sendCallback(fCallback, -10011,
                    null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendCallback(fCallback, -10007,
                    null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendCallback(fCallback, -10008,
                    null);
        } else {
            // Copies taken before the thread starts, so a later setAccountInfo call cannot change
            // the URL or credentials of a request already under way.
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            // One thread per call with no queue, so overlapping calls run side by side and each
            // fetches its own token.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        // -50001 is sent when the token request fails with an I/O error, and
                        // -50006 below when it completes without a token.
                        sendCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    if (lToken == null) {
                        sendCallback(fCallback,
                                -50006, null);
                    } else {
                        String lBodyStr = null;

                        try {
                            // Callers pass milliseconds but the server takes seconds; integer
                            // division drops the remainder, e.g. 1500000000999 becomes 1500000000.
                            long lStart = fStart / 1000;
                            long lEnd =fStop / 1000;
                            // The UID is read from the delegate here on the worker thread, when
                            // the request is built rather than when the call was made.
                            String lReqString = fURL
                                    + METHOD_RECORDING_GET_EVENT
                                    + "?uid=" + mAVDelegate.getUID()
                                    + "&" + KEY_START_TIME
                                    + "=" + lStart + "&" + KEY_END_TIME
                                    + "=" + lEnd;
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();

                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            ResponseBody
                                    lResponseBody = HttpHelper.doHttpGet(
                                    lReqString, lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }

                        } catch (IOException fE) {
                            // An I/O failure only leaves lBodyStr null, which the check below
                            // turns into -50001.
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            // Code 1 means success; the result field is read as a string and
                            // reparsed as a JSONArray.
                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                JSONArray lResultArray = new JSONArray(
                                        lJSONObject.getString(KEY_RESULT));
                                ArrayList<EventInfo> lEventsList = new ArrayList<>();

                                for (int i = 0; i < lResultArray.length(); i++) {
                                    // Every entry must hold all six fields. A missing or mistyped
                                    // field throws JSONException, which abandons the whole list
                                    // with -50001, so no partial list is delivered. Start times
                                    // are multiplied back to milliseconds, e.g. 1500000000 becomes
                                    // 1500000000000.
                                    long lStartTime = lResultArray
                                            .getJSONObject(i).getLong(
                                                    KEY_START_TIME) * 1000;
                                    int lType = lResultArray
                                            .getJSONObject(i).getInt(
                                                    KEY_EVENT_TYPE);
                                    String lScreenShot = lResultArray
                                            .getJSONObject(i).getString(
                                                    KEY_SCREENSHOT);
                                    String lEventID = lResultArray
                                            .getJSONObject(i).getString(
                                                    KEY_EVENT_ID);
                                    String lSharingCode = lResultArray
                                            .getJSONObject(i).getString(
                                                    KEY_SHARING_CODE);
                                    boolean lIsSharing = lResultArray
                                            .getJSONObject(i).getBoolean(
                                                    KEY_IS_SHARING);

                                    lEventsList.add(new EventInfo(lStartTime,
                                            lType, lScreenShot, lEventID,
                                            lSharingCode, lIsSharing));
                                }

                                // An empty result array still counts as success and delivers an
                                // empty list with code 0.
                                sendCallback(fCallback,
                                        0,
                                        lEventsList);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendCallback(fCallback,
                                        -50013,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendCallback(fCallback,
                                        -50015,
                                        null);
                            } else {
                                // Any other server code, including codes this class has no
                                // constant for, collapses to -50001.
                                sendCallback(fCallback,
                                        -50001,
                                        null);
                            }
                        } catch (JSONException fE) {
                            // Also covers a reply with no code field at all, since getInt throws
                            // on a missing key.
                            fE.printStackTrace();

                            sendCallback(fCallback,
                                    -50001, null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Lists continuous recording segments between two millisecond timestamps through
     * getFullTimeRecList. It uses the same checks, thread and code mapping as queryEvents, but the
     * UID travels in the path instead of a query parameter.
     */
    public void queryFullTimeRec(final long fStart, final long fStop,
            final CloudEventsListCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendFullTimeRecCallback(fCallback,
                    -10011, null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendFullTimeRecCallback(fCallback,
                    -10007, null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendFullTimeRecCallback(fCallback,
                    -10008, null);
        } else {
            // Snapshot of the settings so a concurrent setAccountInfo cannot alter this request.
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendFullTimeRecCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    String lBodyStr = null;

                    try {
                        HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                        // The header is built from whatever getAuthToken returned on this thread.
                        lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                        // Same millisecond to second conversion as the event query, e.g. 60000
                        // becomes 60.
                        long lStart = fStart / 1000;
                        long lEnd = fStop / 1000;
                        ResponseBody lResponseBody = HttpHelper.doHttpGet(fURL
                                + METHOD_RECORDING_GET_FULLTIME
                                + mAVDelegate.getUID() + "/?" + KEY_START_TIME
                                + "=" + lStart + "&" + KEY_END_TIME + "="
                                + lEnd, lHeaders).body();

                        if (lResponseBody != null) {
                            lBodyStr = lResponseBody.string();
                        }
                    } catch (IOException fE) {
                        fE.printStackTrace();
                    }

                    Log.i(TAG_API, lBodyStr);

                    if (lBodyStr == null) {
                        sendFullTimeRecCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    try {
                        JSONObject lJSONObject = new JSONObject(lBodyStr);

                        if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                            JSONArray lResultArray = new JSONArray(
                                    lJSONObject.getString(KEY_RESULT));
                            ArrayList<FullTimeRecInfo> lFullTimeRecList = new ArrayList<>();

                            for (int i = 0; i < lResultArray.length(); i++) {
                                // A segment's stop time is its start plus its length, both
                                // converted from seconds, e.g. start 1000 and length 60 give
                                // 1000000 and 1060000 ms.
                                long lStartTime = lResultArray.getJSONObject(i)
                                        .getLong(KEY_START_TIME) * 1000;
                                long lStopTime = lStartTime
                                        + lResultArray.getJSONObject(i)
                                                .getLong(KEY_LENGTH) * 1000;

                                lFullTimeRecList.add(new FullTimeRecInfo(
                                        lStartTime, lStopTime));
                            }

                            // Segments are delivered in the order the server listed them; nothing
                            // here sorts or merges them.
                            sendFullTimeRecCallback(fCallback,
                                    0,
                                    lFullTimeRecList);
                        } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                        {
                            sendFullTimeRecCallback(fCallback,
                                    -50013,
                                    null);
                        } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                        {
                            sendFullTimeRecCallback(fCallback,
                                    -50015,
                                    null);
                        } else {
                            sendFullTimeRecCallback(fCallback,
                                    -50001, null);
                        }
                    } catch (JSONException fE) {
                        fE.printStackTrace();

                        sendFullTimeRecCallback(fCallback,
                                -50001, null);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns only the start times of events inside full time recording, as millisecond Long
     * values through getFullTimeEventTagList, with the same checks and code mapping as
     * queryEvents.
     */
    public void queryFullTimeEventTag(final long fStart, final long fStop,
            final CloudEventsListCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendEventTagCallback(fCallback,
                    -10011, null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendEventTagCallback(fCallback,
                    -10007, null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendEventTagCallback(fCallback,
                    -10008, null);
        } else {
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendEventTagCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    // A completed token request without a token is reported as -50006 and no tag
                    // request is sent.
                    if (lToken == null) {
                        sendEventTagCallback(fCallback,
                                -50006, null);
                    } else {
                        String lBodyStr = null;

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            long lStart = fStart / 1000;
                            long lEnd = fStop / 1000;
                            // The UID is sent as a uid query parameter here, unlike the full time
                            // segment path.
                            ResponseBody lResponseBody = HttpHelper.doHttpGet(
                                    fURL + METHOD_RECORDING_GET_EVENT_TAG +
                                            "?uid=" + mAVDelegate.getUID() +
                                            "&" + KEY_START_TIME + "=" + lStart +
                                            "&" + KEY_END_TIME + "=" + lEnd,
                                    lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendEventTagCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                JSONArray lResultArray = new JSONArray(
                                        lJSONObject.getString(KEY_RESULT));
                                ArrayList<Long> lEventTagList = new ArrayList<>();

                                for (int i = 0; i < lResultArray.length(); i++) {
                                    // Only start_time is read from each entry, multiplied by 1000;
                                    // an entry without it fails the whole list with -50001.
                                    long lTimeTag = lResultArray
                                            .getJSONObject(i).getLong(
                                                    KEY_START_TIME) * 1000;
                                    lEventTagList.add(lTimeTag);
                                }
                                sendEventTagCallback(fCallback,
                                        0,
                                        lEventTagList);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendEventTagCallback(fCallback,
                                        -50013,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendEventTagCallback(fCallback,
                                        -50015,
                                        null);
                            } else {
                                sendEventTagCallback(fCallback,
                                        -50001,
                                        null);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendEventTagCallback(fCallback,
                                    -50001,
                                    null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Shares queryEvents' checks and its getEventsList delivery; a failed token request reports
     * -50001 and a missing token -50006.
     */
    public void queryArchiveEvents(final long fStart, final long fStop,
                                                                final CloudEventsListCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendCallback(fCallback, -10011,
                    null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendCallback(fCallback, -10007,
                    null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendCallback(fCallback, -10008,
                    null);
        } else {
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        // The token is fetched before the outcome is decided, so this still costs
                        // one authentication round trip.
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    if (lToken == null) {
                        sendCallback(fCallback,
                                -50006, null);
                    } else {
                        // No archive request is sent, so this always ends in an internal error.
                        String lBodyStr = null;

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendCallback(fCallback,
                                    -50001, null);

                            return;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Runs two requests in sequence on one thread with the same token: the contract for the UID,
     * then the product category named by that contract's product_id. Only the first contract entry
     * is used. The result is a ContractInfo carrying millisecond times and a category remapped to
     * module values, delivered through getContractInfo along with mAVDelegate.
     */
    public void queryContract(final CloudEventsListCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendContractCallback(fCallback,
                    -10011, null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendContractCallback(fCallback,
                    -10007, null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendContractCallback(fCallback,
                    -10008, null);
        } else {
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendContractCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    // Without a token neither the contract nor the category request is sent.
                    if (lToken == null) {
                        sendContractCallback(fCallback,
                                -50006, null);
                    } else {
                        String lBodyStr = null;

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            ResponseBody
                                    lResponseBody = HttpHelper.doHttpGet(
                                    fURL + METHOD_CONTRACT_GET_CONTRACT
                                            + "?uid=" + mAVDelegate.getUID(),
                                    lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendContractCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                JSONArray lResultArray = new JSONArray(
                                        lJSONObject.getString(KEY_RESULT));

                                // An empty result array is reported as -60005, ahead of any field
                                // parsing.
                                if (lResultArray.length() == 0) {
                                    sendContractCallback(fCallback,
                                            -60005,
                                            null);

                                    return;
                                }

                                // Any further contract entries are ignored.
                                JSONObject lJSONContract = lResultArray
                                        .getJSONObject(0);
                                int lStatus = lJSONContract.getInt(KEY_STATUS);

                                // A negative status is reported as -60006 before the category
                                // request is made; zero and above continue.
                                if (lStatus < 0) {
                                    sendContractCallback(fCallback,
                                            -60006,
                                            null);

                                    return;
                                }

                                // All five fields must be present with the right types, or
                                // JSONException reaches the outer catch and -50001 is sent.
                                String lNickName = lJSONContract
                                        .getString(KEY_NICKNAME);
                                String lStartTime = lJSONContract
                                        .getString(KEY_START_TIME);
                                String lEndTime = lJSONContract
                                        .getString(KEY_END_TIME);
                                int lKeepRecDays = lJSONContract
                                        .getInt(KEY_KEEP_DAYS);
                                int lPdID = lJSONContract.getInt(KEY_PD_ID);

                                try {
                                    HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                                    lHeaders.add(HEADER_AUTH, HEADER_JWT
                                            + lToken);
                                    // The category request reuses the first token and goes to base
                                    // + /p/ + product_id + /, e.g. product 7 gives /p/7/.
                                    ResponseBody lBody = HttpHelper.doHttpGet(
                                            fURL
                                                    + METHOD_CONTRACT_GET_CATEGORY
                                                    + lPdID + "/", lHeaders)
                                            .body();

                                    if (lBody != null) {
                                        lBodyStr = lBody.string();
                                    }
                                } catch (IOException fE) {
                                    fE.printStackTrace();
                                }

                                Log.i(TAG_API, lBodyStr);

                                if (lBodyStr == null) {
                                    sendContractCallback(fCallback,
                                            -50019,
                                            null);

                                    return;
                                }

                                try {
                                    JSONObject lJSONCatetory = new JSONObject(
                                            lBodyStr);

                                    // Only code 1 is a success for the category reply; any other
                                    // code, and any JSON error in this reply, is reported as
                                    // -50019.
                                    if (lJSONCatetory.getInt(KEY_CODE) == RESP_SUCCESS) {
                                        JSONArray lCatArray = new JSONArray(
                                                lJSONCatetory
                                                        .getString(KEY_RESULT));

                                        // Only the first category entry is read.
                                        int lCategoryByServer = lCatArray
                                                .getJSONObject(0).getInt(
                                                        KEY_CATEGORY);
                                        int lCategory;

                                        // Map the server category to the contract type.
                                        switch (lCategoryByServer) {
                                        // Server value 1 becomes 2, 2 becomes 1 and 99 becomes 3;
                                        // any other value stops with -50019 and no ContractInfo.
                                        case CATEGORY_EVENT:
                                            lCategory = 2;
                                            break;
                                        case CATEGORY_FULL:
                                            lCategory = 1;
                                            break;
                                        case CATEGORY_FREE:
                                            lCategory = 3;
                                            break;
                                        default:
                                            sendContractCallback(
                                                    fCallback,
                                                    -50019,
                                                    null);

                                            return;
                                        }

                                        // getTime turns both contract times into milliseconds; a
                                        // time that fails to parse becomes the current time
                                        // instead of an error.
                                        sendContractCallback(
                                                fCallback,
                                                0,
                                                new ContractInfo(lNickName,
                                                        getTime(lStartTime),
                                                        getTime(lEndTime),
                                                        lKeepRecDays, lCategory));
                                    } else {
                                        sendContractCallback(
                                                fCallback,
                                                -50019,
                                                null);
                                    }

                                } catch (JSONException fE) {
                                    fE.printStackTrace();

                                    sendContractCallback(
                                            fCallback,
                                            -50019,
                                            null);
                                }
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_CONTRACT_DATA_ERR)
                            {
                                // Contract-specific codes: -9 is reported as -50013 and -11 as
                                // -50018.
                                sendContractCallback(fCallback,
                                        -50013,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_CONTRACT_DB_ERR)
                            {
                                sendContractCallback(fCallback,
                                        -50018,
                                        null);
                            } else {
                                sendContractCallback(fCallback,
                                        -50001,
                                        null);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendContractCallback(fCallback,
                                    -50001, null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Deletes one recording by event ID and reports a single code through getErrors, with the
     * caller's fID echoed back unchanged. A null event is rejected with -10028, but only after the
     * account checks pass.
     */
    public void removeEvent(final EventInfo fEvent, final int fID,
            final ErrorsCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendCallback(fCallback, fID, -10011);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendCallback(fCallback, fID, -10007);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendCallback(fCallback, fID, -10008);
        } else if (fEvent == null) {
            sendCallback(fCallback, fID, -10028);
        } else {
            // Snapshot of the settings for the worker thread.
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendCallback(fCallback, fID,
                                -50001);

                        return;
                    }

                    if (lToken == null) {
                        sendCallback(fCallback, fID,
                                -50006);
                    } else {
                        String lBodyStr = null;

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            // Sends DELETE to base + /s/event/ + event ID + /.
                            ResponseBody lResponseBody = HttpHelper
                                    .doHttpDelete(
                                            fURL + METHOD_RECORDING_REMOVE
                                                    + fEvent.getEventID() + "/",
                                            lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendCallback(fCallback, fID,
                                    -50001);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                // Success is judged only by the JSON code field, not by the HTTP
                                // status.
                                sendCallback(fCallback, fID,
                                        0);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50013);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50015);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_ILLEGAL_USR_ERR)
                            {
                                // An illegal user code -6 is reported as -50014.
                                sendCallback(fCallback, fID,
                                        -50014);
                            } else {
                                sendCallback(fCallback, fID,
                                        -50001);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendCallback(fCallback, fID,
                                    -50001);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Works in two steps on one thread: a PATCH that sets is_sharing to 1 for the event, then a
     * GET of the link for the event's sharing code. The link is taken from the url field of the
     * first result entry. A failure in the first step stops before the second request is sent.
     */
    public void querySharingLink(final EventInfo fEvent,
            final CloudEventsListCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendShareLinkCallback(fCallback,
                    -10011, null);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendShareLinkCallback(fCallback,
                    -10007, null);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendShareLinkCallback(fCallback,
                    -10008, null);
        } else if (fEvent == null) {
            sendShareLinkCallback(fCallback,
                    -10028, null);
        } else {
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendShareLinkCallback(fCallback,
                                -50001, null);

                        return;
                    }

                    if (lToken == null) {
                        sendShareLinkCallback(fCallback,
                                -50006,
                                null);
                    } else {
                        String lBodyStr = null;

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            FormBody.Builder lFormBuilder = new FormBody.Builder();
                            // Form values are strings; 1 turns sharing on, matching the 0 that
                            // disableSharing sends.
                            lFormBuilder.add(KEY_IS_SHARING, "1");

                            ResponseBody lResponseBody = HttpHelper
                                    .doHttpPatch(
                                            fURL + METHOD_RECORDING_SET_SHARE
                                                    + fEvent.getEventID() + "/",
                                            lFormBuilder, lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        // This first reply is checked but not logged; only the link reply is
                        // written to TAG_API.
                        if (lBodyStr == null) {
                            sendShareLinkCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            // Only a non-success code stops here. On success, control falls
                            // through to the link request, and -4, -5 and other codes map to
                            // -50013, -50015 and -50001.
                            if (lJSONObject.getInt(KEY_CODE) != RESP_SUCCESS) {
                                if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                                {
                                    sendShareLinkCallback(fCallback,
                                            -50013,
                                            null);
                                } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                                {
                                    sendShareLinkCallback(fCallback,
                                            -50015,
                                            null);
                                } else {
                                    sendShareLinkCallback(fCallback,
                                            -50001,
                                            null);
                                }

                                return;
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendShareLinkCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            // The sharing code comes from the EventInfo the caller passed, not
                            // from the PATCH reply. It is URL-encoded as UTF-8, so characters such
                            // as & or = stay inside the code parameter.
                            ResponseBody lResponseBody = HttpHelper
                                    .doHttpGet(
                                            fURL
                                                    + METHOD_RECORDING_SHARE
                                                    + "?code="
                                                    + URLEncoder.encode(
                                                            fEvent.getSharingCode(),
                                                            "UTF-8"), lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendShareLinkCallback(fCallback,
                                    -50001, null);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            // The link reply maps more codes than the PATCH reply: -7 becomes
                            // -50020 and -11 becomes -50016, besides -4 and -5.
                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                JSONArray lResultArray = new JSONArray(
                                        lJSONObject.getString(KEY_RESULT));
                                // Only the first result entry is read; an empty array throws and
                                // ends in -50001.
                                String lSharingLink = lResultArray
                                        .getJSONObject(0).getString(KEY_URL);

                                sendShareLinkCallback(fCallback,
                                        0,
                                        lSharingLink);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendShareLinkCallback(fCallback,
                                        -50013,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendShareLinkCallback(fCallback,
                                        -50015,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_NOT_FOUND_SHARE_ERR)
                            {
                                sendShareLinkCallback(fCallback,
                                        -50020,
                                        null);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_INFSTR_ERR)
                            {
                                sendShareLinkCallback(fCallback,
                                        -50016,
                                        null);
                            } else {
                                sendShareLinkCallback(fCallback,
                                        -50001,
                                        null);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendShareLinkCallback(fCallback,
                                    -50001, null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches a recording into fPath. After the account and argument checks, the parent directory
     * is checked on the caller's thread. The worker then asks the server for a download URL and
     * streams the file from it with downloadFile on that same thread. Every outcome arrives
     * through getErrors with fID.
     */
    public void downloadEvent(final EventInfo fEvent, final String fPath,
            final int fID, final ErrorsCallback fCallback) {
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendCallback(fCallback, fID, -10011);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendCallback(fCallback, fID, -10007);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendCallback(fCallback, fID, -10008);
        } else if (fEvent == null) {
            sendCallback(fCallback, fID, -10028);
        } else if (fPath == null) {
            // A null path and a path whose parent directory does not exist share -10036.
            sendCallback(fCallback, fID, -10036);
        } else {
            File lFilePath = new File(fPath);
            // The parent directory must already exist; nothing here creates it.
            File lFileDir = new File(lFilePath.getParent());

            if (!lFileDir.exists()) {
                // Returning here means no worker thread is started, but the callback still arrives
                // on its own thread.
                sendCallback(fCallback, fID, -10036);

                return;
            }

            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendCallback(fCallback, fID,
                                -50001);

                        return;
                    }

                    if (lToken == null) {
                        sendCallback(fCallback, fID,
                                -50006);
                    } else {
                        String lBodyStr = null;

                        try {
                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            // The event ID is passed as an event_id query parameter rather than as
                            // a path segment.
                            ResponseBody lResponseBody = HttpHelper
                                    .doHttpGet(
                                            fURL + METHOD_RECORDING_DOWNLOAD
                                                    + "?" + KEY_EVENT_ID + "="
                                                    + fEvent.getEventID(), lHeaders)
                                    .body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendCallback(fCallback, fID,
                                    -50001);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                JSONArray lResultArray = new JSONArray(
                                        lJSONObject.getString(KEY_RESULT));
                                // Only the first entry's url is used as the download source.
                                String lURL = lResultArray.getJSONObject(0)
                                        .getString(KEY_URL);

                                // downloadFile runs synchronously on this worker and sends its own
                                // result, so nothing more is sent from this branch.
                                downloadFile(lURL, fPath, fID, fCallback);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50013);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50015);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_ILLEGAL_USR_ERR)
                            {
                                // Here -6 and -11 map to -50014 and -50016, the same as in
                                // removeEvent and the link lookup.
                                sendCallback(fCallback, fID,
                                        -50014);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_INFSTR_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50016);
                            } else {
                                sendCallback(fCallback, fID,
                                        -50001);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendCallback(fCallback, fID,
                                    -50001);
                        }
                    }
                }
            }).start();
        }
    }

    /*
     * This API is intended to disable the sharing link for the specific event
     * ID.
     */
    public void disableSharing(final EventInfo fEvent, final int fID,
            final ErrorsCallback fCallback) {
        // The checks mirror removeEvent, including -10028 for a null event after the account
        // checks.
        if (mUrl == null || mUrl.length() == 0
                || !Patterns.WEB_URL.matcher(mUrl).matches()) {
            sendCallback(fCallback, fID, -10011);
        } else if (mUsr == null || mUsr.length() == 0
                || !Patterns.EMAIL_ADDRESS.matcher(mUsr).matches()) {
            sendCallback(fCallback, fID, -10007);
        } else if (mPwd == null || mPwd.length() == 0) {
            sendCallback(fCallback, fID, -10008);
        } else if (fEvent == null) {
            sendCallback(fCallback, fID, -10028);
        } else {
            final String fURL = mUrl;
            final String fUsr = mUsr;
            final String fPwd = mPwd;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lToken = null;

                    try {
                        lToken = getAuthToken(fURL, fUsr, fPwd);
                    } catch (IOException fE) {
                        fE.printStackTrace();

                        sendCallback(fCallback, fID,
                                -50001);

                        return;
                    }

                    // A completed token request without a token is reported here as -50001, not
                    // the -50006 most operations use.
                    if (lToken == null) {
                        sendCallback(fCallback, fID,
                                -50001);
                    } else {
                        String lBodyStr = null;

                        try {
                            FormBody.Builder lFormBuilder = new FormBody.Builder();
                            // Sends the same PATCH as querySharingLink's first step but with 0,
                            // and makes no second request.
                            lFormBuilder.add(KEY_IS_SHARING, "0");

                            HttpHelper.Headers lHeaders = new HttpHelper.Headers();
                            lHeaders.add(HEADER_AUTH, HEADER_JWT + lToken);

                            ResponseBody lResponseBody = HttpHelper
                                    .doHttpPatch(
                                            fURL + METHOD_RECORDING_SET_SHARE
                                                    + fEvent.getEventID() + "/",
                                            lFormBuilder, lHeaders).body();

                            if (lResponseBody != null) {
                                lBodyStr = lResponseBody.string();
                            }
                        } catch (IOException fE) {
                            fE.printStackTrace();
                        }

                        Log.i(TAG_API, lBodyStr);

                        if (lBodyStr == null) {
                            sendCallback(fCallback, fID,
                                    -50001);

                            return;
                        }

                        try {
                            JSONObject lJSONObject = new JSONObject(lBodyStr);

                            if (lJSONObject.getInt(KEY_CODE) == RESP_SUCCESS) {
                                sendCallback(fCallback, fID,
                                        0);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DATA_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50013);
                            } else if (lJSONObject.getInt(KEY_CODE) == RESP_DB_ERR)
                            {
                                sendCallback(fCallback, fID,
                                        -50015);
                            } else {
                                sendCallback(fCallback, fID,
                                        -50001);
                            }
                        } catch (JSONException fE) {
                            fE.printStackTrace();

                            sendCallback(fCallback, fID,
                                    -50001);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Turns a contract time string into epoch milliseconds by swapping T for an underscore and
     * dropping Z so that it fits mDateFormat's pattern. Every T and Z in the string is replaced,
     * not only the separators. With Z removed, the text is read in the default time zone of
     * mDateFormat.
     */
    private long getTime(String fTime) {
        // fTime is expected as "yyyy-MM-ddTHH:mm:ssZ"
        String lTime = fTime.replace("T", "_");

        lTime = lTime.replace("Z", "");

        // Starts as the current time, so a ParseException leaves the current time as the result
        // instead of throwing to the caller.
        Date lDate = new Date();

        try {
            lDate = mDateFormat.parse(lTime);
        } catch (ParseException fE) {
            fE.printStackTrace();
        }

        return lDate.getTime();
    }

    /**
     * Streams the file at fURL into fPath over a plain HttpURLConnection without the auth header.
     * It sends exactly one result through getErrors: 0 on success, or -60007 on a non-200 status,
     * a malformed URL, an I/O failure while copying, or a failure to close the streams.
     */
    private void downloadFile(String fURL, String fPath, int fID,
            final ErrorsCallback fCallback) {
        InputStream lInputStream = null;
        FileOutputStream lFileOutputStream = null;
        // Tracks whether a result has already been sent, so the close step below does not report a
        // second error.
        boolean lSuccess = true;

        try {
            final URL fileURL = new URL(fURL);
            // The output stream is opened before connecting, so the file at fPath is created or
            // truncated even if the request then fails.
            lFileOutputStream = new FileOutputStream(fPath);

            HttpURLConnection lHttpURLConnection = (HttpURLConnection) fileURL
                    .openConnection();

            lHttpURLConnection.connect();

            // Only status 200 is accepted; this early return sends -60007 and skips the success
            // report below.
            if (lHttpURLConnection.getResponseCode() != 200) {
                sendCallback(fCallback, fID, -60007);
                return;
            }

            lInputStream = lHttpURLConnection.getInputStream();

            int count;
            byte data[] = new byte[DOWNLOAD_SIZE];

            // Copies up to 4096 bytes per read until read returns -1, e.g. a 10000-byte file may
            // arrive as 4096, 4096 and 1808 bytes.
            while ((count = lInputStream.read(data)) != -1) {
                lFileOutputStream.write(data, 0, count);
            }
        } catch (MalformedURLException fE) {
            fE.printStackTrace();

            lSuccess = false;
            sendCallback(fCallback, fID, -60007);
        } catch (IOException fE) {
            fE.printStackTrace();

            lSuccess = false;
            sendCallback(fCallback, fID, -60007);
        }

        // Both streams are closed whether or not the copy succeeded; a close failure reports
        // -60007 only if no error was sent before.
        try {
            if (lInputStream != null) {
                lInputStream.close();
            }

            if (lFileOutputStream != null) {
                lFileOutputStream.close();
            }
        } catch (IOException fE) {
            fE.printStackTrace();

            if (lSuccess) {
                lSuccess = false;
                sendCallback(fCallback, fID, -60007);
            }
        }

        // Success is reported only after both streams closed without error.
        if (lSuccess) {
            sendCallback(fCallback, fID, 0);
        }
    }

    /* Callback */
    private void sendCallback(final CloudEventsListCallback fCallback,
            final int fErr, final ArrayList<EventInfo> fList) {
        // Delivers on a fresh thread, so the caller returns before the callback runs, and results
        // from separate calls can arrive in any order. A null callback is skipped without any
        // report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback.getEventsList(fErr, fList);
            }
        }).start();
    }

    private void sendCallback(final ErrorsCallback fCallback, final int fID,
            final int fErr) {
        // Same fresh-thread delivery, with fID passed through unchanged next to the code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback.getErrors(fID, fErr);
            }
        }).start();
    }

    private void sendFullTimeRecCallback(final CloudEventsListCallback fCallback,
            final int fErr, final ArrayList<FullTimeRecInfo> fList) {
        // Same fresh-thread delivery, routed to getFullTimeRecList with the segment list or null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback.getFullTimeRecList(fErr, fList);
            }
        }).start();
    }

    private void sendEventTagCallback(final CloudEventsListCallback fCallback,
            final int fErr, final ArrayList<Long> fList) {
        // Same fresh-thread delivery, routed to getFullTimeEventTagList with millisecond start
        // times or null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback.getFullTimeEventTagList(fErr, fList);
            }
        }).start();
    }

    private void sendContractCallback(final CloudEventsListCallback fCallback,
            final int fErr, final ContractInfo fContract) {
        // Besides the code and ContractInfo, it hands back mAVDelegate, as read when this thread
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback
                            .getContractInfo(mAVDelegate, fErr, fContract);
            }
        }).start();
    }

    private void sendShareLinkCallback(final CloudEventsListCallback fCallback,
            final int fErr, final String fURL) {
        // Same fresh-thread delivery, routed to getSharingLink with the link string or null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null)
                    fCallback.getSharingLink(fErr, fURL);
            }
        }).start();
    }
}
