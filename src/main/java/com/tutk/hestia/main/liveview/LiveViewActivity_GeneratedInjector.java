/*
 * Declares one method that injects dependencies into a given LiveViewActivity instance.
 */
package com.tutk.hestia.main.liveview;

public interface LiveViewActivity_GeneratedInjector {
    void injectLiveViewActivity(LiveViewActivity liveViewActivity);
}
