package com.tutk.hestia.main.deviceadding

import io.reactivex.rxjava3.functions.Consumer

/**
 * Stateless singleton; the Throwable is dropped without logging or rethrowing.
 */
internal object StopScanBleErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Errors while stopping the scan are ignored.
    }
}
