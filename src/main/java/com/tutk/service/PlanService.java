/*
 * Contract calls: getContracts is the only one returning data, while binding, unbinding and
 * creation only complete or fail.
 */
package com.tutk.service;

import com.tutk.cloud.vsaas.plan.model.ContractResponse;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface PlanService {
    Single<ContractResponse> getContracts();
    Completable bindingContract(String contractId, String udid);
    Completable unBindingContract(String udid);
    /**
     * Binds one contractId to a list of udids, where bindingContract takes a single udid.
     */
    Completable bindingsContract(String contractId, java.util.List<String> udids);
    Completable createCouponContract(String planData);
    Completable createContract(String planData, String planType);
}
