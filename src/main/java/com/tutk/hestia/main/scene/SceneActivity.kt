/*
 * Hosts the pages for creating and editing scenes. Each of the three newIntent overloads selects a
 * mode: counts of the scenes already present, a menu type as an Int, or an update with a String
 * type and a scene held in the static sceneModel. In initView, the update mode replaces the
 * content with the matching editor. Otherwise the counts are copied into the view model and
 * viewChangeState is set, and its observer adds the page fragment for each new value. onDestroy
 * clears the static scene and the view-model state.
 */
package com.tutk.hestia.main.scene

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.tutk.hausetopia.android.databinding.ActivityScheduleBinding
import com.tutk.hestia.configs.HausetopiaConfig
import com.tutk.hestia.main.scene.list.RuleSceneList
import com.tutk.hestia.main.scene.menu.SceneMenuFragment
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.main.scene.schedule.ScheduleFragment
import com.tutk.hestia.main.scene.selectionlist.SelectActionFragment
import com.tutk.hestia.main.scene.selectionlist.SelectDeviceFragment
import com.tutk.hestia.main.scene.selectionlist.SelectWeekFragment
import com.tutk.hestia.main.scene.shortcut.ShortcutFragment
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment
import com.tutk.hestia.main.scene.trigger.TriggerFragment
import com.tutk.tutkanalytics.annotation.TAIgnorePageViewed
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

@TAIgnorePageViewed
@AndroidEntryPoint
class SceneActivity : Hilt_SceneActivity<ActivityScheduleBinding, ScheduleMainViewModel>(),
    CoroutineScope by MainScope() {

    /**
     * Resolved through viewModels(), so the instance belongs to this activity and outlives
     * configuration changes.
     */
    override val viewModel: ScheduleMainViewModel by viewModels()
    companion object {
        // Holds the scene being edited outside the Intent. Only the update overload of newIntent
        // sets it, and a later call overwrites it. exit sets it back to null.
        var sceneModel: RuleSceneList.SceneInfo? = null

        // These are page codes for viewChangeState. The observer has no branch for SCHEDULE_MENU
        // (0), so that value adds no fragment.
        const val SCHEDULE_MENU = 0
        const val SHORTCUT = 1
        const val TRIGGER = 2
        const val SCHEDULE = 3
        const val SELECT_WEEK = 4
        const val SELECT_DEVICE = 5
        const val SELECT_ACTION = 6
        const val SHORTCUT_MENU = 7

        fun newIntent(context: Context, sceneList: ArrayList<RuleSceneList.SceneInfo>): Intent {
            val sceneTriggerSize = sceneList.filter { it.todo.type == HausetopiaConfig.SceneType.Trigger.typeName }.size
            val sceneScheduleSize = sceneList.filter { it.todo.type == HausetopiaConfig.SceneType.Schedule.typeName }.size
            val sceneShortcutSize = sceneList.filter { it.todo.type == HausetopiaConfig.SceneType.Shortcut.typeName }.size
            return Intent(context, SceneActivity::class.java).also {
                val bundle = Bundle()
                bundle.putInt("key_is_trigger_size", sceneTriggerSize)
                bundle.putInt("key_is_schedule_size", sceneScheduleSize)
                bundle.putInt("key_is_shortcut_size", sceneShortcutSize)
                it.putExtras(bundle)
            }
        }

        // Only "type" is written, so initView reads all three scene counts as 0.
        fun newIntent(context: Context, type: Int): Intent {
            val bundle = Bundle()
            bundle.putInt("type", type)

            val intent = Intent(context, SceneActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }

        // Uses the same "type" key as the Int overload but stores a String. initView reads it as a
        // String only when isUpdate is true.
        fun newIntent(context: Context, type: String, model: RuleSceneList.SceneInfo): Intent {
            val bundle = Bundle()
            bundle.putBoolean("isUpdate", true)
            bundle.putString("type", type)

            sceneModel = model
            val intent = Intent(context, SceneActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }

        @Retention(AnnotationRetention.RUNTIME)
        annotation class ChangePageType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        exit()
    }

    private fun initView() {
        // The update path skips copying the counts and setting viewChangeState, but the observer
        // below is still registered.
        if (intent.extras?.getBoolean("isUpdate", false) == true) {
            goUpdatePage()
        } else {
            viewModel.sceneListTriggerSize = intent.extras?.getInt("key_is_trigger_size", 0) ?: 0
            viewModel.sceneListScheduleSize = intent.extras?.getInt("key_is_schedule_size", 0) ?: 0
            viewModel.sceneListShortcutSize = intent.extras?.getInt("key_is_shortcut_size", 0) ?: 0

            // getInt returns 0 when the key is absent, as with the list overload. That value opens
            // SceneMenuFragment unless one of the menu labels equals 0.
            val type = intent.extras?.getInt("type", 0)
            if (type == SceneMenuFragment.SceneMenu.Scene.label) {
                // The state is set before the observer is registered. The observer still receives
                // the current value once it starts observing, so the page is added at that point.
                viewModel.viewChangeState.value = SHORTCUT_MENU
            } else if (type == SceneMenuFragment.SceneMenu.Trigger.label) {
                viewModel.viewChangeState.value = TRIGGER
            } else if (type == SceneMenuFragment.SceneMenu.Schedule.label) {
                viewModel.viewChangeState.value = SCHEDULE
            } else {
                showReplaceFragment(
                    SceneMenuFragment.newInstance()
                )
            }
        }

        // Each page is added on top of the existing fragments rather than replacing them. Values
        // with no branch add nothing.
        viewModel.viewChangeState.observe(this) {
            when (it) {
                SHORTCUT_MENU -> {
                    showAddFragment(ShortcutMenuFragment.newInstance())
                }
                SHORTCUT -> {
                    showAddFragment(ShortcutFragment.newInstance())
                }
                TRIGGER -> {
                    showAddFragment(TriggerFragment.newInstance())
                }
                SCHEDULE -> {
                    showAddFragment(ScheduleFragment.newInstance())
                }
                SELECT_WEEK -> {
                    showAddFragment(SelectWeekFragment.newInstance())
                }
                SELECT_DEVICE -> {
                    showAddFragment(SelectDeviceFragment.newInstance())
                }
                SELECT_ACTION -> {
                    showAddFragment(SelectActionFragment.newInstance())
                }
            }
        }
    }

    private fun goUpdatePage() {
        // An empty or unknown type matches no branch, so no fragment is shown. All extras,
        // including isUpdate, become the arguments of the chosen fragment.
        val type = intent.extras?.getString("type", "") ?: ""
        if (type == HausetopiaConfig.SceneType.Trigger.typeName) {
            showReplaceFragment(TriggerFragment.newInstance().apply { arguments = intent.extras })
        } else if (type == HausetopiaConfig.SceneType.Schedule.typeName) {
            showReplaceFragment(ScheduleFragment.newInstance().apply { arguments = intent.extras })
        } else if (type == HausetopiaConfig.SceneType.Shortcut.typeName) {
            showReplaceFragment(ShortcutFragment.newInstance().apply { arguments = intent.extras })
        }
    }

    /**
     * Resets the static scene and the view state so a later launch does not pick up old ones.
     */
    private fun exit() {
        sceneModel = null
        // 0 is SCHEDULE_MENU, which the observer ignores.
        viewModel.viewChangeState.value = 0
        viewModel.sceneListTriggerSize = 0
        viewModel.sceneListScheduleSize = 0
        viewModel.sceneListShortcutSize = 0
    }

    override val bindingInflater: (LayoutInflater) -> ActivityScheduleBinding
        get() = ActivityScheduleBinding::inflate

}
