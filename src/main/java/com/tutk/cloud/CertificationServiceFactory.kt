/*
 * Builds a new certification service on each call, but only when ServerConfiguration reports
 * Certification as acquired; otherwise it returns null.
 */
package com.tutk.cloud

import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.CertificationService

class CertificationServiceFactory(): ServiceFactory<CertificationService> {
    override fun newInstance(httpConfig: HttpConfig): CertificationService? {
        return if(ServerConfiguration.isAcquiringService(CloudServiceType.Certification)) {
            com.tutk.cloud.certification.CertificationService()
        }else {
            null
        }
    }
}
