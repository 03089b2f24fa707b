/*
 * Drives account deletion from the UI: it can request an emailed verification code, run a resend
 * countdown, delete the account on the server and then through the auth service, and wipe local
 * data. Each outcome reaches the screen through a read-only LiveData backed by a private mutable
 * one, and loading state goes through onLoadEvent. The countdown has its own disposable so that a
 * new countdown, a finished deletion or clearing the ViewModel can stop it without cancelling
 * other requests. A WebView-based flow can also report success when it reaches a set URL.
 */
package com.tutk.hestia.main.account.user

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.cloud.am.model.VerificationCodeParameter
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.file.FileSaver
import com.tutk.service.AuthService

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.RequestBody.Companion.toRequestBody

import timber.log.Timber

class DeleteAccountViewModel
@Inject
constructor(
    @ApplicationContext private val context: Context,
    private val authService: AuthService,
    private val appDatabase: AppDatabase
) : BaseViewModel() {
    companion object {
        /**
         * Number of one-second ticks the resend countdown emits.
         */
        private const val VERIFICATION_CODE_DELAY_S = 60L
    }

    // Kept apart from the shared disposable bag so the countdown can be cancelled on its own.
    private var countDownerDisposable: Disposable? = null

    // Read once when the ViewModel is built; it is an empty string when no account info is cached.
    val email = ParameterCaches.accountInfo?.email ?: ""

    private val _onDeleteAccountSuccessful = MutableLiveData<Boolean>()
    val onDeleteAccountSuccessful: LiveData<Boolean> = _onDeleteAccountSuccessful

    private val _onStartCountDown = MutableLiveData<Boolean>()
    val onStartCountDown: LiveData<Boolean> = _onStartCountDown

    private val _onCountDownTick = MutableLiveData<Long>()
    val onCountDownTick: LiveData<Long> = _onCountDownTick

    private val _onDataCleared = MutableLiveData<Unit>()
    val onDataCleared: LiveData<Unit> = _onDataCleared

    private val _onFailed = MutableLiveData<FailedType>()
    val onFailed: LiveData<FailedType> = _onFailed

    override fun onCleared() {
        super.onCleared()
        stopCountDown()
    }

    @Deprecated("Use Kalayan")
    fun sendVerificationCode() {
        // Starts the countdown only when the send succeeds; any error posts SendVerification.
        RetrofitManager.amServer
            .sendVerificationCode(VerificationCodeParameter(email).toString().toRequestBody())
            .mainSchedulers()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe(
                { startCountDown() }
            ) { _onFailed.postValue(FailedType.SendVerification) }
            .also { disposable.add(it) }
    }

    @Deprecated("Use Kalayan")
    fun deleteAccount(code: String) {
        // The auth-service deletion runs only after the server deletion completes, and an error
        // from either one goes straight to the error handler.
        RetrofitManager.amServer
            .deleteAccount(code)
            .andThen(authService.deleteAccount())
            .doOnError { Timber.e(it) }
            .mainSchedulers()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally { onLoadEvent.postValue(false) }
            .doOnTerminate { stopCountDown() }
            .subscribe(
                { _onDeleteAccountSuccessful.postValue(true) }
            ) {
                // Only an unknown-host error is reported as DeleteAccount; every other error posts
                // false to the success LiveData.
                if (it is UnknownHostException) {
                    _onFailed.postValue(FailedType.DeleteAccount)
                }
                else {
                    _onDeleteAccountSuccessful.postValue(false)
                }
            }
            .also { disposable.add(it) }
    }

    private fun startCountDown() {
        // Disposes any running timer first, so two countdowns never post ticks at the same time.
        stopCountDown()
        // The interval starts at 0, so with take(60) the ticks 0 to 59 post 59 down to 0 (for
        // example, tick 0 posts 60 - 0 - 1 = 59). doFinally posts false both after the last tick
        // and when the timer is disposed.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .doOnSubscribe { _onStartCountDown.postValue(true) }
            .take(VERIFICATION_CODE_DELAY_S)
            .doOnEach {
                Timber.d("Verification code count down $it")
            }
            .doFinally { _onStartCountDown.postValue(false) }
            .subscribe { _onCountDownTick.postValue(VERIFICATION_CODE_DELAY_S - it - 1) }
            .apply { countDownerDisposable = this }
    }

    private fun stopCountDown() {
        countDownerDisposable?.dispose()
    }

    fun clearData() {
        // Runs on the IO thread. doFinally posts onDataCleared whether the wipe completes or
        // throws.
        Completable
            .create {
                appDatabase.clearAllWithoutDevelopOption()
                FileSaver.removeSnapshots(context)
                CookieManager.getInstance().removeAllCookies {}
                DeviceUtils.removeAll(null)
                it.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .doFinally { _onDataCleared.postValue(Unit) }
            .subscribe()
            .also { disposable.add(it) }
    }

    fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returns true, which consumes the navigation, only for the exact success URL built from
        // the configured server; any other URL returns false.
        return (request.url.toString() == "${FlavorConfig.tutkService.amService.server}/?delAccSuccess").also {
            if (it) {
                _onDeleteAccountSuccessful.postValue(true)
            }
        }
    }

    enum class FailedType {
        SendVerification,
        DeleteAccount
    }
}
