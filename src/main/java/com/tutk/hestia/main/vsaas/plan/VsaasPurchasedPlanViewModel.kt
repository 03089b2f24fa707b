/*
 * Requests the contract list through VsaasContractUseCase and reports the outcome to
 * VsaasPurchasedPlanActivity as LiveData events, with loading flagged while the request runs.
 */
package com.tutk.hestia.main.vsaas.plan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.usecase.VsaasContractUseCase
import com.tutk.hestia.utils.mainSchedulers
import javax.inject.Inject

class VsaasPurchasedPlanViewModel @Inject constructor(
    private val vsaasContractUseCase: VsaasContractUseCase,
) : BaseViewModel() {
    private val _onGotContracts = MutableLiveData<Unit>()
    val onGotContracts: LiveData<Unit> = _onGotContracts
    private val _getContractsFailed = MutableLiveData<Unit>()
    val onGetContractsFailed: LiveData<Unit> = _getContractsFailed

    /**
     * Loading is posted true on subscribe and false in doFinally, so the dialog closes after
     * success or error. The returned list itself is ignored, and the subscription is added to the
     * base class's disposable.
     */
    fun getContracts() {
        val d = vsaasContractUseCase.getContractList()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .doFinally { onLoadEvent.postValue(false) }
            .mainSchedulers()
            .subscribe(
                {
                    _onGotContracts.postValue(Unit)
                },
                {
                    _getContractsFailed.postValue(Unit)
                }
            )
        disposable.add(d)
    }
}
