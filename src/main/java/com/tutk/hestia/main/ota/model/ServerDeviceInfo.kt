/*
 * Holds a device's vendor contact details, picture URL and model name.
 */
package com.tutk.hestia.main.ota.model

class ServerDeviceInfo(
        val companyName: String,
        val email: String,
        val phone: String,
        val pictureUrl: String,
        val modelName: String
)
