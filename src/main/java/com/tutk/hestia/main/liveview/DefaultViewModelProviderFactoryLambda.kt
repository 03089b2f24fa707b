/*
 * Supplies a ViewModelProvider.Factory whenever it is invoked, by reading the given activity's
 * default factory.
 */
package com.tutk.hestia.main.liveview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// The lambda used with viewModels<>
internal class DefaultViewModelProviderFactoryLambda(private val activity: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The factory is read at call time, not when this object is built.
        return activity.defaultViewModelProviderFactory
    }
}
