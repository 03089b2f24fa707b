/*
 * An RxJava consumer of network types that does nothing with each value it receives.
 */
package com.tutk.tutkanalytics.core

import com.tutk.tutkanalytics.event.NetworkType
import io.reactivex.rxjava3.functions.Consumer

object NetworkStateChangedConsumer : Consumer<NetworkType> {
    override fun accept(networkType: NetworkType) {}
}
