package com.tutk.paraslog

import android.app.Application
import android.view.View
import com.tutk.paraslog.activities.ParasDebugActivity
import com.tutk.paraslog.utils.ParasPreferences
import com.tutk.paraslog.widget.ListItemSwitch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** The log settings page: the app-log switch turns file logging on and off and the warning follows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParasDebugActivityTest {
    @Test
    fun appLogSwitchIsSavedAndShowsTheWarningWhileOn() {
        // Overlay permission is reported granted before the activity is built, so its setup
        // already sees it.
        ShadowSettings.setCanDrawOverlays(true)
        // The preferences are kept in a static for the process: this test's app starts with its own.
        ParasPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(ParasDebugActivity::class.java).setup().get()
        val appLog = activity.findViewById<ListItemSwitch>(R.id.app_log)!!
        val warning = activity.findViewById<View>(R.id.warning)!!
        val preferences = ParasPreferences.getInstance(activity)
        // Fresh preferences start with the app log off, so the warning starts hidden.
        assertEquals(View.GONE, warning.visibility)

        appLog.performClick()
        // Each click flips the saved setting and the warning together. Both are compared as one
        // pair, so a failure shows both values.
        assertEquals(true to View.VISIBLE, preferences.isAppLogEnabled() to warning.visibility)

        appLog.performClick()
        assertEquals(false to View.GONE, preferences.isAppLogEnabled() to warning.visibility)
    }
}
