/*
 * Shows the scene screen, which has an add button in the action bar, a fixed menu of three
 * categories, a pull-to-refresh list of rules and a strip of shortcuts. initView wires these up
 * and then subscribes to the view model's LiveData. Rules are fetched through getRules on every
 * resume and on each pull. The results come back through ruleEngineResponse and
 * ruleShortcutEngineResponse and are drawn by the show methods. The onLoadEvent flag drives the
 * loading dialog or the mask dialog, depending on whether a pull-to-refresh is under way.
 */
package com.tutk.hestia.main.scene.list

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSceneBinding
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList
import com.tutk.hestia.main.scene.list.shortcut.ShortcutListAdapter
import com.tutk.hestia.main.scene.menu.SceneMenuAdapter
import com.tutk.hestia.main.scene.menu.SceneMenuFragment
import com.tutk.hestia.widget.CustomLinearLayoutManager
import com.tutk.hestia.widget.ItemDecoration
import com.tutk.hestia.widget.ShortcutItem
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Scene List Page")
@AndroidEntryPoint
class SceneFragment : Hilt_SceneFragment<FragmentSceneBinding, SceneViewModel>() {
    companion object {
        /**
         * Three or fewer shortcuts go into fixed slots, and four or more switch to the horizontal
         * scrolling list.
         */
        private const val SHORTCUT_VISIBILITY_MAX_SIZE = 3

        fun newInstance() = SceneFragment()
    }

    private var adapter: SceneAdapter? = null
    private var shortcutAdapter: ShortcutListAdapter? = null

    override val viewModel: SceneViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> FragmentSceneBinding
        get() = { FragmentSceneBinding.inflate(it) }

    /**
     * bindData runs last, so the adapters already exist by the time any observer delivers data.
     */
    override fun initView() {
        initActionBar()
        initSceneMenu()
        initRefreshLayout()
        initList()
        bindData()
    }

