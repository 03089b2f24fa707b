/*
 * Turns the change-password page's sentinel URLs into LiveData events and performs a delayed
 * logout after a successful change. forceLogout waits 2 seconds before calling authUseCase.logout
 * with the main looper. At the end it clears the loading state and posts onForceLogoutEvent.
 */
package com.tutk.hestia.main.account.user

import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.hestia.utils.RxUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChangeAccountPasswordViewModel @Inject constructor(private val authUseCase: AuthUseCase) : BaseViewModel() {
    private val _onForceLogoutEvent = MutableLiveData<Unit>()

    val onForceLogoutEvent: LiveData<Unit> get() = _onForceLogoutEvent

    private val _onChangePasswordSuccess = MutableLiveData<Unit>()

    val onChangePasswordSuccess: LiveData<Unit> get() = _onChangePasswordSuccess

    private val _onNeedBack = MutableLiveData<Unit>()

    val onNeedBack: LiveData<Unit> get() = _onNeedBack

    fun forceLogout() {
        val looper = Looper.getMainLooper()
        // The loading state is set on subscribe, so it stays on through the 2000 ms wait and the
        // logout that follows.
        disposable.add(Single.timer(2000, TimeUnit.MILLISECONDS)
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .flatMapCompletable { authUseCase.logout(looper) }
            .subscribeOn(Schedulers.io())
            .compose(RxUtils.applyProgressCompletable(this))
            .doFinally {
                // doFinally runs after success, after an error or on disposal, so both posts
                // happen even when logout fails.
                onLoadEvent.postValue(false)
                _onForceLogoutEvent.postValue(Unit)
            }
            .subscribe({

            }, {

            })
        )
    }

    fun shouldOverrideUrlLoading(request: WebResourceRequest): Boolean =
        request.url.toString().let {
            if (it == "${FlavorConfig.tutkService.amService.server}/?changePasswordSuccess") {
                _onChangePasswordSuccess.postValue(Unit)
                true
            } else if (it == "${FlavorConfig.tutkService.amService.server}/?back") {
                _onNeedBack.postValue(Unit)
                true
            } else {
                // Every other URL is left for the WebView to load normally.
                false
            }
        }
}
