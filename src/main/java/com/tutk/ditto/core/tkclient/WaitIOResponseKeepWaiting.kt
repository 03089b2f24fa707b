/*
 * A null predicate means stop waiting; otherwise the predicate decides.
 */
package com.tutk.ditto.core.tkclient

internal fun Any.shouldKeepWaitingIOResponse(keepWaitingPredicate: ((Any) -> Boolean)?): Boolean {
    return keepWaitingPredicate?.invoke(this) == true
}
