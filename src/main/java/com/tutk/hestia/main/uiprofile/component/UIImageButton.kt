/*
 * An image-button view component that draws a per-state drawable and sends an app function request
 * when clicked. newInstance parses the class profile into an ImageButtonParser. init then adds the
 * ImageView, draws the default state and attaches the click handler. Replies to click requests and
 * external updates passed to syncState both go through onUpdateStateListener, which redraws and
 * records currentState, and the next click reads that state to pick on or off.
 */
package com.tutk.hestia.main.uiprofile.component

import android.annotation.SuppressLint
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.ImageButtonParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import timber.log.Timber

@SuppressLint("ViewConstructor")
class UIImageButton(
    uiComponentData: UIComponentData,
    private val parser: ImageButtonParser,
    private val onSetState: OnSetStateListener
) :
    UIComponent(uiComponentData) {
    private val imageView: ImageView

    /**
     * Last state string that was drawn; it stays null until a default config or an update supplies
     * one.
     */
    private var currentState: String? = null

    /**
     * Non-String states are ignored and failures change nothing, so the button keeps its last
     * drawn state.
     */
    private val onUpdateStateListener: OnUpdateStateListener = object : OnUpdateStateListener {
        override fun onUpdate(state: Any) {
            if (state !is String) return
            setImageViewDrawable(state)
            currentState = state
        }

        override fun onFailed(errorCode: Int) {}
    }

    /**
     * The ImageView must be created and added before initView draws into it and initController
     * attaches the click handler.
     */
    init {
        Timber.tag(TAG).i("UIImageButton inited")
        imageView = ImageView(context)
        addView(imageView)
        initView()
        initController()
    }

    private fun setImageViewDrawable(state: String) {
        val drawable = StateListDrawable()
        val normalDrawable = parser.getNormalDrawable(uiComponentData.resource, state)
        val disabledDrawable = parser.getDisabledDrawable(uiComponentData.resource, state)
        val highLightDrawable = parser.getHighLightDrawable(uiComponentData.resource, state)
        // Fall back to the normal drawable when no state-specific one is configured
        val disabledStateDrawable = disabledDrawable ?: normalDrawable
        val pressedStateDrawable = highLightDrawable ?: normalDrawable

        // StateListDrawable uses the first entry whose states all match, so the order matters. A
        // view that is both disabled and pressed fails the first entry, which needs enabled, and
        // gets the disabled drawable from the second.
        drawable.addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed), normalDrawable)
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledStateDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressedStateDrawable)
        imageView.setImageDrawable(drawable)
    }

    private fun initImageView() {
        // let runs on null too, so currentState is set to null when there is no default state; a
        // drawable is only set for a non-null state.
        parser.defaultConfig?.state.let {
            currentState = it
            if (it != null) setImageViewDrawable(it)
        }
    }

    private fun initView() {
        initImageView()
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        val resource = uiComponentData.resource
        UIDialog(context, resource, dialogParser, onSetState).show(onCanceled)
    }

    override fun setEnabled(enabled: Boolean) {
        // A "go to last page" button always stays enabled
        if (parser.setFunction?.func == AppFunction.FunctionType.GotoLastPage.toString()) {
            super.setEnabled(true)
        } else {
            super.setEnabled(enabled)
            imageView.isEnabled = enabled
        }
    }

    override fun isSettingsComponent(): Boolean {
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    override fun syncState(propertyId: String, state: Any) {
        // When the parser has a non-empty propertyId it must match; the function name must always
        // equal propertyId too.
        if (parser.propertyId.isNotEmpty() && parser.propertyId != propertyId) return
        if (parser.setFunction?.func != propertyId) return
        onUpdateStateListener.onUpdate(state)
    }

    private fun initController() {
        if (parser.setFunction == null) return
        imageView.setOnSlowClickListener {
            // setFunction is read again here because the handler runs later than the null check
            // above.
            val setFunction = parser.setFunction ?: return@setOnSlowClickListener
            // The dialog does not end the click: a non-empty func is still sent afterwards.
            setFunction.dialog?.let {
                showDialog(it) { }
            }
            if (setFunction.func.isEmpty()) return@setOnSlowClickListener
            if (AppFunction.isAppFunction(setFunction.func)) {
                val appFunctionType = AppFunction.FunctionType.getFunctionType(setFunction.func) ?: return@setOnSlowClickListener
                // Off requests On and On requests Off, passing the listener so the reply redraws
                // the button. Default, failed, unknown or null states send a null value with no
                // listener, so currentState is not changed by the reply.
                when (State.getState(currentState)) {
                    State.Off -> onSetState.onSetAppFunction(appFunctionType, State.On.value, onUpdateStateListener)
                    State.On -> onSetState.onSetAppFunction(appFunctionType, State.Off.value, onUpdateStateListener)
                    else -> onSetState.onSetAppFunction(appFunctionType, null, null)
                }
                return@setOnSlowClickListener
            }
            TODO("Do something to set command : ${setFunction.func}")
        }
    }

    override fun startAutoRefresh() {}

    private enum class State(val value: String) {
        Default("default"),
        On("on"),
        Off("off"),
        Failed("failed");

        companion object {
            /**
             * A linear match on value; null or an unknown string returns null.
             */
            fun getState(value: String?): State? {
                for (enum in State.values()) {
                    if (enum.value == value) return enum
                }
                return null
            }
        }
    }

    companion object {
        private const val NAME: String = "imageButton"
        private const val TAG = "UIImageButton"

        @JvmStatic fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UIImageButton {
            // ComponentParser turns the classProfile string into the ImageButtonParser that drives
            // drawing and clicks.
            return UIImageButton(uiComponentData, ComponentParser.parse(classProfile, ImageButtonParser::class.java), onSetState)
        }
    }
}
