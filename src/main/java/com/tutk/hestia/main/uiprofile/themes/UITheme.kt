/*
 * Base view for a UI profile theme: it inflates the subclass's layout into itself during
 * construction, records whether an action bar is wanted, and releases nested components on
 * removal. Themes are created by name through a static newInstance found by reflection.
 */
package com.tutk.hestia.main.uiprofile.themes

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hestia.main.uiprofile.component.UIComponent

import timber.log.Timber

abstract class UITheme(protected val uiThemeData: UIThemeData, protected val deviceProfile: DeviceProfile) :
    FrameLayout(uiThemeData.activity) {
    val isSupportActionBar: Boolean

    companion object {
        // Resolves the theme class by name, e.g. "htmlViewer" -> UIHtmlViewer, and calls its static newInstance
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UITheme? {
            return try {
                val uiComponentName = uiThemeData.theme.replaceFirstChar(Char::uppercaseChar)
                val nameClass = Class.forName(UITheme::class.java.`package`!!.name + ".UI" + uiComponentName)
                // Needs a static newInstance declared on that class that takes exactly UIThemeData
                // and DeviceProfile. Any failure, such as an unknown name or a wrong return type,
                // is logged and gives null.
                nameClass.getDeclaredMethod(
                    "newInstance",
                    UIThemeData::class.java,
                    DeviceProfile::class.java
                ).invoke(null, uiThemeData, deviceProfile) as UITheme
            } catch (e: Exception) {
                Timber.tag("UIProfile").e(e)
                e.printStackTrace()
                null
            }
        }

        /**
         * Walks only direct children: nested themes run their own removal, components are released
         * and other groups are searched recursively. Nothing is detached here.
         */
        fun removeAllViews(viewGroup: ViewGroup) {
            for (i in 0 until viewGroup.childCount) {
                when (val view = viewGroup.getChildAt(i)) {
                    is UITheme -> view.removeAllViews()
                    is UIComponent -> view.releaseView()
                    is ViewGroup -> removeAllViews(view)
                }
            }
        }
    }

    open val title: String get() = ""

    override fun removeAllViews() {
        removeAllViews(this)
        super.removeAllViews()
    }

    abstract fun onLayoutResource(): Int

    protected open fun setSupportActionBar(): Boolean = false

    open fun setStatusBar(window: Window) = Unit

    open fun updateState() {}

    open fun syncState(propertyId: String, state: Any) {
    }

    init {
        isSupportActionBar = setSupportActionBar()
        // attachToRoot is true, so inflate returns this view and the match-parent params are set
        // on the theme itself.
        LayoutInflater.from(context).inflate(onLayoutResource(), this, true).layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
