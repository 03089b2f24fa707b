/*
 * Builds a device list item from a theme body profile. The profile is parsed once, each listed
 * item becomes a UIComponent in componentLayout, and the icon slot gets either a component built
 * from the profile or a drawable chosen by device type. Components read state through the theme's
 * get listener and send changes through a set listener that forwards them to
 * uiThemeData.onSetStateListener. The init block uses the fields declared above it, so it must
 * stay below them, and updateState refreshes the controls afterwards.
 */
package com.tutk.hestia.main.uiprofile.themes.deviceItems

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.forEach
import com.google.gson.JsonElement
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.main.uiprofile.themes.parser.BasicDeviceItemParser
import com.tutk.hestia.main.uiprofile.themes.parser.ThemeBodyParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.TkTextView
import timber.log.Timber

class UIBasicDeviceItem(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIThemeDeviceItem(
    uiThemeData,
    deviceProfile
) {
    companion object {
        private const val TAG = "UIBasicDeviceItem"
        const val NAME = "basicDeviceItem"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile) =
            UIBasicDeviceItem(uiThemeData, deviceProfile)
    }

    private val themeParser = ThemeBodyParser.parse(
        uiThemeData.bodyProfile,
        BasicDeviceItemParser::class.java
    )

    override val titleView: TkTextView = findViewById(R.id.label)
    override val editTitleView: EditText = findViewById(R.id.edit_label)

    private val deviceIcon: FrameLayout = findViewById(R.id.device_icon)
    private val componentLayout: LinearLayoutCompat = findViewById(R.id.component_layout)

    /**
     * Shared by every control and by the icon component built from the profile.
     */
    private val uiComponentData = UIComponentData.newInstance(uiThemeData)

    init {
        initComponentLayout()
        initDeviceIcon()
        initController()
    }

    /**
     * Only direct UIComponent children of componentLayout are refreshed, so nested components and
     * whatever sits in deviceIcon are skipped.
     */
    override fun updateState() {
        componentLayout.forEach {
            if (it is UIComponent) {
                it.updateState()
            }
        }
    }

    private fun initProfileView(className: String, classProfile: String): View? =
        UIComponent.newInstance(
            className,
            uiComponentData,
            classProfile,
            onGetState = uiThemeData.onGetStateListener,
            onSetState = object : UIComponent.OnSetStateListener {
                override fun onSet(
                    func: ComponentParser.Function,
                    propertyId: String,
                    attribute: String,
                    state: Any,
                    onUpdateState: UIComponent.OnUpdateStateListener
                ) {
                    uiThemeData.onSetStateListener.onSet(
                        func,
                        propertyId,
                        attribute,
                        state,
                        onUpdateState
                    )
                }

                override fun onSetByCommandRequest(
                    request: CommandRequest,
                    propertyId: String,
                    onUpdateState: UIComponent.OnUpdateStateListener?
                ) {
                    uiThemeData.onSetStateListener.onSetByCommandRequest(
                        request,
                        propertyId,
                        onUpdateState
                    )
                }

                override fun onSetAppFunction(
                    func: AppFunction.FunctionType,
                    state: Any?,
                    onUpdateState: UIComponent.OnUpdateStateListener?
                ) {
                    uiThemeData.onSetStateListener.onSetAppFunction(
                        func,
                        state,
                        onUpdateState
                    )
                }
            }
        )

    private fun generateUiComponent(classProfile: JsonElement): View? {
        // The profile is parsed here only for its class name. The full profile string still goes
        // to the component, and a missing clazz is passed on as an empty name.
        val parser = ComponentParser.parse(classProfile.toString())
        val view: View? = initProfileView(parser.clazz ?: "", classProfile.toString())
        if (view == null) {
            Timber.tag("UI").w("[UIBasicDeviceItem][initUiComponent] Can not create class : ${parser.clazz}")
        }
        return view
    }

    private fun initComponentLayout() {
        // Items keep profile order and failed ones are skipped, so three items with the second one
        // failing give two children.
        for (jsonElement in themeParser.items) {
            generateUiComponent(jsonElement)?.let {
                componentLayout.addView(it)
            }
        }
    }

    private fun generateDefaultIcon(): View? {
        // Null when DeviceType has no entry for deviceProfile.type.
        return DeviceType.getDeviceType(deviceProfile.type)?.let {
            ImageView(context).apply {
                setImageDrawable(it.toDrawable(context))
            }
        }
    }

    private fun initDeviceIcon() {
        generateDefaultIcon().let { defaultIcon ->
            themeParser.icon?.let {
                generateUiComponent(it)?.let { icon ->
                    deviceIcon.addView(icon)
                }
            } ?: run {
                if (defaultIcon != null) {
                    deviceIcon.addView(defaultIcon)
                }
            }
        }
    }

    private fun initController() {
        // Only the IME done action reports the typed label and consumes the event. Leaving edit
        // mode is left to the owner through setEditModeEnable.
        editTitleView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLabelChanged?.invoke(editTitleView.text.toString())
                true
            } else {
                false
            }
        }
    }

    /**
     * This layout holds the label, edit_label, device_icon and component_layout views looked up
     * above.
     */
    override fun onLayoutResource() = R.layout.theme_basic_device_item
}
