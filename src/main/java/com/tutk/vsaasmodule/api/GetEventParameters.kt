/*
 * Holds the start and end of an event query as strings.
 */
package com.tutk.vsaasmodule.api

class GetEventParameters(var start_time: String, var end_time: String) {
}
