/*
 * Inflates resources under the plain Application with the app's theme. It shows that the app's own
 * strings and an appcompat library layout both resolve, and that the library's layout id in the
 * app's R equals the one in androidx.appcompat.R.
 */
package com.tutk.hausetopia.android

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The aapt pipeline: the app's R, the resource APK Robolectric loads, and the AARs' rewritten res. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun appAndLibraryResourcesResolveThroughR() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        assertEquals("Hausetopia", context.getString(R.string.app_name))
        val view = LayoutInflater.from(context).inflate(androidx.appcompat.R.layout.abc_action_menu_item_layout, null)
        assertTrue(view is TextView)
        // Equal ids mean the layout can be referenced through either R class.
        assertEquals(androidx.appcompat.R.layout.abc_action_menu_item_layout, R.layout.abc_action_menu_item_layout)
    }
}
