/*
 * Shows a line of text built from a format string whose numbered placeholders are filled with live
 * device or app states. The component reads its format, font size, default text and argument list
 * from a profile that FormatTextParser parses. At construction it places a text view showing the
 * default text, then asks for each argument's state through OnGetStateListener. Each reported
 * state is mapped through that argument's cases, stored under the argument's index, and the whole
 * string is rebuilt. States also arrive by syncState and by per-argument auto refresh.
 */
package com.tutk.hestia.main.uiprofile.component

import android.util.TypedValue
import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.FormatTextParser
import com.tutk.hestia.main.uiprofile.component.parser.FormatTextParser.ArgumentsParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.TkTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UIFormatText(
    uiComponentData: UIComponentData,
    internal val parser: FormatTextParser,
    private val onGetState: OnGetStateListener
): UIComponent(uiComponentData) {
    /**
     * Assigned inside a coroutine after construction, so it can still be null when the first
     * states arrive; text updates made before then are skipped.
     */
    internal var textView:TkTextView? = null

    companion object {
        const val NAME = "formatText"
        private const val TAG = "UIFormatText"

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener): UIFormatText {

            return UIFormatText(uiComponentData,
                ComponentParser.parse(classProfile, FormatTextParser::class.java),
                onGetState
            )
        }

        // "$1:$2"  arg1:30 arg2:20
        private fun getFormatString(format:String, vararg args: String):String {
            var i = 1
            var l_format = format

            while (true) {
                val str = "$$i"
                if (l_format.indexOf(str) < 0) break;
                try {
                    l_format = l_format.replace(str,args[i-1])
                }
                catch (ex:Exception) {
                    // Placeholder without a matching argument is removed
                    l_format = l_format.replace(str, "")
                }
                i++
            }

            return l_format
        }

        fun testGetFormatString(format: String, vararg args: String):String {
            return getFormatString(format,*args)
        }
    }

    /**
     * Latest display string for each argument, keyed by its position in parser.args.
     */
    private val map = HashMap<Int,String>()

    private fun updateTextView() {
        uiComponentData.activity.lifecycleScope.launch(Dispatchers.Default) {
            val format = parser.format
            // Each argument fills its own placeholder; one that has not reported a state yet is
            // left empty.
            val str = getFormatString(format, *Array(parser.args.size) { map[it] ?: "" })
            withContext(Dispatchers.Main) {
                textView?.text = str
            }
        }
    }

    private fun initTextView() {
        uiComponentData.activity.lifecycleScope.launch(Dispatchers.Default) {
            textView = TkTextView(context)
            withContext(Dispatchers.Main) {
                addView(textView)
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,parser.fontSize.toFloat())
                textView?.gravity = Gravity.CENTER
                textView?.text = parser.getDefault(uiComponentData.resource)
            }
        }
    }

    private fun initView() {
        initTextView()
    }

    init {
        System.currentTimeMillis()
        initView()
        updateState()
    }

    override fun isSettingsComponent(): Boolean {
        return false
    }

    /**
     * Returns the text of the first case whose value equals the state, else the state's own
     * string, so a state 5 with no matching case shows "5".
     */
    private fun getStringFromCase(value: Any,argumentsParser: ArgumentsParser):String {
        for (case in argumentsParser.case) {
            if (case.value == value) {
                return case.getText(uiComponentData.resource)
            }
        }
        return value.toString()
    }

    /**
     * Requests one argument's state; the result goes into the map under this index and the text is
     * rebuilt.
     */
    private fun updateState(index:Int,argumentsParser: ArgumentsParser) {
        val onUpdateStateListener = object : OnUpdateStateListener{
            override fun onUpdate(state: Any) {
                map[index] = getStringFromCase(state,argumentsParser)
                updateTextView()
            }

            // A failed request leaves the last value for this argument unchanged.
            override fun onFailed(errorCode: Int) {

            }
        }
        // Get app function
        argumentsParser.getFunction.let {
            if (AppFunction.isAppFunction(it.func)) {
                // An app function name that has no known type makes this argument send no request
                // at all.
                val function = AppFunction.FunctionType.getFunctionType(it.func)?:return
                onGetState.onGetAppFunction(function,onUpdateStateListener)
            }
            else {
                onGetState.onGet(it, parser.propertyId,parser.name,onUpdateStateListener)
            }
        }

    }

    override fun updateState() {
        uiComponentData.activity.lifecycleScope.launch(Dispatchers.Default) {
            val size = parser.args.size
            for (index in 0 until size) {
                val argumentsParser = parser.args[index]
                updateState(index,argumentsParser)
            }
        }
    }

    /**
     * Every argument bound to this property ID takes the new state, and the text is rebuilt once
     * for each match.
     */
    override fun syncState(propertyId: String, state: Any) {
        val size = parser.args.size
        for (index in 0 until size) {
            val argumentsParser = parser.args[index]
            if (argumentsParser.propertyId == propertyId) {
                map[index] = getStringFromCase(state,argumentsParser)
                updateTextView()
            }
        }
    }

    override fun startAutoRefresh() {
        val size = parser.args.size
        for (index in 0 until size) {
            val argumentsParser = parser.args[index]
            // Each argument refreshes on its own interval, keyed by its index, by requesting its
            // state again.
            startAutoRefresh(index,argumentsParser.getFunction.refreshInterval,{
                updateState(index,argumentsParser)
            },{})
        }
    }
}
