/*
 * Stores the given error in err.element, replacing any value held before.
 */
package com.tutk.ditto.core.tkDevice

import kotlin.jvm.internal.Ref

private fun recordAudioStreamingError(
    error: Throwable,
    err: Ref.ObjectRef<Throwable>,
) {
    err.element = error
    
}
