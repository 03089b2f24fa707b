/*
 * Builds a fresh OkHttpClient with 3-second connect, read and write timeouts for each request. The
 * request runs synchronously and the Response is returned for the caller to read and close. Public
 * helpers send POST and PATCH with form bodies, and GET and DELETE without a body. Optional
 * Headers are added pair by pair in insertion order.
 */
package com.tutk.kalaymodule.avmodule.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    private static final int TIME_OUT_SOCKET = 3000;

    private static final int TIME_OUT_CONNECT = 3000;

    public static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_DELTET = "DELETE";
    private static final String METHOD_PUT = "PUT";
    private static final String METHOD_PATCH = "PATCH";

    private static final String APPLICATION_JSON = "application/json";

    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_CONTENY_TYPE = "Content-Type ";

    private static OkHttpClient initHttpClient() {
        OkHttpClient.Builder vNewBuilder = new OkHttpClient.Builder();
        vNewBuilder.connectTimeout(TIME_OUT_CONNECT, TimeUnit.MILLISECONDS);
        vNewBuilder.readTimeout(TIME_OUT_SOCKET, TimeUnit.MILLISECONDS);
        vNewBuilder.writeTimeout(TIME_OUT_SOCKET, TimeUnit.MILLISECONDS);
        return vNewBuilder.build();
    }

    /**
     * OkHttp's method() throws if POST or PATCH gets a null body, or if GET gets a non-null one.
     * The public helpers therefore pair each method with the matching kind of body.
     */
    private static Request initHttpMethod(String fURL, String fMethod, RequestBody fBody, Headers fHeaders) {
        Request.Builder vRequest = new Request.Builder().method(fMethod, fBody);
        vRequest.url(fURL);
        if (fHeaders != null) {
            // addHeader keeps duplicates, so adding the same key twice sends both values.
            for (String[] vHeader : fHeaders.getList()) {
                vRequest.addHeader(vHeader[0], vHeader[1]);
            }
        }
        return vRequest.build();
    }

    private static void doHttp(String fURL, RequestBody fBody, Callback fCallback, String fMethod) {
        initHttpClient().newCall(initHttpMethod(fURL, fMethod, fBody, null)).enqueue(fCallback);
    }

    /**
     * execute() blocks the calling thread until the response arrives or a timeout ends it with
     * IOException. It therefore belongs on a background thread, as in CloudCamera's fetch thread.
     */
    private static Response doHttp(String fURL, RequestBody fBody, String fMethod, Headers fHeaders) throws IOException {
        return initHttpClient().newCall(initHttpMethod(fURL, fMethod, fBody, fHeaders)).execute();
    }

    public static Response doHttpPost(String fURL, FormBody.Builder fBuilder, Headers fHeaders) throws IOException {
        return doHttp(fURL, fBuilder.build(), METHOD_POST, fHeaders);
    }

    public static Response doHttpGet(String fURL, Headers fHeader) throws IOException {
        return doHttp(fURL, null, METHOD_GET, fHeader);
    }

    public static Response doHttpGet(String fURL) throws IOException {
        return doHttpGet(fURL, null);
    }

    public static Response doHttpDelete(String fURL, Headers fHeader) throws IOException {
        return doHttp(fURL, null, METHOD_DELTET, fHeader);
    }

    public static Response doHttpPatch(String fURL, FormBody.Builder fBuilder, Headers fHeaders) throws IOException {
        return doHttp(fURL, fBuilder.build(), METHOD_PATCH, fHeaders);
    }

    /**
     * Ordered list of name/value pairs, each a two-element array that initHttpMethod reads as [0]
     * name and [1] value. getList returns the live list, so pairs added later still affect
     * requests built afterwards.
     */
    public final static class Headers {

        ArrayList<String[]> mList = new ArrayList<>();

        public void add(String fKey, String fValue) {
            String[] vValue = new String[]{fKey, fValue};
            mList.add(vValue);
        }

        public ArrayList<String[]> getList() {
            return mList;
        }

    }

}
