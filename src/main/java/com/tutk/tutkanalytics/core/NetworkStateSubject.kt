/*
 * Turns ConnectivityManager callbacks into a stream of NetworkType values through a
 * BehaviorSubject. Subscribing registers the network callback, and termination or disposal
 * unregisters it and resets current to None. subscribeChanges drops the first item, records later
 * ones in current and, by default, debounces them.
 */
package com.tutk.tutkanalytics.core

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.tutk.tutkanalytics.event.NetworkType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class NetworkStateSubject @Inject constructor(private val connectivityManager: ConnectivityManager) {

    private val stateSubject = BehaviorSubject.create<NetworkType>()
    /**
     * These side effects tie the callback's registration to the subscription lifetime. doFinally
     * runs on complete, error or dispose, unregistering first and then clearing current.
     */
    private val networkStateObservable =
        stateSubject.doOnSubscribe { startNetworkStateUpdates() }
            .doFinally { stopNetworkStateUpdates() }
            .doFinally { clear() }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Timber.d("onAvailable $network")
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            stateSubject.onNext(getNetworkType(networkCapabilities))
        }

        // A lost network's capabilities may be null, which getNetworkType maps to None.
        override fun onLost(network: Network) {
            Timber.d("onLost $network")
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            stateSubject.onNext(getNetworkType(networkCapabilities))
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            Timber.d("onCapabilitiesChanged $network\n$networkCapabilities")
            val networkType = getNetworkType(networkCapabilities)
            // Only types with an ordinal above zero are pushed from capability changes, so the
            // enum's first constant never arrives through this path.
            if (networkType.ordinal > 0) {
                stateSubject.onNext(getNetworkType(networkCapabilities))
            }
        }

        private fun getNetworkType(capabilities: NetworkCapabilities?): NetworkType =
            when {
                capabilities == null -> NetworkType.None
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WiFi
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.Cellular
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType.VPN
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.Ethernet
                else -> NetworkType.None
            }
    }

    var current: NetworkType = NetworkType.None
        private set

    fun subscribeChanges(debounceTimeS: Long = DEBOUNCE_TIME): Observable<NetworkType> {
        return if (debounceTimeS > 0) {
            // skip(1) drops the first item each subscriber gets, which is the replayed latest
            // value when the subject has one. current is set before debounce, so it sees every
            // change. With 2 s: WiFi at 0 s and None at 1 s emits only None, at 3 s.
            networkStateObservable.skip(1)
                .doOnNext { current = it }
                .debounce(debounceTimeS, TimeUnit.SECONDS)
        } else {
            networkStateObservable.skip(1)
                .doOnNext { current = it }
        }
    }

    fun clear() {
        current = NetworkType.None
    }

    private fun startNetworkStateUpdates() {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    private fun stopNetworkStateUpdates() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        private const val DEBOUNCE_TIME = 2L
    }
}
