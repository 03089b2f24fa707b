/*
 * Lays out a theme body as a list of UI components. The body profile is parsed into a
 * BasicListParser, and during construction each of its items becomes a component view appended to
 * layout_bg in item order. Set requests from any child go straight to the theme data's
 * onSetStateListener, while syncState pushes incoming property states down to the children.
 * Children are built only once, in the constructor.
 */
package com.tutk.hestia.main.uiprofile.themes

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.iterator
import com.google.gson.JsonElement
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.themes.parser.BasicListParser
import com.tutk.hestia.main.uiprofile.themes.parser.ThemeBodyParser
import com.tutk.hestia.nebula.protocol.AppFunction
import timber.log.Timber

@SuppressLint("ViewConstructor")
open class UIBasicList(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UITheme(uiThemeData, deviceProfile) {
    companion object {
        const val NAME = "basicList"
        private const val TAG = "UIBasicList"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIBasicList {
            return UIBasicList(uiThemeData, deviceProfile)
        }
    }

    private val layoutBg = findViewById<LinearLayout>(R.id.layout_bg)

    protected open val themeParser: BasicListParser =
        ThemeBodyParser.parse(uiThemeData.bodyProfile, BasicListParser::class.java)

    /**
     * Runs after layoutBg and themeParser are assigned, because Kotlin runs property initializers
     * and init blocks in declaration order; moving this block above them would hand initTheme
     * unset values.
     */
    init {
        initTheme(themeParser)
    }

    // Forward the state to every child component or nested theme
    override fun syncState(propertyId: String, state: Any) {
        // Only direct children of layoutBg are visited; deeper views get the state only if a
        // nested theme passes it on in its own syncState, as this override does.
        for (view in layoutBg) {
            if (view is UIComponent) {
                view.syncState(propertyId, state)
            }
            if (view is UITheme) {
                view.syncState(propertyId, state)
            }
        }
    }

    override val title: String get() {
        return themeParser.getTitle(uiThemeData.resource)
    }

    /**
     * Returns null when UIComponent.newInstance yields no view for className; initTheme then logs
     * and skips that item.
     */
    private fun initProfileView(className: String, classProfile: String): View? {
        // The component gets fresh UIComponentData built from the theme data, plus a listener that
        // relays every set call to uiThemeData.onSetStateListener unchanged.
        return UIComponent.newInstance(className,
            UIComponentData(uiThemeData.activity,
                uiThemeData.defaultRefreshInterval,
                uiThemeData.resource),
            classProfile,
            uiThemeData.onGetStateListener,
            object : UIComponent.OnSetStateListener {
                override fun onSet(func: ComponentParser.Function,
                    propertyId: String,
                    attribute: String,
                    state: Any,
                    onUpdateState: UIComponent.OnUpdateStateListener) {
                    uiThemeData.onSetStateListener.onSet(func, propertyId, attribute, state,
                        onUpdateState)
                }

                override fun onSetByCommandRequest(request: CommandRequest, propertyId: String, onUpdateState: UIComponent.OnUpdateStateListener?) {
                    uiThemeData.onSetStateListener.onSetByCommandRequest(request, propertyId, onUpdateState)
                }

                override fun onSetAppFunction(func: AppFunction.FunctionType,
                    state: Any?,
                    onUpdateState: UIComponent.OnUpdateStateListener?) {
                    uiThemeData.onSetStateListener.onSetAppFunction(func, state,
                        onUpdateState)
                }
            })
    }

    private fun initTheme(parser: BasicListParser) {
        parser.items.forEach {
            // Each item is turned back into JSON text by string interpolation; it is parsed here
            // only to read its class name, and the same whole text is handed to the component.
            val themeProfile = ComponentParser.parse("$it")
            val componentView = initProfileView(themeProfile.clazz ?: "", "$it")
            if (componentView != null) {
                layoutBg.addView(componentView)
            } else {
                Timber.tag("UI")
                    .w("[$TAG][initTheme] Can not create class : ${themeProfile.clazz}")
            }
        }
    }

    override fun onLayoutResource(): Int {
        return R.layout.theme_basic_list
    }

    override fun setSupportActionBar(): Boolean {
        return true
    }
}
