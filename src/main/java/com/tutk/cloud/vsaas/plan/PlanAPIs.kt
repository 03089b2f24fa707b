/*
 * Retrofit interface for the cloud recording host. The listing, bind and unbind calls share one
 * path and differ only in the GraphQL text of their RequestBody, while bulk binding posts a typed
 * parameter to its own path.
 */
package com.tutk.cloud.vsaas.plan

import com.tutk.cloud.vsaas.plan.model.BindingsContractParameter
import com.tutk.cloud.vsaas.plan.model.ContractResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface PlanAPIs {
    @POST("/vsaas/api/v1/be")
    fun getContracts(@Body body: RequestBody): Single<ContractResponse>

    @POST("/vsaas/api/v1/be")
    fun bindingContract(@Body body: RequestBody): Completable

    @POST("/vsaas/api/v1/be")
    fun unBindingContract(@Body body: RequestBody): Completable

    @POST("/vsaas/api/v1/be/bindings")
    fun bindingsContract(@Body parameter: BindingsContractParameter): Completable
}
