/*
 * Starts the app's shared services when the process starts and keeps a record of its activities.
 * onCreate first lets the Hilt base inject the application, then publishes the instance and
 * registers the lifecycle callbacks. It then starts logging, storage, Firebase, the log service,
 * the cloud servers from FlavorConfig, the device SDK and, in ad builds, the ads SDK. The
 * callbacks fill the activity list that finishAll and killProcess use, and the weak top-activity
 * reference that topActivity reads.
 */
package com.tutk.hestia

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import android.os.Process
import androidx.work.Configuration
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.mmkv.MMKV
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.startup
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.paraslog.ParasLog
import com.tutk.paraslog.TkBuildConfig
import com.tutk.tutkanalytics.di.HiltWorkerFactoryEntryPoint
import dagger.hilt.android.EarlyEntryPoints
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * The application: it sets up the cloud servers, the device SDK, the log service and the work
 * manager's worker factory, and keeps track of the activities that are alive.
 */
@HiltAndroidApp(Application::class)
class HestiaApplication : Hilt_HestiaApplication(), Configuration.Provider {

    companion object {
        private const val TAG = "HestiaApplication"

        /**
         * Set in onCreate; reading it before then throws, as with any unset lateinit property.
         */
        @JvmStatic
        lateinit var instance: HestiaApplication
            private set

        /**
         * Held weakly so the record never keeps a finished activity in memory; an activity that
         * has been collected reads as null.
         */
        private var topActivityRef: WeakReference<Activity>? = null

        /**
         * The activity resumed last, or null once it pauses or is destroyed.
         */
        @JvmStatic
        val topActivity: Activity?
            get() = topActivityRef?.get()
    }

    var analytics: FirebaseAnalytics? = null
        private set

    /**
     * Written from the lifecycle callbacks and read by finishAll, always under a lock on the list
     * itself.
     */
    private val activities = ArrayList<Activity>()

    /**
     * Each read builds a new configuration. The worker factory comes from Hilt's early entry point
     * on this application, so Hilt creates WorkManager's workers.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(EarlyEntryPoints.get(this, HiltWorkerFactoryEntryPoint::class.java).workerFactory())
            .build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Registered here so that every activity this process creates, from the first one on,
        // lands in the list.
        registerActivityLifecycleCallbacks(activityCallbacks)

        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
        MMKV.initialize(this)
        FirebaseApp.initializeApp(this)
        analytics = FirebaseAnalytics.getInstance(this)
        ParasLog.start(
            this,
            getString(R.string.app_name),
            TkBuildConfig(BuildConfig.DEBUG, BuildConfig.APPLICATION_ID, BuildConfig.BUILD_TYPE, BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)
        )
        setupServers()
        startDitto()
        if (BuildConfig.USE_AD_MODE) {
            MobileAds.initialize(this)
        }
    }

    private fun setupServers() {
        val service = FlavorConfig.tutkService
        ServerConfiguration.setup(this, BuildConfig.DEBUG) {
            it.addAuthenticationManagementService(
                service.serverRealm, service.amService.server, service.serverClientId, "", service.amService.redirectUri
            )
            it.addDeviceManagementService(service.dmServer, service.serverClientId)
            it.addCloudRecordingService(service.vsaasServer, service.serverClientId)
            it.addPaymentService(service.paymentServer, service.serverRealm)
            it.addCertificationService(service.certificationServer)
        }
    }

    /**
     * A licence the SDK refuses leaves the devices unreachable, but the app still starts.
     */
    private fun startDitto() {
        try {
            // externalCacheDir is null when external storage is not available, and in that case
            // null is passed as the cache path.
            Ditto.startup(getString(R.string.ditto_license_key), externalCacheDir?.path, FlavorConfig.tutkService.tutkRegion)
        } catch (e: DittoError) {
            Timber.tag(TAG).e(e, "Ditto start-up failed")
        }
    }

    /**
     * Finishes every activity but the one given.
     */
    fun finishAll(except: Activity?) {
        // The list is copied under the lock and the activities are finished outside it, so the
        // destroy callback can change the list in the meantime. A null except finishes all of
        // them, and activities already finishing are skipped.
        synchronized(activities) { activities.toList() }
            .filter { it != except && !it.isFinishing }
            .forEach { it.finish() }
    }

    /**
     * Ends the other processes of this app, keeping the one that calls it.
     */
    fun killOldProcess() {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses may be null, and then nothing is killed; the filter keeps only
        // processes with this app's user id and a pid other than the caller's.
        manager.runningAppProcesses
            ?.filter { it.uid == Process.myUid() && it.pid != Process.myPid() }
            ?.forEach { Process.killProcess(it.pid) }
    }

    fun killProcess() {
        finishAll(null)
        Process.killProcess(Process.myPid())
    }

    private val activityCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(activities) { activities.add(activity) }
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            topActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Clears the record only while it still points at this activity, so pausing an
            // activity that is not on top leaves the newer record in place.
            if (topActivityRef?.get() == activity) {
                topActivityRef = null
            }
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.remove(activity) }
            if (topActivityRef?.get() == activity) {
                topActivityRef = null
            }
        }
    }
}
