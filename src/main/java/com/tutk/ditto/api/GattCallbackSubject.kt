/*
 * Turns the BLE GATT callbacks for one id into coroutine primitives that a caller can suspend on.
 * Write statuses go into a one-slot channel that keeps only the newest status. Notification
 * packets go into a shared flow that replays the latest packet. close and isClosed act only on the
 * write channel.
 */
package com.tutk.ditto.api

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

data class GattCallbackSubject(
    val id: Int,
    val bleGattWriteComplete: Channel<Int> = Channel(1, BufferOverflow.DROP_OLDEST),
    val bleGattResponse: MutableSharedFlow<ByteArray> = MutableSharedFlow(replay = 1, extraBufferCapacity = 10, BufferOverflow.DROP_OLDEST)
) {
    fun onCharacteristicWrite(status: Int) {
        // trySend never suspends, and DROP_OLDEST replaces an unread status with the newer one.
        bleGattWriteComplete.trySend(status)
    }

    fun onCharacteristicChanged(byteArray: ByteArray) {
        // With DROP_OLDEST, tryEmit does not suspend, and for slow collectors the oldest pending
        // packet is dropped.
        bleGattResponse.tryEmit(byteArray)
    }

    fun close () {
        if (bleGattWriteComplete.isClosedForSend.not()) {
            bleGattWriteComplete.close()
        }
    }

    fun isClosed() : Boolean {
        return bleGattWriteComplete.isClosedForSend
    }
}
