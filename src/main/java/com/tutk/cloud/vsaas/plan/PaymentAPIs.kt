/*
 * Retrofit interface for the payment host: both calls post a CreateContractParameter body, one to
 * the Google purchase path and one to the coupon notify path.
 */
package com.tutk.cloud.vsaas.plan

import com.tutk.cloud.vsaas.plan.model.CreateContractParameter
import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentAPIs {
    @POST("/v1/purchase/google")
    fun createContract(@Body parameter: CreateContractParameter): Completable

    @POST("/v1/notify/coupon")
    fun createCouponContract(@Body parameter: CreateContractParameter): Completable
}
