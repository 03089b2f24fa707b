/*
 * Runs an authorization-code login: it builds the authorize URL, watches WebView navigations for
 * the configured redirect URI with the expected state, and exchanges the returned code for a token
 * on an IO thread. Once the token arrives, a separate check-in call sends the app version, and its
 * outcome is ignored. Success and failure reach the activity as Unit LiveData events through
 * postValue, because the callbacks run off the main thread. disposableLogin blocks a second
 * exchange while one is still running.
 */
package com.tutk.hestia.main.login

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.hestia.utils.VersionUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class LoginPageViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authUseCase: AuthUseCase
) : BaseViewModel() {
    /**
     * Unit carries no data; each posted value only signals that the event happened.
     */
    private val _onLoginFailed = MutableLiveData <Unit>()
    val onLoginFailed: LiveData<Unit> = _onLoginFailed
    private val _onLoginSuccess = MutableLiveData <Unit>()
    val onLoginSuccess: LiveData<Unit> = _onLoginSuccess

    /**
     * Holds the current token exchange; as long as it is not disposed, doLogin ignores new codes.
     */
    private var disposableLogin: Disposable? = null
    private fun checkIn() {
        // Fire-and-forget: the observer disposes itself on completion or error, and neither case
        // changes the login result.
        authUseCase.login(VersionUtils.getAppVersionText(context))
            .subscribeOn(Schedulers.io())
            .subscribe(object : DisposableCompletableObserver(){
                override fun onComplete() {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            })
    }

    fun getLoginUrl(): String{
       // Only scheme and authority (host and port) are kept from the configured server, so any
       // path on it is dropped.
       return Uri.parse(FlavorConfig.tutkService.amService.server).run {
            Uri.Builder().scheme(scheme).encodedAuthority(encodedAuthority)
                    .appendEncodedPath("api/v1/auth/authorize")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("state", FlavorConfig.tutkService.amService.requestState)
                    .appendQueryParameter("client_id", FlavorConfig.tutkService.serverClientId)
                    .appendQueryParameter("scope", "read")
                    .appendQueryParameter("redirect_uri", FlavorConfig.tutkService.amService.redirectUri)
                    .build().toString()
        }
    }

    private fun doLogin(code: String){
        if (disposableLogin != null && disposableLogin?.isDisposed == false) {
            return
        }
        // doOnSuccess starts the check-in just before the success callback runs; because checkIn
        // only subscribes and returns, it does not delay onLoginSuccess.
        val disposable = authUseCase.getDmToken(code)
            .doOnSuccess {
                checkIn()
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                _onLoginSuccess.postValue(Unit)
            }, {
                _onLoginFailed.postValue(Unit)
            })
        // The exchange is also added to the inherited disposable collection, so it is disposed
        // together with the others.
        this.disposable.add(disposable)
        disposableLogin = disposable
    }

    fun shouldOverrideUrlLoading(request: WebResourceRequest): Boolean {
        // The query holds the authorization code, so it is left out of the log
        Log.d("TTT", request.url.buildUpon().clearQuery().build().toString())
        val state = request.url.getQueryParameter("state") ?: ""
        val requestString = "${request.url.scheme}://${request.url.host}${request.url.path}"
        Log.d("TTT", "$requestString :: ${FlavorConfig.tutkService.amService.redirectUri}")

        if (requestString == FlavorConfig.tutkService.amService.redirectUri &&
            state == FlavorConfig.tutkService.amService.requestState) {
            doLogin(request.url.getQueryParameter("code") ?: "")
            // Returning true keeps the WebView from loading the redirect target itself.
            return true
        }
        // Every other URL, including the login pages themselves, loads normally in the WebView.
        return false
    }
}
