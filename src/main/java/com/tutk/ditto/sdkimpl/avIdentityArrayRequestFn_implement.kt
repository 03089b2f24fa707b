/*
 * Handles identity list requests as a no-op: neither identities nor status_code is filled in.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.St_AvIdentity

class avIdentityArrayRequestFn_implement: AVAPIs.avIdentityArrayRequestFn {
    override fun identity_array_request(
        av_index: Int,
        identities: ArrayList<St_AvIdentity>,
        status_code: IntArray

    ) {
    }
}
