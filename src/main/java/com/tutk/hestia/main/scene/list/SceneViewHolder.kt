/*
 * Binds one scene entry from RuleSceneList to a list row, showing its name, an icon chosen by
 * scene type and an enable switch. onNormalView is the single entry point and fills all three
 * views for each bind. User actions go back through the onClick callback as a Triple, so the owner
 * tells row taps from switch toggles by the first value.
 */
package com.tutk.hestia.main.scene.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import com.tutk.hausetopia.android.R
import com.tutk.hestia.configs.HausetopiaConfig
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import timber.log.Timber

/**
 * onClick gets a Triple of action code, adapter position and flag: 0 with false for a row tap, 4
 * with the new checked state for a user toggle of the switch.
 */
class SceneViewHolder(
    itemView: View,
    private val onClick: ((Triple<Int, Int, Boolean>) -> Unit),
) : RecyclerView.ViewHolder(itemView) {

    var tvName: TkTextView? = itemView.findViewById(R.id.tv_name)
    private val devSwitch: MaterialSwitch? = itemView.findViewById(R.id.dev_switch)
    var imageScene: TkImageView? = itemView.findViewById(R.id.image_scene)

    init {
        itemView.setOnSlowClickListener {
            // adapterPosition is read at click time, so a row that moved since binding reports its
            // current position.
            onClick.invoke(Triple(0, adapterPosition, false))
        }
    }

    fun onNormalView(addRuleInfo: RuleSceneList.SceneInfo) {
        // Built-in shortcuts show their localized label, anything else its raw name
        val name = if (ShortcutType.getResId(addRuleInfo.name) == -1) {
            addRuleInfo.name
        } else {
            itemView.context.getString(ShortcutType.getResId(addRuleInfo.name))
        }
        tvName?.text = name

        checkDeviceType(addRuleInfo)
        checkSwitch(addRuleInfo)
    }

    private fun checkSwitch(addRuleInfo: RuleSceneList.SceneInfo) {
        // Shortcut scenes get no switch, and every other type shows it.
        devSwitch?.isVisibility(addRuleInfo.todo.type != HausetopiaConfig.SceneType.Shortcut.typeName)
        if (devSwitch?.isVisibility() == true) {
            devSwitch.isClickable = true
        }
        devSwitch?.isChecked = addRuleInfo.enable
        // The isPressed check drops changes made by code, such as the isChecked assignment above
        // on rebind, which would otherwise reach the listener left from a previous bind.
        devSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) onClick.invoke(Triple(4, adapterPosition, isChecked))
        }
    }

    private fun checkDeviceType(info: RuleSceneList.SceneInfo) {
        // Trigger and Schedule types get a fixed icon, and any other type is resolved by scene
        // name.
        val icId = when {
            info.todo.type == HausetopiaConfig.SceneType.Trigger.typeName -> R.drawable.ic_s_trigger_l
            info.todo.type == HausetopiaConfig.SceneType.Schedule.typeName -> R.drawable.ic_s_schedule_l
            else -> info.shortcutIconResId()
        }
        imageScene?.setImageResource(icId)
    }

    private fun RuleSceneList.SceneInfo.shortcutIconResId(): Int {
        Timber.d("name: ${this.name}")
        // A name matching none of the three shortcut types falls back to the create-new icon.
        return when (this.name) {
            ShortcutType.ReturnHome.type -> R.drawable.ic_return_home
            ShortcutType.LeaveHome.type -> R.drawable.ic_leave_home
            ShortcutType.SleepingTime.type -> R.drawable.ic_sleeping_time
            else -> R.drawable.ic_creat_new
        }
    }
}
