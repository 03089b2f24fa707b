/*
 * Displays one property as a label and its current choice, and lets the user pick another choice
 * from a fullscreen list dialog. The choice is stored as an entry of parser.values and shown as
 * the item at the same index of parser.getItems, so the two lists are treated as index-aligned.
 * Reads go through onGetState with the shared onStateUpdate listener, which the init block
 * installs before the first read. A write goes through onSetState and, on success, triggers a
 * fresh read instead of trusting the picked value. While a read or write is pending, a spinner
 * shows and the row is disabled.
 */
package com.tutk.hestia.main.uiprofile.component

import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.RadioGroupParser
import com.tutk.hestia.main.uiprofile.widget.RadioGroupPage
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.widget.tk.TkTextView
import timber.log.Timber

class UIRadioGroup(
    uiComponentData: UIComponentData,
    private val parser: RadioGroupParser,
    private val onGetState: OnGetStateListener,
    private val onSetState: OnSetStateListener
) : UIComponent(uiComponentData) {

    companion object {
        private const val TAG = "UIRadioGroup"

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData, classProfile: String, onGetState: OnGetStateListener, onSetState: OnSetStateListener
        ): UIRadioGroup {
            return UIRadioGroup(uiComponentData, ComponentParser.parse(classProfile, RadioGroupParser::class.java), onGetState, onSetState)
        }
    }

    private val layout: View
    private val label: TkTextView
    private val state: TkTextView
    private val loading: ProgressBar

    /**
     * Label from the last read that matched a value; failures put this text back, and it stays
     * empty until the first match.
     */
    private var targetState: String = ""

    private val isLoading get() = layout.isVisible

    /**
     * Clearing the text also makes getSelectedPosition return -1 until a value arrives, unless
     * some item is itself empty.
     */
    private fun setLoading(value: Boolean) {
        loading.isVisible = value
        layout.isEnabled = !value
        if (value) {
            state.text = ""
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.clazz_radio_group, this, true)
        layout = v.findViewById(R.id.layout_bg)
        label = v.findViewById(R.id.label)
        state = v.findViewById(R.id.state)
        loading = v.findViewById(R.id.loading)
        initView()
        initController()
        initObserve()
        // initObserve must run before this, because updateState dereferences onStateUpdate with
        // !!.
        initUpdateState()
    }

    override fun updateState() {
        onGetState.onGet(parser.getFunction, parser.propertyId, parser.name, onStateUpdate!!)
    }

    private fun initUpdateState() {
        setLoading(true)
        updateState()
    }

    private fun initObserve() {
        val items = parser.getItems(uiComponentData.resource)
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                setLoading(false)
                // Every index is checked, so a value listed twice shows the later item's label; if
                // none match, the text keeps what it held (empty after setLoading(true)).
                for (i in parser.values.indices) {
                    if (parser.values[i] == state) {
                        this@UIRadioGroup.state.text = items[i]
                        targetState = items[i]
                    }
                }
            }

            override fun onFailed(errorCode: Int) {
                setLoading(false)
                // Restores the last confirmed label, which setLoading(true) may have cleared.
                this@UIRadioGroup.state.text = targetState
            }

        }
    }

    /**
     * Works back from the displayed label to an index, returning -1 when the text matches no item.
     */
    private fun getSelectedPosition(): Int {
        val items = parser.getItems(uiComponentData.resource)
        items.indices.forEach {
            if (items[it] == state.text.toString()) {
                return it
            }
        }
        return -1
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        val resource: ResourceParser = uiComponentData.resource
        UIDialog(context, resource, dialogParser, onSetState).show(onCanceled)
    }

    private fun initController() {
        val items = parser.getItems(uiComponentData.resource)
        layout.setOnClickListener { view: View? ->
            val dialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            val page = RadioGroupPage(context, parser.getLabel(uiComponentData.resource), items, getSelectedPosition()) {
                dialog.dismiss()
            }
            // Without a set function the page is disabled and the dismiss handler returns early,
            // so the dialog is view-only.
            page.isEnabled = parser.setFunction != null
            dialog.setContentView(page)
            dialog.setOnDismissListener { di: DialogInterface? ->
                val position = page.selectedPosition
                if (position < 0) return@setOnDismissListener
                if (position >= items.size) return@setOnDismissListener
                val setFunction = parser.setFunction ?: return@setOnDismissListener
                // This check runs before setLoading(true), which would clear the text and make
                // getSelectedPosition return -1; picking the current choice therefore sends
                // nothing.
                if (getSelectedPosition() == position) return@setOnDismissListener
                setLoading(true)
                setFunction.dialog?.let { showDialog(it) { } }
                // The value sent is parser.values at the picked index, so values needs an entry
                // for every item index allowed by the bounds checks above.
                onSetState.onSet(setFunction, parser.propertyId, parser.name, parser.values[position], object : OnUpdateStateListener {
                    override fun onUpdate(state: Any) {
                        // The displayed label then comes from a new read instead of from the
                        // picked item.
                        updateState()
                    }

                    override fun onFailed(errorCode: Int) {
                        // Reuses the read listener's failure path to stop the spinner and restore
                        // targetState.
                        onStateUpdate?.onFailed(0)
                    }
                })
            }
            dialog.show()
        }
    }

    private fun initView() {
        label.text = parser.getLabel(uiComponentData.resource)
        // The row stays disabled until the first read ends and setLoading(false) enables it.
        layout.isEnabled = false
    }

    override fun isSettingsComponent(): Boolean {
        // A null setFunction yields null here, which never equals the string, so the result is
        // false.
        return parser.setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    override fun startAutoRefresh() {
        // Timed refreshes call updateState without setLoading, so the current label stays visible
        // while they run.
        startAutoRefresh(refreshIntervalSec = parser.getFunction.refreshInterval, onAction = {
            Timber.tag(TAG).d("[initRefreshTimer] refreshing: ${parser.getFunction.func}")
            updateState()
        }, onStopped = {
            Timber.tag(TAG).d("[initRefreshTimer] Auto refresh stopped (${parser.getFunction.func})")
        })
    }
}
