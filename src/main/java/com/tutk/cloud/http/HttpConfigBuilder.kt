/*
 * Makes a DefaultHttpConfig, lets the caller's lambda fill it in, then returns the HttpConfig it
 * builds.
 */
package com.tutk.cloud.http

import kotlin.jvm.JvmStatic

object HttpConfigBuilder {
    @JvmStatic
    fun build(builder: (DefaultHttpConfig) -> Unit): HttpConfig {
        val config = DefaultHttpConfig()
        builder(config)
        return config.build()
    }
}
