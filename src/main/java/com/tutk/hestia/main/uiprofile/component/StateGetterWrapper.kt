/*
 * Wraps a get-state listener so that state read back for a component is dropped while that
 * component still has a set command awaiting its reply. Each request is forwarded unchanged to the
 * wrapped listener, and only the reply listener is wrapped. The wrapped listener checks the
 * component in the shared Ref when a reply arrives. The Ref is filled only after the component is
 * built, so replies that arrive before then pass through.
 */
package com.tutk.hestia.main.uiprofile.component

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.hestia.main.uiprofile.component.UIComponent.OnUpdateStateListener
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.nebula.protocol.AppFunction
import kotlin.jvm.internal.Ref

class StateGetterWrapper(
    private val view: Ref.ObjectRef<UIComponent>,
    private val onGetState: UIComponent.OnGetStateListener
) : UIComponent.OnGetStateListener {

    /**
     * True only once the Ref holds a component whose lastSetCommandTime is non-zero, that is,
     * between a set call and either its reply or the end of the 30-second timer.
     */
    private val isSkipData: Boolean
        get() = view.element != null && view.element?.lastSetCommandTime != 0L

    private fun setOnUpdateStateListener(onUpdateState: UIComponent.OnUpdateStateListener?) =
        object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                if (isSkipData) return
                onUpdateState?.onUpdate(state)
            }

            override fun onFailed(errorCode: Int) {
                if (isSkipData) return
                onUpdateState?.onFailed(errorCode)
            }
        }

    override fun onGet(
        func: ComponentParser.Function,
        propertyId: String,
        attribute: String,
        onUpdateState: OnUpdateStateListener
    ) {
        onGetState.onGet(func, propertyId, attribute, setOnUpdateStateListener(onUpdateState))
    }

    override fun onGetByCommandRequest(
        request: CommandRequest,
        propertyId: String,
        onUpdateState: OnUpdateStateListener
    ) {
        onGetState.onGetByCommandRequest(request, propertyId, setOnUpdateStateListener(onUpdateState))
    }

    /**
     * App-function reads hand the caller's listener straight through, so they are never skipped.
     */
    override fun onGetAppFunction(func: AppFunction.FunctionType, onUpdateState: OnUpdateStateListener) {
        onGetState.onGetAppFunction(func, onUpdateState)
    }
}
