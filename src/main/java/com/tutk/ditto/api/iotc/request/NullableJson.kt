package com.tutk.ditto.api.iotc.request

import kotlinx.serialization.json.Json

/**
 * The Json the command arguments are encoded with: defaults are sent, null values are left out.
 */
val nullableJson = Json {
    encodeDefaults = true
    // With encodeDefaults, a property left at null is omitted rather than sent as null.
    explicitNulls = false
    // Keys the device adds are skipped instead of failing the decode.
    ignoreUnknownKeys = true
}
