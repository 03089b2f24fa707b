/*
 * Shows device rows through AdvertisementAdapter, which picks between an advertisement holder and
 * a normal holder; only normal rows are bound here, each mapped to an mList entry through
 * getListPosition. Three flags set by the host decide which row widgets appear, and tapping a row
 * toggles its isCheck, with at most two devices checked at once.
 */
package com.tutk.vsaasmodule.activity.devices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.advertisement.AdvertisementAdapter
import com.tutk.vsaasmodule.advertisement.AdvertisementHolder
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.widget.VsaasImageButton
import com.tutk.vsaasmodule.widget.VsaasImageView
import com.tutk.vsaasmodule.widget.VsaasTextView
import java.util.ArrayList

class VsaasDeviceAdapter(
    var context: Context,
    var mList: ArrayList<VsaasDeviceInfo>
) : AdvertisementAdapter<VsaasDeviceAdapter.WowDeviceHolder>(mList) {

    /**
     * The flags are read on each bind, so a change only shows after the rows are rebound, for
     * example by notifyDataSetChanged.
     */
    var mIsShowState = false

    var mIsShowInfo = false

    var mIsShowCheck = false

    override fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.vsaas_holder_device_advertisment, parent, false)
        return WowDeviceHolder(view)
    }

    override fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.vsaas_holder_device_list, parent, false)
        return WowDeviceHolder(view)
    }

    override fun onBindNormalHolder(holder: WowDeviceHolder, position: Int) {
        val info = mList[getListPosition(position)]
        // Counts checked devices across the whole list on every tap: with two already checked,
        // tapping a third shows the limit dialog and changes nothing, while tapping a checked
        // device unchecks it.
        holder.itemView.setOnClickListener {
            if (mList.filter {
                    it.isCheck
                }.size == 2 && !info.isCheck) {
                VsaasDialog(context).showSingleDialog(
                    R.string.vsaas_tips_limit_bind,
                    R.string.vsaas_text_ok
                )
            } else {
                info.isCheck = !info.isCheck
                // Rebinds every row so the check marks follow the new state; isCheck toggles even
                // when mIsShowCheck is false, and only the mark stays hidden.
                notifyDataSetChanged()
            }
        }
        holder.image_state?.visibility = if (mIsShowState) View.VISIBLE else View.INVISIBLE
        holder.image_check?.visibility =
            if (mIsShowCheck && info.isCheck) View.VISIBLE else View.INVISIBLE
        holder.btn_info?.visibility = if (mIsShowInfo) View.VISIBLE else View.INVISIBLE
        holder.tv_device_name?.text = info.displayName
    }

    /**
     * Used for both layouts; the fields are nullable because findViewById returns null for an id
     * the inflated layout lacks, so binding reaches them through ?.
     */
    inner class WowDeviceHolder(itemView: View) : AdvertisementHolder(itemView) {
        var tv_device_name: VsaasTextView? = null
        var image_state: VsaasImageView? = null
        var btn_info: VsaasImageButton? = null
        var image_check : VsaasImageView? = null

        init {
            tv_device_name = itemView.findViewById(R.id.tv_device_name)
            image_state = itemView.findViewById(R.id.image_state)
            btn_info = itemView.findViewById(R.id.btn_info)
            image_check = itemView.findViewById(R.id.image_check)
        }
    }
}
