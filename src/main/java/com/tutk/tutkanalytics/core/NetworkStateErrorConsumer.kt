/*
 * An RxJava consumer of errors that does nothing with each throwable it receives.
 */
package com.tutk.tutkanalytics.core

import io.reactivex.rxjava3.functions.Consumer

object NetworkStateErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
