/*
 * Shows one shortcut as an icon button with a caption, and stays hidden until setItem supplies a
 * ShortcutInfo and a click callback. The icon and its circular background are chosen by comparing
 * the shortcut's name with the ShortcutType values. A tap first calls the callback, then swaps in
 * the pressed artwork, and restores the normal artwork half a second later on the main thread.
 */
package com.tutk.hestia.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class ShortcutItem @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(
        context, attrs
    ){
    val btn_logo: TkImageView
    val tv_name: TkTextView
    val layout_logo: ConstraintLayout

    init {
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.layout_shortcut_list_item, this, true)
        btn_logo = layoutView.findViewById(R.id.btn_logo)!!
        tv_name = layoutView.findViewById(R.id.tv_name)!!
        layout_logo = layoutView.findViewById(R.id.layout_logo)!!
        // The item stays invisible but still takes its layout space until setItem is called, so an
        // unused slot shows nothing.
        this.visibility = View.INVISIBLE
    }

    fun setItem(shortcutInfo: RuleShortcutList.ShortcutInfo, clicker: (RuleShortcutList.ShortcutInfo) -> Unit){
        this.visibility = View.VISIBLE
        tv_name.setText(shortcutInfo.name)
        normalDrawable(shortcutInfo.name)
        // Only the logo button reacts to taps, not the caption.
        btn_logo.setOnClickListener {
            clicker.invoke(shortcutInfo)
            clickDrawable(shortcutInfo.name)
            // Restore the normal look shortly after the pressed look
            val handler = Handler(Looper.getMainLooper())
            // The restore runs through the main looper because it changes views.
            handler.postDelayed({
                normalDrawable(shortcutInfo.name)
            }, 500)
        }
    }

    private fun clickDrawable(name: String){
        // A name that matches none of the three ShortcutType values gets the create-new artwork;
        // the _h resources are the pressed look.
        val drawable = if(name == ShortcutMenuFragment.ShortcutType.ReturnHome.type) {
            R.drawable.ic_return_home_h
        } else if(name == ShortcutMenuFragment.ShortcutType.LeaveHome.type){
            R.drawable.ic_leave_home_h
        } else if(name == ShortcutMenuFragment.ShortcutType.SleepingTime.type){
            R.drawable.ic_sleeping_time_h
        } else  R.drawable.ic_creat_new_h
        btn_logo.setImageResource(drawable)

        val drawableBackground =  R.drawable.shortcut_roun_main
        layout_logo.setBackgroundResource(drawableBackground)
    }

    /**
     * This mirrors clickDrawable with the unpressed icons and the plain round background. setItem
     * calls it first, so a reused item starts from the normal look.
     */
    private fun normalDrawable(name: String){
        val drawable = if(name == ShortcutMenuFragment.ShortcutType.ReturnHome.type){
            R.drawable.ic_return_home
        } else if(name == ShortcutMenuFragment.ShortcutType.LeaveHome.type) {
            R.drawable.ic_leave_home
        } else if(name == ShortcutMenuFragment.ShortcutType.SleepingTime.type){
            R.drawable.ic_sleeping_time
        } else R.drawable.ic_creat_new
        btn_logo.setImageResource(drawable)

        val drawableBackground = R.drawable.shortcut_roun
        layout_logo.setBackgroundResource(drawableBackground)
    }
}
