/*
 * Error predicate that logs every error as a warning and matches only
 * DittoError.RequiredParamNull.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.DittoError
import timber.log.Timber

internal class RequiredParamNullCheck : suspend (Throwable) -> Boolean {
    override suspend fun invoke(e: Throwable): Boolean {
        Timber.w(e.toString())
        return e is DittoError.RequiredParamNull
    }
}
