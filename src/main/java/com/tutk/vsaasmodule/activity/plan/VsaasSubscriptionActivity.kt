/*
 * Shows four cloud-storage plan cards and sends the chosen plan to the payment screen. The only
 * selection state is the isSelected flag on each card's image button. refreshDaysButtonView sets
 * that flag and highlights the matching card. toCNPayActivity reads the flags to choose the
 * "pay_meal" value. Payment starts with request code 1001. If it comes back with RESULT_OK, this
 * screen also returns RESULT_OK and closes. initView preselects the first plan, so a plan is
 * already chosen before the user taps anything.
 */
package com.tutk.vsaasmodule.activity.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionPresenter.Companion.CLOUD_TYPE_30DAYS_1MONTH
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionPresenter.Companion.CLOUD_TYPE_30DAYS_6MONTH
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionPresenter.Companion.CLOUD_TYPE_7DAYS_1MONTH
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionPresenter.Companion.CLOUD_TYPE_7DAYS_6MONTH
import com.tutk.vsaasmodule.base.VsaasActivity
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.util.VsaasLogUtils
import com.tutk.vsaasmodule.widget.VsaasButton
import com.tutk.vsaasmodule.widget.VsaasImageButton
import com.tutk.vsaasmodule.widget.VsaasTextView
import com.tutk.vsaasmodule.widget.VsaasView

/**
 * func：套餐订阅页面
 */
