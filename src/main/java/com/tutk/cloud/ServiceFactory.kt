/*
 * Common contract for building a service from HTTP configuration, or null.
 */
package com.tutk.cloud

import com.tutk.cloud.http.HttpConfig

interface ServiceFactory<T> {
    fun newInstance(httpConfig: HttpConfig) : T?
}
