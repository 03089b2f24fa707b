/*
 * Shows the account's cloud plans as horizontally paged cards read from VsaasInstance.planList,
 * with one row of page dots on each card. Cards without devices show the plan period and a bind
 * button that works only in the ACTIVATE state. Cards with devices show a nested list of device
 * names and a settings button. The title-bar button and both card buttons start other activities
 * with request code 1001. A RESULT_OK return for that code rebinds every card from the shared
 * list.
 */
package com.tutk.vsaasmodule.activity.plan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasActivity
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.util.VsaasDensityUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils
import com.tutk.vsaasmodule.widget.PagingScrollHelper
import com.tutk.vsaasmodule.widget.VsaasView
import com.tutk.vsaasmodule.widget.VsaasButton
import com.tutk.vsaasmodule.widget.VsaasTextView


class VsaasPlanActivity : VsaasActivity<VsaasContract.IPlanView, VsaasPlanPresenter>(),
    VsaasContract.IPlanView {

    /**
     * Created in initView and used again by onActivityResult, so it must not be read before
     * initView has run.
     */
    private lateinit var mPlanAdapter: PlanAdapter
    /**
     * These getters call findViewById on every access rather than caching the view, and the !!
     * throws if the id is missing from the inflated layout.
     */
    private val layout_advertisement get() = findViewById<ConstraintLayout>(R.id.layout_advertisement)!!
    private val line get() = findViewById<VsaasView>(R.id.line)!!
    private val plan_recycler_view get() = findViewById<RecyclerView>(R.id.plan_recycler_view)!!
    /**
     * Makes the horizontal RecyclerView snap one card per page, like a ViewPager.
     */
    private val scrollHelper = PagingScrollHelper() //给RecycleView 换成ViewPager显示效果
    private val mOnPageChangeListener: PagingScrollHelper.onPageChangeListener =
        object : PagingScrollHelper.onPageChangeListener {
            override fun onPageChange(index: Int) {

            }
        }

    override fun onLayout() = R.layout.vsaas_activity_plan

    override fun initPresenter() = VsaasPlanPresenter()

    /**
     * Sets up the title bar, the advertisement area and the plan list, and wires the paging helper
     * to the RecyclerView.
     */
    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_my_plan)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))
        getVsaasBar().btn_right.visibility = View.VISIBLE
        getVsaasBar().btn_right.background = ContextCompat.getDrawable(this, R.drawable.vsaas_btn_plan)
        getVsaasBar().btn_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@VsaasPlanActivity, VsaasSubscriptionActivity::class.java)
                // The same request code is used by the card buttons in onBindViewHolder, so
                // onActivityResult cannot tell which screen returned.
                startActivityForResult(intent, 1001)
            }

        })

        line.visibility = View.VISIBLE
        AdvertisementHelp.loadAdvertisementByLayout(layout_advertisement)
        // Horizontal and not reversed, so cards follow planList order from left to right.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mPlanAdapter = PlanAdapter(this)
        plan_recycler_view.adapter = mPlanAdapter
        plan_recycler_view.isHorizontalScrollBarEnabled = true
        plan_recycler_view.layoutManager = linearLayoutManager
        //给RecycleView 换成ViewPager显示效果
        scrollHelper.setUpRecycleView(plan_recycler_view)
        // The helper is attached to the view only after the adapter and layout manager are set, so
        // updateLayoutManger and scrollToPosition(0) act on the final horizontal layout.
        scrollHelper.setOnPageChangeListener(mOnPageChangeListener)
        scrollHelper.updateLayoutManger()
        scrollHelper.scrollToPosition(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VsaasLogUtils.i(TAG, " requestCode:$requestCode ,resultCode:$resultCode")
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Rebinds all cards from VsaasInstance.planList, so any change made to that list while
            // the other screen was open shows up here.
            mPlanAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds each entry of the shared planList to one card; item count and contents are read live
     * from that list and are not copied.
     */
    inner class PlanAdapter(var context: Context) : RecyclerView.Adapter<PlanHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanHolder {
            return PlanHolder(
                LayoutInflater.from(context).inflate(R.layout.vsaas_holder_plan, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // An empty list gives 0 cards, so neither the paging view nor any dots appear.
            if (VsaasInstance.planList.isEmpty()) return 0
            return VsaasInstance.planList.size
        }

        override fun onBindViewHolder(holder: PlanHolder, position: Int) {
            val planInfo = VsaasInstance.planList[position]
            val description = planInfo.description
            val devices = planInfo.devices
            // The devices map decides which of the two sub-layouts is shown, and the other one is
            // hidden so a recycled holder does not keep the previous card's state.
            if (devices.isEmpty()) {
                holder.layout_no_device.visibility = View.VISIBLE
                holder.layout_bind_device.visibility = View.GONE
                val startTime = planInfo.created
                // Takes the first ten characters of the timestamp and turns dashes into slashes,
                // so created and expires must each be at least ten characters long or substring
                // throws.
                val uiStartTime = startTime.substring(0, 10).replace("-", "/")
                val overTime = planInfo.expires
                val uiOverTime = overTime.substring(0, 10).replace("-", "/")
                holder.tv_meal_time.text =
                    getString(R.string.vsaas_text_meal_time) + "\n" + uiStartTime + " - " + uiOverTime
                holder.btn_to_bind.text =
                    if (planInfo.state == "ACTIVATE") getString(R.string.vsaas_text_to_bind) else
                        getString(R.string.vsaas_text_state_pause)
                // The label and the enabled flag follow the same check, so any state other than
                // ACTIVATE shows the pause text on a button that cannot be pressed.
                holder.btn_to_bind.isEnabled = planInfo.state == "ACTIVATE"
                holder.btn_to_bind.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(context, VsaasSelectActivity::class.java)
                        startActivityForResult(intent, 1001)
                    }
                })
            } else {
                holder.layout_no_device.visibility = View.GONE
                holder.layout_bind_device.visibility = View.VISIBLE
                // A fresh adapter and layout manager are built on every bind, and a one-column
                // StaggeredGridLayoutManager lays the names out as a plain vertical list.
                val wowDeviceAdapter = WowDeviceAdapter(context)
                holder.recycler_view.layoutManager =
                    StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
                holder.recycler_view.adapter = wowDeviceAdapter
                wowDeviceAdapter.setData(planInfo.devices)
                val planStart = planInfo.created
                // Same ten-character cut as the empty-device branch, but dashes become dots here
                // to fit the vsaas_text_plan_time format.
                val uiPlanStart = planStart.substring(0, 10).replace("-", ".")
                val planEnd = planInfo.expires
                val uiPlanEnd = planEnd.substring(0, 10).replace("-", ".")
                holder.tv_time.text =
                    String.format(getString(R.string.vsaas_text_plan_time), uiPlanStart, uiPlanEnd)
                holder.btn_set.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(context, VsaasSelectActivity::class.java)
                        startActivityForResult(intent, 1001)
                    }
                })
            }
            // Any description that contains the character 7 anywhere gets the green background and
            // the basic-plan name; every other description gets blue and premium.
            if (description.contains("7")) {
                holder.layout_content.setBackgroundResource(R.drawable.vassa_bg_green_translate)
                holder.tv_plan_name.text = getString(R.string.vsaas_text_basic_plan)
                holder.tv_plan_name.setBackgroundResource(R.drawable.vassa_bg_green_more_top)
            } else {
                holder.layout_content.setBackgroundResource(R.drawable.vassa_bg_blue_translate)
                holder.tv_plan_name.text = getString(R.string.vsaas_text_premium_plan)
                holder.tv_plan_name.setBackgroundResource(R.drawable.vassa_bg_blue_more_top)
            }
            // Cleared first because a recycled holder still holds the dots from its previous bind.
            holder.layout_tag.removeAllViews()
            // Adds one dot for every plan and highlights the dot at this card's position; with
            // three plans, the card at position 1 shows gray, main, gray.
            for (index in 0 until VsaasInstance.planList.size) {
                val tagView = View(context)
                if (position == index) {
                    tagView.setBackgroundResource(R.drawable.vsaas_bg_oval_main)
                } else {
                    tagView.setBackgroundResource(R.drawable.vsaas_bg_oval_gray)
                }
                val layoutParams = LinearLayout.LayoutParams(
                    VsaasDensityUtils.dp2px(5f).toInt(),
                    VsaasDensityUtils.dp2px(5f).toInt()
                )
                // Each dot is 5dp square with a 12dp left margin, including the first dot.
                layoutParams.leftMargin = VsaasDensityUtils.dp2px(12f).toInt()
                holder.layout_tag.addView(tagView, layoutParams)
            }
        }

    }

    inner class PlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_plan_name: VsaasTextView =
            itemView.findViewById(R.id.tv_plan_name)!!
        val layout_content: ConstraintLayout =
            itemView.findViewById(R.id.layout_content)!!
        val layout_tag: LinearLayout =
            itemView.findViewById(R.id.layout_tag)!!
        val layout_no_device: ConstraintLayout =
            itemView.findViewById(R.id.layout_no_device)!!
        val btn_to_bind: VsaasButton =
            itemView.findViewById(R.id.btn_to_bind)!!
        val tv_meal_time: VsaasTextView =
            itemView.findViewById(R.id.tv_meal_time)!!
        val layout_bind_device: ConstraintLayout =
            itemView.findViewById(R.id.layout_bind_device)!!
        val recycler_view: RecyclerView =
            itemView.findViewById(R.id.recycler_view)!!
        val btn_set: VsaasButton =
            itemView.findViewById(R.id.btn_set)!!
        val tv_time: VsaasTextView =
            itemView.findViewById(R.id.tv_time)!!
    }

    /**
     * Lists one plan's devices by name, using its own copy of the map passed to setData.
     */
    private inner class WowDeviceAdapter(var context: Context) :
        RecyclerView.Adapter<WowDeviceHolder>() {
        private val data: ArrayMap<String, String> = ArrayMap()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
            return WowDeviceHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.vsaas_holder_plan_device, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: WowDeviceHolder, position: Int) {
            // Only values are shown, taken by index in the map's own iteration order; keys are not
            // displayed.
            val deviceName = data.valueAt(position)
            holder.tv_device_name.text = deviceName
        }

        /**
         * Copies the map instead of holding the caller's reference, so later changes to
         * planInfo.devices reach this list only after the card is bound again.
         */
        fun setData(devices: ArrayMap<String, String>) {
            data.clear()
            data.putAll(devices)
            notifyDataSetChanged()
        }
    }

    private inner class WowDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_device_name: TextView = itemView.findViewById(R.id.tv_device_name)!!
    }

    override fun notifyDataSetChanged(cloudType: Int?) {

    }

    override fun showPlanTime(startTime: String, endTime: String) {

    }
}
