/*
 * Controls the live view's pan-tilt-zoom panel. doPtzMove reports the state under the pan-tilt or
 * the PTZ function type, depending on zoom support. It then shows or hides the PtzView and stores
 * the listener. setupPTZPanel sets the panel's constraints and initView gives it its device UDID.
 * The view is fetched through a lambda at each use.
 */
package com.tutk.hestia.main.liveview.features

import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.liveview.LayoutConfig
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.PtzView
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible

class PanTiltZoom(
    private val onUpdateState: (AppFunction.FunctionType, Any?, UIComponent.OnUpdateStateListener?) -> Unit,
    private val ptzView: () -> PtzView,
    private val uiStateListener: HashMap<String, UIComponent.OnUpdateStateListener>
) {
    fun doPtzMove(
        state: Any?,
        isSupportZoom: Boolean,
        onUpdateStateListener: UIComponent.OnUpdateStateListener?
    ) {
        state ?: return
        // For example, isSupportZoom true reports ShowPtzController, and false reports
        // ShowPanTiltControl.
        val appFunctionType =
            if (isSupportZoom) AppFunction.FunctionType.ShowPtzController else AppFunction.FunctionType.ShowPanTiltControl

        // The update is sent before the view changes, even for a state that matches no branch
        // below.
        onUpdateState.invoke(
            appFunctionType,
            state,
            onUpdateStateListener
        )
        // Positive and negative states of both types are accepted whichever type was chosen; an
        // unmatched state leaves the panel as it is.
        when (state) {
            AppFunction.FunctionType.ShowPanTiltControl.getPositiveState(),
            AppFunction.FunctionType.ShowPtzController.getPositiveState() -> {
                ptzView().toVisible()
                // Zoom is set only when showing, so a hidden panel keeps its last zoom setting.
                ptzView().isZoomEnabled = appFunctionType == AppFunction.FunctionType.ShowPtzController
            }
            AppFunction.FunctionType.ShowPanTiltControl.getNegativeState(),
            AppFunction.FunctionType.ShowPtzController.getNegativeState() -> {
                ptzView().toGone()
            }
        }
        onUpdateStateListener?.let {
            // The key is always ShowPanTiltControl, even when the update went out as
            // ShowPtzController.
            uiStateListener[AppFunction.FunctionType.ShowPanTiltControl.toString()] = it
        }
    }

    internal fun setupPTZPanel(layoutConfig: LayoutConfig) {
        ptzView().apply {
            // Requires the view's current params to be ConstraintLayout.LayoutParams; layoutConfig
            // derives the new params from them.
            layoutParams = layoutConfig.constraintPTZPanel(layoutParams as ConstraintLayout.LayoutParams)
        }
    }

    fun initView(udid: UDID) {
        ptzView().udid = udid
    }
}
