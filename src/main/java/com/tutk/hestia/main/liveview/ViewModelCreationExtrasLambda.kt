/*
 * Yields the CreationExtras for a view model lookup. It returns the producer's result when a
 * producer was given, or else the activity's default extras.
 */
package com.tutk.hestia.main.liveview

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// The lambda used with viewModels<>
internal class ViewModelCreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Evaluated on every call, so the producer runs once for each invocation.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
