/*
 * Declares one method that injects dependencies into a given IncomingCallActivity instance.
 */
package com.tutk.hestia.main.liveview;

public interface IncomingCallActivity_GeneratedInjector {
    void injectIncomingCallActivity(IncomingCallActivity incomingCallActivity);
}
