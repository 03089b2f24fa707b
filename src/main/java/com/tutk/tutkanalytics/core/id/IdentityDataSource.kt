/*
 * Contract for recording guest and member sessions by check-in and check-out times.
 */
package com.tutk.tutkanalytics.core.id

interface IdentityDataSource {
    val isValidAuth: Boolean

    suspend fun startAsGuest(checkInTime: Long)
    suspend fun checkIn(checkInTime: Long, token: String)
    suspend fun checkOut(checkOutTime: Long)
}
