/*
 * Reports an error code for the request with the given id.
 */
package com.tutk.kalaymodule.error;

@Deprecated
public interface ErrorsCallback {
    int DEFAULT_ID = 0;
    void getErrors(int requestId, int err);
}
