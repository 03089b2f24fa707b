/*
 * Returns true for any nonzero quantity, including negative values.
 */
package com.tutk.tutkanalytics.core

object HavingMoreFlag {
    fun test(currentQuantity: Int): Boolean {
        return currentQuantity != 0
    }
}
