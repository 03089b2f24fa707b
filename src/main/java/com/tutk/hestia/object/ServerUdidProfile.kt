/*
 * Nested holder for a device profile's description: type, model, manufacturer and function sets.
 */
package com.tutk.hestia.`object`

class ServerUdidProfile {
    val description = Contact()
    class Contact {
        val type: String = ""
        val model:String = ""
        val manufacturer:String = ""
        val functionSets = ArrayList<String>()
    }
}
