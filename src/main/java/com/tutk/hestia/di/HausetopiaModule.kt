/*
 * Binds concrete repositories to the interfaces they implement, and builds the auth use case and
 * the Room database for the singleton component. The database is cached in this object and tied to
 * its owning application context. That way Hilt's scoped binding, the direct call in
 * provideAuthUseCase, provideTutkTokens and the view-model factory all share one instance.
 */
package com.tutk.hestia.di

import android.content.Context
import android.webkit.CookieManager

import androidx.room.Room

import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkTokenInterface
import com.tutk.hestia.device.DeviceCommandsUseCase
import com.tutk.hestia.device.DeviceCommandsUseCaseImpl
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.CloudRepository
import com.tutk.hestia.main.scene.model.RuleEngineDataSource
import com.tutk.hestia.main.scene.model.RuleEngineRepository
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.tutkanalytics.di.CloudProvideModule

import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object HausetopiaModule {
    /**
     * Each of these three binds returns the injected implementation unchanged, exposing it under
     * its interface type.
     */
    @Provides
    @Reusable
    fun provideCloudDelegates(repository: CloudRepository): CloudDelegates {
        return repository
    }

    @Provides
    @Reusable
    fun provideDeviceDataSource(repository: DeviceCommandsUseCaseImpl): DeviceCommandsUseCase {
        return repository
    }

    @Provides
    @Reusable
    fun provideRuleEngin(repository: RuleEngineRepository): RuleEngineDataSource{
        return repository
    }

    @Provides
    @Reusable
    fun provideAuthUseCase(
        @ApplicationContext context: Context
    ): AuthUseCase {
        // The cloud factory and both repositories come from direct calls to CloudProvideModule,
        // not from injection.
        val cloudFactory = CloudProvideModule.provideServiceFactory()
        val cookieManager = CookieManager.getInstance()
        val authRepository  = CloudProvideModule.provideAuthRepository(cloudFactory)
        val userStateChangeRepository = CloudProvideModule.provideUserStateChangeRepository(
            cloudFactory
        )
        // This calls the provider method directly, outside the Singleton scope, so the provider
        // itself keeps a single Room database instance.
        val db = provideAppDatabase(context)

        return AuthUseCase(
            context,
            cookieManager,
            authRepository,
            userStateChangeRepository,
            db
        )
    }

    // One database instance per application (that is, per process), kept with its application.
    @Volatile
    private var appDatabase: AppDatabase? = null
    /**
     * Set only inside the synchronized block, together with appDatabase, and read without the lock
     * on the fast path.
     */
    private var appDatabaseOwner: Context? = null

    @Singleton
    @Provides
    fun provideAppDatabase(@ApplicationContext appContext: Context): AppDatabase {
        // Normalizes to the application context, so an activity context passed by the view-model
        // factory still matches the cached owner.
        val owner = appContext.applicationContext
        // Fast path without locking: reuse the cached database only if it belongs to the same
        // application object.
        appDatabase?.takeIf { appDatabaseOwner === owner }?.let { return it }
        // Tests again under the lock, so two first callers racing each other build only one
        // database. A different owner replaces the cache with a new build.
        return synchronized(this) {
            appDatabase?.takeIf { appDatabaseOwner === owner } ?: Room.databaseBuilder(
                appContext,
                AppDatabase::class.java,
                "HausetopiaDatabase.db"
            ).build().also {
                appDatabaseOwner = owner
                appDatabase = it
            }
        }
    }

    @Provides
    @Singleton
    fun provideTutkTokens(
        @ApplicationContext context: Context
    ): DaoTutkTokenInterface = provideAppDatabase(context).tutkTokens()

    @Provides
    @Singleton
    fun provideScheduleMainViewModel(ruleEngineDataSource: RuleEngineDataSource): ScheduleMainViewModel = ScheduleMainViewModel(ruleEngineDataSource)
}
