/*
 * Event queries for one device, keyed by udid and a startTime to endTime range given as long
 * values; the count and list calls come in plain and archive pairs, and both list pairs page with
 * skip and limit.
 */
package com.tutk.service;

import com.tutk.cloud.vsaas.event.model.BindingServerResponse;
import com.tutk.cloud.vsaas.event.model.EventCountResponse;
import com.tutk.cloud.vsaas.event.model.EventInfo;
import io.reactivex.rxjava3.core.Single;

public interface EventService {
    Single<EventCountResponse> getEventCount(String udid, long startTime, long endTime);
    Single<EventCountResponse> getEventArchiveCount(String udid, long startTime, long endTime);
    Single<java.util.List<EventInfo>> getArchiveEvents(String udid, long startTime, long endTime, int skip, int limit);
    Single<java.util.List<EventInfo>> getEvents(String udid, long startTime, long endTime, int skip, int limit);
    /**
     * Unlike the paged lists, this one takes a mode string in place of skip and limit.
     */
    Single<java.util.List<EventInfo>> getEventsByNotification(String udid, long startTime, long endTime, String mode);
    Single<BindingServerResponse> getBindingServer(String udid);
    /**
     * The stream and thumbnail calls resolve to plain strings.
     */
    Single<String> getStreamUrl(String udid, long time, int length, String mode);
    Single<String> getThumbnailUrl(String udid, long time, String mode);
}
