/*
 * Order values and the default page size used by playback event list requests.
 */
@file:JvmName("PlaybackEventListRequestKt")

package com.tutk.ditto.api.iotc.request

const val ORDER_ASCENDING = "ascending"

const val ORDER_DESCENDING = "descending"

const val PAGE_LIMIT_SIZE = 10
