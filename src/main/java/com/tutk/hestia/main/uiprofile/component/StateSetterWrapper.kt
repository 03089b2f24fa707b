/*
 * Wraps a set-state listener so that each outgoing set command marks its component as busy and the
 * matching reply clears that mark. Before forwarding, a set stores the current time in the
 * component's lastSetCommandTime and starts its timeout timer. The wrapped reply listener clears
 * the stamp and cancels the timer only if the stamp is still its own. StateGetterWrapper shares
 * the same component Ref and reads this stamp to drop reads while a set is pending.
 */
package com.tutk.hestia.main.uiprofile.component

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.hestia.main.uiprofile.component.UIComponent.OnUpdateStateListener
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.nebula.protocol.AppFunction
import kotlin.jvm.internal.Ref

class StateSetterWrapper(
    private val view: Ref.ObjectRef<UIComponent>,
    private val onSetState: UIComponent.OnSetStateListener
) : UIComponent.OnSetStateListener {

    private fun resetCountdownTimer(lastCommandTime: Long) {
        view.element?.lastSetCommandTime = lastCommandTime
        view.element?.commandTimeoutTimerWeakReference?.get()?.start()
    }

    /**
     * Only the reply to the latest set clears the stamp. With sets at 1000 and 1500 ms, the reply
     * for 1000 finds 1500 and does nothing, while the reply for 1500 resets the stamp to 0.
     */
    private fun cancelCountdownTimerIfNeed(lastCommandTime: Long) {
        if (view.element?.lastSetCommandTime == lastCommandTime) {
            view.element?.lastSetCommandTime = 0
            view.element?.commandTimeoutTimerWeakReference?.get()?.cancel()
        }
    }

    private fun getOnUpdateStateListener(
        lastCommandTime: Long,
        onUpdateState: OnUpdateStateListener?
    ) =
        object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                cancelCountdownTimerIfNeed(lastCommandTime)
                onUpdateState?.onUpdate(state)
            }

            override fun onFailed(errorCode: Int) {
                cancelCountdownTimerIfNeed(lastCommandTime)
                onUpdateState?.onFailed(errorCode)
            }
        }

    override fun onSet(
        func: ComponentParser.Function,
        propertyId: String,
        attribute: String,
        state: Any,
        onUpdateState: OnUpdateStateListener
    ) {
        // The same millisecond value is stored on the component and captured by the reply
        // listener, and that is how a reply is matched to its set.
        val currentTimeInMillis = System.currentTimeMillis()
        resetCountdownTimer(currentTimeInMillis)
        onSetState.onSet(
            func,
            propertyId,
            attribute,
            state,
            getOnUpdateStateListener(currentTimeInMillis, onUpdateState)
        )
    }

    override fun onSetByCommandRequest(
        request: CommandRequest,
        propertyId: String,
        onUpdateState: OnUpdateStateListener?
    ) {
        val currentTimeInMillis = System.currentTimeMillis()
        resetCountdownTimer(currentTimeInMillis)
        onSetState.onSetByCommandRequest(
            request,
            propertyId,
            getOnUpdateStateListener(currentTimeInMillis, onUpdateState)
        )
    }

    override fun onSetAppFunction(
        func: AppFunction.FunctionType,
        state: Any?,
        onUpdateState: OnUpdateStateListener?
    ) {
        // App-function sets bypass the stamp and the timer.
        onSetState.onSetAppFunction(func, state, onUpdateState)
    }
}
