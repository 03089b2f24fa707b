/*
 * Fetches a playback URL for an event and pairs it with a Bearer header built from the stored
 * VSaaS token, then can download the last event requested. Results reach observers only through
 * the LiveData fields. getEventPlayUrl must run before downloadEvent, since it stores the event
 * that the download uses. Every subscription is added to the base class's disposable container, as
 * well as to getEventPlayUrlDisposable for the URL request.
 */
package com.tutk.hestia.main.vsaas.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.dao.DaoTutkTokenInterface
import com.tutk.hestia.usecase.VsaasEventUseCase
import com.tutk.hestia.utils.mainSchedulers

import io.reactivex.rxjava3.disposables.Disposable

import javax.inject.Inject

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import timber.log.Timber

class VsaasEventPlayViewModel @Inject constructor(
    private val vsaasEventUseCase: VsaasEventUseCase,
    private val tutkTokens: DaoTutkTokenInterface
) : BaseViewModel() {
    /**
     * The first value is the playback URL and the second is the Authorization header value.
     */
    private val _onGotPlayUrl = MutableLiveData<Pair<String, String>>()
    val onGotPlayUrl : LiveData<Pair<String, String>> = _onGotPlayUrl
    private val _onDownloadFailed = MutableLiveData<Unit>()
    val onDownloadFailed : LiveData<Unit> = _onDownloadFailed
    private val _onDownloadSuccess = MutableLiveData<Unit>()
    val onDownloadSuccess : LiveData<Unit> = _onDownloadSuccess
    private val _showLoadingProcess = MutableLiveData<Int>()
    val showLoadingProcess : LiveData<Int> = _showLoadingProcess
    private val _onFailed = MutableLiveData<Unit>()
    val onFailed : LiveData<Unit> = _onFailed
    var getEventPlayUrlDisposable : Disposable? = null
    private var mEventInfo : VsaasEventInfo? = null
    /**
     * The event is saved before the server check, so a later downloadEvent can use it even when no
     * URL is fetched. A missing or empty binding server returns quietly, and no failure is posted.
     */
    fun getEventPlayUrl(eventInfo: VsaasEventInfo){
        mEventInfo = eventInfo
        //binding server of the device
        val server = ParameterCaches.bindingServerMap.get(eventInfo.udid)
        if (server.isNullOrEmpty()) return

        // Cancels any earlier request still running, so an older URL cannot arrive after a newer
        // one.
        getEventPlayUrlDisposable?.dispose()
        getEventPlayUrlDisposable = null

        Timber.tag("VSaaS").i("[getEventPlayUrl] Start getPlaybackUrl...")
        getEventPlayUrlDisposable =
            vsaasEventUseCase.getPlaybackUrl(eventInfo.udid, eventInfo.timestamp, 60)
                .map{ playbackUrl ->
                    val token = tutkTokens.query(DaoTutkToken.Services.VSaaS)?.token
                    // With no stored token the header is just "Bearer " with nothing after it.
                    val accessToken = token?.accessToken.orEmpty()
                    Pair(playbackUrl, "Bearer $accessToken")
                }
                .mainSchedulers()
                .subscribe({
                    Timber.tag("VSaaS").i("[getEventPlayUrl] getPlaybackUrl response: ${Json.encodeToString(it.first)}")
                    val masterUrl = it.first
                    // This writes into the caller's object, which is the same instance as
                    // mEventInfo, so downloadEvent later sees the URL.
                    eventInfo.videoUrl = masterUrl
                    _onGotPlayUrl.postValue(it)
                    getEventPlayUrlDisposable?.dispose()
                },{
                    Timber.tag("VSaaS").w(it)
                    _onFailed.postValue(Unit)
                    getEventPlayUrlDisposable?.dispose()

                })
        // The `!!` holds because the assignment just above always sets it.
        disposable.add(getEventPlayUrlDisposable!!)
    }

    /**
     * Does nothing until getEventPlayUrl has stored an event. onLoadEvent turns true on subscribe
     * and false in doFinally, so the loading flag clears on success, error or disposal.
     */
    fun downloadEvent() {
        val eventInfo = mEventInfo ?: return
        disposable.add(
            vsaasEventUseCase.downloadEventMovie(eventInfo){
                // Each progress value from the use case callback is forwarded to
                // showLoadingProcess.
                _showLoadingProcess.postValue(it)
            }.mainSchedulers()
                .doOnSubscribe{
                onLoadEvent.postValue(true)
            }
                .doFinally {
                    onLoadEvent.postValue(false)
                }
                .subscribe({
                _onDownloadSuccess.postValue(Unit)
            },{
                _onDownloadFailed.postValue(Unit)
            })

        )
    }
}
