/*
 * Holds a read-only map from each cloud service type to its endpoint and answers lookups by type;
 * a type with no entry gives null.
 */
package com.tutk.cloud.http

data class HttpConfig(private val endpoints: HashMap<CloudServiceType, ServiceEndpoint>) {
    companion object {
        const val CODE_KEY = "code"
    }

    fun getServiceEndpoint(point: CloudServiceType): ServiceEndpoint? {
        return endpoints[point]
    }

    fun containServiceEndpoint(point: CloudServiceType): Boolean {
        return endpoints.containsKey(point)
    }
}
