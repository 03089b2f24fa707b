/*
 * Backs the device-to-plan binding screen for the plan whose id comes from saved state.
 * getNotActivatedDevice builds the selectable list from cloud-recording-capable devices and the
 * cached valid contracts. getContractFromCache finds this plan's contract. updateContract sends
 * the chosen udids in one bindingsContract call on the IO scheduler, setting onLoadEvent before
 * and after the call. It ends by posting the success or the failure LiveData. The two deprecated
 * private helpers instead build a separate bind or unbind call for each device.
 */
package com.tutk.hestia.main.vsaas.plan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tutk.cloud.vsaas.plan.model.Contract
import com.tutk.cloud.vsaas.plan.model.Device
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.usecase.VsaasContractUseCase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class VsaasDeviceBindToPlanViewModel @Inject constructor(private val vsaasContractUseCase: VsaasContractUseCase, private val cloudAPIs: CloudDelegates, private val handle: SavedStateHandle) : BaseViewModel() {
    /**
     * Read once at construction; every contract lookup below compares a contract's plan against
     * this value.
     */
    val planId: String = handle.get<String>("planId") ?: ""
    /**
     * Carries no data; posted with postValue because the subscriptions finish off the main thread.
     */
    private val _onUpdateDeviceContractSuccess = MutableLiveData<Unit>()
    val onUpdateDeviceContractSuccess: LiveData<Unit> = _onUpdateDeviceContractSuccess
    private val _onUpdateDeviceContractFailed = MutableLiveData<Unit>()
    val onUpdateDeviceContractFailed: LiveData<Unit> = _onUpdateDeviceContractFailed

    @Deprecated("")
    private fun updateDeviceBindContractStatus(list: ArrayList<Completable>) {
        // mergeArrayDelayError lets every bind and unbind call finish before reporting an error,
        // then the contract list is fetched again; any error along the way goes to the failed
        // event.
        list.toTypedArray().let { Completable.mergeArrayDelayError(*it) }
                .doOnSubscribe { onLoadEvent.postValue(true) }
                .andThen(vsaasContractUseCase.getContractList())
                .subscribeOn(Schedulers.io())
                .doFinally {
                    onLoadEvent.postValue(false)
                }
                .subscribe(
                        {
                            _onUpdateDeviceContractSuccess.postValue(Unit)
                        },
                        {
                            _onUpdateDeviceContractFailed.postValue(Unit)
                        }
                ).also { disposable.add(it) }
    }

    //此段範例用意是檢查當前清單是否要新增或刪除，並幫所有需要的人進行綁定與解綁
    //第一步 透過 getContractFromCache 取該方案設備清單
    //第二步 檢察帶入的清單是在現有清單是否有跟他對應，沒有的話就代表要新增，加到 Completable 的清單
    //第三步 檢察現有清單是在帶入的清單是否有跟他對應，沒有的話就代表要移除，加到 Completable 的清單
    //最後回傳第二步跟第三步的 Completable 清單，由外面進行 call 此清單
    @Deprecated("")
    private fun updateBindDevice(bindDevice: List<Device>): ArrayList<Completable> {
        // With no cached contract for this plan the list is empty, so the caller has nothing to
        // run.
        val contract = getContractFromCache() ?: return arrayListOf()
        val listOfCallAPI = arrayListOf<Completable>()


        //第二步 檢察帶入的清單是在現有清單是否有跟他對應，沒有的話就代表要新增
        val toBeAdded = Observable.fromIterable(bindDevice)
                .filter { device ->
                    contract.devices.find { d ->
                        d.udid == device.udid
                    } == null
                }
                .flatMapCompletable { device ->
                    vsaasContractUseCase.bindContract(device.udid, contract.pk)
                            .doOnComplete {
                                // Adds the device to the cached contract only after its bind call
                                // completes.
                                contract.devices.add(Device(device.nickName, device.udid))
                            }
                }
        // These Completables are cold; no API call happens until the caller subscribes.
        listOfCallAPI.add(toBeAdded)

        //第三步 檢察現有清單是在帶入的清單是否有跟他對應，沒有的話就代表要移除
        val toBeRemoved = Observable.fromIterable(contract.devices)
                .filter { device ->
                    bindDevice.find { d ->
                        d.udid == device.udid
                    } == null
                }
                .flatMapCompletable { device ->
                    vsaasContractUseCase.unbindContract(device.udid)
                            .doOnComplete {
                                contract.devices.remove(device)
                            }
                }
        listOfCallAPI.add(toBeRemoved)

        return listOfCallAPI
    }

    fun getNotActivatedDevice(): List<DeviceManager> {
        // Example: A is bound to this plan, B is bound to another plan, and C is on no plan. The
        // result is A and C, and B is left out.
        val supportCloudRecordingDevices = cloudAPIs.getDeviceManagers().filter {
            it.isSupportFunctionSet(FunctionSet.CloudRecording)
        }
        val contractsList = ParameterCaches.validVsaasContracts
        val result = mutableListOf<DeviceManager>()
        for (c in supportCloudRecordingDevices) {
            var added = false
            for (p in contractsList) {
                val d = p.devices.find {
                    it.udid == c.udid.savingKey
                }
                if (d != null) {
                    //表示該裝置已在任一方案使用
                    added = true
                    //檢查裝置目前所綁方案是否與帶入方案為同一個
                    if (p.plan == planId) {
                        //如果是同一個代表允許重新編輯現有方案裝置連結，所以放入可供選擇之清單
                        result.add(c)
                    }
                    // Stops at the first contract holding the device, so only that contract
                    // decides whether the device is listed.
                    break
                }
            }
            if (added.not()) {
                result.add(c)
            }
        }
        return result.toList()
    }

    /**
     * Returns the first cached contract for planId, or null when none is cached.
     */
    fun getContractFromCache(): Contract? {
        return ParameterCaches.validVsaasContracts.find { contract ->
            contract.plan == planId
        }
    }

    fun updateContract(bindDevice: List<Device>) {
        // Runs the lookup at subscription time on the IO thread, so a missing contract becomes an
        // error that posts the failed event.
        Single.create<Pair<List<String>, Contract>> { emitter ->
            val selectedContract = getContractFromCache()
            if (selectedContract == null) {
                // tryOnError drops the error if the subscriber has already been disposed.
                emitter.tryOnError(NullPointerException("Can not find contract."))
            } else {
                // The whole selection goes in one call instead of per-device diffs; an empty
                // selection is sent as an empty list.
                val udids = bindDevice.map { it.udid }
                emitter.onSuccess(Pair(udids, selectedContract))
            }
        }.flatMapCompletable { (udids, selectedContract) ->
            vsaasContractUseCase.bindingsContract(udids, selectedContract.pk)
        }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { onLoadEvent.postValue(true) }
                .doFinally {
                    onLoadEvent.postValue(false)
                }
                .subscribe(
                        {
                            _onUpdateDeviceContractSuccess.postValue(Unit)
                        },
                        {
                            _onUpdateDeviceContractFailed.postValue(Unit)
                        }
                ).also { disposable.add(it) }
    }
}
