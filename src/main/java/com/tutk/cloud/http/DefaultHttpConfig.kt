/*
 * Collects per-service settings through its add methods and turns them into an HttpConfig. Each
 * add method creates a fresh service object through addService, casts it to its concrete type and
 * stores the given URL and credentials on it. build then reads those objects back and writes one
 * ServiceEndpoint per added service into endPoints, while services never added stay null and get
 * no entry. The device management API type is settled only in build, depending on whether an
 * authorization service with a URL was added, so all add calls belong before build.
 */
package com.tutk.cloud.http

import com.tutk.cloud.model.service.AuthenticationAuthorizationService
import com.tutk.cloud.model.service.AuthenticationManagementService
import com.tutk.cloud.model.service.CertificationService
import com.tutk.cloud.model.service.CloudRecordingService
import com.tutk.cloud.model.service.DeviceManagementService
import com.tutk.cloud.model.service.KalayPushNotificationService
import com.tutk.cloud.model.service.PaymentService
import com.tutk.cloud.model.service.ServiceDataSource

class DefaultHttpConfig {
    /**
     * Filled only by build and keyed by service type; a repeated build writes over the same keys.
     */
    private val endPoints = HashMap<CloudServiceType, ServiceEndpoint>()

    /**
     * Each service field stays null until its add method runs. Calling the same add method again
     * replaces the earlier object and its settings.
     */
    private var amService: AuthenticationManagementService? = null
    private var dmService: DeviceManagementService? = null
    private var vsaasService: CloudRecordingService? = null
    private var aaService: AuthenticationAuthorizationService? = null
    private var kpnsService: KalayPushNotificationService? = null
    private var paymentService: PaymentService? = null
    private var certificationService: CertificationService? = null

    fun addAuthenticationManagementService(
        realm: String,
        url: String,
        clientId: String,
        clientSecret: String,
        redirectUri: String
    ) {
        // The cast holds because addService returns the class that matches the requested type.
        amService = addService(CloudServiceType.AuthenticationManagement) as AuthenticationManagementService?
        amService?.setConfig(url,clientId,clientSecret,redirectUri,realm)
    }

    fun addDeviceManagementService(
        url: String,
        clientId: String,
        clientSecret: String = ""
    ) {
        dmService = addService(CloudServiceType.DeviceManagement) as DeviceManagementService?
        dmService?.setConfig(url, clientId, clientSecret)
    }

    fun addCloudRecordingService(
        url: String,
        clientId: String,
        clientSecret: String = ""
    ) {
        vsaasService = addService(CloudServiceType.CloudRecording) as CloudRecordingService?
        vsaasService?.setConfig(url, clientId, clientSecret)
    }

    fun addAuthenticationAuthorizationService(
        realm: String,
        url: String,
        clientId: String,
        clientSecret: String
    ) {
        aaService = addService(CloudServiceType.AuthenticationAuthorization) as AuthenticationAuthorizationService?
        aaService?.setConfig(url, clientId, clientSecret, realm = realm)
    }

    fun addKalayPushNotificationService(
        url: String
    ) {
        kpnsService = addService(CloudServiceType.KalayPushNotification) as KalayPushNotificationService?
        kpnsService?.setConfig(url)
    }

    fun addPaymentService(url: String, realm: String) {
        paymentService = addService(CloudServiceType.Payment) as PaymentService?
        paymentService?.setConfig(url, realm = realm)
    }

    fun addCertificationService(url: String) {
        certificationService = addService(CloudServiceType.Certification) as CertificationService?
        certificationService?.setConfig(url)
    }

    /**
     * Returns a new, unconfigured service object for the type. IRIS has no service class and
     * yields null, and no add method asks for it.
     */
    private fun addService(serviceType: CloudServiceType): ServiceDataSource? {
        return when (serviceType) {
            CloudServiceType.AuthenticationAuthorization -> {
                AuthenticationAuthorizationService()
            }
            CloudServiceType.AuthenticationManagement -> {
                AuthenticationManagementService()
            }
            CloudServiceType.DeviceManagement -> {
                // Device management starts on the HESTIA API type; build may later switch it to
                // VMS.
                DeviceManagementService().also { it.changeApiType(DeviceManagementApiType.HESTIA.type) }
            }
            CloudServiceType.CloudRecording -> {
                CloudRecordingService()
            }
            CloudServiceType.IRIS -> {
                null
            }
            CloudServiceType.KalayPushNotification -> {
                KalayPushNotificationService()
            }
            CloudServiceType.Payment -> {
                PaymentService()
            }
            CloudServiceType.Certification -> {
                CertificationService()
            }
        }
    }

    fun build(): HttpConfig {
        // Null settings become empty strings for the management, authorization and payment
        // endpoints. Device management and cloud recording pass clientId and clientSecret through
        // unchanged.
        amService?.let {
            val serviceEndpoint = ServiceEndpoint(
                it.url ?: "",
                clientId = it.clientId ?: "",
                clientSecret = it.clientSecret ?: "",
                realm = it.realm ?: "",
                redirectUri = it.redirectUri ?: ""
            )
            endPoints[CloudServiceType.AuthenticationManagement] = serviceEndpoint
        }

        aaService?.let {
            val serviceEndpoint = ServiceEndpoint(
                it.url ?: "",
                clientId = it.clientId ?: "",
                clientSecret = it.clientSecret ?: "",
                realm = it.realm ?: ""
            )
            endPoints[CloudServiceType.AuthenticationAuthorization] = serviceEndpoint
        }

        dmService?.let {
            // If an authorization service was added with a non-empty URL, device management moves
            // to the VMS API type before its endpoint is built; for example, an authorization URL
            // of "" leaves it on HESTIA. The order of the add calls does not matter, only whether
            // the authorization service exists when build runs.
            if (aaService?.url != null && aaService?.url!!.isNotEmpty()) {
                dmService?.changeApiType(DeviceManagementApiType.VMS.type)
            }
            // apiType is read after the possible switch above, so the endpoint carries the final
            // type.
            val serviceEndpoint = ServiceEndpoint(
                it.url ?: "",
                clientId = it.clientId,
                clientSecret = it.clientSecret,
                apiType = it.apiType
            )
            endPoints[CloudServiceType.DeviceManagement] = serviceEndpoint
        }

        vsaasService?.let {
            val serviceEndpoint = ServiceEndpoint(
                it.url ?: "",
                clientId = it.clientId,
                clientSecret = it.clientSecret
            )
            endPoints[CloudServiceType.CloudRecording] = serviceEndpoint
        }

        paymentService?.let {
            val serviceEndpoint = ServiceEndpoint(
                it.url ?: "",
                realm = it.realm ?: ""
            )
            endPoints[CloudServiceType.Payment] = serviceEndpoint
        }

        kpnsService?.let {
            // Push notification and certification endpoints get only a URL, read through getUrl();
            // their other ServiceEndpoint fields keep their defaults.
            val serviceEndpoint = ServiceEndpoint(it.getUrl())
            endPoints[CloudServiceType.KalayPushNotification] = serviceEndpoint
        }

        certificationService?.let {
            val serviceEndpoint = ServiceEndpoint(it.getUrl())
            endPoints[CloudServiceType.Certification] = serviceEndpoint
        }

        return HttpConfig(endPoints)
    }
}
