/*
 * Shows an image whose drawable follows a device state value, chosen from the states set out in a
 * parsed profile, and lets a click send the current state's transition value. On creation it shows
 * the default state's drawable and installs onStateUpdate, the listener that reads and writes
 * share. It then hooks up the click and asks onGetState for the current state. When a facial
 * recognition get function is configured, a click first checks it and only sends the transition if
 * the answer is true; otherwise the click sends it directly. syncState and auto refresh feed new
 * values into the same drawable path.
 */
package com.tutk.hestia.main.uiprofile.component

import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import android.widget.Toast
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.AiFacialFrameStateImageParser
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.StateImageParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import timber.log.Timber

class UIAiFacialFrameStateImage(
    uiComponentData: UIComponentData,
    private val parser: AiFacialFrameStateImageParser,
    private val onGetState: OnGetStateListener,
    private val onSetState: OnSetStateListener
) : UIComponent(uiComponentData) {

    /**
     * The last state matched by setImageViewDrawable. Its transition is the value
     * setFunctionStatus sends, and it stays null until some state matches.
     */
    private var targetCase: StateImageParser.State? = null

    private val imageView = ImageView(context)

    /**
     * Uses the first configured state whose value equals the given one. When none matches, the
     * image and targetCase keep what they had.
     */
    private fun setImageViewDrawable(state: Any?) {
        val stateDrawable = StateListDrawable()
        parser.states.forEach { case ->
            if (case.value == state) {
                targetCase = case
                val normalDrawable = case.getNormalDrawable(uiComponentData.resource)
                val disabledDrawable = case.getDisabledDrawable(uiComponentData.resource)
                val highLightDrawable = case.getHighLightDrawable(uiComponentData.resource)

                // Missing disabled or highlight art falls back to the normal drawable.
                val drawableDisable = disabledDrawable ?: normalDrawable
                val drawableHighlight = highLightDrawable ?: normalDrawable

                // StateListDrawable uses the first entry that matches. A pressed, enabled view
                // therefore skips this entry and the disabled one, and reaches the highlight
                // entry.
                stateDrawable.addState(arrayListOf(android.R.attr.state_enabled, -android.R.attr.state_pressed).toIntArray(), normalDrawable)
                stateDrawable.addState(arrayListOf(-android.R.attr.state_enabled).toIntArray(), drawableDisable)
                stateDrawable.addState(arrayListOf(android.R.attr.state_pressed).toIntArray(), drawableHighlight)
                imageView.setImageDrawable(stateDrawable)
                return
            }
        }
    }

    companion object {
        private const val NAME = "aiFacialFrameStateImage"
        private const val TAG = "UIStateImage"

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UIAiFacialFrameStateImage {
            return UIAiFacialFrameStateImage(
                uiComponentData,
                ComponentParser.parse(classProfile, AiFacialFrameStateImageParser::class.java),
                onGetState,
                onSetState
            )
        }
    }

    /**
     * initObserve must run before updateState, which dereferences onStateUpdate with !!.
     */
    init {
        Timber.tag(TAG).i("StateImage init")
        addView(imageView)

        initView()
        initObserve()
        initController()

        updateState()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The click handler and the drawable states sit on the ImageView, so it needs its own
        // enabled flag.
        imageView.isEnabled = enabled
    }

    private fun initImageView() {
        parser.default?.let {
            setImageViewDrawable(it)
        }
    }

    private fun initView() {
        initImageView()
    }

    private fun initObserve() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                setImageViewDrawable(state)
            }

            // A failed read or write leaves the current image as it is.
            override fun onFailed(errorCode: Int) {}
        }
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialogParser, onSetState).show (onCanceled)
    }

    /**
     * The image is disabled while the check runs, so a further click cannot start a second
     * request.
     */
    private fun getFunctionStatus() {
        val onUpdateState = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // Only a Boolean true lets the set go ahead. Any other value shows the tip
                // instead.
                if (true == state) {
                    setFunctionStatus()
                }
                else {
                    Toast.makeText(context, resources.getString(R.string.tips_turn_on_facial_recognition), Toast.LENGTH_LONG).show()
                }
                // Clicks are enabled again once the request completes, whether it succeeds or fails.
                imageView.isEnabled = true
            }

            override fun onFailed(errorCode: Int) {
                imageView.isEnabled = true
            }
        }

        imageView.isEnabled = false

        // This is reached only from the click handler when funcGetFacialRecognition is non-null.
        parser.funcGetFacialRecognition!!.let { function ->
            if (AppFunction.isAppFunction(function.func)) {
                AppFunction.FunctionType.getFunctionType(function.func)?.let {
                    onGetState.onGetAppFunction(it, onUpdateState)
                }
            }
            else {
                // Functions that are not app functions are read from the device property by its id
                // and name.
                onGetState.onGet(function, parser.propertyId, parser.name, onUpdateState)
            }
        }
    }

    private fun setFunctionStatus() {
        // Does nothing unless a state has matched, that state has a transition, and a set function
        // is configured.
        targetCase ?: return
        targetCase?.transition ?: return
        parser.setFunction ?: return
        parser.setFunction?.let { setFunction ->
            setFunction.dialog?.let { dialog ->
                showDialog(dialog) {
                    // TODO: On canceled
                }
            }

            // We confirm that setFunction has been defined on component profile file
            if (setFunction.func.isEmpty() == true) {
                // TODO: func is empty. Do nothing or throw exception?
            }
            else {
                if (AppFunction.isAppFunction(setFunction.func)) {
                    AppFunction.FunctionType.getFunctionType(setFunction.func)?.let {
                        // The reply goes to onStateUpdate, so the image redraws from the value the
                        // device reports back.
                        onSetState.onSetAppFunction(it, targetCase?.transition, onStateUpdate!!)
                    }
                }
                else {
                    onSetState.onSet(setFunction, parser.propertyId, parser.name, targetCase!!.transition!!, onStateUpdate!!)
                }
            }
        }
    }

    private fun initController() {
        // Without a set function, no click handler is installed.
        parser.setFunction ?: return
        imageView.setOnSlowClickListener(10000L) {
            if (parser.funcGetFacialRecognition == null) {
                setFunctionStatus()
            }
            else {
                getFunctionStatus()
            }
        }
    }

    override fun updateState() {
        val getFunction = parser.getFunction
        if (AppFunction.isAppFunction(getFunction.func)) {
            AppFunction.FunctionType.getFunctionType(getFunction.func)?.let {
                onGetState.onGetAppFunction(it, onStateUpdate!!)
            }
        }
        else {
            onGetState.onGet(getFunction, parser.propertyId, parser.name, onStateUpdate!!)
        }
    }

    override fun syncState(propertyId: String, state: Any) {
        // Updates for other properties are ignored.
        if (parser.propertyId != propertyId)
            return
        setImageViewDrawable(state)
    }

    override fun isSettingsComponent(): Boolean {
        // It counts as a settings component when its set function is the GotoSettingPage app
        // function.
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    override fun startAutoRefresh() {
        val getFunction = parser.getFunction
        // Repeats updateState at the get function's refreshInterval, passed as refreshIntervalSec.
        startAutoRefresh(
            refreshIntervalSec = getFunction.refreshInterval,
            onAction = ::updateState,
            onStopped = {
                Timber.tag(TAG).d("Auto refresh stopped (${getFunction.func})")
            }
        )
    }
}
