/*
 * Contract creation values; paymentType defaults to android and can be reassigned.
 */
package com.tutk.vsaasmodule.api

class CreateContractParameters(var plan: String = "") {
    var paymentType: String = "android"
    var data: String = ""
}
