/*
 * Keeps waiting only when a predicate exists and returns true; the value is ignored.
 */
package com.tutk.ditto.core.tkclient

internal class RegisterIOsKeepWaitingAction(
    private val keepWaitingPredicate: (() -> Boolean)?
) {
    suspend operator fun invoke(value: Any?): Boolean {
        return keepWaitingPredicate?.invoke() == true
    }
}
