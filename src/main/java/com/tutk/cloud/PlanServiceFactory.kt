/*
 * Chooses which plan service to build from the services ServerConfiguration reports as acquired.
 * Both kinds need a VSaaS and a cloud identity store from LocalDataFactory.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.cloud.vsaas.plan.DMVSaaSPlanService
import com.tutk.cloud.vsaas.plan.VSaaSPlanService
import com.tutk.service.PlanService

internal class PlanServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<PlanService> {
    /**
     * The httpConfig argument is not read; the choice depends only on ServerConfiguration.
     */
    override fun newInstance(httpConfig: HttpConfig): PlanService? =
        when {
            //VSaaS & Payment & DM
            ServerConfiguration.isAcquiringService(CloudServiceType.CloudRecording) && ServerConfiguration.isAcquiringService(
                CloudServiceType.Payment
            ) && ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement) -> {
                // A missing store ends newInstance with null, not just this branch.
                val vSaaSIdentityStore = localDataFactory.findInstance(
                    VSaaSIdentityStore::class
                ) ?: return null

                val cloudIdentityStore = localDataFactory.findInstance(CloudIdentityStore::class) ?: return null
                // Example: CloudRecording, Payment and DeviceManagement all acquired gives this
                // DM-backed plan service.
                DMVSaaSPlanService(DMAuthService(cloudIdentityStore), vSaaSIdentityStore)
            }
            //Payment otherwise
            ServerConfiguration.isAcquiringService(CloudServiceType.Payment) -> {
                // Reached when Payment is acquired without all three, e.g. Payment and
                // CloudRecording without DeviceManagement.
                val cloudIdentityStore = localDataFactory.findInstance(CloudIdentityStore::class) ?: return null
                val vSaaSIdentityStore = localDataFactory.findInstance(VSaaSIdentityStore::class) ?: return null

                VSaaSPlanService(DMAuthService(cloudIdentityStore), vSaaSIdentityStore)
            }
            else -> null
        }
}
