/*
 * Query values for fetching contracts, with one response flag per returned field.
 */
package com.tutk.vsaasmodule.api

class GetContractParameters {

    var data: String = ""
    var device: String = ""

    /**
     * All thirteen response flags start as true and are mutable.
     */
    var responsePk: Boolean = true
    var responseCreate: Boolean = true
    var responseUpdated: Boolean = true
    var responseVendor: Boolean = true
    var responseExpires: Boolean = true
    var responseAccount: Boolean = true
    var responsePlan: Boolean = true
    var responseState: Boolean = true
    var responseNickname: Boolean = true
    var responseDescription: Boolean = true
    var responseDuration_type: Boolean = true
    var responseDevices: Boolean = true
    var responseTerms: Boolean = true
}
