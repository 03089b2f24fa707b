/*
 * Holds shared constants: one activity request code and two intent extra keys.
 */
package com.tutk.vsaasmodule.base

object AppConfig {
    // request code
    const val REQUEST_SUBSCRIPTION = 1001

    // intent data
    const val BUNDLE_DISTANCE_PAGER = "distancePager"
    const val BUNDLE_PAY_MEAL = "pay_meal"
}