class VsaasSubscriptionActivity : VsaasActivity<VsaasContract.ISubscriptionView, VsaasSubscriptionPresenter>(),
    VsaasContract.ISubscriptionView {
    /**
     * Builds the title bar and wires the four plan cards, the buy button and the help link. It
     * then selects a default plan, fills in the prices and locks the per-plan image buttons.
     */
    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_subscription_plans)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))
        findViewById<VsaasView>(R.id.line)!!.visibility = View.VISIBLE

        //点击-购买
        findViewById<VsaasButton>(R.id.btn_buy_now)!!.setOnClickListener { toCNPayActivity() }

        //点击-套餐1
        findViewById<ConstraintLayout>(R.id.layout_7days_6month)!!.setOnClickListener {
            // Each card passes its own plan code. Codes run 0 to 3 in the order the cards are
            // wired here.
            refreshDaysButtonView(CLOUD_TYPE_7DAYS_6MONTH)
        }
        //点击-套餐2
        findViewById<ConstraintLayout>(R.id.layout_7days_1month)!!.setOnClickListener {
            refreshDaysButtonView(CLOUD_TYPE_7DAYS_1MONTH)
        }
        //点击-套餐3
        findViewById<ConstraintLayout>(R.id.layout_30days_6month)!!.setOnClickListener {
            refreshDaysButtonView(CLOUD_TYPE_30DAYS_6MONTH)
        }
        //点击-套餐4
        findViewById<ConstraintLayout>(R.id.layout_30days_1month)!!.setOnClickListener {
            refreshDaysButtonView(CLOUD_TYPE_30DAYS_1MONTH)
        }

        // Opens a static help page. It passes no extras and expects no result.
        findViewById<VsaasTextView>(R.id.tv_normal_request)!!.setOnClickListener {
            val intent = Intent(this, VsaasWebViewActivity::class.java)
            startActivity(intent)
        }

        // Runs the listener set just above, so this must come after setOnClickListener. The
        // 7-day/6-month card starts selected, and toCNPayActivity has a plan even if the user
        // never taps a card.
        findViewById<ConstraintLayout>(R.id.layout_7days_6month)!!.callOnClick()
        // Each price label fills the shared vsaas_text_price format with that plan's own price
        // string.
        findViewById<VsaasTextView>(R.id.tv_7days_6month_price)!!.text = String.format(
            getString(R.string.vsaas_text_price),
            getString(R.string.vsaas_text_7days_6month_price)
        )
        findViewById<VsaasTextView>(R.id.tv_7days_1month_price)!!.text = String.format(
            getString(R.string.vsaas_text_price),
            getString(R.string.vsaas_text_7days_1month_price)
        )
        findViewById<VsaasTextView>(R.id.tv_30days_6month_price)!!.text = String.format(
            getString(R.string.vsaas_text_price),
            getString(R.string.vsaas_text_30days_6month_price)
        )
        findViewById<VsaasTextView>(R.id.tv_30days_1month_price)!!.text = String.format(
            getString(R.string.vsaas_text_price),
            getString(R.string.vsaas_text_30days_1month_price)
        )

        // The image buttons only show state; they are not clickable, so taps are left to the
        // enclosing card layout. Their isSelected flag is changed only by refreshDaysButtonView.
        findViewById<VsaasImageButton>(R.id.btn_7days_6month)!!.isEnabled = false
        findViewById<VsaasImageButton>(R.id.btn_7days_6month)!!.isFocusable = false
        findViewById<VsaasImageButton>(R.id.btn_7days_6month)!!.isClickable = false

        findViewById<VsaasImageButton>(R.id.btn_7days_1month)!!.isEnabled = false
        findViewById<VsaasImageButton>(R.id.btn_7days_1month)!!.isFocusable = false
        findViewById<VsaasImageButton>(R.id.btn_7days_1month)!!.isClickable = false

        findViewById<VsaasImageButton>(R.id.btn_30days_6month)!!.isEnabled = false
        findViewById<VsaasImageButton>(R.id.btn_30days_6month)!!.isFocusable = false
        findViewById<VsaasImageButton>(R.id.btn_30days_6month)!!.isClickable = false

        findViewById<VsaasImageButton>(R.id.btn_30days_1month)!!.isEnabled = false
        findViewById<VsaasImageButton>(R.id.btn_30days_1month)!!.isFocusable = false
        findViewById<VsaasImageButton>(R.id.btn_30days_1month)!!.isClickable = false
    }

    override fun initPresenter(): VsaasSubscriptionPresenter {
        return VsaasSubscriptionPresenter()
    }

    override fun onLayout(): Int {
        return R.layout.vsaas_activity_subscription
    }

    /**
     * Reacts only to the payment screen's result. Every other request code or result is just
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VsaasLogUtils.i(TAG, " requestCode:" + requestCode + " ,resultCode:" + resultCode)
        // 1001 matches the request code used in toCNPayActivity. A successful payment is passed
        // back to this screen's caller, and the plan list is closed.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     *func:进入支付页面
     */
    override fun toCNPayActivity() {
        val intent = Intent(this@VsaasSubscriptionActivity, VsaasCNPayActivity::class.java)
        val payBundle = Bundle()
        // Checks the buttons in fixed order and uses the first one selected. refreshDaysButtonView
        // selects at most one, so at most one branch matches. If none is selected, the bundle has
        // no "pay_meal" entry.
        if (findViewById<VsaasImageButton>(R.id.btn_7days_6month)!!.isSelected) {
            payBundle.putInt("pay_meal", CLOUD_TYPE_7DAYS_6MONTH)
        } else if (findViewById<VsaasImageButton>(R.id.btn_7days_1month)!!.isSelected) {
            payBundle.putInt("pay_meal", CLOUD_TYPE_7DAYS_1MONTH)
        } else if (findViewById<VsaasImageButton>(R.id.btn_30days_6month)!!.isSelected) {
            payBundle.putInt("pay_meal", CLOUD_TYPE_30DAYS_6MONTH)
        } else if (findViewById<VsaasImageButton>(R.id.btn_30days_1month)!!.isSelected) {
            payBundle.putInt("pay_meal", CLOUD_TYPE_30DAYS_1MONTH)
        }
        intent.putExtras(payBundle)
        // Started for a result so that onActivityResult can close this screen after a successful
        // payment.
        startActivityForResult(intent, 1001)
    }

    override fun toSelectActivity() {
    }

    /**
     * 刷新套餐按钮状态
     */
    override fun refreshDaysButtonView(cloudType: Int) {

        // For each card, the orange stroke and the selected flag go only to the card whose code
        // equals cloudType. Every other card gets the gray dashed background. A value outside 0 to
        // 3 leaves all four cards gray and unselected. Example: cloudType 2 highlights only the
        // 30-day/6-month card.
        findViewById<ConstraintLayout>(R.id.layout_7days_6month)!!.setBackgroundResource(
            if (cloudType == CLOUD_TYPE_7DAYS_6MONTH) R.drawable.vassa_bg_stroke_orange
            else R.drawable.vassa_bg_dash_gray
        )
        findViewById<VsaasImageButton>(R.id.btn_7days_6month)!!.isSelected =
            cloudType == CLOUD_TYPE_7DAYS_6MONTH

        findViewById<ConstraintLayout>(R.id.layout_7days_1month)!!.setBackgroundResource(
            if (cloudType == CLOUD_TYPE_7DAYS_1MONTH) R.drawable.vassa_bg_stroke_orange
            else R.drawable.vassa_bg_dash_gray
        )
        findViewById<VsaasImageButton>(R.id.btn_7days_1month)!!.isSelected =
            cloudType == CLOUD_TYPE_7DAYS_1MONTH

        findViewById<ConstraintLayout>(R.id.layout_30days_6month)!!.setBackgroundResource(
            if (cloudType == CLOUD_TYPE_30DAYS_6MONTH) R.drawable.vassa_bg_stroke_orange
            else R.drawable.vassa_bg_dash_gray
        )
        findViewById<VsaasImageButton>(R.id.btn_30days_6month)!!.isSelected =
            cloudType == CLOUD_TYPE_30DAYS_6MONTH

        findViewById<ConstraintLayout>(R.id.layout_30days_1month)!!.setBackgroundResource(
            if (cloudType == CLOUD_TYPE_30DAYS_1MONTH) R.drawable.vassa_bg_stroke_orange
            else R.drawable.vassa_bg_dash_gray
        )
        findViewById<VsaasImageButton>(R.id.btn_30days_1month)!!.isSelected =
            cloudType == CLOUD_TYPE_30DAYS_1MONTH

    }

}
