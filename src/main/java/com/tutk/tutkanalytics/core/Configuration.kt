/*
 * Holds the timing and batching settings for event tracking, with millisecond periods derived from
 * the second-based values. The nested Builder keeps each setting nullable so that an unset value
 * can be told apart from a set one. build() fills the gaps from the TutkAnalytics defaults, while
 * build(configuration) fills them from an existing Configuration, so a partial Builder overrides
 * only the fields the caller changed.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.TutkAnalytics

data class Configuration(
    val second: Long,
    val saveEventPeriodSecond: Int,
    val uploadEventPeriodSecond: Int,
    val uploadEventThreshold: Int,
    val maxUploadEvent: Int,
) {
    /**
     * Scaled by the second multiplier: with second = 1000 and saveEventPeriodSecond = 30 this is
     * 30000. Int times Long yields Long.
     */
    val saveEventPeriodMillSecond: Long = saveEventPeriodSecond * second
    val uploadEventPeriodMillSecond: Long = uploadEventPeriodSecond * second

    class Builder() {
        private var second: Long? = null
        private var saveEventPeriodSecond: Int? = null
        private var uploadEventPeriodSecond: Int? = null
        private var uploadEventThreshold: Int? = null
        private var maxUploadEvent: Int? = null
        /**
         * Copies every field, so build() on this builder reproduces the given configuration unless
         * setters change it afterwards.
         */
        constructor(configuration: Configuration) : this() {
            second = configuration.second
            saveEventPeriodSecond = configuration.saveEventPeriodSecond
            uploadEventPeriodSecond = configuration.uploadEventPeriodSecond
            uploadEventThreshold = configuration.uploadEventThreshold
            maxUploadEvent = configuration.maxUploadEvent
        }

        fun setSecond(second: Long) = apply { this.second = second }
        fun setSaveEventPeriodSecond(saveEventPeriodSecond: Int) =
            apply { this.saveEventPeriodSecond = saveEventPeriodSecond }

        fun setUploadEventPeriodSecond(uploadEventPeriodSecond: Int) =
            apply { this.uploadEventPeriodSecond = uploadEventPeriodSecond }

        fun setUploadEventThreshold(uploadEventThreshold: Int) =
            apply { this.uploadEventThreshold = uploadEventThreshold }

        fun setMaxUploadEvent(maxUploadEvent: Int) =
            apply { this.maxUploadEvent = maxUploadEvent }

        internal fun build() = Configuration(
            second = second ?: TutkAnalytics.SECOND,
            saveEventPeriodSecond = saveEventPeriodSecond ?: TutkAnalytics.SAVE_EVENT_PERIOD_SECOND,
            uploadEventPeriodSecond = uploadEventPeriodSecond ?: TutkAnalytics.UPLOAD_EVENT_PERIOD_SECOND,
            uploadEventThreshold = uploadEventThreshold ?: TutkAnalytics.UPLOAD_EVENT_THRESHOLD,
            maxUploadEvent = maxUploadEvent ?: TutkAnalytics.MAX_UPLOAD_EVENT
        )

        /**
         * Each field left null here takes the passed configuration's value. For example, calling
         * only setMaxUploadEvent(50) keeps the other four fields from configuration.
         */
        internal fun build(configuration: Configuration) = Configuration(
            second = second ?: configuration.second,
            saveEventPeriodSecond = saveEventPeriodSecond
                ?: configuration.saveEventPeriodSecond,
            uploadEventPeriodSecond = uploadEventPeriodSecond
                ?: configuration.uploadEventPeriodSecond,
            uploadEventThreshold = uploadEventThreshold
                ?: configuration.uploadEventThreshold,
            maxUploadEvent = maxUploadEvent ?: configuration.maxUploadEvent
        )
    }
}
