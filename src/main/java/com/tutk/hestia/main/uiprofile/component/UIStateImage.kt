/*
 * Shows a device property as an image chosen from a list of parsed states and, when a set function
 * is configured, sends the current state's transition on click. Values arrive from updateState,
 * from syncState or from the parser default, and each path ends in setImageViewDrawable, which
 * picks a State and builds a StateListDrawable for it. Reads and writes go through the injected
 * get and set listeners, and their results come back through onStateUpdate. initObserve must
 * therefore assign onStateUpdate before initController's click handler or updateState dereference
 * it with !!.
 */
package com.tutk.hestia.main.uiprofile.component

import android.annotation.SuppressLint
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.StateImageParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.utils.TkMath
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * Template Name: 'stateImage'
 */
@SuppressLint("ViewConstructor")
class UIStateImage(
    uiComponentData: UIComponentData,
    private val parser: StateImageParser,
    private val onGetState: UIComponent.OnGetStateListener,
    private val onSetState: UIComponent.OnSetStateListener,
) : UIComponent(uiComponentData) {

    private val imageView: ImageView

    /**
     * The state last applied to the image. The click handler reads its transition, so clicks do
     * nothing while it is null.
     */
    private var targetCase: StateImageParser.State? = null

    init {
        Timber.tag(TAG).i("StateImage inited")
        imageView = ImageView(context)

        addView(imageView)

        initView()
        initObserve()
        initController()
        updateState()
    }

        /**
         * StateListDrawable uses the first entry whose spec matches, so order matters. Enabled and
         * pressed fails the first two specs and gets highLight, while disabled and pressed matches
         * the second and gets disable. Missing disabled or highlight drawables fall back to
         * normal.
         */
        private fun setImageWithState(state: StateImageParser.State) {
            targetCase = state

            val stateListDrawable = StateListDrawable()

            val normal = state.getNormalDrawable(uiComponentData.resource)
            val disable = state.getDisabledDrawable(uiComponentData.resource) ?: normal
            val highLight = state.getHighLightDrawable(uiComponentData.resource) ?: normal

            stateListDrawable.addState(arrayListOf(android.R.attr.state_enabled, -android.R.attr.state_pressed).toIntArray(), normal)
            stateListDrawable.addState(arrayListOf(-android.R.attr.state_enabled).toIntArray(), disable)
            stateListDrawable.addState(arrayListOf(android.R.attr.state_pressed).toIntArray(), highLight)

            imageView.setImageDrawable(stateListDrawable)
        }


    /**
     * An exact value match is applied first. Because whenStateEqualsValue returns false even on a
     * match, a Number then also goes through the nearest-number lookup, and that choice is what
     * stays shown.
     */
    private fun setImageViewDrawable(_state: Any) {
        if (whenStateEqualsValue(_state)) return
        whenStateNotEqualsValueAndIsNumber(_state)
    }

    /**
     * Forwarded to the child so the drawable's enabled and disabled entries follow the component.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        imageView.isEnabled = enabled
    }

    private fun initImageView() {
        // Skipped when no default is parsed, which leaves the view without a drawable until the
        // first update.
        parser.default?.let { setImageViewDrawable(it) }
    }

    private fun initView() {
        initImageView()
    }

    private fun initObserve() {
        // Every read or write result comes back here. Failures leave the current image unchanged.
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                setImageViewDrawable(state)
            }
            override fun onFailed(errorCode: Int) {}
        }
    }

    private fun showDialog(dialog: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialog, onSetState).show(onCanceled)
    }

    private fun initController() {
        if (parser.setFunction == null) return

        // Attached only when a set function exists, so components without one ignore clicks.
        imageView.setOnSlowClickListener {
            val currentState = targetCase ?: return@setOnSlowClickListener
            if (currentState.transition == null) return@setOnSlowClickListener

            val function = parser.setFunction ?: return@setOnSlowClickListener
            // The dialog is shown without waiting. The set call below still runs right after it
            // unless func is empty.
            function.dialog?.let { dialog ->
                showDialog(dialog) {}
            }

            if (function.func.isEmpty()) return@setOnSlowClickListener

            // App functions are resolved to a FunctionType, and an unrecognised name ends the
            // click silently. Other functions write the state's transition to parser.propertyId.
            if (AppFunction.isAppFunction(function.func)) {
                val type = AppFunction.FunctionType.getFunctionType(function.func) ?: return@setOnSlowClickListener
                onSetState.onSetAppFunction(type, currentState.transition, onStateUpdate!!)
            } else {
                onSetState.onSet(function, parser.propertyId, parser.name, currentState.transition!!, onStateUpdate!!)
            }
        }
    }

    /**
     * Chooses between an app-function read and a property read. Either way, the value reaches the
     * image through onStateUpdate.onUpdate.
     */
    override fun updateState() {
        val getFunction = parser.getFunction

        if (AppFunction.isAppFunction(getFunction.func)) {
            val type = AppFunction.FunctionType.getFunctionType(getFunction.func) ?: return
            onGetState.onGetAppFunction(type, onStateUpdate!!)
        } else {
            onGetState.onGet(getFunction, parser.propertyId, parser.name, onStateUpdate!!)
        }
    }

    override fun syncState(propertyId: String, state: Any) {
        // Updates for other property ids are ignored.
        if (parser.propertyId != propertyId) return
        setImageViewDrawable(state)
    }

    override fun isSettingsComponent(): Boolean {
        // The match is by string, so only a set function named exactly like GotoSettingPage
        // counts.
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    override fun startAutoRefresh() {
        val getFunction = parser.getFunction
        // Polls by calling updateState at the get function's refreshInterval.
        this.startAutoRefresh(
            refreshIntervalSec = getFunction.refreshInterval,
            onAction = { updateState() },
            onStopped = { Timber.tag(TAG).d("Auto refresh stopped (${getFunction.func})") }
        )
    }

    private fun whenStateEqualsValue(_state: Any): Boolean {
        // Values are compared with ==, which uses equals, so an Int 1 does not match a Long or
        // Double 1 held in the parser.
        parser.states.firstOrNull { it.value == _state }?.let {
            setImageWithState(it)
        }

        return false
    }

    private fun whenStateNotEqualsValueAndIsNumber(_state: Any): Boolean {
        if (_state is Number) {
            // States with non-numeric values map to null in the selector passed to
            // TkMath.getCloserItem.
            val farestState = TkMath.getCloserItem(_state, parser.states.toList()) { it.value as? Number }
            setImageWithState(farestState)
            return true
        }

        return false
    }

    companion object {
        private const val NAME = "stateImage"
        private val TAG: String = UIStateImage::class.java.simpleName

        @JvmStatic
        fun newInstance(uiComponentData: UIComponentData, classProfile: String, onGetState: UIComponent.OnGetStateListener, onSetState: UIComponent.OnSetStateListener): UIStateImage {
            // Parses classProfile into a StateImageParser before the view is constructed.
            val parser = ComponentParser.parse(classProfile, StateImageParser::class.java)
            return UIStateImage(uiComponentData, parser, onGetState, onSetState)
        }
    }
}
