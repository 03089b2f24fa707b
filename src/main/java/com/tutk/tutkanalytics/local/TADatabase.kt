/*
 * Room database that holds the event and identity tables at schema version 2 and uses a converter
 * for stored event properties. build opens or creates the named file and registers the 1-to-2
 * migration, so a version 1 file gains the identity table in place. Callers get the DAOs from the
 * built instance.
 */
package com.tutk.tutkanalytics.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tutk.tutkanalytics.core.id.IdentityEntity
import com.tutk.tutkanalytics.event.TrackEventEntity

@Database(
	entities = [
		TrackEventEntity::class,
		IdentityEntity::class,
	],
	version = 2,
)
@TypeConverters(TATypeConverters::class)
internal abstract class TADatabase : RoomDatabase(){
	companion object {
		const val DATABASE_NAME = "tutkanalytics.db"

		fun build(context: Context): TADatabase {
			return Room
				.databaseBuilder(
					context,
					TADatabase::class.java,
					DATABASE_NAME
				)
				.addMigrations(Migration_1_2)
				.build()
		}
	}

	abstract fun eventDao(): EventDao

	abstract fun identityDao(): IdentityDao

	/**
	 * Only creates the identity table and leaves the event table as it was. After migrating, Room
	 * checks the schema against IdentityEntity, so these columns must match that entity.
	 */
	object Migration_1_2: Migration(1, 2){
		override fun migrate(db: SupportSQLiteDatabase) {
			db.execSQL("""
                CREATE TABLE IF NOT EXISTS UserIdentity (
					check_in_timestamp INTEGER NOT NULL,
					check_out_timestamp INTEGER NOT NULL,
					user_token TEXT NOT NULL,
					type TEXT NOT NULL,
					_id INTEGER PRIMARY KEY 
				);
                """)
		}
	}
}
