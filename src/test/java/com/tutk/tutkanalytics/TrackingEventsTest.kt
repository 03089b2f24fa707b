/*
 * Wires the tracking pipeline by hand. A TrackingRepository sits over the test's analytics
 * database. A fake cloud TrackingService records uploads or fails while serverDown is set, and the
 * identity always reports a valid sign-in. A WorkManagerImpl builds AddEventWorker and
 * CheckEventWorker around that repository and runs them on one background thread. Tests enqueue
 * events, run the add worker to store them, then run the check worker to upload them, and read the
 * database back. The last test reads a fragment's page-viewed annotation.
 */
package com.tutk.tutkanalytics

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.work.Configuration as WorkConfiguration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment
import com.tutk.service.TrackingService as CloudTrackingService
import com.tutk.tutkanalytics.annotation.TAAnnotations
import com.tutk.tutkanalytics.core.Configuration
import com.tutk.tutkanalytics.core.NetworkStateSubject
import com.tutk.tutkanalytics.core.TrackingRepository
import com.tutk.tutkanalytics.core.id.IdentityDataSource
import com.tutk.tutkanalytics.core.job.AddEventWorker
import com.tutk.tutkanalytics.core.job.AddEventWorker_AssistedFactory_Impl
import com.tutk.tutkanalytics.core.job.AddEventWorker_Factory
import com.tutk.tutkanalytics.core.job.CheckEventWorker
import com.tutk.tutkanalytics.core.job.CheckEventWorker_AssistedFactory_Impl
import com.tutk.tutkanalytics.core.job.CheckEventWorker_Factory
import com.tutk.tutkanalytics.event.TrackEventEntity
import com.tutk.tutkanalytics.event.types.AddDeviceSuccess
import com.tutk.tutkanalytics.event.types.PageViewed
import com.tutk.tutkanalytics.local.TADatabase
import com.tutk.tutkanalytics.local.TrackingLocalData
import com.tutk.tutkanalytics.remote.TrackingRemoteData
import io.reactivex.rxjava3.core.Completable
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Events tracked by the app are kept in the analytics database by AddEventWorker and uploaded to
 * device management by CheckEventWorker, both made by the app's worker factory.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingEventsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val database = TADatabase.build(context)
    private val uploads = mutableListOf<TrackingParameter>()
    /**
     * Read on every upload call, so setting it after events are stored makes only the later upload
     * fail.
     */
    private var serverDown = false
    /**
     * The error path records nothing. Completable.fromAction appends the parameter only when the
     * upload is subscribed.
     */
    private val cloud = CloudTrackingService { parameter ->
        if (serverDown) Completable.error(IOException("server down")) else Completable.fromAction { uploads += parameter }
    }
    /**
     * isValidAuth is true, so the repository treats the user as signed in; the sign-in calls do
     * nothing.
     */
    private val signedIn = object : IdentityDataSource {
        override val isValidAuth = true
        override suspend fun startAsGuest(checkInTime: Long) = Unit
        override suspend fun checkIn(checkInTime: Long, token: String) = Unit
        override suspend fun checkOut(checkOutTime: Long) = Unit
    }
    /**
     * The network state comes from Robolectric's ConnectivityManager.
     */
    private val repository = TrackingRepository(
        NetworkStateSubject(context.getSystemService(ConnectivityManager::class.java)!!),
        CoroutineScope(Dispatchers.IO),
        signedIn,
        TrackingLocalData(database.eventDao()),
        TrackingRemoteData(cloud),
    ).apply {
        // the buffer is drained for 0.2 s instead of 2 s
        setConfiguration(Configuration.Builder().setSecond(100))
    }
    /**
     * Lazy, so it is built on first use, after repository exists. The cast gives the map the
     * provider type Hilt's worker factory takes.
     */
    private val workManager: WorkManager by lazy {
        val workerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
            mapOf(
                AddEventWorker::class.java.name to AddEventWorker_AssistedFactory_Impl.create(AddEventWorker_Factory.create { repository }),
                CheckEventWorker::class.java.name to CheckEventWorker_AssistedFactory_Impl.create(CheckEventWorker_Factory.create { repository }),
            ) as Map<String, javax.inject.Provider<androidx.hilt.work.WorkerAssistedFactory<out androidx.work.ListenableWorker>>>
        )
        // Built directly with a single-thread executor, so both workers run one at a time off the
        // test thread.
        WorkManagerImpl(
            context,
            WorkConfiguration.Builder().setWorkerFactory(workerFactory).setExecutor(Executors.newSingleThreadExecutor()).build()
        )
    }

    /**
     * Each test instance builds its own database, closed after every test.
     */
    @After
    fun closeDatabase() = database.close()

    /**
     * Polls the unique work named by tag every 20 ms for up to 20 s, idling the main looper
     * between polls. single() requires exactly one WorkInfo for the name. Any finished state other
     * than SUCCEEDED fails at once, and a timeout throws.
     */
    private fun runWork(tag: String) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            val state = workManager.getWorkInfosForUniqueWork(tag).get().single().state
            if (state.isFinished) {
                assertEquals(WorkInfo.State.SUCCEEDED, state)
                return
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("$tag did not finish")
    }

    /**
     * Reads the stored events synchronously through the DAO.
     */
    private fun stored() = runBlocking { database.eventDao().getEventEntities(Long.MAX_VALUE) }

    /**
     * Both events go into the repository first. result.get() blocks until the add request is
     * enqueued, and runWork waits until it has succeeded.
     */
    private fun trackPageViewAndAddedDevice() {
        repository.enqueue(TrackEventEntity().set(PageViewed("DeviceList", "AddDevice")))
        repository.enqueue(TrackEventEntity().set(AddDeviceSuccess("UDID0001", "camera")))
        AddEventWorker.run { workManager.enqueueAddEventRequest() }.result.get()
        runWork(AddEventWorker.TAG)
    }

    @Test
    fun trackedEventsAreStoredThenUploadedAndRemoved() {
        trackPageViewAndAddedDevice()
        // Stored in the order they were enqueued, each with its properties intact.
        assertEquals(
            listOf(PageViewed("DeviceList", "AddDevice"), AddDeviceSuccess("UDID0001", "camera")),
            stored().map { it.customProperties }
        )

        CheckEventWorker.run { workManager.enqueueCheckEventRequest() }.result.get()
        runWork(CheckEventWorker.TAG)

        // single() requires both events to go up in one upload.
        val events = uploads.single().events
        // Sorted, because the order of events inside the upload is not fixed by this test.
        assertEquals(listOf("AddDeviceSuccess", "PageViewed"), events.map { it.type }.sorted())
        assertEquals(AddDeviceSuccess("UDID0001", "camera"), events.single { it.type == "AddDeviceSuccess" }.property)
        // A successful upload removes the uploaded events from the database.
        assertEquals(emptyList<TrackEventEntity>(), stored())
    }

    @Test
    fun eventsStayStoredWhenTheUploadFails() {
        trackPageViewAndAddedDevice()
        serverDown = true

        CheckEventWorker.run { workManager.enqueueCheckEventRequest() }.result.get()
        runWork(CheckEventWorker.TAG)

        // runWork has already required SUCCEEDED, so a failed upload still ends the check work
        // successfully. The events stay stored in their original order.
        assertEquals(emptyList<TrackingParameter>(), uploads)
        assertEquals(listOf("PageViewed", "AddDeviceSuccess"), stored().map { it.eventType })
    }

    @Test
    fun pageNameEndingInASpaceIsTrackedAsWritten() {
        // the plug history page is named "Control page - "
        val page = TAAnnotations.getAnnotationPageViewed(PlugHistoryFragment(), "Unknown")
        // The trailing space is kept as written.
        assertEquals("Control page - ", page?.pageName)
    }
}
