/*
 * Implements CertificationService by returning RxUtils.fakeServiceErrorSingle() from getProfile,
 * with certKey and firmwareVersion unused and the helper's type inferred as
 * ServerDeviceProfileResponse.
 */
package com.tutk.fake

import com.tutk.cloud.certification.model.ServerDeviceProfileResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.CertificationService
import io.reactivex.rxjava3.core.Single

class FakeCertificationService : CertificationService {

    override fun getProfile(certKey: String, firmwareVersion:String): Single<ServerDeviceProfileResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }
}
