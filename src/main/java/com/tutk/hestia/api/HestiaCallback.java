package com.tutk.hestia.api;

import okhttp3.Callback;

/**
 * A profile request's callback that can also be answered from the profile stored on the phone
 * (developer options), without a request.
 */
public interface HestiaCallback extends Callback {
    /**
     * Called in place of onResponse when the profile is read from the phone.
     */
    void onLocalResponse(String profile);
}
