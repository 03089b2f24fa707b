/*
 * Shows the scene-shortcut menu, made of an action bar with a back button and a list of four fixed
 * shortcut types. Tapping a type stores its type string in the activity-scoped
 * ScheduleMainViewModel and posts SceneActivity.SHORTCUT to viewChangeState, which lets the host
 * switch views. The ShortcutType companion maps shortcut names, including alternative spellings,
 * to English type strings and string resources.
 */
package com.tutk.hestia.main.scene.shortcut

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSelectItemBinding
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "Add Scene - Scene Mode Page")
class ShortcutMenuFragment : Hilt_ShortcutMenuFragment<FragmentSelectItemBinding, ScheduleMainViewModel>() {

    private lateinit var adapter: ShortcutMenuAdapter

    /**
     * activityViewModels shares this instance with the host activity, so the chosen shortcut
     * reaches whatever observes viewChangeState.
     */
    override val viewModel by activityViewModels<ScheduleMainViewModel>()

    override val bindingInflater: (LayoutInflater) -> FragmentSelectItemBinding = FragmentSelectItemBinding::inflate

    override fun initView() {
        initActionBar()
        initList()
    }

    private fun initActionBar() {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.text_scene)
        actionBar.btnLeft.apply {
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            toVisible()
            setOnSlowClickListener {
                exit()
            }
        }
    }

    private fun initList() {
        binding.recyclerView.animation = null
        adapter = ShortcutMenuAdapter{
            // Stores the fixed English type string rather than the displayed text, so the value
            // does not depend on the UI language.
            viewModel.shortcutOptions = it.type
            // shortcutOptions is set before this post, so observers already see the new value when
            // they react.
            viewModel.viewChangeState.postValue(SceneActivity.SHORTCUT)
        }.apply {
            setData(arrayListOf(ShortcutType.ReturnHome, ShortcutType.LeaveHome, ShortcutType.SleepingTime, ShortcutType.CreateNew))
        }
        binding.recyclerView.adapter = adapter
    }

    /**
     * logo and resId drive the menu row, while type is the fixed string that the name helpers
     * below compare against.
     */
    enum class ShortcutType(val logo: Int, val resId: Int, val type: String) {
        ReturnHome(R.drawable.ic_return_home, R.string.text_shortcut_return_home, "Return home"),
        LeaveHome(R.drawable.ic_leave_home, R.string.text_shortcut_leave_home, "Leave home"),
        SleepingTime(R.drawable.ic_sleeping_time, R.string.text_shortcut_sleeping_time, "Sleeping time"),
        CreateNew(R.drawable.ic_creat_new, R.string.text_shortcut_create_new, "Create new");

        companion object {
            /**
             * Returns true for every listed spelling of the three predefined shortcuts, and false
             * for "Create new" and any other name.
             */
            fun isRepeatDefaultType(name: String): Boolean {
                return when (name) {
                    "Sleeping time", "睡覺", "睡觉", "出門", "出门", "回家", "Return home", "Leave home" -> true
                    else -> false
                }
            }

            /**
             * Compares only against the three English type strings, so an alternative spelling
             * such as "回家" returns true here, as does "Create new".
             */
            fun isCreateNew(name: String): Boolean {
                return name != "Sleeping time" && name != "Return home" && name != "Leave home"
            }

            /**
             * Returns -1 for "Create new" and any unknown string, and -1 is not a valid resource
             * id to pass to getString.
             */
            fun getResId(type: String): Int {
                return when (type) {
                    "Return home" -> R.string.text_shortcut_return_home
                    "Leave home" -> R.string.text_shortcut_leave_home
                    "Sleeping time" -> R.string.text_shortcut_sleeping_time
                    else -> -1
                }
            }

            /**
             * Folds each listed spelling onto its English type string (for example "出门" becomes
             * "Leave home"), and any other name is returned unchanged.
             */
            fun getForCloudName(name: String): String {
                return when (name) {
                    "回家", "Return home" -> {
                        "Return home"
                    }
                    "出門", "出门", "Leave home" -> {
                        "Leave home"
                    }
                    "Sleeping time", "睡覺", "睡觉" -> {
                        "Sleeping time"
                    }
                    else -> {
                        name
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(): ShortcutMenuFragment {
            return ShortcutMenuFragment()
        }
    }
}
