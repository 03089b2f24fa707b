/*
 * Holds a resolved page name and its optional device values, with a toString that prints all four
 * on one line.
 */
package com.tutk.tutkanalytics.annotation

class AnnotationPageViewed(
    val pageName: String = "",
    val deviceUdid: String? = null,
    val deviceName: String? = null,
    val deviceType: String? = null
) {
    override fun toString(): String {
        return "pageName: $pageName, " +
                "deviceUdid: $deviceUdid, " +
                "deviceType: $deviceType, " +
                "deviceName:$deviceName"
    }
}
