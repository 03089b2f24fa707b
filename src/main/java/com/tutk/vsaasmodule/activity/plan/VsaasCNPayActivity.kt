/*
 * Shows the payment order for one subscription plan and lets the user choose Alipay or WeChat Pay
 * before paying. initView reads the plan index from the launch extras, fills in the plan name,
 * icon, service period and price, and wires clicks to the presenter. The presenter calls back into
 * selectType to highlight the chosen method and into paySuccess to reveal the success panel. Going
 * to the select screen and coming back ends this activity with RESULT_OK.
 */
package com.tutk.vsaasmodule.activity.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.events.VsaasEventPresenter
import com.tutk.vsaasmodule.base.VsaasActivity
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.widget.VsaasButton
import com.tutk.vsaasmodule.widget.VsaasImageView
import com.tutk.vsaasmodule.widget.VsaasTextView
import java.util.Calendar

class VsaasCNPayActivity : VsaasActivity<VsaasContract.ICNPayView, VsaasCNPayPresenter>(), VsaasContract.ICNPayView {
    /**
     * Plan index taken from the "pay_meal" extra and later passed to goPay. It stays 0, the
     * six-month basic plan, when there are no extras or the key is missing.
     */
    private var mPayMeal = 0
    override fun onLayout(): Int = R.layout.vsaas_activity_cn_pay

    override fun initPresenter(): VsaasCNPayPresenter = VsaasCNPayPresenter()

    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_payment_order)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))
        findViewById<ConstraintLayout>(R.id.layout_ali)!!.setOnClickListener {
            // These keys must match the branches in selectType, or the highlight won't change.
            mPresenter?.selectPay("alipay")
        }
        findViewById<ConstraintLayout>(R.id.layout_wechat)!!.setOnClickListener {
            mPresenter?.selectPay("wechatpay")
        }
        findViewById<VsaasButton>(R.id.btn_pay)!!.setOnClickListener {
            mPresenter?.goPay(mPayMeal)
        }
        findViewById<VsaasButton>(R.id.btn_select)!!.setOnClickListener {
            val intent = Intent(this, VsaasSelectActivity::class.java)
            // The request code 1001 is what onActivityResult checks before finishing this screen.
            startActivityForResult(intent, 1001)
        }

        // Span tips
        val pColor = ForegroundColorSpan(resources.getColor(R.color.vsaas_main))
        val id = getString(R.string.vsaas_text_pay_provisions_02)
        // The colour span runs from the first occurrence of the second string to the end. For
        // example, with a 10-character first part and a 5-character second part, it covers 10..15.
        // If the second text also appears inside the first, the span starts earlier.
        val string = SpannableString(getString(R.string.vsaas_text_pay_provisions_01) + id)
        string.setSpan(
            pColor,
            string.indexOf(id, 0, false),
            string.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<VsaasTextView>(R.id.tv_tips)!!.text = string

        // Pay time
        intent.extras?.run {
            val instance = Calendar.getInstance()
            // The start date is formatted before the when block, because the branches move the
            // same Calendar forward to the end date.
            val s = VsaasEventPresenter.parseTime("yyyy/MM/dd", instance.timeInMillis)
            mPayMeal = getInt("pay_meal")
            // Plan indexes map as 0 = basic for six months, 1 = basic for one month, 2 = premium
            // for six months, 3 = premium for one month. Any other value leaves the name view
            // unchanged, gives an empty price and makes the end date equal the start date.
            val price = when(mPayMeal) {
                0 -> {
                    findViewById<VsaasTextView>(R.id.tv_pay_name)!!.run {
                        text = getString(R.string.vsaas_text_basic_plan)
                        setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_plan_7days_l, 0, 0)
                        setTextColor(resources.getColor(R.color.vsaas_green_more))
                    }
                    // Calendar.add clamps the day of month. Adding six months to the 31st of a
                    // month lands on the last day of a shorter target month.
                    instance.add(Calendar.MONTH, 6)
                    getString(R.string.vsaas_text_7days_6month_price)
                }
                1 -> {
                    findViewById<VsaasTextView>(R.id.tv_pay_name)!!.run {
                        text = getString(R.string.vsaas_text_basic_plan)
                        setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_plan_7days_l, 0, 0)
                        setTextColor(resources.getColor(R.color.vsaas_green_more))
                    }
                    instance.add(Calendar.MONTH, 1)
                    getString(R.string.vsaas_text_7days_1month_price)
                }
                2 -> {
                    findViewById<VsaasTextView>(R.id.tv_pay_name)!!.run {
                        text = getString(R.string.vsaas_text_premium_plan)
                        setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_plan_30days_l, 0, 0)
                        setTextColor(resources.getColor(R.color.vsaas_orange))
                    }
                    instance.add(Calendar.MONTH, 6)
                    getString(R.string.vsaas_text_30days_6month_price)
                }
                3 -> {
                    findViewById<VsaasTextView>(R.id.tv_pay_name)!!.run {
                        text = getString(R.string.vsaas_text_premium_plan)
                        setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_plan_30days_l, 0, 0)
                        setTextColor(resources.getColor(R.color.vsaas_orange))
                    }
                    instance.add(Calendar.MONTH, 1)
                    getString(R.string.vsaas_text_30days_1month_price)
                }
                else -> ""
            }
            val e = VsaasEventPresenter.parseTime("yyyy/MM/dd", instance.timeInMillis)
            // The period label has the heading on one line and "start~end" on the next, both in
            // yyyy/MM/dd.
            findViewById<VsaasTextView>(R.id.tv_pay_time)!!.text = getString(R.string.vsaas_text_meal_time) + "\n$s~$e"

            // Pay price
            val string1 = getString(R.string.vsaas_text_pay_price)
            // The price text is put into the currency format string. string2 therefore holds price
            // as a substring, which the spans below rely on.
            val string2 = String.format(getString(R.string.vsaas_text_price), price)
            val fontS = RelativeSizeSpan(1.5f)
            val fontT = StyleSpan(Typeface.BOLD)
            val span = SpannableString("$string1 $string2")
            span.run {
                // The size span covers the first occurrence of price in the whole text, so a label
                // containing the same characters would be enlarged instead. An empty price gives a
                // zero-length span at 0.
                setSpan(fontS, indexOf(price, 0, false), indexOf(price, 0, false) + price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // pColor is reused from the tips text, so the formatted price shares the main
                // colour.
                setSpan(pColor, indexOf(string2, 0, false),indexOf(string2, 0, false) + string2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Bold covers only the label before the separating space.
                setSpan(fontT, 0, string1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            findViewById<VsaasTextView>(R.id.tv_pay_price)!!.text = span
        }
    }

    override fun selectType(type: String) {
        when(type) {
            "alipay" -> {
                findViewById<VsaasImageView>(R.id.iv_order_ali)!!.background = getDrawable(R.mipmap.btn_pay_choose_h)
                findViewById<VsaasImageView>(R.id.iv_order_wechat)!!.background = getDrawable(R.mipmap.btn_pay_choose_n)
            }
            "wechatpay" -> {
                findViewById<VsaasImageView>(R.id.iv_order_ali)!!.background = getDrawable(R.mipmap.btn_pay_choose_n)
                findViewById<VsaasImageView>(R.id.iv_order_wechat)!!.background = getDrawable(R.mipmap.btn_pay_choose_h)
            }
        }
    }

    override fun paySuccess() {
        // The panel change is posted to the UI thread, so the presenter can call this from any
        // thread.
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.layout_pay_success)!!.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The select screen's resultCode and data are ignored. Any return with request 1001
        // reports success to this activity's caller.
        if (requestCode == 1001) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
