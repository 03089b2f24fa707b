package com.tutk.ditto.core.utils

// This class will help us keep track of the timeout state and the most recent value
// received from the source flow
internal sealed class TimeoutState {
    /**
     * Either end state stops the collecting loop.
     */
    sealed class Final : TimeoutState() {
        object Done : Final()

        object Timeout : Final()
    }

    object Initial : TimeoutState()

    /**
     * Wraps each item so the source channel element type stays a TimeoutState.
     */
    data class Value<out T>(val value: T) : TimeoutState()
}