    private fun initActionBar() {
        with(actionBar) {
            toVisible()
            tvTitle.text = getString(R.string.text_scene)
            tvTitle.toVisible()
            btnRight.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_add_n)
            // Tapping the add button starts rule creation with the rules loaded so far.
            btnRight.setOnClickListener {
                goToCreateRule()
            }
        }
    }

    private fun initList() {
        // action 0 opens the rule, action 4 toggles whether it is enabled
        adapter = SceneAdapter {
            when (it.first) {
                0 -> {
                    goNextAction(it.second)
                }
                4 -> {
                    viewModel.updateRuleEnable(it.second, it.third)
                }
            }
        }

        shortcutAdapter = ShortcutListAdapter {
            viewModel.applyShortcut(it.pk)
        }

        binding.rvList.adapter = adapter
        // With no item animator, each setData redraws the rows without change animations.
        binding.rvList.itemAnimator = null
        binding.rvList.addItemDecoration(
            ItemDecoration(
                0,
                resources.getDimensionPixelSize(R.dimen.padding_list_interval_space),
                resources.getDimensionPixelSize(R.dimen.padding_list_bottom_space)
            )
        )
        // Both the horizontal list and the fixed slots apply a shortcut through applyShortcut with
        // the item's pk.
        binding.rvShortcutList.adapter = shortcutAdapter
        binding.rvShortcutList.layoutManager =
            CustomLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    private fun initSceneMenu() {
        // Each menu entry opens SceneActivity with that entry's label resource as its argument.
        binding.recyclerView.adapter = SceneMenuAdapter {
            startActivity(
                when (it) {
                    SceneMenuFragment.SceneMenu.Scene -> SceneActivity.newIntent(requireActivity(), SceneMenuFragment.SceneMenu.Scene.label)
                    SceneMenuFragment.SceneMenu.Trigger -> SceneActivity.newIntent(requireActivity(), SceneMenuFragment.SceneMenu.Trigger.label)
                    SceneMenuFragment.SceneMenu.Schedule -> SceneActivity.newIntent(requireActivity(), SceneMenuFragment.SceneMenu.Schedule.label)
                }
            )
        }.apply {
            // mutableSetOf keeps insertion order, so the menu shows Scene, Trigger and Schedule in
            // that order.
            setData(
                mutableSetOf(SceneMenuFragment.SceneMenu.Scene, SceneMenuFragment.SceneMenu.Trigger, SceneMenuFragment.SceneMenu.Schedule)
            )
        }
    }

    private fun bindData() {
        // These observers are tied to the fragment's view lifecycle, so they end with this view.
        viewModel.onLoadEvent.observe(viewLifecycleOwner) {
            // An idle layout uses the full loading dialog. During a pull the mask dialog is shown
            // instead, and the header is closed once loading ends. For example, pull, then true
            // shows the mask, then false dismisses it and calls finishRefresh. Any other refresh
            // state ignores the event.
            when (binding.layoutRefresh.state) {
                RefreshState.None -> {
                    if (it) {
                        loadingDialog.show()
                    } else {
                        loadingDialog.dismiss()
                    }
                }
                RefreshState.Refreshing -> {
                    if (it) {
                        maskDialog.show()
                    } else {
                        maskDialog.dismiss()
                        binding.layoutRefresh.finishRefresh()
                    }
                }
                else -> {}
            }
        }
        viewModel.ruleEngineResponse.observe(viewLifecycleOwner) {
            showRuleEngineList(it)
        }
        viewModel.ruleShortcutEngineResponse.observe(viewLifecycleOwner) {
            showShortcutList(it)
        }
    }

    private fun initRefreshLayout() {
        binding.layoutRefresh.setRefreshHeader(MaterialHeader(requireContext()).apply {
            setShowBezierWave(false)
            setColorSchemeColors(resources.getColor(R.color.color_primary, null))
        })
        binding.layoutRefresh.setOnRefreshListener {
            // A pull only asks for the rules again, and the header stays open until onLoadEvent
            // reports false.
            viewModel.getRules()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rules reload each time the fragment resumes, including on return from screens started
        // here.
        viewModel.getRules()
    }

    private fun showRuleEngineList(list: ArrayList<RuleSceneList.SceneInfo>) {
        // An empty list shows the add placeholder and hides both the list and the action-bar add
        // button. A non-empty list does the reverse.
        binding.layoutAdd.isVisibility(list.isEmpty())
        binding.rvList.isVisibility(!list.isEmpty())
        actionBar.btnRight.isVisibility(!list.isEmpty())

        adapter?.setData(list)
    }

    /**
     * With 2 shortcuts, for example, the three-slot layout is used with the right slot invisible.
     * With 5 shortcuts, the scrolling list gets all of them.
     */
    private fun showShortcutList(list: ArrayList<RuleShortcutList.ShortcutInfo>)  {
        if (list.isEmpty()) {
            binding.layoutShortcutList.toGone()
        } else {
            binding.layoutShortcutList.toVisible()
            if (list.size <= SHORTCUT_VISIBILITY_MAX_SIZE) {
                binding.rvShortcutList.toGone()
                binding.layoutShortcutThreeItems.toVisible()
                shortcutThreeItemsLayout(list)
            } else {
                binding.rvShortcutList.toVisible()
                binding.layoutShortcutThreeItems.toGone()
                shortcutAdapter?.setData(list)
            }
        }
    }

    private fun shortcutThreeItemsLayout(list: ArrayList<RuleShortcutList.ShortcutInfo>) {
        // INVISIBLE rather than gone keeps each slot's space, so the filled slots hold their
        // positions. A single item fills only the left slot.
        binding.viewShortcutCenter.visibility = if (list.size > 1) View.VISIBLE else View.INVISIBLE
        binding.viewShortcutRight.visibility = if (list.size > 2) View.VISIBLE else View.INVISIBLE
        // This is only reached with at most three items, so the else branch only ever sees index
        // 2.
        list.forEachIndexed { index, item ->
            when(index) {
                0 -> setShortcutItem(binding.viewShortcutLeft, item)
                1 -> setShortcutItem(binding.viewShortcutCenter, item)
                else -> setShortcutItem(binding.viewShortcutRight, item)
            }
        }
    }

    private fun setShortcutItem(itemView: ShortcutItem, shortcutInfo: RuleShortcutList.ShortcutInfo) {
        itemView.setItem(shortcutInfo) {
            viewModel.applyShortcut(it.pk)
        }
    }

    private fun goNextAction(info: RuleSceneList.SceneInfo) {
        startActivity(SceneActivity.newIntent(requireContext(), info.todo.type, info))
    }

    private fun goToCreateRule() {
        // If no rules have loaded yet, an empty list is passed instead of null.
        startActivity(SceneActivity.newIntent(requireActivity(), viewModel.ruleEngineResponse.value ?: arrayListOf()))
    }

    enum class SceneMenu(
        val logo: Int,
        val label: Int,
        val summary: Int,
    ) {
        Scene(
            logo = R.drawable.ic_s_scene_l,
            label = R.string.text_shortcut,
            summary = R.string.text_shortcut_summary
        ),
        Trigger(
            logo = R.drawable.ic_s_trigger_l,
            label = R.string.text_trigger,
            summary = R.string.text_trigger_summary
        ),
        Schedule(
            logo = R.drawable.ic_s_schedule_l,
            label = R.string.text_schedule,
            summary = R.string.text_schedule_summary
        ),
    }
}
