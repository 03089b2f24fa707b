/*
 * Shows one of two centered, non-cancelable dialogs on the same instance: a bind-failure notice
 * whose OK button runs a caller listener, or a three-page horizontal guide. Each show method sets
 * the content view first, so the findViewById calls that follow resolve against that layout. It
 * then sizes the window to 80% of screen width and 60% of height. The guide pages come from the
 * inner adapter, which pairs IC_IDS and STRING_IDS by position and redraws a dot row on each page,
 * and the RecyclerView is handed to scrollHelper only after its adapter and layout manager are
 * set.
 */
package com.tutk.hestia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hestia.utils.DensityUtil
import com.tutk.hestia.utils.WindowUtils
import com.tutk.kalayapp.R
import com.tutk.vsaasmodule.widget.PagingScrollHelper

class IrisDialog(context: Context) : Dialog(context, R.style.Vsaas_Theme_Dialog) {
    private val scrollHelper = PagingScrollHelper()
    /**
     * Icons and tip strings are matched by index, so both lists must hold at least MAX_SIZE
     * entries or binding a page throws.
     */
    private val IC_IDS = arrayListOf(R.mipmap.ic_guide_01, R.mipmap.ic_guide_02, R.mipmap.ic_guide_03)
    private val STRING_IDS = arrayListOf(R.string.tips_guide_01, R.string.tips_guide_02, R.string.tips_guide_03)

    companion object {
        // Number of guide pages, and also the number of dots drawn on each page.
        private const val MAX_SIZE = 3
    }

    /**
     * Back press and outside touches are disabled, so closing is left to the passed listener or to
     * the caller.
     */
    fun showBindFailedDialog(onClickListener: View.OnClickListener) {
        setContentView(R.layout.dialog_iris_bind_failed)
        window?.run {
            attributes?.gravity = Gravity.CENTER
            setLayout((WindowUtils.getDefaultDisplayWidth(context) * 0.8f).toInt(), (WindowUtils.getDefaultDisplayHeight(context) * 0.6f).toInt())
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The !! throws if dialog_iris_bind_failed has no btn_ok view.
        findViewById<AppCompatButton>(R.id.btn_ok)!!.setOnClickListener(onClickListener)

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        show()
    }

    fun showGuideDialog() {
        setContentView(R.layout.dialog_iris)
        window?.run {
            attributes?.gravity = Gravity.CENTER
            setLayout((WindowUtils.getDefaultDisplayWidth(context) * 0.8f).toInt(), (WindowUtils.getDefaultDisplayHeight(context) * 0.6f).toInt())
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        findViewById<ImageButton>(R.id.btn_cancel)!!.setOnClickListener {
            dismiss()
        }
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val guideAdapter = IrisAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.run {
            adapter = guideAdapter
            isHorizontalScrollBarEnabled = true
            layoutManager = manager
        }
        // Set up after the adapter and layout manager are assigned, then the guide starts on page
        // 0.
        scrollHelper.setUpRecycleView(findViewById(R.id.recycler_view))
        scrollHelper.updateLayoutManger()
        scrollHelper.scrollToPosition(0)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        show()
    }

    private inner class IrisAdapter(var context: Context) : RecyclerView.Adapter<IrisHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrisHolder {
            return IrisHolder(LayoutInflater.from(context).inflate(R.layout.holder_iris, parent, false))
        }

        override fun getItemCount(): Int = MAX_SIZE

        override fun onBindViewHolder(holder: IrisHolder, position: Int) {
            holder.image_icon.setImageResource(IC_IDS[position])
            holder.tv_tips.setText(STRING_IDS[position])

            // Recycled holders still carry their old dots, so the row is cleared before new ones
            // are added.
            holder.layout_tag.removeAllViews()
            // Each page draws its own full dot row; for position 1 the middle dot gets the main
            // background and the other two are gray.
            for (i in 0 until MAX_SIZE) {
                val view = View(context)
                if (position == i) {
                    view.setBackgroundResource(R.drawable.vsaas_bg_oval_main)
                } else {
                    view.setBackgroundResource(R.drawable.vsaas_bg_oval_gray)
                }
                val layoutParams =
                    LinearLayout.LayoutParams(DensityUtil.dp2px(context, 5f), DensityUtil.dp2px(context, 5f))
                // Only the dots after the first get a 12dp gap, which keeps the 5dp dots evenly
                // spaced.
                if (i != 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(context, 12f)
                }
                holder.layout_tag.addView(view, layoutParams)
            }

        }

    }

    private inner class IrisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout_tag = itemView.findViewById<LinearLayout>(R.id.layout_tag)
        val tv_tips = itemView.findViewById<AppCompatTextView>(R.id.tv_tips)
        val image_icon = itemView.findViewById<AppCompatImageView>(R.id.image_icon)
    }
}
