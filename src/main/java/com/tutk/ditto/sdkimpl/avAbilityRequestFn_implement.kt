/*
 * Answers ability requests by doing nothing; the ability array is left as it came in.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avAbilityRequestFn_implement: AVAPIs.avAbilityRequestFn {
    override fun ability_request(av_index: Int, ability: Array<String?>) {
    }
}
