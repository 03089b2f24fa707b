/*
 * Gives the account fragment a debug-mode check. The injected AppDatabase answers it using the
 * application context, so the model holds no Activity.
 */
package com.tutk.hestia.main.account

import android.content.Context
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class MeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appDatabase: AppDatabase
) : BaseViewModel() {

    fun isDebugMode(): Boolean {
        return appDatabase.isDebugMode(context)
    }
}
