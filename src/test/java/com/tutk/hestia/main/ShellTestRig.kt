package com.tutk.hestia.main

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.tutk.cloud.CloudFactoryImpl
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hausetopia.android.AppRig
import com.tutk.hestia.usecase.AuthUseCase
import com.tutk.service.AuthService
import com.tutk.service.IdentityStore
import com.tutk.service.UserStateService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandIn

/**
 * The pieces the shell screens' view models are built from, as the app joins them: the cloud SDK
 * set up against the cloud stand-in, the app's Room database (in memory) and the auth use case.
 */
class ShellTestRig {
    val app: Application = RuntimeEnvironment.getApplication()
    val cloud: CloudStandIn = CloudStandIn.start()
    val redirect = "com.tutk.hausetopia.android://signin"
    val factory: CloudFactoryImpl
    /**
     * Without allowMainThreadQueries, Room throws on queries that the tests run from the main
     * thread.
     */
    val database: AppDatabase = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Looked up in the factory on each read. A service that is not registered makes `!!` throw.
     */
    val auth: AuthService get() = factory.getService(AuthService::class)!!
    val identity: IdentityStore get() = factory.getService(IdentityStore::class)!!
    val authUseCase: AuthUseCase

    init {
        // Initializing the default FirebaseApp a second time throws, so it is done only when none
        // exists.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // The services are registered before the factory is read just below.
        ServerConfiguration.setup(app) {
            it.addAuthenticationManagementService("default", cloud.url(), "app", "", redirect)
            it.addDeviceManagementService(cloud.url(), "app")
            it.addKalayPushNotificationService(cloud.url())
        }
        factory = ServerConfiguration.getFactory()!!
        authUseCase = AuthUseCase(app, CookieManager.getInstance(), auth, factory.getService(UserStateService::class)!!, database)
    }

    /**
     * Call once per rig. It closes the database and then stops the cloud.
     */
    fun close() {
        database.close()
        cloud.stop()
    }

    /** Signs in on the stand-in's sign-in form as the web view would; gives the redirect the form answers with. */
    fun signInRedirect(account: String): Uri =
        AppRig.signInRedirect(ServerConfiguration.getLoginPath().buildUpon().appendQueryParameter("redirect_uri", redirect).build().toString(), account)

    /** Runs the main looper until the live data holds a value (the view models post from worker threads). */
    fun <T> awaitValue(data: LiveData<T>, timeoutMs: Long = 15_000): T? {
        val end = System.currentTimeMillis() + timeoutMs
        // idle runs only what has been posted so far, and the sleep lets worker threads post more.
        // A value set to null reads as not yet set. The result is null on timeout, 15 s by
        // default.
        while (data.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return data.value
    }
}
