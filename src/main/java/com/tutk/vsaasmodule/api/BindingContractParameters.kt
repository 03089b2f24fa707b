/*
 * Pairs a contract with a device for a binding request.
 */
package com.tutk.vsaasmodule.api

class BindingContractParameters(var contract: String, var device: String) {
}
