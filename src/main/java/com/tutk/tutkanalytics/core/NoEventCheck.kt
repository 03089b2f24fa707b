/*
 * Throws a plain Throwable when sent is false and returns normally when it is true.
 */
package com.tutk.tutkanalytics.core

object NoEventCheck {
    fun check(sent: Boolean) {
        if (!sent) throw Throwable("no event should be sent.")
    }
}
