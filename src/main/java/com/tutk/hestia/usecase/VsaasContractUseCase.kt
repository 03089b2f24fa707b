/*
 * Delegates VSaaS contract operations to PlanService: paying for a plan, listing contracts, and
 * binding or unbinding devices by UDID.
 */
package com.tutk.hestia.usecase

import com.tutk.cloud.vsaas.plan.model.ContractResponse
import com.tutk.hestia.ParameterCaches
import com.tutk.service.PlanService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class VsaasContractUseCase @Inject constructor(
    private val planService: PlanService
) {
    fun payPlan(planType: String, data: String): Completable {
        // PlanService takes the data before the plan type, the reverse of this method's parameter
        // order.
        return planService.createContract(data, planType)
    }

    fun getContractList(): Single<ContractResponse> {
        return planService.contracts
            .doOnSuccess {
                ParameterCaches.validVsaasContracts.clear()
                ParameterCaches.validVsaasContracts += it.data.contract
            }
    }

    fun unbindContract(udid: String): Completable {
        return planService.unBindingContract(udid)
    }

    fun bindContract(udid: String, contract: String): Completable {
        // The contract comes first in PlanService's call, the reverse of this method's parameters,
        // and the same holds in bindingsContract.
        return planService.bindingContract(contract, udid)
    }

    fun bindingsContract(udid: List<String>, contract: String): Completable {
        return planService.bindingsContract(contract, udid)
    }
}
