/*
 * Lists the app's devices so the user can pick one while building a scene, and stores the picked
 * device's title in one of four slots on the view model shared with the activity. Which slot is
 * used depends on the view model's schedule, shortcut and if/then flags, and the item whose title
 * already sits in that slot is shown as selected. In schedule mode a pick publishes the device and
 * goes straight back. In the other modes it posts SELECT_ACTION and then waits until the back
 * stack returns to this fragment, where it either leaves too or restores the list. The back button
 * empties all four slots before leaving.
 */
package com.tutk.hestia.main.scene.selectionlist

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentSelectItemBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed("Add Scene - Select Device Page")
class SelectDeviceFragment :
    Hilt_SelectDeviceFragment<FragmentSelectItemBinding, ScheduleMainViewModel>() {

    override val bindingInflater: (LayoutInflater) -> FragmentSelectItemBinding
        get() = FragmentSelectItemBinding::inflate
    /**
     * Scoped to the activity, so slot values written here are read by the other scene screens that
     * share it.
     */
    override val viewModel: ScheduleMainViewModel by activityViewModels()
    private lateinit var adapter: SelectAdapter<DeviceManager>

    companion object {
        fun newInstance(): SelectDeviceFragment {
            return SelectDeviceFragment()
        }

        private const val KEY_SCENE_TYPE = "sceneType"
    }

    override fun initView() {
        initActionBar()
        initList()
    }

    private fun initActionBar() {
        with(actionBar.tvTitle) {
            toVisible()
            text = getString(R.string.text_select_device)
        }
        with(actionBar.btnLeft) {
            toVisible()
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            setOnSlowClickListener {
                viewModel.apply {
                    // Emptying every slot on back means leaving this screen drops any device
                    // chosen earlier in the flow.
                    this.triggerIfDevice = ""
                    this.triggerThenDevice = ""
                    this.scheduleIfDevice = ""
                    this.shortcutDevice = ""
                }
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun initList() {

        adapter = SelectAdapter {
            // Slot choice: schedule writes scheduleIfDevice; otherwise shortcut writes
            // shortcutDevice, and the remaining case writes triggerIfDevice or triggerThenDevice
            // depending on isIfSelect. Only the title is stored, not the device object.
            if (!viewModel.isSchedule) {
                if (viewModel.isShortcut) {
                    viewModel.shortcutDevice = it.title
                } else {
                    if (viewModel.isIfSelect) {
                        viewModel.triggerIfDevice = it.title
                    } else {
                        viewModel.triggerThenDevice = it.title
                    }
                }
                viewModel.viewChangeState.postValue(SceneActivity.SELECT_ACTION)
            } else {
                viewModel.scheduleIfDevice = it.title
            }

            selectDevice()
        }
        with(binding.recyclerView) {
            adapter = this@SelectDeviceFragment.adapter
        }
        binding.recyclerView.animation = null
        initDevice()
    }

    private fun initDevice() {
        val list = ArrayList<SelectItem<DeviceManager>>()
        DeviceUtils.deviceList.forEach {
            list.add(SelectItem(it.displayName, itemObject = it))
        }
        // Both slots are checked here, so two items can end up marked if scheduleIfDevice and
        // shortcutDevice hold different titles. Matching is by title, and find marks only the
        // first item when display names repeat.
        if (viewModel.isSchedule || viewModel.isShortcut) {
            list.find { viewModel.scheduleIfDevice == it.title }
                ?.let {
                    it.state = true
                }
            list.find { viewModel.shortcutDevice == it.title }
                ?.let {
                    it.state = true
                }
        } else {
            if (viewModel.isIfSelect) {
                list.find { viewModel.triggerIfDevice == it.title }
                    ?.let {
                        it.state = true
                    }
            } else {
                list.find { viewModel.triggerThenDevice == it.title }
                    ?.let {
                        it.state = true
                    }
            }
        }
        adapter.data = list
    }

    // When this fragment is on top again, either leave too (an action was selected) or restore the list state.
    private fun listenStateWhenBackToTheFragment() {
        // Shared by the two listeners below: the fragment result sets it, and the back-stack
        // listener reads it.
        var isSelected = false
        val supportFragmentManager = requireActivity().supportFragmentManager
        supportFragmentManager.addOnBackStackChangedListener(
            object : FragmentManager.OnBackStackChangedListener {
                // Runs on every back-stack change but acts only once this fragment is the last one
                // again, then unregisters itself so it handles one return.
                override fun onBackStackChanged() {
                    val lastFragment = supportFragmentManager.fragments.last()
                    if (lastFragment != this@SelectDeviceFragment) return
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                    // A selection reported by the action screen pops this screen as well;
                    // otherwise the adapter state is restored.
                    if (isSelected) {
                        supportFragmentManager.popBackStack()
                    } else {
                        adapter.restoreState()
                    }
                }
            }
        )
        // Results arrive under SelectActionFragment.TAG with this fragment as lifecycle owner, so
        // they are delivered only while it is at least started.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            SelectActionFragment.TAG,
            this
        ) { _, result ->
            isSelected = result.getBoolean("isSelected")
        }
    }

    private fun selectDevice() {
        if (viewModel.isSchedule) {
            // Schedule mode needs no action step, so the device is published through ifDevice and
            // the screen closes at once.
            viewModel.ifDevice.postValue(viewModel.scheduleIfDevice)
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } else {
            // Each non-schedule pick registers a new pair of listeners.
            listenStateWhenBackToTheFragment()
        }

    }

}
