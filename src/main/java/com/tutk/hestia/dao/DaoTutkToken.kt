/*
 * Defines the Room row holding one optional TokenResponse per service, keyed by the service enum,
 * with createTime defaulting to the construction moment in epoch milliseconds.
 */
package com.tutk.hestia.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tutk.cloud.model.TokenResponse

@Entity(tableName = DaoTutkToken.NAME)
data class DaoTutkToken(
    @PrimaryKey
    val service: Services,
    val token: TokenResponse? = null,
    val createTime: Long = System.currentTimeMillis()
) {
    companion object {
        internal const val NAME = "TutkToken"
    }

    enum class Services {
        DM,
        VSaaS
    }
}
