/*
 * One Room row per session: check-in time, check-out time (-1 while open), token (empty for
 * guests) and type, indexed by check-in time.
 */
package com.tutk.tutkanalytics.core.id

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(
    indices = [Index(value = ["checkInTimestamp"])]
)
@Serializable
data class IdentityEntity(
    var checkInTimestamp: Long,

    @ColumnInfo(defaultValue = "-1")
    var checkOutTimestamp: Long = -1,

    var token: String,
    var type: IdentityType
) {
    /**
     * Null until Room assigns the generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    companion object {
        /**
         * The stored type of a guest row (IdentityType.Guest by name).
         */
        const val TYPE_VISITOR = "Guest"
    }
}
