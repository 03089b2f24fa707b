/*
 * Sets up the main screen's background work as soon as the view model is built. It obtains a VSaaS
 * access token, then loads the contract list. It starts device online checks and fetches account
 * info, storing the result in ParameterCaches. Each subscription goes into the inherited
 * disposable holder, and onCleared undoes the shared cache and device-check state.
 */
package com.tutk.hestia.main

import androidx.lifecycle.MutableLiveData

import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.vsaas.plan.model.ContractResponse
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.hestia.usecase.VsaasBasicUseCase
import com.tutk.hestia.usecase.VsaasContractUseCase
import com.tutk.hestia.utils.mainSchedulers

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val authUseCase: AuthUseCase,
    private val vsaasBasicUseCase: VsaasBasicUseCase,
    private val vsaasContractUseCase: VsaasContractUseCase,
    private val appDatabase: AppDatabase
): BaseViewModel() {
    val showCloudEvent = MutableLiveData<Boolean>()

    /**
     * The calls run in construction order, so network requests start before any observer attaches.
     */
    init {
        initVSaaS()
        initConnect()
        getAccountInfo()
    }

    private fun nowSystemTime() = System.currentTimeMillis()

    /**
     * Clears the shared caches, stops the periodic online check and passes null to removeAll.
     */
    override fun onCleared() {
        super.onCleared()

        ParameterCaches.clean()
        DeviceUtils.stopAutoCheckOnlineState()
        DeviceUtils.removeAll(null)
    }

    fun startCheckDeviceOnlineState() {
        DeviceUtils.startAutoCheckOnlineState()
    }

    private fun getVsaasToken(): Single<String> {
        // Emits the stored VSaaS access token, or an empty string when there is no record or
        // token.
        return Single.create {
            //access token
            val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.VSaaS)?.token?.accessToken ?: ""
            it.onSuccess(token)
        }.flatMap {
            // A new token is fetched when none is stored or the stored one is stale; for example,
            // a token created four days ago triggers a fetch, and one created yesterday is reused.
            return@flatMap if (it.isEmpty() || isRefreshVSaaSToken())
                getVSaaSToken().map { it.accessToken }
            else
                Single.create { emitter -> emitter.onSuccess(it) }
        }
    }

    private fun getContracts(): Single<ContractResponse> {
        return vsaasContractUseCase.getContractList()
    }

    private fun initVSaaS() {
        // The flag stays false until the chain ends; retryWhen re-runs the token and contract
        // calls one second after each error, so it ends only on success or disposal.
        ParameterCaches.setVSaaSInitialized(false)

        val disposable = getVsaasToken()
            .flatMap { getContracts() }
            .retryWhen { it.delay(1, TimeUnit.SECONDS) }
            .mainSchedulers()
            .doFinally {
                ParameterCaches.setVSaaSInitialized(true)
            }
            .subscribe({
            }, {
            })

        this.disposable.add(disposable)
    }

    private fun initConnect() {
        DeviceUtils.unCheckUdid = null
        DeviceUtils.startAutoCheckOnlineState()
    }

    // The stored VSaaS token is refreshed once it is at least three days old
    private fun isRefreshVSaaSToken(): Boolean
        = nowSystemTime() - (appDatabase.tutkTokens().query(DaoTutkToken.Services.VSaaS)?.createTime ?: 0L) >= 259200000L

    private fun getVSaaSToken(): Single<TokenResponse> {
        // The auth code from the first call is exchanged for a token; retry() resubscribes on
        // every error without limit, repeating both calls.
        return authUseCase.getDmAuthCode()
            .flatMap {
                return@flatMap vsaasBasicUseCase.getToken(it.data.code)
            }
            .retry()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally { onLoadEvent.postValue(false) }
    }

    private fun getAccountInfo() {
        // Errors restart the request after ten seconds, so the error callback is not reached
        // through failures.
        val disposable = authUseCase.getAccountInfo()
            .retryWhen { it.delay(10, TimeUnit.SECONDS) }
            .mainSchedulers()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe ({
                ParameterCaches.setAccountInfo(it)
            }, {
            })

        this.disposable.add(disposable)
    }
}
