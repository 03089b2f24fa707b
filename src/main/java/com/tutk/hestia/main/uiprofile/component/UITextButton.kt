/*
 * Builds a tappable text-button component from a parsed profile and turns each tap into an
 * optional confirmation dialog plus either an app-level function or a command request. The
 * companion factory parses the class profile into a TextButtonParser, and the constructor inflates
 * the layout, sets the label and wires the click handler. Taps go through the listener passed in
 * as onSetState, which is also handed to any dialog, so the dialog's button actions and the tap's
 * own action reach the same receiver. The button is enabled only when the profile defines a set
 * function.
 */
package com.tutk.hestia.main.uiprofile.component

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.TextButtonParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.setOnSlowAlphaClickListener
import com.tutk.hestia.widget.tk.TkTextView

/**
 * The layout is inflated and the view references are assigned in init before initView and
 * initController run, because both read those views.
 */
class UITextButton(
    uiComponentData: UIComponentData,
    private val parser: TextButtonParser,
    private val onSetState: UIComponent.OnSetStateListener,
) : UIComponent(uiComponentData) {

    private val layoutBg: ConstraintLayout
    private val tvContent: TkTextView
    val tvState: TkTextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.clazz_text_button, this, true)
        layoutBg = view.findViewById(R.id.layout_bg)
        tvContent = view.findViewById(R.id.tv_content)
        tvState = view.findViewById(R.id.tv_state)

        initView()
        initController()
    }

    private fun initView() {
        tvContent.text = parser.getLabel(uiComponentData.resource)
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialogParser, onSetState).show(onCanceled)
    }

    /**
     * Counts as a settings component only when its set function names the GotoSettingPage app
     * function, compared by the enum's string form.
     */
    override fun isSettingsComponent(): Boolean {
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    /**
     * The state, background and label views are toggled along with the component so they all look
     * and act disabled together.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvState.isEnabled = enabled
        layoutBg.isEnabled = enabled
        tvContent.isEnabled = enabled
    }

    override fun startAutoRefresh() {
    }

    private fun initController() {
        // Without a set function no click listener is attached, so the disabled button ignores
        // taps.
        if (parser.setFunction == null) {
            setEnabled(false)
        } else {
            setEnabled(true)
            layoutBg.setOnSlowAlphaClickListener {
                // The set function is read into a local at tap time, and the tap is ignored if it
                // has become null.
                val setFunction = parser.setFunction ?: return@setOnSlowAlphaClickListener

                // Showing the dialog does not stop this handler, which continues to the function
                // below without waiting for a button choice; cancelling does nothing here.
                setFunction.dialog?.let {
                    showDialog(it) {
                        //do nothing
                    }
                }

                val func = setFunction.func
                // An empty function name means the tap only shows the dialog, if there is one.
                if (func.isEmpty()) {
                    return@setOnSlowAlphaClickListener
                }
                // App functions are resolved to a FunctionType, and a name with no matching type
                // drops the tap silently.
                if (AppFunction.isAppFunction(func)) {
                    val functionType: AppFunction.FunctionType =
                        AppFunction.FunctionType.getFunctionType(func)
                            ?: return@setOnSlowAlphaClickListener
                    onSetState.onSetAppFunction(functionType, null, null)
                } else {
                    // Args are a JSON object string decoded by Gson into an untyped map, so JSON
                    // numbers arrive as Double, e.g. {"v":1} gives v = 1.0.
                    val args: HashMap<String, Any>? = if (setFunction.args != null) {
                        @Suppress("UNCHECKED_CAST")
                        (Gson().fromJson(setFunction.args, HashMap::class.java) as HashMap<String, Any>)
                    } else {
                        null
                    }
                    // The function name and decoded args form the request, which is sent tagged
                    // with this component's property id.
                    val request = NebulaFunctionParser.getRequest(func, args)
                    val propertyId: String = parser.propertyId
                    onSetState.onSetByCommandRequest(request, propertyId)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: UIComponent.OnGetStateListener,
            onSetState: UIComponent.OnSetStateListener,
        ): UITextButton {
            // The profile is parsed before the component exists, so a malformed profile fails here
            // rather than in the constructor.
            val parser = ComponentParser.parse(classProfile, TextButtonParser::class.java)
            return UITextButton(uiComponentData, parser, onSetState)
        }
    }
}
