/*
 * Returns true for every throwable except the BaseErrorException.ServerError value.
 */
package com.tutk.tutkanalytics.core

import com.tutk.cloud.http.BaseErrorException

internal class SendEventPatchFilter() {
  suspend operator fun invoke(e: Throwable): Boolean =
    (e as? BaseErrorException) != BaseErrorException.ServerError
}
