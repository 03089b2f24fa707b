/*
 * Holds the options for a contract-list query: toString turns the enabled response flags into a
 * brace-wrapped field list that GetContractListRequestBody appends to its query name. Every flag
 * starts true, so a fresh instance asks for every field, and callers switch off the ones they
 * don't want before building the body. The data and device strings start empty and are not read by
 * toString.
 */
package com.tutk.hestia.api.http.requests

class GetContractParameters {
    var data: String
    var device: String
    var responsePk:Boolean
    var responseCreate:Boolean
    var responseUpdated:Boolean
    var responseVendor:Boolean
    var responseExpires:Boolean
    var responseAccount:Boolean
    var responsePlan:Boolean
    var responseState:Boolean
    var responseNickname:Boolean
    var responseDescription:Boolean
    var responseDuration_type:Boolean
    var responseDevices: Boolean

    init {
        this.data = ""
        this.device = ""
        this.responsePk = true
        this.responseCreate = true
        this.responseUpdated = true
        this.responseVendor = true
        this.responseExpires = true
        this.responseAccount = true
        this.responsePlan = true
        this.responseState = true
        this.responseNickname = true
        this.responseDescription = true
        this.responseDuration_type = true
        this.responseDevices = true
    }

    /**
     * Appends each enabled field with a leading comma in a fixed order, so the output order never
     * depends on which flags were set first; for example, with only responsePk and responsePlan
     * true the builder holds ",pk,plan" and the result is "{pk,plan}".
     */
    override fun toString(): String{
        var StrBuilder = StringBuilder()
        if (this.responsePk){
            StrBuilder.append(",pk")
        }
        if (this.responseCreate){
            StrBuilder.append(",created")
        }
        if (this.responseUpdated){
            StrBuilder.append(",updated")
        }
        if (this.responseVendor){
            StrBuilder.append(",vendor")
        }
        if (this.responseExpires){
            StrBuilder.append(",expires")
        }
        if (this.responseAccount){
            StrBuilder.append(",account")
        }
        if (this.responsePlan){
            StrBuilder.append(",plan")
        }
        if (this.responseState){
            StrBuilder.append(",state")
        }
        if (this.responseNickname){
            StrBuilder.append(",nickname")
        }
        if (this.responseDescription){
            StrBuilder.append(",description")
        }
        if (this.responseDuration_type){
            StrBuilder.append(",duration_type")
        }
        if (this.responseDevices){
            // Devices is a nested selection that asks for each device's udid and nickname.
            StrBuilder.append(",devices{udid,nickname}")
        }
        var RESULT = StrBuilder.toString()
        // Drop the leading comma and wrap the field list in braces
        if (RESULT.length > 0){
            RESULT = "{${RESULT.substring(1, RESULT.length)}}"

        }
        // When every flag is off the result is the empty string rather than "{}", so the query
        // name goes out with no selection at all.
        return RESULT
    }
}
