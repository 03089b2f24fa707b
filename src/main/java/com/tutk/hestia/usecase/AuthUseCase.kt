/*
 * Manages the cloud sign-in session. It fetches the Firebase push token and installation id (FID),
 * stores DM tokens in the local database, and registers or unregisters the device for push through
 * check-in and check-out calls. Login feeds getFirebaseInfo into checkIn. Logout clears web
 * cookies, checks out with the stored FID, deletes the push token, then removes the auth token and
 * wipes local caches. The stored DM token row is shared state: getDmToken and refreshToken write
 * it, while isNoUserLogin and isTokenAlive read it. checkOut needs the FID that getFirebaseInfo
 * saved earlier.
 */
package com.tutk.hestia.usecase

import android.content.Context
import android.os.Build
import android.os.Looper
import android.webkit.CookieManager
import com.google.firebase.installations.FirebaseInstallationsException
import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.push.model.CheckOutParameter
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.push.FCMService
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.utils.VersionUtils
import com.tutk.hestia.utils.file.FileSaver
import com.tutk.service.AuthService
import com.tutk.service.UserStateService
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.Pair
import timber.log.Timber

class AuthUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cookieManager: CookieManager,
    private val authService: AuthService,
    private val userStateService: UserStateService,
    private val appDatabase: AppDatabase
) {


    /*
    Getters
     */
    fun isNoUserLogin(): Boolean {
        val dmToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)?.token
        // Counts as logged out when there is no DM row or when either the access or the refresh
        // token is null or empty.
        return dmToken?.accessToken.isNullOrEmpty() || dmToken?.refreshToken.isNullOrEmpty()
    }

    fun isTokenAlive(): Boolean {
        val current = System.currentTimeMillis()
        val tokenCreateTime = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)?.createTime ?: 0L
        // 7200000 ms is two hours: a token created 3,600,000 ms ago is alive, one created
        // 7,200,000 ms ago is not. A missing row gives a createTime of 0, so it always counts as
        // expired.
        return current - tokenCreateTime < 7200000
    }

    fun getFirebaseInfo(): Single<Pair<String, String>> {
        Timber.tag("Firebase").i("[AuthUseCase][getFirebaseInfo] Start to get firebase information...")
        return FCMService.retrieveToken()
            .zipWith(FCMService.retrieveInstallationId(), BiFunction { token, fid ->
                appDatabase.setFCMId(context, fid)
                // The FID is persisted above so that checkOut can read it later; the pair is
                // ordered (fid, token), matching checkIn's fid and fToken parameters in login.
                fid to token
            })
            .retryWhen { throwable ->
                // Retries up to twice on Firebase installation errors, waiting longer each time
                val increaseCount = AtomicLong()
                // Trace: the first failure reads counter 0 and waits 100 ms, the second reads 1
                // and waits 200 ms, and the third reads 2 and ends retrying. Any error that is not
                // a FirebaseInstallationsException ends retrying at once.
                throwable.takeWhile { (it is FirebaseInstallationsException) && (increaseCount.getAndIncrement() < 2) }
                    .flatMap { Flowable.timer(increaseCount.get() * 100, TimeUnit.MILLISECONDS) }
                    .doOnNext { Timber.tag("Firebase").i("[AuthUseCase][getFirebaseInfo] retry ${increaseCount.get()}") }
                    .doOnComplete { Timber.tag("Firebase").i("[AuthUseCase][getFirebaseInfo] stop retry") }
            }
    }

    /**
     * Get a dm token with the given code and store it.
     */
    fun getDmToken(code: String): Single<TokenResponse> {
        return authService.getToken(code).doOnSuccess { tokenResponse ->
            appDatabase.tutkTokens().insert(DaoTutkToken(DaoTutkToken.Services.DM, tokenResponse))
            // Every new DM token discards the stored VSaaS token, so that token has to be obtained
            // again afterwards.
            appDatabase.tutkTokens().delete(DaoTutkToken.Services.VSaaS)
        }
    }

    /**
     * refresh the dm token
     */
    fun refreshToken(): Single<TokenResponse> {
        return authService.refreshToken().doOnSuccess { tokenResponse ->
            appDatabase.tutkTokens().insert(DaoTutkToken(DaoTutkToken.Services.DM, tokenResponse))
            appDatabase.tutkTokens().delete(DaoTutkToken.Services.VSaaS)
        }
    }

    /**
     * get user account information.
     */
    fun getAccountInfo(): Single<DMUserInfoResponse> {
        return authService.getAccountInfo()
    }

    fun login(appVersion: String): Completable {
        return getFirebaseInfo()
            .flatMapCompletable { checkIn(it.first, it.second, appVersion) }
    }

    fun logout(subscriberLooper: Looper?): Completable {
        return Completable.create { emitter ->
            cookieManager.removeAllCookies {  }
            // Completes immediately without waiting for the cookie-removal callback.
            emitter.onComplete()
        }
        .subscribeOn(RxUtils.getUsableThreadLooper(subscriberLooper))
        .observeOn(Schedulers.computation())
        .andThen(checkOut())
        .onErrorComplete()
        .doFinally { FCMService.deleteToken() }
        .doOnComplete {
            // Because onErrorComplete absorbs check-out failures, including a missing FID, this
            // token removal and cache wipe still run. blockingAwait blocks the computation thread
            // until the removal finishes.
            authService.removeToken().blockingAwait()
            clearDeviceCaches()
        }
    }

    private fun checkIn(fid: String, fToken: String, appVersion: String): Completable {
        val appId = FlavorConfig.getTutkService().pushService.appId
        val appOS = FlavorConfig.getTutkService().pushService.os
        val os = "Android ${Build.VERSION.RELEASE} (${VersionUtils.getAndroidSdkVersionText()})"
        val phone = VersionUtils.getPhoneNameText()
        val parameter = CheckInParameter(appId, fid, fToken, appOS, appVersion, os, phone)
        return userStateService.checkIn(parameter)
    }

    private fun checkOut(): Completable {
        val fid = appDatabase.getFCMId(context)
        // An empty FID fails check-out with an error, which logout then turns into completion.
        return if (fid.isEmpty()) Completable.error(Exception("Can not get the FID."))
        else {
            val appId = FlavorConfig.getTutkService().pushService.appId
            userStateService.checkOut(CheckOutParameter(appId, fid))
        }
    }

    private fun clearDeviceCaches() {
        // Local data is wiped in order: database tables, device records, then saved snapshot
        // files.
        appDatabase.clearAllWithoutDevelopOption()
        DeviceUtils.removeAll(null)
        FileSaver.removeSnapshots(context)
    }

    /**
     * get authorization code.
     */
    fun getDmAuthCode(): Single<CodeResponse> {
        return authService.getAuthCode()
    }

    companion object {
        private const val TAG = "AuthUseCase"
    }
}
