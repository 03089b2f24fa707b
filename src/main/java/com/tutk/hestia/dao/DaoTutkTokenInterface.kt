/*
 * Declares lookups and deletes of stored tokens by service. Insert uses Room's default ABORT
 * strategy, so storing the same service twice throws unless its row is deleted first.
 */
package com.tutk.hestia.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DaoTutkTokenInterface {
    @Insert
    fun insert(service: DaoTutkToken)

    @Query("SELECT * FROM TutkToken WHERE service= :service ")
    fun query(service: DaoTutkToken.Services): DaoTutkToken?

    @Query("DELETE FROM TutkToken WHERE service= :service")
    fun delete(service: DaoTutkToken.Services)

    @Query("DELETE FROM TutkToken")
    fun deleteAll()
}
