/*
 * Shows the screen where the user picks which kind of scene to add. initView sets up the action
 * bar with a title and a back button that closes the hosting activity. It then fills a list with
 * the three SceneMenu entries. Tapping an entry writes the matching SceneActivity constant into
 * viewChangeState on a view model shared with the activity. Switching screens is left to whatever
 * observes that value.
 */
package com.tutk.hestia.main.scene.menu

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSceneMenuBinding
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Add Scene - Select Type Page")
@AndroidEntryPoint
class SceneMenuFragment : Hilt_SceneMenuFragment<FragmentSceneMenuBinding, ScheduleMainViewModel>() {

    companion object {
        fun newInstance(): SceneMenuFragment {
            return SceneMenuFragment()
        }
    }

    /**
     * Each entry bundles the icon, title and summary resources that the adapter reads when binding
     * its row.
     */
    enum class SceneMenu(
        @DrawableRes val logo: Int,
        @StringRes val label: Int,
        @StringRes val summary: Int
    ) {
        Scene(R.drawable.ic_s_scene_l, R.string.text_shortcut, R.string.text_shortcut_summary),
        Trigger(R.drawable.ic_s_trigger_l, R.string.text_trigger, R.string.text_trigger_summary),
        Schedule(R.drawable.ic_s_schedule_l, R.string.text_schedule, R.string.text_schedule_summary)
    }

    /**
     * The view model is scoped to the activity, so the activity and its other fragments see the
     * same viewChangeState this screen writes.
     */
    override val viewModel by activityViewModels<ScheduleMainViewModel>()

    override val bindingInflater: (LayoutInflater) -> FragmentSceneMenuBinding get() {
        return FragmentSceneMenuBinding::inflate
    }

    override fun initView() {
        initActionBar()
        initSceneMenu()
    }

    private fun initActionBar() {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.text_scene)
        actionBar.btnLeft.run {
            toVisible()
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            // Back ends the whole activity rather than returning to an earlier fragment.
            setOnSlowClickListener { requireActivity().finish() }
        }
    }

    private fun initSceneMenu() {
        val recyclerView = binding.recyclerView
        val adapter = SceneMenuAdapter{
            // The Scene entry leads to the shortcut menu, and each entry sets exactly one state.
            when(it){
                SceneMenu.Scene -> viewModel.viewChangeState.value = SceneActivity.SHORTCUT_MENU
                SceneMenu.Trigger -> viewModel.viewChangeState.value = SceneActivity.TRIGGER
                SceneMenu.Schedule -> viewModel.viewChangeState.value = SceneActivity.SCHEDULE
            }
        }
        // The order given here is the order shown, because this set keeps insertion order.
        adapter.setData(
            mutableSetOf(SceneMenu.Scene, SceneMenu.Trigger, SceneMenu.Schedule)
        )
        recyclerView.adapter = adapter
    }

}
