/*
 * Implements the shared CertificationService contract by delegating to a Retrofit client and
 * passing each result through a common error-resume transformer.
 */
package com.tutk.cloud.certification

import com.tutk.cloud.certification.model.ServerDeviceProfileResponse
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.utils.RxUtils
import io.reactivex.rxjava3.core.Single

internal class CertificationService : com.tutk.service.CertificationService {

    /**
     * The getter asks RetrofitManager on every access, so this class keeps no client of its own.
     */
    private val client: CertificationAPIs
        get() = RetrofitManager
                .getCertificationClient(CertificationAPIs::class.java)


    override fun getProfile(certKey: String, firmwareVersion: String): Single<ServerDeviceProfileResponse> {
        // The non-null firmwareVersion is always sent as the fwVer query value.
        return client.getProfile(certKey, firmwareVersion)
                .compose(RxUtils.errorResumeTransformerSingle<ServerDeviceProfileResponse>())
    }
}
