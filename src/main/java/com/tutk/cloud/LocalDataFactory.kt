/*
 * Creates, by reflection, the local preference objects and identity stores that back cloud
 * services. At construction, each LocalDataType whose endpoint the HttpConfig contains has its
 * preference class initialised through its companion's getInstance(context). Later, findInstance
 * reads the companion's preference member and passes it to the store's primary constructor.
 * Reflection failures are logged and produce no object rather than an exception.
 */
package com.tutk.cloud

import android.content.Context
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.LocalDataType
import com.tutk.service.IdentityStore
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import timber.log.Timber

/**
 * Also hands identity stores to the other service factories through findInstance.
 */
class LocalDataFactory(context: Context, httpConfig: HttpConfig): ServiceFactory<IdentityStore> {

    init {
        LocalDataType.values().forEach {
            // Types whose endpoint is not configured are skipped, so their preference class is
            // never initialised here.
            if(!httpConfig.containServiceEndpoint(it.cloudEndPoint)) {
                return@forEach
            }

            createPreference(context, it.preferenceType)
        }
    }

    /**
     * Looks for a nested class named Companion and calls its getInstance member with the context;
     * does nothing if either is absent.
     */
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    fun createPreference(context: Context, preferenceKClass: KClass<*>) {
        try{
            preferenceKClass.nestedClasses.firstOrNull(){ "Companion" == it.simpleName }?.run {
                members.firstOrNull { it.name == "getInstance" }?.run {
                    call(preferenceKClass.nestedClasses.first().objectInstance, context)
                }
            }
        }
        catch (e: Exception) {
            // Any reflection error is logged under the com.tutk.cloud tag and swallowed, so
            // construction continues with the next type.
            Timber.tag("com.tutk.cloud").e(e.message)
        }
    }

    /**
     * Returns the value of the companion's preference member, or null when the Companion, the
     * member or the call is missing or fails.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun getPreference(preferenceKClass: KClass<*>): Any? {
        try{
            preferenceKClass.nestedClasses.firstOrNull(){ "Companion" == it.simpleName }?.run {
                return members.firstOrNull { it.name == "preference" }?.run {
                    // Lifts visibility checks so a non-public preference member can still be read.
                    isAccessible = true
                    call(preferenceKClass.nestedClasses.first().objectInstance)
                }
            }
        }
        catch (e: Exception) {
            Timber.tag("com.tutk.cloud").e(e.message)
        }
        return null
    }

    /**
     * Expects the store's primary constructor to take the preference object as its first
     * parameter; that parameter's class is where the preference is looked up.
     */
    fun <K : IdentityStore> findInstance(required: KClass<K>): K? {
        return  required.primaryConstructor?.parameters?.first()?.run {
            (this.type.classifier as? KClass<*>)?.run {
                getPreference(this)?.let {
                    // Returns null when the preference is null or the class has no primary
                    // constructor.
                    required.primaryConstructor?.call(it)
                }
            }
        }
    }

    /**
     * DeviceManagement is checked first, so a config holding both endpoints yields the DM data
     * source.
     */
    override fun newInstance(httpConfig: HttpConfig): IdentityStore?  = when {
        //Only the data source of the needed IdentityStore matters
        httpConfig.containServiceEndpoint(CloudServiceType.DeviceManagement) -> findInstance(LocalDataType.DM.dataSource)
        httpConfig.containServiceEndpoint(CloudServiceType.CloudRecording) -> findInstance(LocalDataType.VSAAS.dataSource)
        else -> null
    }
}
