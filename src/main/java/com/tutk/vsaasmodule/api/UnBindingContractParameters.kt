/*
 * Carries only the device for an unbinding request.
 */
package com.tutk.vsaasmodule.api

class UnBindingContractParameters(var device: String) {
}
