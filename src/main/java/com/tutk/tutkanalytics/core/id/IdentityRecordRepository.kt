/*
 * Records sessions in Room as a chain: checkIn closes the guest row that findGuest returns and
 * opens a member row, and checkOut closes the member row found by the stored token, then opens a
 * guest row. IdentityStore's token drives both isValidAuth and that lookup.
 */
package com.tutk.tutkanalytics.core.id

import com.tutk.service.IdentityStore
import com.tutk.tutkanalytics.local.IdentityDao
import javax.inject.Inject

class IdentityRecordRepository @Inject constructor(private val identityDao: IdentityDao, private val token: IdentityStore) : IdentityDataSource {

    override val isValidAuth: Boolean
        get() = token.token.isNotEmpty()

    override suspend fun startAsGuest(checkInTime: Long) {
        identityDao.insert(
            IdentityEntity(checkInTime, type = IdentityType.Guest, token = "")
        )
    }

    override suspend fun checkIn(checkInTime: Long, token: String) {
        // Close the current guest session before recording the member session
        updateLatestGuestCheckOutTime(checkInTime)
        insertMember(checkInTime, token)
    }

    override suspend fun checkOut(checkOutTime: Long) {
        // Read from the store at call time, so the member row closed is whichever matches the
        // token held then.
        val token: String = this.token.token

        updateLatestMemberCheckOutTime(token, checkOutTime)
        insertGuest(checkOutTime)
    }

    private suspend fun insertMember(loginTime: Long, token: String) {
        identityDao.insert(
            IdentityEntity(loginTime, type = IdentityType.Member, token = token)
        )
    }

    private suspend fun updateLatestMemberCheckOutTime(token: String, logoutTime: Long) {
        // If no row matches the token, nothing is closed, but checkOut still inserts the guest
        // row.
        identityDao.find(token)?.let {
            it.checkOutTimestamp = logoutTime
            identityDao.update(it)
        }
    }

    private suspend fun insertGuest(loginTime: Long) {
        identityDao.insert(
            IdentityEntity(loginTime, type = IdentityType.Guest, token = "")
        )
    }

    private suspend fun updateLatestGuestCheckOutTime(loginTime: Long) {
        identityDao.findGuest(loginTime)?.let {
            // The guest row ends at the same instant the member row begins.
            it.checkOutTimestamp = loginTime
            identityDao.update(it)
        }
    }
}
