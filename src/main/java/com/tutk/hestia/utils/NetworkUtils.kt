package com.tutk.hestia.utils

/**
 * The network helpers of NetWorkUtils under the name the newer screens use.
 */
typealias NetworkUtils = NetWorkUtils
