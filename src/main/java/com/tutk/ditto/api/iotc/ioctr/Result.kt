/*
 * Carries an outcome as a value, a Throwable, or Close with neither.
 */
package com.tutk.ditto.api.iotc.ioctr

sealed interface Result<out R>{
    class Success<out R>(val r: R) : Result<R>

    class Failed<out R>(val t: Throwable) : Result<R>

    object Close: Result<Nothing>
}
