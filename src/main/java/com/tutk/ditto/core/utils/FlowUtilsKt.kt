package com.tutk.ditto.core.utils

import com.tutk.ditto.core.DittoError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import timber.log.Timber

/**
 * Custom timeout operator
 *
 * Throws [DittoError.EmissionTimeout] when no data is emitted within [timeoutDelay]
 */
internal fun <T> Flow<T>.timeout(
    timeoutDelay: Long,
    timeoutScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
): Flow<T> = flow {
    // The source is collected in its own producer so the loop can race each value against a fresh
    // timer with select; leaving this scope cancels that producer.
    coroutineScope {
        val channel: ReceiveChannel<TimeoutState.Value<T>> = produce {
            this@timeout.collect { value -> send(TimeoutState.Value(value)) }
        }
        var latestValue: TimeoutState = TimeoutState.Initial
        // We need this reference in the outer scope so we can cancel it
        var latestTimeoutScope: ProducerScope<Unit>? = null

        // Every pass arms a new timer, so the delay counts from the last value received, not from
        // collection start.
        while (latestValue !is TimeoutState.Final) {
            // We use the producer as a ticker
            val timeoutChannel: ReceiveChannel<Unit> = timeoutScope.produce {
                // Saved so the last timer can be closed once the loop ends.
                latestTimeoutScope = this
                // We delay the producer by the timeout amount
                delay(timeoutDelay)
                // At this point it hasn't been canceled and we haven't received any value,
                // so we propagate a timeout up the chain
                if (!isClosedForSend && isActive && coroutineContext.isActive) {
                    send(Unit)
                }
            }

            try { select {
                channel.onReceiveCatching { result: ChannelResult<TimeoutState.Value<T>> ->
                    val value: TimeoutState.Value<T>? = result.getOrNull()
                    // Cancelled on both value and completion, so an old timer can't fire after the
                    // race is decided.
                    timeoutChannel.cancel()
                    if (value != null) {
                        latestValue = value
                        // In this case, we've got a value from the source flow so we receive it
                        // and propagate it down to the operator below us
                        emit(value.value)
                    } else {
                        // A closed source channel ends the loop normally with no exception.
                        latestValue = TimeoutState.Final.Done
                    }
                }

                timeoutChannel.onReceiveCatching {
                    // A cancelled timer delivers no value and leaves the state unchanged.
                    if (it.getOrNull() != null) {
                        latestValue = TimeoutState.Final.Timeout
                    }
                }
            } } finally { timeoutChannel.cancel() }
        }

        // We close the producer
        latestTimeoutScope?.close()

        // Only a timeout throws; Done returns and the flow just completes.
        if (latestValue is TimeoutState.Final.Timeout) {
            // Finally, we cancel the source channel and we throw a timeout exception that we'll be able to
            // catch in the terminal flow operator
            channel.cancel()
            Timber.w("there is a timeout exception!")
            // Thrown after the source is cancelled, so no more values are produced.
            throw DittoError.EmissionTimeout()
        }
    }
}
