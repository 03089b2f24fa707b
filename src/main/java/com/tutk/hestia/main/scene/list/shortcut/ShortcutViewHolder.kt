/*
 * Renders one shortcut row as a label and an icon chosen from the shortcut's name, and gives the
 * row a pressed look when tapped. onNormalView sets the label, draws the normal icon and installs
 * a click listener. The listener reports the holder's position, switches to the highlighted icon
 * and background, then posts a return to the normal look on the main thread 500 ms later. Names
 * other than the three known shortcut types get the generic icon in both looks.
 */
package com.tutk.hestia.main.scene.list.shortcut

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class ShortcutViewHolder(itemView: View,private val clicker: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private val btnLogo = itemView.findViewById<TkImageView>(R.id.btn_logo)
    private val layoutLogo = itemView.findViewById<ConstraintLayout>(R.id.layout_logo)
    private val tvName = itemView.findViewById<TkTextView>(R.id.tv_name)

    fun onNormalView(shortcutInfo: RuleShortcutList.ShortcutInfo) {
        // -1 means no localized string exists, so the stored name is shown as is
        when(ShortcutMenuFragment.ShortcutType.getResId(shortcutInfo.name)){
            -1 -> tvName.text = shortcutInfo.name
            else ->tvName.text = itemView.context.getString(ShortcutMenuFragment.ShortcutType.getResId(shortcutInfo.name))
        }
        // A recycled holder may still show the highlighted look from a tap on another row, so
        // binding redraws the normal one.
        normalDrawable(shortcutInfo.name)
        btnLogo.setOnClickListener {
            // The position is read when the tap happens, so the callback gets the row's current
            // place in the adapter.
            clicker.invoke(absoluteAdapterPosition)
            clickDrawable(shortcutInfo.name)
            // The highlighted look lasts 500 ms, after which the normal icon and background for
            // the same name return.
            Handler(Looper.getMainLooper()).postDelayed({ normalDrawable(shortcutInfo.name) }, 500)
        }
    }

    /**
     * Both drawing methods use the same name checks, so a name keeps its icon family whether
     * pressed or not.
     */
    private fun clickDrawable(name: String) {
        val res = when (name) {
            ShortcutMenuFragment.ShortcutType.ReturnHome.type -> R.drawable.ic_return_home_h
            ShortcutMenuFragment.ShortcutType.LeaveHome.type -> R.drawable.ic_leave_home_h
            ShortcutMenuFragment.ShortcutType.SleepingTime.type -> R.drawable.ic_sleeping_time_h
            else -> R.drawable.ic_creat_new_h
        }
        btnLogo.setImageResource(res)
        layoutLogo.setBackgroundResource(R.drawable.shortcut_roun_main)
    }

    private fun normalDrawable(name: String) {
        val res = when (name) {
            ShortcutMenuFragment.ShortcutType.ReturnHome.type -> R.drawable.ic_return_home
            ShortcutMenuFragment.ShortcutType.LeaveHome.type -> R.drawable.ic_leave_home
            ShortcutMenuFragment.ShortcutType.SleepingTime.type -> R.drawable.ic_sleeping_time
            else -> R.drawable.ic_creat_new
        }
        btnLogo.setImageResource(res)
        layoutLogo.setBackgroundResource(R.drawable.shortcut_roun)
    }

}
