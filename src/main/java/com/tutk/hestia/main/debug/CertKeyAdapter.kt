/*
 * The adapter keeps no data of its own: row count, selection and loading state are read through
 * the constructor lambdas on every call. A click writes the new selection back and calls
 * disabledCustomizeProfiles for row 0 or getUIProfile for a device row. It then rebinds every row.
 * Text typed into row 1 leaves through the listener set with setOnAddUdidListener, together with
 * the row position.
 */
package com.tutk.hestia.main.debug

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.WindowUtils

/**
 * Rows of the debug-device page: row 0 turns the customized profiles off, row 1 takes a UDID typed
 * by hand (at least 20 characters), and each further row is one device (list index position - 2).
 * Every bind reads the state through the lambdas, so the rows follow the view model.
 */
class CertKeyAdapter(
    private val context: Context,
    private val isLoading: () -> Boolean,
    private val getSelectedPosition: () -> Int,
    private val setSelectedPosition: (Int) -> Unit,
    private val disabledCustomizeProfiles: () -> Unit,
    private val getCertKeyObjectList: () -> List<CertKeyObject>,
    private val getUIProfile: (CertKeyObject) -> Unit,
) : RecyclerView.Adapter<CertKeyHolder>() {

    /**
     * Null until set, and any submission made before then is dropped. The position passed is
     * always 1, because only that row binds the input.
     */
    private var onAddUdidListener: ((Int, String) -> Unit)? = null

    fun setOnAddUdidListener(listener: (Int, String) -> Unit) {
        onAddUdidListener = listener
    }

    /**
     * Two fixed rows come before the devices. For example, with 3 devices there are 5 rows, and
     * positions 2 to 4 map to list indices 0 to 2.
     */
    override fun getItemCount(): Int = getCertKeyObjectList().size + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertKeyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.holder_cert_key, parent, false)
        return CertKeyHolder(view)
    }

    override fun onBindViewHolder(holder: CertKeyHolder, position: Int) {
        val isSelected = position == getSelectedPosition()
        holder.radioBtn.isChecked = isSelected
        // The click lambdas capture the position at bind time. This holds because every click ends
        // with a full rebind.
        holder.itemView.setOnClickListener { onRowClick(position) }
        holder.radioBtn.setOnClickListener { onRowClick(position) }

        when (position) {
            0 -> {
                holder.tvCertKey.text = "Disabled"
                // A recycled holder may come from a device row or the input row, so each branch
                // sets both view groups explicitly.
                showDevice(holder, false)
                showInput(holder, false)
            }
            1 -> {
                holder.tvCertKey.text = "Add UDID (first 20 Characters)"
                showDevice(holder, false)
                showInput(holder, true)
                bindInput(holder, position)
            }
            else -> {
                // The list is read afresh here. If it has shrunk since getItemCount, this index
                // throws IndexOutOfBoundsException.
                val certKeyObject = getCertKeyObjectList()[position - 2]
                holder.tvCertKey.text = DeviceUtils.getDebugAddUdid(certKeyObject.udid.savingKey)
                holder.tvDisplayName.text = certKeyObject.displayName
                showDevice(holder, true)
                showInput(holder, false)
                // The profile rows tell, for the selected device, whether each profile was got.
                holder.layoutUiProfile.visibility = if (isSelected) View.VISIBLE else View.GONE
                holder.layoutDeviceProfile.visibility = if (isSelected) View.VISIBLE else View.GONE
                holder.tvUiProfile.text = loadState(certKeyObject.isGetUIProfileFromRemote)
                holder.tvDeviceProfile.text = loadState(certKeyObject.isGetDeviceProfileFromRemote)
                holder.tvResourcePack.text = certKeyObject.fwVer
                holder.layoutResourcePack.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    private fun loadState(isLoaded: Boolean) = if (isLoaded) "Loaded" else "Not loaded"

    private fun onRowClick(position: Int) {
        // While profiles are being fetched the selection stays as it is.
        if (isLoading()) return
        setSelectedPosition(position)
        // Row 1 only takes the selection; its action happens through the OK button or the
        // keyboard's Done key.
        when (position) {
            0 -> disabledCustomizeProfiles()
            1 -> {}
            else -> getUIProfile(getCertKeyObjectList()[position - 2])
        }
        // A full rebind is needed because the previously selected row must clear its radio button
        // and profile rows, and its position is not kept here.
        notifyDataSetChanged()
    }

    /**
     * Sets all four device views alike. The device branch then limits the three profile layouts to
     * the selected row.
     */
    private fun showDevice(holder: CertKeyHolder, isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        holder.tvDisplayName.visibility = visibility
        holder.layoutUiProfile.visibility = visibility
        holder.layoutDeviceProfile.visibility = visibility
        holder.layoutResourcePack.visibility = visibility
    }

    private fun showInput(holder: CertKeyHolder, isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        holder.editUdid.visibility = visibility
        holder.tvOk.visibility = visibility
    }

    private fun bindInput(holder: CertKeyHolder, position: Int) {
        // OK is enabled only for 20 or more characters: 19 characters leave it disabled, and 20
        // enable it.
        holder.tvOk.isEnabled = holder.editUdid.text.length >= 20
        holder.editUdid.imeOptions = EditorInfo.IME_ACTION_DONE
        holder.editUdid.doAfterTextChanged { holder.tvOk.isEnabled = (it?.length ?: 0) >= 20 }
        holder.editUdid.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submit(holder, position)
            // Returning false leaves the editor action unconsumed, so the default Done handling
            // still runs.
            false
        }
        holder.tvOk.setOnClickListener {
            WindowUtils.closeKeybord(context, it)
            submit(holder, position)
        }
    }

    private fun submit(holder: CertKeyHolder, position: Int) {
        // The field is cleared before the listener runs, so the next entry starts empty.
        val udid = holder.editUdid.text.toString()
        holder.editUdid.setText("")
        onAddUdidListener?.invoke(position, udid)
    }
}
