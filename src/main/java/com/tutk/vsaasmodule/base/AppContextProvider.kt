package com.tutk.vsaasmodule.base

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Declared in the manifest so that the module gets the application context when the app starts,
 * before any of its screens or helpers run. It serves no data.
 */
class AppContextProvider : ContentProvider() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mAppContext: android.content.Context
    }

    override fun onCreate(): Boolean {
        // A provider has its context by the time onCreate runs. Reading mAppContext before this
        // line has run throws UninitializedPropertyAccessException.
        mAppContext = context!!.applicationContext
        return true
    }

    /**
     * Every data call answers with null or 0 rows, because nothing is stored.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
