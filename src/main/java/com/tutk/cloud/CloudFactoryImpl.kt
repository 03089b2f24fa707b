/*
 * Maps each service interface type to the factory that builds it and hands out services by class.
 * The init block registers the built-in factories, and localDataFactory itself serves
 * IdentityStore. registerType can add or replace entries later, and the last registration for a
 * type wins. getService finds the factory by the class's KType and asks it for a new instance
 * using ServerConfiguration.httpConfig.
 */
package com.tutk.cloud

import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.PushService
import com.tutk.service.AuthService
import com.tutk.service.CertificationService
import com.tutk.service.DeviceService
import com.tutk.service.EventService
import com.tutk.service.GroupService
import com.tutk.service.IdentityStore
import com.tutk.service.PlanService
import com.tutk.service.ShareService
import com.tutk.service.TrackingService
import com.tutk.service.UserStateService

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.createType
import kotlin.reflect.typeOf

class CloudFactoryImpl(val localDataFactory: LocalDataFactory) {
    /**
     * Keys come from typeOf at registration and from createType() at lookup. A service is found
     * only if both produce equal KType values.
     */
    private val factoryMap = HashMap<KType, ServiceFactory<*>>()
    init {
        registerType(typeOf<IdentityStore>(), localDataFactory)
        registerType(typeOf<AuthService>(), AuthServiceFactory(localDataFactory))
        registerType(typeOf<DeviceService>(), DeviceServiceFactory(localDataFactory))
        registerType(typeOf<EventService>(), EventServiceFactory(localDataFactory))
        registerType(typeOf<GroupService>(), GroupServiceFactory(localDataFactory))
        registerType(typeOf<PlanService>(), PlanServiceFactory(localDataFactory))
        registerType(typeOf<UserStateService>(), UserStateChangeServiceFactory(localDataFactory))
        registerType(typeOf<ShareService>(), ShareServiceFactory(localDataFactory))
        registerType(typeOf<TrackingService>(), TrackingServiceFactory(localDataFactory))
        registerType(typeOf<PushService>(), KalayPushNotificationServiceFactory())
        registerType(typeOf<CertificationService>(), CertificationServiceFactory())
    }

    fun registerType(type: KType, factory: ServiceFactory<*>) {
        factoryMap[type] = factory
    }

    /**
     * Returns null when no factory is registered, when the factory returns null, or when the
     * result is not a T. The !! is reached only after a factory is found, so a null httpConfig
     * throws only in that case.
     */
    fun <T: Any> getService(classType: KClass<T>): T? {
        val config = ServerConfiguration.httpConfig
        return factoryMap[classType.createType()]?.newInstance(config!!) as? T?
    }
}
