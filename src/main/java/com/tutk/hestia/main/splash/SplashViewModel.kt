/*
 * Decides which page follows the splash and posts it as LiveData for the activity. The check chain
 * fetches remote info, then picks login when no user is signed in, main when the token is alive,
 * or else refreshes the token and falls back to logout and login if the refresh fails. The result
 * is held until two seconds have passed before it is posted. Refresh and logout errors are
 * absorbed; other errors, such as one from getFirebaseInfo, go to onCheckingFailed.
 */
package com.tutk.hestia.main.splash

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.usecase.AuthUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class SplashViewModel @Inject constructor(
        @ApplicationContext private val context: Context,
        private val authUseCase: AuthUseCase,
        private val appDatabase: AppDatabase

) : BaseViewModel() {

    /**
     * Set when the timing Single is subscribed; the wait is measured from this value.
     */
    private var getInAppTime: Long = 0
    private val LOADING_2s = 2000

    private val _onNextPage = MutableLiveData<Class<out Activity?>>()
    val onNextPage = _onNextPage as LiveData<Class<out Activity?>>

    private val _onCheckingFailed = MutableLiveData<Unit>()
    val onCheckingFailed = _onCheckingFailed as LiveData<Unit>

    /**
     * subscribeOn moves the whole chain, including the blocking sleep, onto an io thread, so
     * results go out through postValue. Each call adds a new subscription to the base container,
     * and earlier runs are not cancelled here.
     */
    fun startChecking() {
        val disposable =
                authUseCase
                        .getFirebaseInfo()
                        .flatMap { checkGoToNextPage() }
                        .flatMap { checkTheLoadingTime(it) }
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { nextPage -> _onNextPage.postValue(nextPage) },
                                { _onCheckingFailed.postValue(Unit)}
                        )
        this.disposable.add(disposable)
    }

    // region Check Next Page
    private fun checkGoToNextPage(): Single<Class<out Activity?>> {
        // Checks run in order, so a missing user wins: with no user, login is chosen and
        // isTokenAlive is not called.
        return when {
            isNoUserLogin() -> Single.just(LoginPageActivity::class.java)
            isTokenAlive() -> Single.just(MainActivity::class.java)
            else -> doRefreshToken(
                    MainActivity::class.java,
                    LoginPageActivity::class.java
            )
        }
    }

    private fun isNoUserLogin() = authUseCase.isNoUserLogin()

    private fun isTokenAlive() = authUseCase.isTokenAlive()

    /**
     * A successful refresh maps to successPage whatever it emits; any refresh error is replaced by
     * the logout path.
     */
    private fun doRefreshToken(successPage: Class<out Activity?>, failedPage: Class<out Activity?>): Single<Class<out Activity?>> {
        return authUseCase
                .refreshToken()
                .map { successPage }
                .onErrorResumeNext { logout(failedPage) }
    }

    /**
     * onErrorComplete drops logout errors, so this always yields finalPage once logout ends,
     * subscribed on an io thread.
     */
    private fun logout(finalPage: Class<out Activity?>): Single<Class<out Activity?>> {
        return authUseCase
                .logout(Looper.getMainLooper())
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .toSingleDefault(finalPage)
    }
    // end region

    private fun checkTheLoadingTime(nextPage: Class<out Activity?>): Single<Class<out Activity?>> {
        // The wait is a Thread.sleep that blocks the io thread running the chain, not a timer.
        return Single.create{
            val timeDiff = System.currentTimeMillis() - getInAppTime

            // Example: with a gap of 300 ms, 1700 ms are slept; past 2000 ms the page goes out at
            // once.
            if (timeDiff > LOADING_2s) it.onSuccess(nextPage)
            else {
                Timber.i("wait for ..." + (LOADING_2s - timeDiff))
                Thread.sleep(LOADING_2s - timeDiff)
                it.onSuccess(nextPage)
            }
        }.doOnSubscribe{
            // doOnSubscribe runs before the create block, so the start time is retaken on every
            // subscription, including each retry.
            getInAppTime = System.currentTimeMillis()
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }

    /**
     * Read from the database on each access, with no caching here.
     */
    val isUsingStagingService: Boolean
        get() = appDatabase.useStagingService(context)
}
