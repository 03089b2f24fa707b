/*
 * Hosts one UI component, built from a JSON class profile, inside a RecyclerView row. setComponent
 * parses the profile and rebuilds the row's only child only when the parsed result differs from
 * the last one attached. It then stores that parsed result as JSON in componentData.
 * updateComponent pushes state into the current child. getAppFunctionType reads the stored JSON
 * back through a private ComponentParser subclass to find the row's function type.
 */
package com.tutk.hestia.main.liveview

import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.nebula.protocol.AppFunction

class LiveViewProfileHolder(
    private val uiComponentData: UIComponentData,
    private val view: ViewGroup,
    private val isNeedSetOtaBadge: Boolean
) : RecyclerView.ViewHolder(view) {
    /**
     * Stays empty until setComponent attaches a component, and is rewritten only on a successful
     * attach.
     */
    private var componentData = ""

    fun setComponent(
        classProfile: JsonElement,
        onGetStateListener: UIComponent.OnGetStateListener,
        onSetStateListener: UIComponent.OnSetStateListener
    ): Boolean {
        val uiComponent = ComponentParser.parse(classProfile.toString())
        if (uiComponent.clazz == null) return false
        // Compares the parsed result, not the raw profile, so rebinding an equivalent profile
        // keeps the existing child and its state and still reports success.
        if (componentData == Gson().toJson(uiComponent)) return true
        // If newInstance yields null the method returns false before touching the row, so the
        // previous child and componentData stay as they were.
        val component = UIComponent.newInstance(
            uiComponent.clazz!!,
            uiComponentData,
            classProfile.toString(),
            onGetStateListener,
            onSetStateListener
        ) ?: return false
        // Badging needs both the constructor flag and the component reporting itself as a settings
        // component.
        if (isNeedSetOtaBadge) {
            if (component.isSettingsComponent()) {
                component.setBadge()
            }
        }
        // Clearing first keeps at most one child, which getView relies on when it reads index 0.
        view.removeAllViews()
        view.addView(component)
        // Recorded only after the view is attached, so an earlier failed attempt never makes a
        // later identical profile look already applied.
        componentData = Gson().toJson(uiComponent)
        return true
    }

    fun updateComponent(functionType: AppFunction.FunctionType, state: Any?) {
        // Does nothing for a null state, an empty row, or a child that is not a UIComponent; the
        // function type's string form is the key passed on.
        if (state == null) return
        val component = getView() as? UIComponent ?: return
        component.syncState(functionType.toString(), state)
    }

    fun getView(): View? {
        return if (view.childCount <= 0) {
            null
        } else {
            view[0]
        }
    }

    fun getAppFunctionType(): AppFunction.FunctionType {
        return MyComponentParser.parse(componentData).getAppFunctionType()
    }

    /**
     * Subclassing gives access to ComponentParser's setFunction when the stored JSON is read back.
     */
    private class MyComponentParser : ComponentParser() {

        fun getAppFunctionType(): AppFunction.FunctionType {
            // A missing setFunction or func falls back to an empty name before the lookup.
            val func = setFunction?.func ?: ""
            return AppFunction.FunctionType.getFunctionType(func)
        }

        companion object {
            fun parse(classProfile: String): MyComponentParser {
                // Any parse exception is swallowed and a freshly constructed parser is returned
                // instead.
                return try {
                    Gson().fromJson(classProfile, MyComponentParser::class.java)
                } catch (e: Exception) {
                    MyComponentParser()
                }
            }
        }
    }
}
