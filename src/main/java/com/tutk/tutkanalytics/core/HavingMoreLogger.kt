/*
 * Writes the given quantity to the Timber debug log.
 */
package com.tutk.tutkanalytics.core

import timber.log.Timber

object HavingMoreLogger {
    fun log(currentQuantity: Int) {
        Timber.d("asking the currentQuantity $currentQuantity")
    }
}
