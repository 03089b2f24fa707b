/*
 * Hilt bindings that assemble the analytics core. They provide the WorkManager, the Room database
 * and its DAOs, the local and remote data sources, an IO dispatcher and scope, and the root
 * ITrackingService. The TrackingDataSource binding hands out the shared TrackingRepository after
 * pointing it at the current identity source and remote API. The database, the coroutine scope and
 * the root service are singletons, and everything else is built on each request.
 */
package com.tutk.tutkanalytics.di

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.WorkManager
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.core.ITrackingService
import com.tutk.tutkanalytics.core.TrackingDataSource
import com.tutk.tutkanalytics.core.TrackingRepository
import com.tutk.tutkanalytics.core.TrackingService
import com.tutk.tutkanalytics.core.id.IdentityDataSource
import com.tutk.tutkanalytics.local.EventDao
import com.tutk.tutkanalytics.local.IdentityDao
import com.tutk.tutkanalytics.local.TADatabase
import com.tutk.tutkanalytics.local.TrackingLocalData
import com.tutk.tutkanalytics.remote.TrackingRemoteData
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
internal object TAProvideModule {

    @Provides
    fun provideWorkManager(@ApplicationContext context: Context): WorkManager =
        WorkManager.getInstance(context)

    @Provides
    fun provideTrackingData(
        trackingRepository: TrackingRepository,
        latestIdentityDataSource: IdentityDataSource,
        latestRemoteApi: TrackingDataSource.Remote
    ): TrackingDataSource {
        // This binding is unscoped, so this call runs on every injection of TrackingDataSource.
        // Each time, it gives the repository the identity source and remote API resolved at that
        // moment.
        trackingRepository.serviceConfigChanged(latestIdentityDataSource, latestRemoteApi)
        return trackingRepository
    }

    @Provides
    fun provideTrackingLocalData(trackingLocalData: TrackingLocalData): TrackingDataSource.Local =
        trackingLocalData

    @Provides
    fun provideTrackingRemoteData(trackingRemoteData: TrackingRemoteData): TrackingDataSource.Remote =
        trackingRemoteData

    /**
     * Singleton, so every DAO below comes from the same database instance even though the DAO
     * bindings are unscoped.
     */
    @Provides
    @Singleton
    fun provideTrackingDatabase(@ApplicationContext context: Context): TADatabase =
        TADatabase.build(context)

    @Provides
    fun provideEventDao(taDatabase: TADatabase): EventDao = taDatabase.eventDao()

    @Provides
    fun provideIdentityDAO(taDatabase: TADatabase): IdentityDao = taDatabase.identityDao()

    @Provides
    fun provideCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @Singleton
    fun provideTrackingScope(): CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Singleton, so the service is built, and passed to TutkAnalytics.aliveSingleton, only once
     * per component.
     */
    @Provides
    @Singleton
    fun provideRootService(
        trackingScope: CoroutineScope,
        workManager: WorkManager,
        repository: TrackingRepository
    ): ITrackingService =
        TrackingService(trackingScope, workManager, repository)
            .also { TutkAnalytics.aliveSingleton(it) }

    /**
     * The as cast throws if getSystemService returns null.
     */
    @Provides
    fun provideConnectivityManager(
        @ApplicationContext context: Context
    ): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
