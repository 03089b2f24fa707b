/*
 * A toggle row, configured by a class profile parsed into a SwitchParser, that reads a boolean
 * state through onGetState and writes it through onSetState. On creation it builds its layout on a
 * background coroutine, then on the main thread adds the view, sets the label and wires the click
 * handlers, and finally installs the state listener and requests the current state. Each received
 * state is turned into a Boolean and posted to stateObserver, whose observer moves the switch and
 * records it in targetState. A user toggle sends the new checked value; success re-reads the
 * state, while failure or a cancelled dialog puts the switch back to targetState.
 */
package com.tutk.hestia.main.uiprofile.component

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.SwitchParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.TkTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class UISwitch(
    uiComponentData: UIComponentData,
    private val parser: SwitchParser,
    private val onGetState: OnGetStateListener,
    private val onSetState: OnSetStateListener
) : UIComponent(uiComponentData) {

    companion object {
        private const val TAG = "UISwitch"
        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UISwitch = UISwitch(
            uiComponentData,
            ComponentParser.parse(classProfile, SwitchParser::class.java),
            onGetState,
            onSetState
        )
    }

    private lateinit var layoutBg: View
    private var tvContent: TkTextView? = null
    internal lateinit var swSetting: SwitchCompat

    /**
     * Last state received or confirmed, used as the value to revert the switch to when a set fails
     * or a dialog is cancelled.
     */
    internal var targetState = false

    /**
     * Lets the state listener post from any thread while the observer applies the value on the
     * main thread, scoped to the activity's lifecycle.
     */
    internal val stateObserver = MutableLiveData<Boolean>()
    init {
        (uiComponentData.activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.Default) {
            // With a null root the inflated view is returned unattached, so it can be built here
            // and added later on the main thread.
            val viewInflate = if (parser.isLabelEmpty()) LayoutInflater.from(context).inflate(R.layout.clazz_switch_without_label, null, true)
            else LayoutInflater.from(context).inflate(R.layout.clazz_switch, null, true)
            layoutBg = viewInflate.findViewById(R.id.layout_bg)
            tvContent = viewInflate.findViewById(R.id.tv_content)
            swSetting = viewInflate.findViewById(R.id.sw_setting)
            // Adding the inflated view to the hierarchy, and setting up its views, must happen on
            // the main thread, unlike the inflation above.
            withContext(Dispatchers.Main) {
                addView(viewInflate)
                initView()
                initControl()
            }
            initObserve()
            updateState()
        }
    }

    private fun initView() {
        tvContent?.text = parser.getLabel(uiComponentData.resource)
        // The label's enabled flag follows whether the profile has a set function, matching the
        // read-only case in initControl.
        tvContent?.isEnabled = parser.setFunction != null
    }

    private suspend fun initObserve() = withContext(Dispatchers.Main) {
        stateObserver.observe(uiComponentData.activity as LifecycleOwner) {
            swSetting.isChecked = it
            targetState = it
        }
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // The state may come as a boolean, a number or a string
                when (state) {
                    // Only these exact values are mapped, so a Double 1.0 or the string "true"
                    // checks the switch; any other value, such as "1", is ignored and the switch
                    // keeps its current position.
                    true, 1.0, "true" -> stateObserver.postValue(true)
                    false, 0.0, "false" -> stateObserver.postValue(false)
                }
            }

            override fun onFailed(errorCode: Int) {
            }
        }
    }

    override fun isSettingsComponent(): Boolean {
        // A switch counts as a settings component only when its set function names the
        // GotoSettingPage function type.
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    override fun startAutoRefresh() {
        // Each tick after refreshInterval seconds re-reads the state through updateState.
        startAutoRefresh(refreshIntervalSec = parser.getFunction.refreshInterval, onAction = {
            Timber.tag(TAG).d("[initRefreshTimer] Refreshing: ${parser.getFunction.func}")
            updateState()
        }, onStopped = {
            Timber.tag(TAG).d("[initRefreshTimer] Auto refresh stopped (${parser.getFunction.func})")
        })
    }

    private fun initControl() {
        // Without a set function the component is disabled and gets no click listeners, so it only
        // displays the state.
        if (parser.setFunction == null) {
            isEnabled = false
            return
        }
        isEnabled = true
        layoutBg.setOnClickListener {
            // Tapping the row background forwards to the switch, which toggles it and runs the
            // same handler as a direct tap.
            swSetting.performClick()
        }
        swSetting.setOnClickListener {
            parser.setFunction?.let {
                if (it.dialog != null) {
                    // If the dialog is cancelled the switch returns to targetState; the set call
                    // below still runs when func is non-empty.
                    showDialog(it.dialog) {
                        swSetting.isChecked = targetState
                    }
                }
                if (it.func.isNotEmpty()) {
                    onSetState.onSet(
                        it,
                        parser.propertyId,
                        parser.name,
                        swSetting.isChecked,
                        object : OnUpdateStateListener{
                            // On success the state is re-read and the checked value becomes the
                            // new revert target.
                            override fun onUpdate(value: Any) {
                                updateState()
                                targetState = swSetting.isChecked
                            }

                            override fun onFailed(errCode: Int) {
                                swSetting.isChecked = targetState
                            }
                        }
                    )
                }
            }
        }
    }

    override fun updateState() {
        // Until initObserve has set the listener, calls such as an early auto-refresh do nothing.
        if (onStateUpdate == null) return
        onGetState.onGet(parser.getFunction, parser.propertyId, parser.name, onStateUpdate!!)
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialogParser, onSetState).show(onCanceled)
    }
}
