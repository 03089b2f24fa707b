/*
 * Base view for components built from a UI profile, each a FrameLayout on the profile's activity.
 * Components read and write device state through the get and set listener interfaces and receive
 * results through OnUpdateStateListener. The companion's newInstance finds a concrete class by
 * name through reflection. It hands that class wrapper listeners that share a Ref to the new
 * component. Those wrappers use lastSetCommandTime and the 30-second timer to hold back reads
 * while a set is unanswered.
 */
package com.tutk.hestia.main.uiprofile.component

import android.graphics.Color
import android.os.CountDownTimer
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.utils.FunctionRefreshManager
import com.tutk.hestia.nebula.protocol.AppFunction
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import timber.log.Timber

abstract class UIComponent(protected val uiComponentData: UIComponentData) :
    FrameLayout(uiComponentData.activity) {

    interface OnGetStateListener {
        fun onGet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            onUpdateState: OnUpdateStateListener
        )

        fun onGetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: OnUpdateStateListener
        )

        fun onGetAppFunction(
            func: AppFunction.FunctionType,
            onUpdateState: OnUpdateStateListener
        )
    }

    interface OnSetStateListener {
        fun onSet(
            func: ComponentParser.Function,
            propertyId: String,
            attribute: String,
            state: Any,
            onUpdateState: OnUpdateStateListener
        )

        fun onSetByCommandRequest(
            request: CommandRequest,
            propertyId: String,
            onUpdateState: OnUpdateStateListener? = null
        )

        fun onSetAppFunction(
            func: AppFunction.FunctionType,
            state: Any?,
            onUpdateState: OnUpdateStateListener?
        )
    }

    interface OnUpdateStateListener {
        fun onUpdate(state: Any)
        fun onFailed(errorCode: Int)
    }

    abstract fun isSettingsComponent(): Boolean

    /**
     * Built during construction from the component itself and a reference to the no-argument
     * startAutoRefresh overload, which subclasses implement.
     */
    private val functionRefreshManager: FunctionRefreshManager= FunctionRefreshManager(
        uiComponentData.defaultRefreshInterval,
        uiComponentData.activity as LifecycleOwner,
        this,
        this::startAutoRefresh
    )

    protected fun startAutoRefresh(id: Int = 0, refreshIntervalSec: Int?, onAction: () -> Unit, onStopped: () -> Unit) {
        functionRefreshManager.startAutoRefresh(id, refreshIntervalSec, onAction, onStopped)
    }

    protected abstract fun startAutoRefresh()

    protected var onStateUpdate: OnUpdateStateListener? = null

    /**
     * Non-zero while a set command is pending. StateSetterWrapper writes it with the send time,
     * and StateGetterWrapper reads it to skip incoming reads.
     */
    internal var lastSetCommandTime: Long = 0
    /**
     * Covers a set that never gets a reply: 30 seconds after a start, onFinish clears the pending
     * stamp so that reads flow again.
     */
    internal val commandTimeoutTimerWeakReference =
        WeakReference(object : CountDownTimer(30000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // do nothing
            }

            override fun onFinish() {
                lastSetCommandTime = 0
            }
        })

    fun releaseView() {
        functionRefreshManager.release()
    }

    open fun syncState(propertyId: String, state: Any) {
        // override if need.
    }

    open fun updateState() {
        // override if need.
    }

    fun setBadge() {
        val view = this
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call, so the badge is attached at most once, after the view
                // has a laid-out size.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!isSettingsComponent()) {
                    return
                }
                val badgeDrawable = BadgeDrawable.create(view.context).apply {
                    badgeGravity = BadgeDrawable.TOP_END
                    backgroundColor = Color.RED
                    // Offsets are a quarter of the view's size. For example, a 200 by 80 px view
                    // gets a horizontal offset of 50 and a vertical offset of 20.
                    verticalOffset = view.height / 4
                    horizontalOffset = view.width / 4
                    isVisible = true
                }

                BadgeUtils.attachBadgeDrawable(badgeDrawable, view)
            }
        })
    }

    companion object {
        private const val TAG = "UIComponent"
        fun newInstance(
            className: String,
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: UIComponent.OnGetStateListener,
            onSetState: UIComponent.OnSetStateListener
        ): UIComponent? {
            var uiComponent: UIComponent? = null
            try {
                // Only the first character is upper-cased, so "switch" resolves to the class
                // UISwitch in this package. An empty name throws here and ends in null.
                val classArray = className.toCharArray()
                classArray[0] = classArray[0].uppercaseChar()
                val newClassName = String(classArray)

                val packageName = UIComponent::class.java.getPackage()!!.name
                val uiComponentClass = Class.forName("$packageName.UI$newClassName")
                // The target class must declare a static newInstance with exactly these four
                // parameter types, since it is invoked with a null receiver below.
                val newMethod: Method = uiComponentClass.getDeclaredMethod(
                    "newInstance",
                    UIComponentData::class.java,
                    String::class.java,
                    OnGetStateListener::class.java,
                    OnSetStateListener::class.java
                )

                // The Ref is created empty because the wrappers must exist before the component
                // they observe. It is filled right after construction.
                val uiComponentObjectRef = Ref.ObjectRef<UIComponent>()

                uiComponent = newMethod.invoke(
                    null,
                    uiComponentData,
                    classProfile,
                    StateGetterWrapper(uiComponentObjectRef, onGetState),
                    StateSetterWrapper(uiComponentObjectRef, onSetState)
                ) as UIComponent

                uiComponentObjectRef.element = uiComponent

            } catch (e: Exception) {
                // Any failure, such as an unknown class, a missing method or a wrong return type,
                // is logged, and null is returned.
                e.printStackTrace()
                Timber.tag(TAG).w("Instance ui component failed: $className")
            }

            return uiComponent
        }
    }
}
