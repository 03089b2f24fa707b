package com.tutk.ditto.api.http.request

/**
 * Asks the OTA server for the firmware of one model: GET ota/GET/i/{appType}/{appVer}/{model}.
 */
@Deprecated(message = "replaced with rotom-cloud")
class GetOTAModelRequest(
    val appType: String,
    val appVer: String,
    val model: String,
) : BaseRequest() {
    /**
     * Computed on each read; a value containing '/' becomes extra path segments, e.g. model "a/b"
     * gives two.
     */
    override val segmentpath: String get() = "ota/GET/i/$appType/$appVer/$model"
}
