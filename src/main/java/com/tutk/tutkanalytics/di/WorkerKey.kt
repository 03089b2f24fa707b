/*
 * Dagger map key that identifies a binding method by a ListenableWorker class. It is kept at
 * runtime and may only be applied to functions.
 */
package com.tutk.tutkanalytics.di

import androidx.work.ListenableWorker
import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@MapKey
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
public annotation class WorkerKey(val value: KClass<out ListenableWorker>)
