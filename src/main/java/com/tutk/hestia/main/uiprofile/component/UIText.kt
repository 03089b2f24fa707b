/*
 * A read-only component that shows a value fetched through onGetState, with an optional label and
 * a postfix appended to the value. Unlike UISwitch it inflates synchronously in the constructor,
 * choosing a layout without a label when the label is empty, and attaches it straight to itself.
 * Until the first value arrives the state field shows the postfix alone; each result then replaces
 * it with the value and postfix, while failures leave the text unchanged. It never writes state,
 * so it takes no set listener.
 */
package com.tutk.hestia.main.uiprofile.component

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.TextParser
import com.tutk.hestia.widget.tk.TkTextView
import timber.log.Timber

@SuppressLint("ViewConstructor")
class UIText(
    uiComponentData: UIComponentData,
    private val parser: TextParser,
    private val onGetState: OnGetStateListener
) : UIComponent(uiComponentData) {

    companion object {
        private const val TAG = "UIText"
        const val NAME = "text"
        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UIText {
            return UIText(
                uiComponentData,
                ComponentParser.parse(classProfile, TextParser::class.java),
                onGetState
            )
        }
    }

    private val layoutBg: ConstraintLayout
    private val tvContent: TkTextView?
    private val tvState: TkTextView

    init {
        val view = if (parser.getLabel(uiComponentData.resource).isEmpty()) {
             LayoutInflater.from(context).inflate(R.layout.clazz_text_without_label, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.clazz_text, this, true)
        }

        layoutBg = view.findViewById(R.id.layout_bg)
        tvContent = view.findViewById(R.id.tv_content)
        tvState = view.findViewById(R.id.state)
        initView()
        // updateState uses onStateUpdate with a non-null assertion, so the listener must be
        // installed before the first request.
        initObserve()
        updateState()
    }

    private fun initObserve() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // For a state of 25 and a postfix of "%" this shows "25 %"; with an empty postfix
                // it shows just "25".
                tvState.text = if(parser.getPostfix(uiComponentData.resource).isEmpty()) {
                    state.toString()
                } else {
                    "$state ${parser.getPostfix(uiComponentData.resource)}"
                }
            }

            // A failed read leaves whatever text was shown before.
            override fun onFailed(errorCode: Int) {
            }
        }
    }

    override fun startAutoRefresh() {
        // Each tick after refreshInterval seconds fetches the value again through updateState.
        startAutoRefresh(refreshIntervalSec = parser.getFunction.refreshInterval, onAction = {
            Timber.tag(TAG).d("[initRefreshTimer] Refreshing: ${parser.getFunction.func}")
            updateState()
        }, onStopped = {
            Timber.tag(TAG).d("[initRefreshTimer] Auto refresh stopped (${parser.getFunction.func})")
        })
    }

    private fun initView() {
        tvContent?.text = parser.getLabel(uiComponentData.resource)
        val name = parser.getPostfix(uiComponentData.resource)
        if (name.isNotEmpty()) {
            // The postfix serves as placeholder text in the state field until updateState delivers
            // a value.
            tvState.text = name
        }
    }

    override fun updateState() {
        onGetState.onGet(parser.getFunction, parser.propertyId, parser.name, onStateUpdate!!)
    }

    override fun isSettingsComponent(): Boolean {
        // Text components never count as settings components.
        return false
    }
}
