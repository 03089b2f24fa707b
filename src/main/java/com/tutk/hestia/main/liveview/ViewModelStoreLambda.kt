/*
 * Supplies the given activity's ViewModelStore when invoked, so view models found through it are
 * scoped to that activity.
 */
package com.tutk.hestia.main.liveview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// The lambda used with viewModels<>
internal class ViewModelStoreLambda(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
