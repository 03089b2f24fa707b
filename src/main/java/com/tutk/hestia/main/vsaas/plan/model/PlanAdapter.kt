/*
 * Binds each contract in ParameterCaches.validVsaasContracts to a paged card showing its date
 * range and plan label and icon, with previous and next arrows. The item count and every binding
 * read that shared list directly. The arrows page through scrollHelper relative to mIndex, which
 * only setDataItem changes, so the caller must report each page change for the arrows to reach the
 * right neighbour. checkPlan sets which arrows are enabled from the bound position alone.
 */
package com.tutk.hestia.main.vsaas.plan.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.ParameterCaches
import com.tutk.vsaasmodule.widget.PagingScrollHelper

class PlanAdapter(
    var context : Context,
    val scrollHelper : PagingScrollHelper
) : RecyclerView.Adapter<PlanHolder>()
{
    /**
     * Page index the arrow handlers step from. It stays 0 until setDataItem is called and can
     * differ from the position a holder was bound at.
     */
    private var mIndex = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanHolder {
        return PlanHolder(LayoutInflater.from(context).inflate(R.layout.layout_plan_item, parent, false))
    }

    override fun getItemCount(): Int {
        return ParameterCaches.validVsaasContracts.size
    }

    override fun onBindViewHolder(holder: PlanHolder, position: Int) {
        val plan             = ParameterCaches.validVsaasContracts[position].plan
        val nickName         = ParameterCaches.validVsaasContracts[position].nickname

        // Takes the first ten characters of created and expires and turns dashes into dots, so a
        // YYYY-MM-DD prefix shows as YYYY.MM.DD. A string shorter than ten characters throws here.
        holder.tvPlanTime.text = String.format(context.getString(R.string.vsaas_plan_time),
            ParameterCaches.validVsaasContracts[position].created.substring(0,10).replace("-","."),
            ParameterCaches.validVsaasContracts[position].expires.substring(0,10).replace("-","."))

        // The plan id picks the styling: the basic plan id, either special promotion id (day7 or
        // day30), or any other id, which shows the contract nickname as its label.
        when(plan) {
            FlavorConfig.tutkService.paymentService.paymentBasicPlanID.tutkId -> {
                holder.imageDeviceType.background = AppCompatResources.getDrawable(context, R.drawable.ic_plan_7days_l)
                holder.tvPlanType.text = context.getString(R.string.basic_plan)
                holder.tvPlanType.setTextColor(context.resources.getColor(R.color.color_base_plan_primary,null))
            }

            FlavorConfig.tutkService.paymentService.tutkSpacialPlanID.day7, FlavorConfig.tutkService.paymentService.tutkSpacialPlanID.day30 -> {
                holder.imageDeviceType.background = AppCompatResources.getDrawable(context, R.drawable.ic_plan_coupon_l)
                holder.tvPlanType.text = context.getString(R.string.special_promotion)
                holder.tvPlanType.setTextColor(context.resources.getColor(R.color.color_special_promotion_plan_primary,null))
            }

            else -> {
                holder.imageDeviceType.background = AppCompatResources.getDrawable(context, R.drawable.ic_plan_coupon_l)
                holder.tvPlanType.text = nickName
                holder.tvPlanType.setTextColor(context.resources.getColor(R.color.color_special_promotion_plan_primary,null))
            }
        }

        checkPlan(position, holder)

        // The click handler reads mIndex when tapped, not when bound. With 3 contracts and mIndex
        // 2 a tap does nothing; otherwise it pages to mIndex + 1.
        holder.imageNext.setOnClickListener {
            if(mIndex==ParameterCaches.validVsaasContracts.size-1)
                return@setOnClickListener
             scrollHelper.scrollToPosition(mIndex + 1)
        }

        holder.imagePrevious.setOnClickListener {
            if(mIndex==0)
                return@setOnClickListener
            scrollHelper.scrollToPosition(mIndex - 1)
        }
    }

    /**
     * Stores the shown page and rebinds that item so its arrow states and listeners are set again.
     */
    fun setDataItem(index : Int) {
        mIndex = index
        notifyItemChanged(index)
    }

    fun checkPlan(position : Int, holder: PlanHolder) {
        // Position 0 is tested before size-1, so a single contract, where both match, is caught by
        // the inner size check, which disables both arrows.
        when (position) {
            0 -> {
                holder.imagePrevious.isEnabled = false
                holder.imageNext.isEnabled = true
                if(ParameterCaches.validVsaasContracts.size ==1 ){
                    holder.imagePrevious.isEnabled = false
                    holder.imageNext.isEnabled = false
                }
            }
            // Reached only for a last position other than 0, so next is off and previous is on.
            ParameterCaches.validVsaasContracts.size-1 -> {
                holder.imageNext.isEnabled = false
                holder.imagePrevious.isEnabled = true
            }
            else -> {
                holder.imageNext.isEnabled = true
                holder.imagePrevious.isEnabled = true
            }
        }
    }
}
