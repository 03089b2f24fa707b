/*
 * Hilt bindings for the cloud-facing services. A cloud factory is fetched from the server
 * configuration, and it may be absent. Each service is taken from it when present, and a local
 * fake is used otherwise. The identity data source combines the database DAO with whichever
 * IdentityStore was chosen.
 */
package com.tutk.tutkanalytics.di

import com.tutk.cloud.CloudFactoryImpl
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.fake.FakeAuthService
import com.tutk.fake.FakeIdentityStoreService
import com.tutk.fake.FakePushService
import com.tutk.fake.FakeTrackingService
import com.tutk.fake.FakeUserStateService
import com.tutk.service.AuthService
import com.tutk.service.IdentityStore
import com.tutk.service.PushService
import com.tutk.service.TrackingService
import com.tutk.service.UserStateService
import com.tutk.tutkanalytics.core.id.IdentityDataSource
import com.tutk.tutkanalytics.core.id.IdentityRecordRepository
import com.tutk.tutkanalytics.local.IdentityDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
internal object CloudProvideModule {

    /**
     * Nullable return: every service provider below handles a null factory. Without a scope
     * annotation, getFactory is called again for each injection.
     */
    @Provides
    fun provideServiceFactory(): CloudFactoryImpl? = ServerConfiguration.getFactory()

    /**
     * The IdentityStore passed in may be the fake one when no cloud factory exists. Being
     * unscoped, this builds a new repository per injection.
     */
    @Provides
    fun provideIdentityData(local: IdentityStore, identityDao: IdentityDao): IdentityDataSource =
        IdentityRecordRepository(identityDao, local)

    // Each service falls back to a fake implementation when no cloud factory is available
    @Provides
    fun provideUserStateChangeRepository(factory: CloudFactoryImpl?): UserStateService =
        factory?.getService(UserStateService::class) ?: FakeUserStateService()

    /**
     * The same fallback rule applies to each remaining provider: the fake is used only when the
     * factory is null or returns null for that service.
     */
    @Provides
    fun provideTrackingData(factory: CloudFactoryImpl?): TrackingService =
        factory?.getService(TrackingService::class) ?: FakeTrackingService()

    @Provides
    fun provideTrackingLocalData(factory: CloudFactoryImpl?): IdentityStore =
        factory?.getService(IdentityStore::class) ?: FakeIdentityStoreService()

    @Provides
    fun provideAuthRepository(factory: CloudFactoryImpl?): AuthService =
        factory?.getService(AuthService::class) ?: FakeAuthService()

    @Provides
    fun providePushRepository(factory: CloudFactoryImpl?): PushService =
        factory?.getService(PushService::class) ?: FakePushService()
}
