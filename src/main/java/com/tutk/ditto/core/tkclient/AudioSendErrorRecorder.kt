/*
 * Each record call overwrites the shared reference's element, keeping only the latest throwable.
 */
package com.tutk.ditto.core.tkclient

import kotlin.jvm.internal.Ref

/** 將 sendAudio 錯誤記錄到 [error]。 */
internal class AudioSendErrorRecorder(private val error: Ref.ObjectRef<Throwable>) {
  fun record(e: Throwable) {
    error.element = e
  }
}
