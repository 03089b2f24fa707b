/*
 * Implements PlanService over two hosts: the cloud recording host lists contracts and binds or
 * unbinds devices, and the payment host creates contracts. Each public call first gets a token
 * through getToken, turns it into headers in getAuthHeader, and then builds a fresh Retrofit
 * client for those headers. Listing and single bind or unbind send GraphQL text built by string
 * templates. Bulk binding and payments post typed parameter objects. Every public stream is
 * composed with an RxUtils error transformer.
 */
package com.tutk.cloud.vsaas.plan

import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.plan.model.BindingsContractParameter
import com.tutk.cloud.vsaas.plan.model.ContractResponse
import com.tutk.cloud.vsaas.plan.model.CreateContractParameter
import com.tutk.service.IdentityStore
import com.tutk.service.PlanService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers

class DMVSaaSPlanService(
    internal val dmApis: DMAuthService,
    private val modelLocalData: IdentityStore
) : PlanService {
    /**
     * The cloud recording endpoint serves the GraphQL path and the bulk bindings path. The payment
     * endpoint below serves purchase and coupon calls.
     */
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.CloudRecording)
    private val paymentServiceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.Payment)

    /**
     * The throw happens inside the flatMap of each caller, so RxJava turns it into an error of the
     * returned stream instead of letting it escape to the caller.
     */
    private fun getClient(headers: Headers): PlanAPIs {
        if (serviceEndPoint.host.isEmpty())
            throw Throwable("vsaas host not setting")

        return RetrofitManager.createEndPointClient(
            headers,
            serviceEndPoint.host,
            PlanAPIs::class.java
        )
    }

    /**
     * Uses the same empty-host check as getClient, but for the payment host.
     */
    private fun getPayClient(headers: Headers): PaymentAPIs {
        if (paymentServiceEndPoint.host.isEmpty())
            throw Throwable("vsaas payDomain not setting")

        return RetrofitManager.createEndPointClient(
            headers,
            paymentServiceEndPoint.host,
            PaymentAPIs::class.java
        )
    }

    // Escapes a value for use inside a quoted GraphQL string literal.
    private fun escapeQueryValue(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    override fun getContracts(): Single<ContractResponse> {
        val contractField =
            ",pk,created,updated,vendor,expires,account,plan,state,nickname,description,duration_type,max_bound_device,devices{udid,nickname}"
        // The leading comma is dropped and the fields are wrapped in braces, so the query becomes
        // "query {get_contract_list{pk,created,...,devices{udid,nickname}}}".
        val condition = "{${contractField.substring(1, contractField.length)}}"
        val query = "query {get_contract_list${condition}}"
        val body = RetrofitManager.createRequestBody(query)
        return getAuthHeader().flatMap {
            getClient(it).getContracts(body)
        }.compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun bindingContract(contractId: String, udid: String): Completable {
        // Both ids are escaped so that a quote or backslash cannot close the literal early; for
        // example, a"b is sent as a\"b.
        val query =
            "mutation {create_binding(contract:\"${escapeQueryValue(contractId)}\",device:\"${escapeQueryValue(udid)}\")}"
        val body = RetrofitManager.createRequestBody(query)
        return getAuthHeader().flatMapCompletable {
            getClient(it).bindingContract(body)
        }.compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun unBindingContract(udid: String): Completable {
        // Unbinding names only the device, never the contract.
        val query = "mutation {remove_binding(device:\"${escapeQueryValue(udid)}\")}"
        val body = RetrofitManager.createRequestBody(query)
        return getAuthHeader().flatMapCompletable {
            getClient(it).unBindingContract(body)
        }.compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun bindingsContract(
        contractId: String,
        udids: List<String>
    ): Completable {
        // Bulk binding skips GraphQL and posts this object to the separate bindings path.
        val parameter = BindingsContractParameter(contractId, udids)
        return getAuthHeader().flatMapCompletable {
            getClient(it).bindingsContract(parameter)
        }.compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * getToken defers its work in Single.create, so the token is looked up again on each
     * subscription, not once per service.
     */
    private fun getAuthHeader(): Single<Headers> {
        return getToken().map {
            RetrofitManager.createHeader(it)
        }
    }

    // Uses the stored token, or exchanges a DM auth code for a VSaaS token.
    private fun getToken(): Single<String> {
        // If the auth code or token exchange fails, the error is passed to the emitter, so
        // the Single ends with that error.
        return Single.create { emitter ->
            val accessToken = modelLocalData.getToken()
            // An empty stored token causes two chained calls: get a DM auth code, then pass its
            // data.code to obtain a VSaaS token whose accessToken is emitted.
            if (accessToken.isEmpty()) {
                dmApis.getAuthCode()
                    .flatMap { response ->
                        dmApis.getVSaaSToken(response.data.code)
                    }.doOnSuccess { response ->
                        emitter.onSuccess(response.accessToken)
                    }.subscribe({ }, { error -> emitter.tryOnError(error) })
            } else {
                // A non-empty stored token is emitted directly, with no network call.
                emitter.onSuccess(accessToken)
            }
        }
    }

    /**
     * The coupon parameter is built from planData alone.
     */
    override fun createCouponContract(planData: String): Completable {
        return getAuthHeader().flatMapCompletable {
            getPayClient(it).createCouponContract(CreateContractParameter(planData))
        }.compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun createContract(
        planData: String,
        planType: String
    ): Completable {
        // The arguments are passed in the order planType, planData, unlike the coupon call, which
        // passes only planData.
        return getAuthHeader().flatMapCompletable {
            getPayClient(it).createContract(
                CreateContractParameter(
                    planType,
                    planData
                )
            )
        }.compose(RxUtils.errorResumeTransformerCompletable())
    }
}
