/*
 * Disposable consumer that debug-logs, under the AddDevice tag, the name fixed at construction;
 * the Disposable itself is ignored.
 */
package com.tutk.hestia.main.deviceadding

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal class UpdateDeviceNameConsumer(
    private val name: String
) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Timber.tag("AddDevice").d("Change device name: $name")
    }
}
