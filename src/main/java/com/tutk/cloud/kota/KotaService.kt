/*
 * Fetches OTA information. getInfo unpacks a KotaParameter, gets a Retrofit client for its domain
 * and calls getOTAInfo. Errors pass through RxUtils' error-resume transformer.
 */
package com.tutk.cloud.kota

import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.kota.model.KotaParameter
import com.tutk.cloud.model.KotaResponse
import com.tutk.cloud.utils.RxUtils

import io.reactivex.rxjava3.core.Single

class KotaService : com.tutk.service.KotaService {

    private fun getClient(domain: String): KotaAPIs {
        // A client is requested on every call, chosen by the parameter's domain.
        return RetrofitManager.getKotaClient(domain, KotaAPIs::class.java)
    }

    override fun getInfo(parameter: KotaParameter): Single<KotaResponse> {
        val domain = parameter.domain
        val vendor = parameter.vendor
        val type = parameter.type
        val model = parameter.model
        return getClient(domain)
            .getOTAInfo(vendor, type, model)
            .compose(RxUtils.errorResumeTransformerSingle())
    }
}
