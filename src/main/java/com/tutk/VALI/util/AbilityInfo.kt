/*
 * Pairs an error code with a Bundle's ability string, defaulting to empty.
 */
package com.tutk.VALI.util

import android.os.Bundle

class AbilityInfo(val err: Int, bundle: Bundle) {
    /**
     * Device ability
     */
    val ability = bundle.getString("ability", "")
}
