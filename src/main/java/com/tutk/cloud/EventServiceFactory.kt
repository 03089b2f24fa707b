/*
 * Chooses the EventService from the configured cloud services. DM with AA is checked before
 * CloudRecording with DM, so when all three are acquired the AA event service wins. Otherwise the
 * VSaaS event service is used. Null comes back when a needed identity store is not registered.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.event.AAEventService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.cloud.vsaas.event.DMVSaaSEventService
import com.tutk.cloud.vsaas.event.VSaaSEventService
import com.tutk.service.EventService

class EventServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<EventService> {
    override fun newInstance(httpConfig: HttpConfig): EventService? {
        return if (ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement)
                && ServerConfiguration.isAcquiringService(CloudServiceType.AuthenticationAuthorization)) {
            localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                AAEventService(DMAuthService(it), it)
            }
        } else if (ServerConfiguration.isAcquiringService(CloudServiceType.CloudRecording)
                && ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement)) {
            // Both stores are looked up before either is checked. The `?: return null` arguments
            // below leave newInstance with null if either is missing.
            val vSaaSIdentityStore = localDataFactory.findInstance(VSaaSIdentityStore::class)
            val dmIdentityStore = localDataFactory.findInstance(CloudIdentityStore::class)
            // Once the argument checks pass, the VSaaS store is non-null, so the same store also
            // backs the DMVSaaSEventService itself.
            DMVSaaSEventService(
                DMAuthService(
                    dmIdentityStore ?: return null
                ),
                VSaaSEventService(
                    vSaaSIdentityStore ?: return null
                ),
                vSaaSIdentityStore
            )
        } else {
            localDataFactory.findInstance(VSaaSIdentityStore::class)?.let {
                VSaaSEventService(it)
            }
        }
    }
}
