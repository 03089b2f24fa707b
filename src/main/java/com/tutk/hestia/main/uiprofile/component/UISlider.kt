/*
 * Binds a device property with range minValue..maxValue to a slider that always runs from 0 to
 * |maxValue−minValue|, so a descending range still maps to a forward slider. Reads go through
 * onGetState with the shared onStateUpdate listener, which converts the value to progress and
 * records it in targetState. User changes are converted back and sent through onSetState with the
 * same listener. The constructor must build onStateUpdate in initObserver before initController
 * and updateState dereference it.
 */
package com.tutk.hestia.main.uiprofile.component

import android.graphics.Color
import android.view.LayoutInflater
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.SliderParser
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.OnSliderListener
import com.tutk.hestia.widget.SliderView
import com.tutk.hestia.widget.tk.TkTextView
import kotlin.math.abs
import timber.log.Timber

class UISlider : UIComponent {
    companion object {
        private const val TAG = "UISlider"
        private const val NAME = "slider"

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UISlider {
            return UISlider(
                uiComponentData,
                ComponentParser.parse(classProfile, SliderParser::class.java),
                onGetState,
                onSetState
            )
        }
    }

    private val parser: SliderParser
    private val onGetState: OnGetStateListener
    private val onSetState: OnSetStateListener

    /**
     * Last progress reported by the device; the slider snaps back to it after a failed read or
     * write or a cancelled dialog.
     */
    private var targetState = 0
    private val seekBar: SliderView
    /**
     * Signed span maxValue−minValue; a negative value marks a descending range and flips both
     * value conversions.
     */
    private var differenceValue: Int = 0
    private val label: TkTextView

    private constructor(
        uiComponentData: UIComponentData,
        parser: SliderParser,
        onGetState: OnGetStateListener,
        onSetState: OnSetStateListener
    ) : super(uiComponentData) {
        this.parser = parser
        this.onGetState = onGetState
        this.onSetState = onSetState
        differenceValue = parser.maxValue - parser.minValue
        LayoutInflater.from(context).inflate(R.layout.clazz_slider, this, true).run{
            label = this.findViewById(R.id.label)
            seekBar = this.findViewById(R.id.seek_bar)
        }
        initObserver()
        initView()
        initController()
        updateState()
    }

    private fun initView() {
        label.text = parser.getLabel(uiComponentData.resource)
        seekBar.slider.thumbDrawable = context.resources.getDrawable(R.drawable.slider_thumb, null)
        // The slider always starts at 0, and getSendValue and getProgress apply the device offset
        // and direction.
        seekBar.setMaxValue(abs(differenceValue))
        seekBar.setMinValue(0)
        seekBar.setStepValue(parser.stepValue)
        if(parser.backColor != null) {
            seekBar.slider.backgroundColors = arrayOf(Color.parseColor(parser.backColor))
        }
        if(parser.foreColor != null){
            seekBar.slider.foregroundColors = arrayOf(Color.parseColor(parser.foreColor))
        }
        seekBar.slider.backgroundDrawable = parser.getBackgroundDrawable(uiComponentData.resource)
        seekBar.slider.foregroundDrawable = parser.getForegroundDrawable(uiComponentData.resource)
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialogParser, onSetState).show(onCanceled)
    }

    /**
     * Keeps the slider's touch handling matched to the component's enabled state, which
     * initController sets from whether a set function exists.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        seekBar.isEnabled = enabled
    }

    /**
     * Maps slider progress to the value sent to the device. With min 10 and max 30, progress 5
     * sends 15; with min 30 and max 10, progress 5 sends 25.
     */
    private fun getSendValue(value: Int): Int {
        return if (differenceValue >= 0) {
            parser.minValue + value
        } else {
            parser.minValue - value
        }
    }

    /**
     * Without a set function the component is disabled and never sends. Only the final value from
     * onChanged is sent, and onChanging is ignored.
     */
    private fun initController() {
        val setFunction = parser.setFunction
        if (setFunction == null) {
            isEnabled = false
        } else {
            isEnabled = true
            seekBar.onSliderListener = object : OnSliderListener {
                override fun onChanged(progress: Int) {
                    if (setFunction.dialog != null) {
                        showDialog(setFunction.dialog!!){ seekBar.setProgress(targetState) }
                    }
                    // The dialog above is still shown when func is empty, but nothing is sent.
                    if (setFunction.func.isEmpty()) {
                        return
                    }
                    onSetState.onSet(
                        setFunction,
                        parser.propertyId,
                        parser.name,
                        getSendValue(progress),
                        onStateUpdate!!
                    )
                }

                override fun onChanging(progress: Int) {
                }
            }
        }
    }

    /**
     * Inverse of getSendValue: with min 30 and max 10, a device value of 25 gives progress 5.
     */
    private fun getProgress(value: Int): Int {
        return if (differenceValue >= 0) {
            value - parser.minValue
        } else {
            parser.minValue - value
        }
    }

    private fun initObserver() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // Double states are truncated, so 23.7 becomes 23, Int states are used as they
                // are, and any other type is ignored without touching the slider.
                val newState: Int = when (state) {
                    is Double -> {
                        state.toInt()
                    }

                    is Int -> {
                        state
                    }

                    else -> {
                        return
                    }
                }
                val progress = getProgress(newState)
                seekBar.setProgress(progress)
                targetState = progress
            }

            override fun onFailed(errorCode: Int) {
                seekBar.setProgress(targetState)
            }
        }
    }

    override fun updateState() {
        onGetState.onGet(parser.getFunction, parser.propertyId, parser.name, onStateUpdate!!)
    }

    /**
     * True only when the set function's func names GotoSettingPage; a missing set function yields
     * false.
     */
    override fun isSettingsComponent(): Boolean {
        val setFunction = parser.setFunction
        return setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    /**
     * Polls at the get function's refresh interval and rereads the value through updateState on
     * each tick.
     */
    override fun startAutoRefresh() {
        startAutoRefresh(refreshIntervalSec = parser.getFunction.refreshInterval,
            onAction = {
                Timber.tag(TAG).d("refreshing: ${parser.getFunction.func}")
                updateState()
            },
            onStopped = { Timber.tag(TAG).d("Auto refresh stopped (${parser.getFunction.func})") }
        )
    }
}
