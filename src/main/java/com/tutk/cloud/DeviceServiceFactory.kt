/*
 * Chooses the DeviceService from the configured cloud services. DM with AA gives a DM service
 * whose auth combines DM and AA, DM alone gives a plain DM device service, and anything else gives
 * the VSaaS device service. Returns null when the identity store the chosen branch needs is not
 * registered, and httpConfig is not read.
 */
package com.tutk.cloud

import com.tutk.cloud.aa.AAAuthService
import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.device.DMDeviceService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.cloud.vsaas.device.VSaaSDeviceService
import com.tutk.service.DeviceService

class DeviceServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<DeviceService> {
    override fun newInstance(httpConfig: HttpConfig): DeviceService? {
        return if (ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement)) {
            if (ServerConfiguration.isAcquiringService(CloudServiceType.AuthenticationAuthorization)) {
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    // Both auth services and the device service share the same identity store.
                    DMAADeviceService(
                        AADMAuthService(DMAuthService(it), AAAuthService(it)),
                        it
                    )
                }
            } else {
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    DMDeviceService(DMAuthService(it), it)
                }
            }
        } else {
            localDataFactory.findInstance(VSaaSIdentityStore::class)?.let {
                VSaaSDeviceService(it)
            }
        }
    }
}
