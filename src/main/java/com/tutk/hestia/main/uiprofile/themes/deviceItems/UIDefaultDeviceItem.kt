/*
 * Builds a device list item from a theme body profile, like UIBasicDeviceItem, but it uses the
 * profile's controls list and takes its icon only from the device type. Each control becomes a
 * UIComponent inside componentLayout. It reads state through the theme's get listener and sends
 * changes through a set listener that forwards them to uiThemeData.onSetStateListener.
 * Construction parses the profile, fills the layout, sets the icon and wires the title editor, in
 * that order, and updateState refreshes the controls later.
 */
package com.tutk.hestia.main.uiprofile.themes.deviceItems

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import com.tutk.hestia.main.uiprofile.themes.parser.DefaultDeviceItemParser
import com.tutk.hestia.main.uiprofile.themes.parser.ThemeBodyParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.TkTextView
import timber.log.Timber

@Deprecated("Use UIBasicDeviceItem")
class UIDefaultDeviceItem(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile,
) : UIThemeDeviceItem(uiThemeData, deviceProfile) {
    companion object {
        private const val TAG = "UIBasicDeviceItem"
        const val NAME = "defaultDeviceItem"

        @JvmStatic
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile) =
            UIDefaultDeviceItem(uiThemeData, deviceProfile)
    }

    private val themeParser = ThemeBodyParser.parse(
        uiThemeData.bodyProfile,
        DefaultDeviceItemParser::class.java
    )

    override val titleView: TkTextView = findViewById(R.id.label)
    override val editTitleView: EditText = findViewById(R.id.edit_label)

    /**
     * This is an ImageView rather than a container, so no profile-built component can go in the
     * icon slot.
     */
    private val deviceIcon: ImageView = findViewById(R.id.device_icon)
    private val componentLayout: LinearLayoutCompat = findViewById(R.id.component_layout)

    private val uiComponentData = UIComponentData.newInstance(uiThemeData)

    init {
        initComponentLayout()
        initDeviceIcon()
        initController()
    }

    /**
     * Refreshes only the direct UIComponent children of componentLayout, and the icon is a plain
     * image with no state to refresh.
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

    private fun initUiComponent(viewGroup: ViewGroup, classProfile: JsonElement) {
        // Parsed only to read the class name. The whole profile string still goes to the
        // component, and a missing name is passed as an empty string.
        val parser = ComponentParser.parse(classProfile.toString())

        val view: View? = initProfileView(parser.clazz ?: "", classProfile.toString())
        // A control that can't be created is logged and left out, so the remaining controls keep
        // their profile order with no gap.
        if (view != null) {
            viewGroup.addView(view)
        } else {
            Timber.tag("UI").w("[UIBasicDeviceItem][initUiComponent] Can not create class : ${parser.clazz}")
        }
    }

    private fun initComponentLayout() {
        // An empty controls list leaves componentLayout empty.
        for (view in themeParser.controls) {
            initUiComponent(componentLayout, view)
        }
    }

    private fun initController() {
        // Only the IME done action reports the edited text through onLabelChanged and consumes the
        // event.
        editTitleView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLabelChanged?.invoke(editTitleView.text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun initDeviceIcon() {
        // For an unknown device type the ImageView is left untouched.
        DeviceType.getDeviceType(deviceProfile.type)?.let {
            deviceIcon.setImageDrawable(it.toDrawable(context))
        }
    }


    /**
     * This layout provides label, edit_label, device_icon as an ImageView, and component_layout.
     */
    override fun onLayoutResource() = R.layout.theme_default_device_item
}
