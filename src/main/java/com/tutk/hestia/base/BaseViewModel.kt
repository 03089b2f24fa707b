/*
 * Base view model that reports progress and logout as LiveData events and releases its Rx
 * subscriptions and coroutine job when cleared.
 */
package com.tutk.hestia.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class BaseViewModel : ViewModel(), ProgressableView {

    /**
     * Set with postValue, so showProgress and hideProgress may be called from any thread;
     * BaseActivity.bindLoadingDialogEvent can bind it to the loading dialog.
     */
    val onLoadEvent = MutableLiveData<Boolean>()

    protected val _onFailedMessage = MutableLiveData<Int>()

    val onFailedMessage: LiveData<Int> get() = _onFailedMessage

    val onLogout = MutableLiveData<Long>()

    val disposable = CompositeDisposable()
    private val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
        viewModelJob.cancel()
    }

    override fun showProgress() {
        onLoadEvent.postValue(true)
    }

    override fun hideProgress() {
        onLoadEvent.postValue(false)
    }

    override fun noInternet() {
    }

    override fun logout() {
        // A timestamp rather than a flag gives each logout a fresh value.
        onLogout.postValue(System.currentTimeMillis())
    }

}
