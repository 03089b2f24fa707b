/*
 * Supplies the account screen with the cached email and user name, and signs the user out.
 * getAccountInfo reads ParameterCaches and posts the pair, while logout chains a remote logout, a
 * local data wipe and clearing of the cached account. Only then does it signal onReLogin.
 */
package com.tutk.hestia.main.account.user

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hausetopia.android.R
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.hestia.utils.file.FileSaver
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AccountViewModel @Inject constructor(@ApplicationContext private val context: Context, private val appDatabase: AppDatabase, private val authUseCase: AuthUseCase) : BaseViewModel() {
    private val _accountInfo = MutableLiveData<Pair<String, String>>()

    val accountInfo: LiveData<Pair<String, String>> get() = _accountInfo

    private val _onReLogin = MutableLiveData<Boolean>()

    val onReLogin: LiveData<Boolean> get() = _onReLogin

    fun getAccountInfo() {
        // The pair's first value is the email and its second is the user name, and each falls back
        // to the unknown string on its own when the cached account or that field is null.
        _accountInfo.postValue(
            Pair(
                ParameterCaches.accountInfo?.email ?: context.getString(R.string.unknown),
                ParameterCaches.accountInfo?.userName ?: context.getString(R.string.unknown)
            )
        )
    }

    override fun logout() {
        // The local wipe is chained with andThen, so it starts only after authUseCase.logout
        // completes; if logout errors, no data is removed and only the stack trace is printed.
        disposable.add(authUseCase.logout(null)
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .andThen(CompletableSource {
                appDatabase.clearAllWithoutDevelopOption()
                FileSaver.removeSnapshots(context)
                it.onComplete()
            })
            .subscribeOn(Schedulers.io())
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe({
                // The cache is cleared only on success, so after a failed logout getAccountInfo
                // still posts the old values.
                ParameterCaches.accountInfo = null
                _onReLogin.postValue(true)
            }, { it.printStackTrace() })
        )
    }
}
