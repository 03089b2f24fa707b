package com.tutk.tutkanalytics.local

/**
 * Table and column names of the tracking database. The identity names are the ones that
 * TADatabase.Migration_1_2 creates; both tables key their rows by "_id".
 */
internal const val TABLE_EVENT = "TrackEvent"
/**
 * These names appear in every query and in the schema check, so renaming one makes existing
 * databases fail validation unless a migration runs.
 */
internal const val COLUMN_CREATED_TIMESTAMP = "created_timestamp"
internal const val COLUMN_TYPE = "event_type"
internal const val COLUMN_PROPERTIES = "custom_properties"

internal const val TABLE_IDENTITY = "UserIdentity"
internal const val COLUMN_IDENTITY_CHECK_IN = "check_in_timestamp"
internal const val COLUMN_IDENTITY_CHECK_OUT = "check_out_timestamp"
internal const val COLUMN_IDENTITY_TOKEN = "user_token"
internal const val COLUMN_IDENTITY_TYPE = "type"
