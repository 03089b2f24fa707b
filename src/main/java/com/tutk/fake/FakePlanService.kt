/*
 * Implements PlanService with no contract data: getContracts returns
 * RxUtils.fakeServiceErrorSingle() and each binding or creation method returns
 * RxUtils.fakeServiceErrorCompletable(). Every argument is ignored.
 */
package com.tutk.fake

import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.plan.model.ContractResponse
import com.tutk.service.PlanService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class FakePlanService : PlanService {
    override fun getContracts(): Single<ContractResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun bindingContract(contractId: String, udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun unBindingContract(udid: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * The udids list is never iterated, so an empty list and a long one give the same result.
     */
    override fun bindingsContract(contractId: String, udids: List<String>): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun createCouponContract(planData: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * planData and planType are not parsed or checked.
     */
    override fun createContract(planData: String, planType: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
