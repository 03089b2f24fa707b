/*
 * Drives VersionViewModel's logo taps against an in-memory Room database. Before each tap,
 * Robolectric's shadow clock is moved forward, which sets the gap between taps. Each test then
 * reads the debug mode back from the database.
 */
package com.tutk.hestia.main.account.version

import androidx.room.Room
import com.tutk.hestia.dao.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Three taps on the logo within a second switch the developer mode over; slower taps do not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VersionViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Main-thread queries are allowed because the view model and isDebugMode run on the test
     * thread.
     */
    private val database = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() = database.close()

    private fun tapLogo(viewModel: VersionViewModel, times: Int, gapMs: Long) = repeat(times) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(gapMs))
        viewModel.tryToTriggerDebugMode()
    }

    @Test
    fun threeQuickTapsToggleDebugModeAndThreeMoreToggleItBack() {
        // The clock goes 5 s ahead, so the taps start well clear of any earlier ones.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        var viewModel = VersionViewModel(app, database).apply { getVersionInfo(app) }
        // The clock moves before each tap, so the taps land at 5.2, 5.4 and 5.6 s: the three lie
        // 400 ms apart end to end, within one second.
        tapLogo(viewModel, 3, 200)
        assertEquals(true, database.isDebugMode(app))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // After another 5 s gap, a new view model reads the stored mode again, and three more
        // quick taps turn it off.
        viewModel = VersionViewModel(app, database).apply { getVersionInfo(app) }
        tapLogo(viewModel, 3, 200)
        assertEquals(false, database.isDebugMode(app))
    }

    @Test
    fun slowTapsLeaveDebugModeAlone() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        val viewModel = VersionViewModel(app, database).apply { getVersionInfo(app) }
        // With taps 600 ms apart, any three in a row span 1200 ms, which is more than a second, so
        // none of them counts.
        tapLogo(viewModel, 4, 600)
        assertEquals(false, database.isDebugMode(app))
    }
}
