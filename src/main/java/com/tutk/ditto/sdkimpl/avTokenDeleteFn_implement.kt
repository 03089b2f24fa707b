/*
 * Deletes nothing; returns -20000 for a negative av_index and -20009 for any other value.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avTokenDeleteFn_implement : AVAPIs.avTokenDeleteFn {
    override fun token_delete(av_index: Int, identity: String): Int {
        return if (av_index < 0) {
            -20000
        } else {
            -20009
        }

    }
}
