/*
 * Implements PlanService against two cloud hosts. Listing, binding and unbinding contracts go to
 * the cloud-recording host, either as GraphQL query text or as a JSON parameter object. Creating
 * contracts goes to the payment host. Every public call first resolves an auth header through
 * getAuthHeader, which uses the stored token or, when that is empty, exchanges a DM auth code for
 * a VSaaS token. Inside flatMap, that header builds a new Retrofit client for the matching host,
 * so a missing host shows up as a stream error. Each result then passes through an RxUtils
 * error-resume transformer before it reaches the caller.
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

class VSaaSPlanService(
    private val dmApis: DMAuthService,
    private val modelLocalData: IdentityStore
) : PlanService {

    /**
     * The endpoint is looked up once, at construction, but its host is read again on every
     * getClient call.
     */
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.CloudRecording)

    private val paymentServiceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.Payment)


    private fun getClient(headers: Headers): PlanAPIs {
        val host = serviceEndPoint.host

        if (host.isEmpty()) {
            // This is thrown inside each caller's flatMap lambda, so RxJava delivers it as onError
            // rather than throwing out of the public method.
            throw Throwable("vsaas host not setting")
        }

        return RetrofitManager.createEndPointClient(
            headers,
            host,
            PlanAPIs::class.java
        )
    }


    /**
     * This mirrors getClient but targets the payment endpoint; both contract-creation methods use
     * it.
     */
    private fun getPayClient(headers: Headers): PaymentAPIs {
        val host = paymentServiceEndPoint.host

        if (host.isEmpty()) {
            throw Throwable("vsaas payment host not setting")
        }

        return RetrofitManager.createEndPointClient(
            headers,
            host,
            PaymentAPIs::class.java
        )
    }

    override fun getContracts(): Single<ContractResponse> {
        val filter =
            ",pk,created,updated,vendor,expires,account,plan,state,nickname,description,duration_type,max_bound_device,devices{udid,nickname}"

        // substring(1, length) drops the leading comma, so ",pk,created" becomes "pk,created"
        // inside the get_contract_list braces.
        val query = "query {get_contract_list{${filter.substring(1, filter.length)}}}"
        val body = RetrofitManager.createRequestBody(query)

        return getAuthHeader()
            .flatMap { headers ->
                getClient(headers).getContracts(body)
            }
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun bindingContract(contractId: String, udid: String): Completable {
        // contractId and udid are placed between quotes in the mutation text as they are.
        val query = "mutation {create_binding(contract:\"$contractId\",device:\"$udid\")}"
        val body = RetrofitManager.createRequestBody(query)

        return getAuthHeader()
            .flatMapCompletable { headers ->
                getClient(headers).bindingContract(body)
            }
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun unBindingContract(udid: String): Completable {
        // Unbinding names only the device, not a contract.
        val query = "mutation {remove_binding(device:\"$udid\")}"
        val body = RetrofitManager.createRequestBody(query)

        return getAuthHeader()
            .flatMapCompletable { headers ->
                getClient(headers).unBindingContract(body)
            }
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * Several devices are sent as a serialized BindingsContractParameter instead of a query
     * string.
     */
    override fun bindingsContract(contractId: String, udids: List<String>): Completable {
        val parameter = BindingsContractParameter(
            contract = contractId,
            devices = udids
        )

        return getAuthHeader()
            .flatMapCompletable { headers ->
                getClient(headers).bindingsContract(parameter)
            }
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    private fun getAuthHeader(): Single<Headers> = getToken()
        .map(RetrofitManager::createHeader)

    // Uses the stored token, or requests a new VSaaS token via a DM auth code when none is stored
    private fun getToken() = Single.create<String> { emitter ->
        modelLocalData.token
            .let { token ->
                if (token.isEmpty())
                    // The auth code's data.code is exchanged for a VSaaS token and its accessToken
                    // is emitted; a failure at either step reaches the emitter through tryOnError.
                    dmApis.getAuthCode()
                        .flatMap { code ->
                            dmApis.getVSaaSToken(code.data.code)
                        }
                        .doOnSuccess { response ->
                            emitter.onSuccess(response.accessToken)
                        }
                        .subscribe({ }, { error -> emitter.tryOnError(error) })
                else
                    emitter.onSuccess(token)
            }
    }

    /**
     * The request body is built from planData alone and sent to the payment host.
     */
    override fun createCouponContract(planData: String): Completable {
        return getAuthHeader()
            .flatMapCompletable { headers ->
                getPayClient(headers).createCouponContract(CreateContractParameter(planData))
            }
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun createContract(
        planData: String,
        planType: String
    ): Completable {
        // planType goes into the plan field and planData into the data field.
        return getAuthHeader()
            .flatMapCompletable { headers ->
                getPayClient(headers).createContract(
                    CreateContractParameter(
                        plan = planType,
                        data = planData
                    )
                )
            }
            .compose(RxUtils.errorResumeTransformerCompletable())
    }
}
