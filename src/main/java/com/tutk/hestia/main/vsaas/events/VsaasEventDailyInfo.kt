/*
 * Mutable holder for a count plus device and date text.
 */
package com.tutk.hestia.main.vsaas.events

class VsaasEventDailyInfo {
    var count = 0
    var device = ""
    var date = ""
}
