/*
 * Adds an Iris device by QR code: it asks the Iris server for a session id using the stored DM
 * access token, turns that session id and the entered Wi-Fi credentials into a QR code bitmap,
 * then polls the server for the device's UDID and secret and binds the device with them. `start`
 * chains these steps in that fixed order, because each step needs the previous result. Results go
 * out through LiveData: `qrcode` for the image, `onQRCodeExpired` on timeout and `onNetworkFailed`
 * on a missing response body. Other errors go to the supplied failure handler, and the
 * subscription is kept in the inherited `disposable` container.
 */
package com.tutk.hestia.main.deviceadding.iris

import android.accounts.NetworkErrorException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.deviceadding.AddDeviceRequestParameter
import com.tutk.hestia.main.deviceadding.BindViewModel
import com.tutk.hestia.main.deviceadding.model.AddIrisDevice
import com.tutk.hestia.main.deviceadding.model.HestiaQRCode
import com.tutk.hestia.usecase.BindingUseCase
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceTrigger
import com.tutk.tutkanalytics.event.types.AddType

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import timber.log.Timber

class IrisQrCodeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bindingUseCase: BindingUseCase,
    private val appDatabase: AppDatabase
) : BindViewModel(bindingUseCase) {

    /**
     * Holds `System.currentTimeMillis()` at the moment of failure, so each network failure posts a
     * different value.
     */
    private val _onNetworkFailed = MutableLiveData<Long>()
    val onNetworkFailed: LiveData<Long> = _onNetworkFailed

    private val _qrcode = MutableLiveData<Bitmap>()
    val qrcode: LiveData<Bitmap> = _qrcode

    private val _onQRCodeExpired = MutableLiveData<Unit>()
    val onQRCodeExpired: LiveData<Unit> = _onQRCodeExpired

    /**
     * The public entry uses `bindFailed()` from `BindViewModel` for every error that is neither a
     * timeout nor a `NetworkErrorException`.
     */
    fun start(ssid: String, password: String) = start(ssid, password, bindFailed())

    private fun start(ssid: String, pwd: String, onFailed: (Throwable) -> Unit) {
        val process = getIrisSession()
            .doOnSubscribe {
                onLoadEvent.postValue(true)

                TutkAnalytics.track(AddDeviceTrigger(AddType.Iris))
                Timber.tag("AddDevice").d("[Iris] Start Iris process...")
            }
            .map {
                // Loading ends once the session id arrives, since the user must now scan the QR
                // code; the session id itself passes through unchanged to `getIrisSecret`.
                onLoadEvent.postValue(false)
                _qrcode.postValue(getIrisQrcode(it, ssid, pwd))
                return@map it
            }
            .flatMap { getIrisSecret(it) }
            .flatMap { bindDevice(udid = it.first, secret = it.second) }

        val disposable = process.mainSchedulers().subscribe(bindSuccess()) {
            onLoadEvent.postValue(false)
            // A `TimeoutException` comes from the 3-minute limit in `getIrisSecret`; a
            // `NetworkErrorException` comes from a null response body in either server call.
            when (it) {
                is TimeoutException -> _onQRCodeExpired.postValue(Unit)
                is NetworkErrorException -> _onNetworkFailed.postValue(System.currentTimeMillis())
                else -> {
                    Timber.tag("AddDevice").w("[Iris] startSearch failed: ${it.message}")
                    onFailed.invoke(it)
                }
            }
        }
        disposable.let { this.disposable.add(it) }
    }

    /**
     * @param ssid Wifi name
     * @param password Wifi password
     */
    private fun getIrisQrcode(sessionId: String, ssid: String, password: String): Bitmap {
        // Realm and region come from `FlavorConfig`, so the QR payload depends on the build
        // flavor; the round launcher icon is decoded and handed to `toBitmap`.
        return HestiaQRCode.generateIrisQRCode(
            realm = FlavorConfig.tutkService.serverRealm,
            region = FlavorConfig.tutkService.tutkRegion.code,
            sessionId = sessionId,
            ssid = ssid,
            password = password
        )
            .toBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher_round
                )
            )
    }

    /**
     * @return Iris session id
     */
    private fun getIrisSession(): Single<String> {
        return Single
            .create<String> {
                val db = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
                // When no DM token is stored, the empty string is sent instead of failing here.
                val token = db?.token?.accessToken ?: ""
                it.onSuccess(token)
            }
            .doOnSubscribe { Timber.tag("AddDevice").d("[Iris] Start get iris session...") }
            .flatMap { RetrofitManager.irisServer.getSession(state = it) }
            .map {
                // A null body becomes a `NetworkErrorException`, which `start` routes to
                // `onNetworkFailed` rather than to the generic failure handler.
                val body = it.body() ?: throw NetworkErrorException("getIrisSession's body is null")
                Timber.tag("AddDevice").d("[Iris] Get getIrisSession response: code = ${it.code()}, body = $body")
                body.result.sessionId
            }
    }

    /**
     * @return UDID and SECRET
     */
    private fun getIrisSecret(sessionId: String?): Single<Pair<String, String>> {
        Timber.tag("AddDevice").d("[Iris] start get iris secret, the session id is `$sessionId`.")
        return RetrofitManager.irisServer
            .getSecret(sessionId = sessionId ?: "")
            .mainSchedulers()
            .map {
                // Any non-200 code throws, so `retryWhen` below resubscribes to `getSecret`; this
                // turns the request into a poll that lasts until the server answers 200.
                if (it.code() != HttpURLConnection.HTTP_OK)
                    throw IOException("get iris secret failed, the response code is ${it.code()}")
                it
            }
            .retryWhen { error ->
                error.flatMapSingle {
                    Timber.tag("AddDevice").d("[Iris] Retry getIrisSecret( ${it.message}.")
                    // A zero-second timer resubscribes at once, with no delay between attempts and
                    // no retry limit; only the `timeout` below stops the loop.
                    Single.timer(0, TimeUnit.SECONDS)
                }
            }
            .map {
                // This check sits after `retryWhen`, so a null body on a 200 response fails the
                // chain at once instead of being retried.
                val body = it.body() ?: throw NetworkErrorException("Can not parse iris secret content")
                Timber.tag("AddDevice").d("[Iris] Get getIrisSecret response: code = ${it.code()}")
                val secret = body.result.secretData.credential
                val udid = body.result.secretData.udid
                Pair(udid, secret)
            }
            .timeout(3, TimeUnit.MINUTES)
    }

    private fun bindDevice(udid: String, secret: String): Single<AddDeviceRequestParameter> {
        // The bind request runs on the IO scheduler, and the whole call is wrapped with
        // `RxUtils.applyProgressSingle` under the tag `Iris-Bind`.
        Timber.tag("AddDevice").d("[Iris] bind  device")
        val request = AddIrisDevice(udid = udid, certificate = secret)
        return bindingUseCase.bind(request)
            .subscribeOn(Schedulers.io())
            .compose(RxUtils.applyProgressSingle(this, "Iris-Bind"))
    }
}
