/*
 * Runs the incoming doorbell call screen for one device, whose UDID is read from the saved state.
 * startStreaming connects and then runs a player action supplied by the caller. answerCall sends a
 * JSON answer command and reports whether this client or another one took the call. A timer counts
 * elapsed seconds. exit runs a caller step, disconnects and cancels the timer. Results reach the
 * UI as LiveData values posted from background threads, and subscriptions are kept in the
 * inherited disposable container.
 */
package com.tutk.hestia.main.liveview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.nebula.protocol.functoins.NebulaAnswerDoorBell
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class IncomingCallViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * True only while answerCall's request is in flight. hasBeenAnsweredByAnother reads it to stay
     * quiet during that time.
     */
    private var isAnswerCalling = false

    private val _connectState: MutableLiveData<ConnectState> = MutableLiveData()
    val connectState: LiveData<ConnectState> = _connectState

    private val _timerOfSec = MutableLiveData(0)
    val timerOfSec: LiveData<Int> = _timerOfSec

    private val _onExit = MutableLiveData<Unit>()
    val onExit: LiveData<Unit> = _onExit

    /**
     * A missing key falls back to a UDID built from an empty string. deviceManager can then be
     * null, and each Rx chain below checks for this and fails with a NullPointerException.
     */
    val udid = savedStateHandle.get<UDID>("udid") ?: UDID("")

    private val deviceManager = DeviceUtils.getDeviceManager(udid)

    private val _hasBeenAnsweredByAnother = MutableLiveData<Unit>()
    val hasBeenAnsweredByAnother: LiveData<Unit> = _hasBeenAnsweredByAnother

    private val _hasBeenAnsweredSelf = MutableLiveData<Unit>()
    val hasBeenAnsweredBySelf: LiveData<Unit> = _hasBeenAnsweredSelf

    /**
     * Each tick posts the current value plus one, so after three ticks observers see 3. The !!
     * depends on the LiveData starting at 0.
     */
    private val timerTask = object : TimerTask() {
        override fun run() {
            _timerOfSec.postValue(_timerOfSec.value!!.plus(1))
        }
    }
    /**
     * A java.util.Timer throws IllegalStateException when scheduled after cancel, and so does
     * reusing the same TimerTask. startTimer therefore works only once per ViewModel.
     */
    private val timer = Timer()

    fun hasBeenAnsweredByAnother() {
        // While our own answer is pending, answerCall's result decides which event gets posted, so
        // outside notices are dropped.
        if (isAnswerCalling) {
            return
        }
        _hasBeenAnsweredByAnother.postValue(Unit)
    }

    fun connectStateChanged(state: ConnectState) {
        _connectState.postValue(state)
    }

    fun getDeviceName(): String = deviceManager?.displayName ?: ""

    /**
     * Connecting is posted on subscribe. Connected is posted only after both the connect and the
     * caller's action complete. Any error, including a null device manager, posts ConnectFailed.
     * This method never posts Playing.
     */
    fun startStreaming(asyncDoPlayerStartAction: (deviceManager: DeviceManager) -> Completable) {
        val disposable = Single.create<DeviceManager> {
            if (deviceManager == null) {
                it.tryOnError(NullPointerException("Start streaming Failed: DeviceInfo is null"))
            } else {
                it.onSuccess(deviceManager)
            }
        }
            .flatMapCompletable {
                it.connection.connectDevice()
                    .andThen(asyncDoPlayerStartAction(it))
            }
            .doOnSubscribe { _connectState.postValue(ConnectState.Connecting) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    _connectState.postValue(ConnectState.Connected)
                },
                {
                    _connectState.postValue(ConnectState.ConnectFailed)
                }
            )
        this.disposable.add(disposable)
    }

    /**
     * Returns a cold Completable, so nothing disconnects until exit subscribes to it.
     */
    private fun stopStreaming(): Completable {
        val disposable = Single.create<DeviceManager> {
            if (deviceManager == null) {
                it.tryOnError(NullPointerException("Stop streaming failed: DeviceInfo is null"))
            } else {
                it.onSuccess(deviceManager)
            }
        }
            .flatMapCompletable {
                it.connection.disconnectDevice()
            }

        return disposable
    }

    fun startTimer() {
        // The first tick fires after one second, then one fires every second.
        timer.schedule(timerTask, 1000, 1000)
    }

    private fun stopTimer() {
        timer.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stopTimer()
    }

    /**
     * The steps run in order: doFirst, then disconnect, then cancel the timer. If one step fails,
     * the later steps are skipped. doFinally still posts onExit on success or failure, and the
     * empty error handler swallows the error.
     */
    fun exit(doFirst: () -> Completable) {
        val disposable = doFirst()
            .andThen(stopStreaming())
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .andThen(CompletableSource {
                stopTimer()
                it.onComplete()
            })
            .subscribeOn(Schedulers.io())
            .doFinally { _onExit.postValue(Unit) }
            .subscribe(
                {},
                {}
            )
        this.disposable.add(disposable)
    }

    fun answerCall() {
        val requestData = NebulaAnswerDoorBell.getRequestData()
        val disposable = Single.create<DeviceManager> {
            if (deviceManager == null) {
                it.tryOnError(NullPointerException("Answer call failed: DeviceInfo is null"))
            } else {
                it.onSuccess(deviceManager)
            }
        }
            .flatMap { it.connection.sendJsonCommand(requestData) }
            .map { NebulaAnswerDoorBell.response(it.toString()) }
            .doOnSubscribe {
                isAnswerCalling = true
                onLoadEvent.postValue(true)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                isAnswerCalling = false
                onLoadEvent.postValue(false)
            }
            .subscribe({
                // A null content, or any result other than OK, counts as answered by another
                // client. If the send itself fails, the empty handler posts neither event.
                val result = it.content?.getResult()
                if (result == NebulaAnswerDoorBell.Response.Result.OK) {
                    _hasBeenAnsweredSelf.postValue(Unit)
                } else {
                    _hasBeenAnsweredByAnother.postValue(Unit)
                }
            }, {
            })
        this.disposable.add(disposable)
    }

    enum class ConnectState {
        Connecting,
        Connected,
        Playing,
        ConnectFailed
    }
}
