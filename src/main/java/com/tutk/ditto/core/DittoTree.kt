/*
 * Wraps work in Timber debug logs: the log helpers write a start line, run the action inline,
 * write an end line and hand back the action's result, while DittoTree gives untagged messages a
 * default tag.
 */
package com.tutk.ditto.core

import timber.log.Timber

/**
 * Tag that HttpLogger applies to HTTP log lines.
 */
const val HttpTreeTag = "Http"

fun logResult(target: String, content: String) =
    Timber.d("$target: $content")

fun logRequestStart(target: String, command: String, subtitle: String = "REQUEST: ") =
    Timber.d("$target: $subtitle\n$command")

fun logRequestEnd(target: String, result: String, subtitle: String = "RESPONSE: ") {
    Timber.d("$target: $subtitle\n$result")
}

fun logRequestFailed(target: String, result: String, error: Throwable) {
    Timber.e("$target: REQUEST FAIL:\n$result with error $error")
}

/**
 * Also logs the command before the action and the result, through string templating, after it; if
 * the action throws, neither the response nor the end line is written.
 */
inline fun <T> logRequestProcess(target: String, name: String, command: String, action: () -> T): T {
    // Appends ing to the name, so the name "bind" prints "start binding...".
    Timber.d("$target: start ${name}ing...")
    Timber.d("$target: REQUEST: $command")
    val result = action()
    Timber.d("$target: RESPONSE: $result")
    Timber.d("$target: end $name is success")
    return result
}

inline fun <T> logReturnProcess(target: String, name: String, action: () -> T): T {
    Timber.d("$target: start ${name}ing...")
    val result = action()
    Timber.d("$target: end $name is success")

    return result
}

inline fun logProcess(target: String, name: String, action: () -> Unit) {
    Timber.d("$target: start ${name}ing...")
    action()
    Timber.d("$target: end $name is success")
}

/**
 * Suspend and inline, so the action may call suspend functions from within a coroutine.
 */
suspend inline fun logProcessAwait(target: String, name: String, action: suspend () -> Unit) {
    Timber.d("$target: start ${name}ing...")
    action()
    Timber.d("$target: end $name is success")
}

inline fun <T> logDeviceBindProcess(target: String, name: String, action: () -> T): T {
    Timber.d("$target: start ${name}ing...")
    val result = action()
    Timber.d("$target: end $name is success")

    return result
}

/**
 * The log tree of a debug start-up: every message goes to logcat, tagged "Ditto" when it has no
 * tag of its own.
 */
open class DittoTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag ?: "Ditto", message, t)
    }
}
