/*
 * Mutable holder for one cloud plan record, with every field defaulting to empty;
 * VsaasPlanActivity reads dates, devices, state and description from it.
 */
package com.tutk.vsaasmodule.activity.plan

import android.util.ArrayMap

class VsaasPlanInfo {
    var created: String = ""
    var expires: String = ""
    var devices: ArrayMap<String, String> = ArrayMap()
    var state: String = ""
    var pk: String = ""
    var vendor: String = ""
    var description: String = ""
    var plan: String = ""
    var nickname: String = ""
    var duration_type: String = ""
    var account: String = ""
}
