/*
 * Implements EventService with no backing data: every method returns
 * RxUtils.fakeServiceErrorSingle(), typed by its own return value, whether that is a count, a list
 * of EventInfo, a BindingServerResponse or a String. The udid, time range, paging and mode
 * arguments are all ignored.
 */
package com.tutk.fake

import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventInfo
import com.tutk.service.EventService
import io.reactivex.rxjava3.core.Single

class FakeEventService : EventService {
    /**
     * startTime and endTime are not compared, so even an end before the start gives the same
     * result.
     */
    override fun getEventCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getEventArchiveCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    /**
     * skip and limit are unused, so no page is ever cut from a list.
     */
    override fun getArchiveEvents(udid: String, startTime: Long, endTime: Long, skip: Int, limit: Int): Single<List<EventInfo>> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getEvents(udid: String, startTime: Long, endTime: Long, skip: Int, limit: Int): Single<List<EventInfo>> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getEventsByNotification(udid: String, startTime: Long, endTime: Long,
        mode: String): Single<List<EventInfo>> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getBindingServer(udid: String): Single<BindingServerResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    /**
     * Here the helper's type parameter is String, and time, length and mode have no effect on what
     * comes back.
     */
    override fun getStreamUrl(udid: String, time: Long, length: Int, mode: String): Single<String> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getThumbnailUrl(udid: String, time: Long, mode: String): Single<String> {
        return RxUtils.fakeServiceErrorSingle()
    }
}
