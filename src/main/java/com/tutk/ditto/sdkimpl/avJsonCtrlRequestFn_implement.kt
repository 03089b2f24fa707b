/*
 * Returns 0 for every JSON control request and never writes to the response array.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avJsonCtrlRequestFn_implement: AVAPIs.avJsonCtrlRequestFn {
    override fun json_request(
        av_index: Int,
        request_func: String,
        json_format_args: String,
        response: Array<String?>

    ): Int {
        return 0
    }

}
