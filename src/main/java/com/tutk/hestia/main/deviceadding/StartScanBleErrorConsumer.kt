/*
 * Singleton RxJava Consumer that takes a Throwable and discards it without logging or rethrowing.
 */
package com.tutk.hestia.main.deviceadding

import io.reactivex.rxjava3.functions.Consumer

internal object StartScanBleErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Scan errors are ignored.
    }
}
