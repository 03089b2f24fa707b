/*
 * Shows a list of rule events or rule actions for one device and writes the user's pick into the
 * activity-scoped ScheduleMainViewModel. initView registers the LiveData observers, then sets up
 * the action bar, then builds the list, which asks the view model for cloud events or actions by
 * the device's udid. Each response is turned into titled SelectItems, and any item whose title
 * matches a stored selection is pre-marked. A click stores the pick for the current mode, posts
 * it, sets a fragment result and leaves after 200 ms, and onDestroyView drops the observers and
 * empties the cached responses.
 */
package com.tutk.hestia.main.scene.selectionlist

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSelectItemBinding
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.model.RuleContent
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.utils.RxUtils
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkDevice.utils.getCertKey
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Add Scene - Select Action Page")
@AndroidEntryPoint
class SelectActionFragment :
    Hilt_SelectActionFragment<FragmentSelectItemBinding, ScheduleMainViewModel>() {
    companion object {
        val TAG = "SelectActionFragment"

        fun newInstance(): SelectActionFragment {
            return SelectActionFragment()
        }
    }

    /**
     * Scoped to the activity, so the titles and selections written here outlive this fragment and
     * stay visible to other users of the same view model.
     */
    override val viewModel: ScheduleMainViewModel by activityViewModels()
    override val bindingInflater: (LayoutInflater) -> FragmentSelectItemBinding
        get() = FragmentSelectItemBinding::inflate

    private lateinit var adapter: SelectAdapter<RuleContent>

    /**
     * The observers in bindData write to adapter, which is a lateinit assigned in initList, so no
     * response may be delivered to them before initList has run.
     */
    override fun initView() {
        bindData()
        initActionBar()
        initList()
    }

    private fun initActionBar() {
        actionBar.tvTitle.isVisibility()

        actionBar.tvTitle.text = getString(
            when {
                viewModel.isIfSelect -> R.string.text_select_event
                else -> R.string.text_select_action
            }
        )
        actionBar.btnLeft.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
        actionBar.btnLeft.toVisible()
        // Clearing all four titles on back keeps a cancelled visit from leaving a stale title for
        // the observers to pre-mark on the next visit.
        actionBar.btnLeft.setOnSlowClickListener {
            viewModel.triggerIfEventTitle = ""
            viewModel.triggerThenActionTitle = ""
            viewModel.scheduleThenAction = ""
            viewModel.shortcutActionTitle = ""
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun initList() {
        // Shortcut is checked before schedule here, while initAction checks trigger first, so with
        // several mode flags set the two methods can pick different modes.
        adapter = SelectAdapter {
            when {
                viewModel.isShortcut -> {
                    viewModel.shortcutActionTitle = it.title
                    viewModel.selectedThenAction = it
                    selectAction()
                }

                viewModel.isSchedule -> {
                    viewModel.scheduleThenAction = it.title
                    viewModel.selectedThenAction = it
                    selectAction()
                }

                else -> {
                    when {
                        viewModel.isIfSelect -> {
                            viewModel.triggerIfEventTitle = it.title
                            viewModel.selectedIfEvent = it
                        }

                        else -> {
                            viewModel.triggerThenActionTitle = it.title
                            viewModel.selectedThenAction = it
                        }
                    }
                    selectAction()
                }
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.animation = null
        initAction()
    }

    private fun initAction() {
        // Trigger mode takes precedence over schedule, schedule over shortcut
        val deviceName = when {
            // In trigger mode, isIfSelect chooses between the IF device and the THEN device.
            viewModel.isTrigger -> if (viewModel.isIfSelect) viewModel.triggerIfDevice else viewModel.triggerThenDevice
            viewModel.isSchedule -> viewModel.scheduleIfDevice
            viewModel.isShortcut -> viewModel.shortcutDevice
            else -> ""
        }
        // An unknown or empty name gives no device info, so nothing is requested and the list
        // stays empty.
        val deviceInfo = DeviceUtils.getDeviceInfoByName(name = deviceName)
        deviceInfo?.udid?.let {
            when {
                // Events are requested only for the trigger IF step; schedule and shortcut always
                // request actions, even when isIfSelect is set.
                viewModel.isTrigger && viewModel.isIfSelect -> viewModel.getCloudRuleEvents(udid = it)
                else -> viewModel.getCloudRuleActions(udid = it)
            }
        }
    }

    /**
     * Returns the device manager's existing parser if it has one, otherwise a new one built from
     * the resource pack for this udid's cert key and firmware. Returns null when no device manager
     * exists, and the observers then drop the response.
     */
    private fun getResourceParser(udid: UDID): ResourceParser? {
        val deviceManager = DeviceUtils.getDeviceManager(udid = udid) ?: return null
        val resourcePack = ResourcePack.getResourcePackFromFile(
            context = requireContext(),
            certKey = udid.getCertKey(),
            fwVer = deviceManager.firmwareVersion
        )
        return if (deviceManager.resourceParser == null) {
            ResourceParser(
                context = requireContext(),
                udid = udid,
                resourcePack = resourcePack
            )
        } else {
            deviceManager.resourceParser
        }
    }

    private fun getTitleFromResourceHint(
        ruleContent: RuleContent,
        resourceParser: ResourceParser
    ): String {
        // If the localized lookup yields an empty string, the raw hint is shown instead. For
        // example, a resourceHint with no entry gives "", so the title becomes ruleContent.hint.
        var title = resourceParser.getString(ruleContent.resourceHint, "")
        if (title.isEmpty()) {
            title = ruleContent.hint
        }
        return title
    }

    private fun bindData() {
        viewModel.onLoadEvent.observe(this@SelectActionFragment) {
            when {
                // true shows the loading dialog and false hides it.
                it -> loadingDialog.show()
                else -> loadingDialog.dismiss()
            }
        }

        viewModel.ruleActionsResponse.observe(this@SelectActionFragment) {
            // The response is a pair of the device udid and the list of rule contents.
            val (udid, ruleActions) = it
            // Empty results are ignored, so the adapter keeps whatever data it already had.
            if (ruleActions.isEmpty()) return@observe
            val resourceParser = getResourceParser(udid = udid) ?: return@observe
            val list = arrayListOf<SelectItem<RuleContent>>()
            ruleActions.forEach { action ->
                val title = getTitleFromResourceHint(
                    ruleContent = action,
                    resourceParser = resourceParser
                )
                list.add(SelectItem(title = title, itemObject = action))
            }
            when {
                // Schedule and shortcut modes mark every item whose title equals either stored
                // title. For titles "On", "Off", "On" with scheduleThenAction "On", items 0 and 2
                // are both marked.
                viewModel.isSchedule || viewModel.isShortcut -> {
                    list.forEach { item ->
                        when {
                            item.title == viewModel.scheduleThenAction -> item.state = true
                            item.title == viewModel.shortcutActionTitle -> item.state = true
                        }
                    }
                }

                else -> {
                    // Trigger mode marks only the first item that matches.
                    list.find { item ->
                        item.title == viewModel.triggerThenActionTitle
                    }?.apply {
                        state = true
                    }
                }
            }
            // Assigning data replaces the adapter's whole list.
            adapter.data = list
        }

        viewModel.ruleEventsResponse.observe(this@SelectActionFragment) {
            val (udid, ruleEvents) = it
            if (ruleEvents.isEmpty()) return@observe
            val resourceParser = getResourceParser(udid = udid) ?: return@observe
            val list = arrayListOf<SelectItem<RuleContent>>()
            ruleEvents.forEach { event ->
                val title = getTitleFromResourceHint(
                    ruleContent = event,
                    resourceParser = resourceParser
                )
                list.add(SelectItem(title = title, itemObject = event))
            }
            // Only the first item matching the stored IF event title is marked.
            list.find { item ->
                item.title == viewModel.triggerIfEventTitle
            }?.apply {
                state = true
            }
            adapter.data = list
        }
    }

    private fun removeData() {
        viewModel.ruleActionsResponse.removeObservers(this@SelectActionFragment)
        // The cached list is emptied in place, so when a new instance of this fragment observes
        // the activity-scoped LiveData, the re-delivered value is empty and the early return skips
        // it.
        viewModel.ruleActionsResponse.value?.second?.clear()
        viewModel.ruleEventsResponse.removeObservers(this@SelectActionFragment)
        viewModel.ruleEventsResponse.value?.second?.clear()
    }

    private fun doneTrigger() {
        when {
            viewModel.isIfSelect -> {
                // Posts the device, the event title and the hint of the selected event. The hint
                // is "" when nothing is selected.
                viewModel.ifDeviceEvent.postValue(
                    Triple(
                        viewModel.triggerIfDevice,
                        viewModel.triggerIfEventTitle,
                        viewModel.selectedIfEvent?.itemObject?.hint ?: ""
                    )
                )
            }

            else -> {
                viewModel.thenDeviceAction.postValue(
                    Triple(
                        viewModel.triggerThenDevice,
                        viewModel.triggerThenActionTitle,
                        viewModel.selectedThenAction?.itemObject?.hint ?: ""
                    )
                )
            }
        }
    }

    private fun doneSchedule() {
        // Schedule mode posts only the action title.
        viewModel.thenAction.postValue(viewModel.scheduleThenAction)
    }

    private fun doneShortcut() {
        // Shortcut mode reuses ifDeviceEvent, the same LiveData as the trigger IF step, but fills
        // it with the shortcut device and the THEN action selection.
        viewModel.ifDeviceEvent.postValue(
            Triple(
                viewModel.shortcutDevice,
                viewModel.shortcutActionTitle,
                viewModel.selectedThenAction?.itemObject?.hint ?: ""
            )
        )
    }

    private fun setSelectedResult(result: Boolean) {
        // The result is published under TAG with the key "isSelected". In this class it is only
        // ever set to true.
        requireActivity().supportFragmentManager.setFragmentResult(
            TAG, Bundle().apply { putBoolean("isSelected", result) }
        )
    }

    /**
     * The three when blocks are independent, so if several mode flags are set, more than one done
     * method runs.
     */
    private fun selectAction() {
        when {
            viewModel.isTrigger -> {
                doneTrigger()
            }
        }

        when {
            viewModel.isSchedule -> {
                doneSchedule()
            }
        }

        when {
            viewModel.isShortcut -> {
                doneShortcut()
            }
        }

        setSelectedResult(true)
        viewModel.disposable.add(
            RxUtils.delay(200L).subscribe {
                if (isAdded && !isRemoving && view != null) {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        )
    }

    /**
     * Drops the response observers and empties the cached lists first, then removes every other
     * observer this fragment registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeData()
        viewModel.removeAllObserve(this@SelectActionFragment)
    }
}
