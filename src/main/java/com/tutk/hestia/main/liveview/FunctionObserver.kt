/*
 * Adapts a one-argument function into an androidx.lifecycle Observer that hands each changed value
 * to the function. Equality and hashing go through the wrapped function.
 */
package com.tutk.hestia.main.liveview

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

// SAM-adapter for androidx.lifecycle.Observer
private class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * This is equal only to an object that is both an Observer and a FunctionAdapter with an equal
     * delegate, so two adapters around one function compare equal.
     */
    override fun equals(other: Any?): Boolean = if (
        other !is Observer<*> || other !is FunctionAdapter
    ) {
        false
    } else {
        functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the same delegate that equals compares, so equal adapters give equal hashes.
     */
    override fun hashCode(): Int =
        functionDelegate.hashCode()
}
