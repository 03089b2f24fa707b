/*
 * Singleton RxJava Disposable consumer that logs one fixed info line under the Bluetooth tag
 * whenever called, ignoring the Disposable.
 */
package com.tutk.hestia.main.deviceadding

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object StartScanBleLogConsumer : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Timber.tag("Bluetooth").i("[BindViewModel][startScanBLEDevice] Start Bluetooth scanner...");
    }
}
