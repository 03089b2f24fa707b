/*
 * Runs a form for creating or editing a time-based scene rule: a name, one device, that device's
 * actions, repeat days and a start time. Device, action and week picks happen elsewhere: the
 * fragment writes context into the activity-scoped ScheduleMainViewModel, posts a state to
 * viewChangeState, and reads the result back through LiveData observers set up in bindData. Saving
 * validates the form, builds an AddRuleScheduleModel and sends its string form through addTriggers
 * or updateScene, and the response observers finish the activity on success or show an error
 * dialog. With the "isUpdate" argument, the form is filled from SceneActivity.sceneModel and stays
 * read-only until edit is tapped.
 */
package com.tutk.hestia.main.scene.schedule

import android.text.Editable
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentScheduleBinding
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.component.CalendarBottomSheetDialog
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.main.scene.model.scene.WeekDay
import com.tutk.hestia.main.scene.selectionlist.SelectActionItem
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.utils.ServerErrorCode
import com.tutk.hestia.utils.WeekUnit
import com.tutk.hestia.utils.externelFunctions.hideKeyboard
import com.tutk.hestia.widget.setOnSlowAlphaClickListener
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkDevice.utils.getCertKey
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import java.util.concurrent.TimeUnit

@TAPageViewed(name = "Edit Schedule Page")
@AndroidEntryPoint
class ScheduleFragment : Hilt_ScheduleFragment<FragmentScheduleBinding, ScheduleMainViewModel>() {
    /**
     * Scoped to the activity, so values set by the picker screens of the same activity reach this
     * fragment; the viewModel override just returns it.
     */
    private val viewModelDelegate: ScheduleMainViewModel by activityViewModels()
    /**
     * Read once from the arguments in initUpdateMode; it decides whether back finishes the
     * activity and whether save updates or adds.
     */
    private var isUpdate = false
    /**
     * Holds the part of the time view tapped last; updateTime applies a calendar result only when
     * this is StartTime.
     */
    private var viewTimeType: ScheduleTimeView.ClickType? = null
    /**
     * Position in the action list that the next thenAction value replaces, or -1 to append; it is
     * set by tapping an existing action and reset to -1 after use and when adding a new action.
     */
    private var selectIndex = -1

    companion object {
        fun newInstance() = ScheduleFragment()
    }

    override val viewModel: ScheduleMainViewModel
        get() = viewModelDelegate

    override val bindingInflater: (LayoutInflater) -> FragmentScheduleBinding get() {
        return FragmentScheduleBinding::inflate
    }

    /**
     * bindData runs before the other setup, so the result observers are in place before any picker
     * can post a value.
     */
    override fun initView() {
        viewModel.setIsSchedule()
        bindData()
        initSchedule()
        initActionBar()
        initLayoutTime()
        initUpdateMode()
        initLayoutDevice()
        initLayoutAction()
        // Resetting selectIndex makes the returned action append, and scheduleThenAction is
        // emptied before switching to action selection.
        binding.btnAddAction.setOnSlowAlphaClickListener {
            clearFocusFromEditText()
            selectIndex = -1
            viewModel.scheduleThenAction = ""
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_ACTION)
        }
        binding.tvDelete.setOnClickListener { showDeleteDialog() }
    }

    private fun clearFocusFromEditText() {
        hideKeyboard(requireActivity())
        binding.editScheduleName.clearFocus()
    }

    private fun bindData() {
        // The observers use the activity as lifecycle owner, so they outlive this view;
        // removeObservers detaches them in onDestroyView.
        viewModel.weekState.observe(requireActivity()) {
            binding.viewTime.setRepeatTime(it)
        }
        viewModel.ifDevice.observe(requireActivity()) {
            // Empty values are ignored; a new device clears the action list, since actions are
            // matched against the chosen device when saving.
            if (it.isEmpty()) return@observe
            binding.viewDevice.tvTitle.text = it
            binding.viewDevice.imgNext.toGone()
            binding.viewAction.setData(arrayListOf(), getString(R.string.text_select_action))
        }
        viewModel.thenAction.observe(requireActivity()) {
            if (it.isEmpty()) return@observe
            // Replace path: the action goes in at selectIndex and returns early, so btnAddAction
            // visibility is not recomputed here.
            if (selectIndex != -1) {
                binding.viewAction.addAction(
                    SelectActionItem(it, "", viewModel.selectedThenAction?.itemObject?.hint ?: ""),
                    selectIndex
                )
                selectIndex = -1
                return@observe
            }
            binding.viewAction.addAction(
                SelectActionItem(it, "", viewModel.selectedThenAction?.itemObject?.hint ?: "")
            )
            // The add button is visible only once at least one action exists.
            binding.btnAddAction.isVisibility(binding.viewAction.hasActions())
        }
        // The pair holds a success flag and a server error code, which checkCloudError turns into
        // a dialog.
        viewModel.ruleAddResponse.observe(requireActivity()) {
            if (it.first) requireActivity().finish()
            else checkCloudError(it.second)
        }
        viewModel.ruleDeleteResponse.observe(requireActivity()) {
            if (it) requireActivity().finish()
        }
        viewModel.ruleUpdateResponse.observe(requireActivity()) {
            if (it.first) requireActivity().finish()
            else checkCloudError(it.second)
        }
    }

    private fun initSchedule() {
        binding.tvDevice.text = getString(R.string.text_scene_device)
        binding.tvAction.text = getString(R.string.text_scene_action)
    }

    private fun initActionBar() {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.text_schedule)
        actionBar.btnLeft.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
        actionBar.btnRight.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_setting_ok_n)
        actionBar.btnLeft.toVisible()
        actionBar.btnLeft.setOnSlowClickListener {
            // In update mode back simply finishes the activity; otherwise exit() handles it.
            if (isUpdate) requireActivity().finish()
            else exit()
        }
        actionBar.btnRight.toVisible()
        actionBar.btnRight.setOnSlowClickListener { clickSave() }
    }

    private fun initLayoutDevice() {
        binding.viewDevice.tvTitle.hint = getString(R.string.text_select_device)
        binding.viewDevice.tvState.toGone()
        binding.viewDevice.layoutBg.setOnSlowClickListener {
            clearFocusFromEditText()
            viewModel.isSchedule = true
            // The current device title is stored before switching to device selection, so the
            // picker receives the present choice.
            viewModel.scheduleIfDevice = binding.viewDevice.tvTitle.text.toString()
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
    }

    private fun initLayoutAction() {
        binding.viewAction.setData(arrayListOf(), getString(R.string.text_select_action))
        binding.viewAction.setItemClickListener {
            // A click whose first two values are empty resets the list to its empty prompt and
            // hides the add button; otherwise the third value is kept as the index to replace.
            if (it.first.isEmpty() && it.second.isEmpty()) {
                binding.btnAddAction.toGone()
                selectIndex = -1
                binding.viewAction.setData(arrayListOf(), getString(R.string.text_select_action))
                return@setItemClickListener
            }
            clearFocusFromEditText()
            selectIndex = it.third
            viewModel.isSchedule = true
            viewModel.scheduleThenAction = it.first
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_ACTION)
        }

        binding.viewAction.defaultButton.setOnSlowAlphaClickListener {
            // Adding an action first needs a device, because clickSave resolves each action
            // against that device's rule options.
            if (binding.viewDevice.tvTitle.text.isEmpty()) {
                DialogUnit.createOkDialog(requireContext(), getString(R.string.text_wrong_schedule_device_empty), null).show()
                return@setOnSlowAlphaClickListener
            }
            viewModel.isSchedule = true
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_ACTION)
        }
    }

    private fun initLayoutTime() {
        // Repeat seeds weekState with the current repeat text before opening the week picker,
        // whose result returns through the weekState observer; any other click type opens the
        // calendar.
        binding.viewTime.observerClickListener.observe(this) { type ->
            clearFocusFromEditText()
            viewTimeType = type
            when (type) {
                ScheduleTimeView.ClickType.Repeat -> {
                    viewModel.weekState.postValue(binding.viewTime.getRepeatTime())
                    viewModel.viewChangeState.postValue(SceneActivity.SELECT_WEEK)
                }
                else -> showCalendar()
            }
        }
    }

    /**
     * Read-only presentation: delete and add controls hidden, delete mode off, and the right
     * button switched to edit, which calls clickEdit.
     */
    private fun initUpdateModeActionbar() {
        binding.layoutUpdate.toVisible()
        binding.tvDelete.toGone()
        binding.btnAddAction.toGone()
        binding.viewDevice.imgNext.toGone()
        binding.viewAction.setDeleteMode(false)
        actionBar.btnRight.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_edit_n)
        actionBar.btnRight.setOnSlowClickListener { clickEdit() }
    }

    /**
     * Returns null when no device manager exists for the udid; otherwise prefers the device's own
     * parser and only builds a new one from the resource pack, loaded by cert key and firmware
     * version, when that is null.
     */
    private fun getResourceParse(udid: UDID): ResourceParser? {
        val mTutkDevice = DeviceUtils.getDeviceManager(udid) ?: return null
        val resourcePack = ResourcePack.getResourcePackFromFile(requireContext(), udid.getCertKey(), mTutkDevice.firmwareVersion)
        return mTutkDevice.resourceParser ?: ResourceParser(requireContext(), udid, resourcePack)
    }

    private fun initUpdateMode() {
        // Missing arguments count as create mode.
        isUpdate = arguments?.getBoolean("isUpdate", false) ?: false
        if (!isUpdate) return
        // Fill the form with the scene being edited after a short delay
        val disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // If no scene model is set when the timer fires, nothing is filled and the
                // create-mode action bar stays in place.
                SceneActivity.sceneModel ?: return@subscribe
                initUpdateModeActionbar()
                SceneActivity.sceneModel?.let { model ->
                    binding.editScheduleName.setText(Editable.Factory.getInstance().newEditable(model.name))
                    // Actions whose device manager is missing are skipped; the device title is
                    // overwritten for each action, so the last listed device is shown. The text
                    // shown comes from the resource hint, falling back to action.hint, while the
                    // raw action.hint is passed as the third argument.
                    model.todo.things.actions.forEach { action ->
                        val resourceParse = getResourceParse(UDID(action.udid))
                        val device = DeviceUtils.getDeviceManager(action.udid)
                        device ?: return@forEach
                        val hint = resourceParse?.getString(action.payload.resourceHint, action.hint) ?: action.hint
                        binding.viewDevice.tvTitle.text = device.displayName
                        binding.viewAction.addAction(SelectActionItem(hint, "", action.hint), selectIndex)
                    }
                    // Keeps scheduleIfDevice in step with the device name now shown.
                    viewModel.scheduleIfDevice = binding.viewDevice.tvTitle.text.toString()
                    selectIndex = -1
                    // Writes the repeat text straight into the time view without touching
                    // weekState.
                    weekToString(model.repeatWeekly.weekDay)
                    binding.viewTime.setStartTime(FormatUtils.formatTimeToUnixTime(model.startTime))
                }
            }
        viewModel.disposable.add(disposable)
    }

    /**
     * Builds the repeat text in Monday-to-Sunday order, e.g. Monday, Wednesday and Friday set give
     * their labels joined by ", "; all seven give the every-day string, and none give an empty
     * string that checkParameter rejects.
     */
    private fun weekToString(weeks: WeekDay) {
        val days = arrayListOf<String>()
        if (weeks.monday) days.add(WeekUnit.Monday.label)
        if (weeks.tuesday) days.add(WeekUnit.Tuesday.label)
        if (weeks.wednesday) days.add(WeekUnit.Wednesday.label)
        if (weeks.thursday) days.add(WeekUnit.Thursday.label)
        if (weeks.friday) days.add(WeekUnit.Friday.label)
        if (weeks.saturday) days.add(WeekUnit.Saturday.label)
        if (weeks.sunday) days.add(WeekUnit.Sunday.label)
        val text = if (days.size >= 7) getString(R.string.text_every_day) else days.joinToString(", ")
        binding.viewTime.setRepeatTime(text)
    }

    /**
     * Returns the string id of the first failing check in the order name, device, actions, repeat,
     * start time, or 0 when every check passes.
     */
    private fun checkParameter(): Int {
        if (binding.editScheduleName.text.toString().isEmpty()) return R.string.text_scene_name_empty
        if (binding.viewDevice.tvTitle.text.toString().isEmpty()) return R.string.text_scene_device_action_empty
        if (binding.viewAction.getActionList().isEmpty()) return R.string.text_scene_device_action_empty
        if (binding.viewTime.getRepeatTime().isEmpty()) return R.string.text_scene_schedule_effective_period_wrong
        if (binding.viewTime.getStartTimeText().isEmpty()) return R.string.text_scene_schedule_effective_period_wrong
        return 0
    }

    private fun clickSave() {
        val errorId = checkParameter()
        if (errorId != 0) {
            showWrongDialog(getString(errorId))
            return
        }
        val model = AddRuleScheduleModel()
        model.name = binding.editScheduleName.text.toString()
        val deviceName = binding.viewDevice.tvTitle.text.toString()
        // The device is found by its display name; if none matches, no actions are added. Each
        // selected action maps to the first rule action with an equal hint, unmatched ones are
        // dropped, and the map result itself is discarded.
        DeviceUtils.getDeviceInfoByName(deviceName)?.let { parameter ->
            binding.viewAction.getActionList().map { selectAction ->
                parameter.ruleEngineOptions.actionsList
                    .firstOrNull { ruleAction -> ruleAction.hint == selectAction.hint }
                    ?.let { rulesAction ->
                        val udid: UDID = parameter.udid
                        val credential: String = parameter.credential
                        val action = rulesAction.convertToServerAction(udid, credential)
                        model.todo.things.actions.add(action)
                    }
            }
        }
        // The repeat text is compared with the localized every-day string; otherwise it is split
        // on commas and trimmed, matching the ", " joins from weekToString, and unknown pieces are
        // ignored.
        if (binding.viewTime.getRepeatTime() == getString(R.string.text_every_day)) {
            model.repeatWeekly.weekDay.monday = true
            model.repeatWeekly.weekDay.tuesday = true
            model.repeatWeekly.weekDay.wednesday = true
            model.repeatWeekly.weekDay.thursday = true
            model.repeatWeekly.weekDay.friday = true
            model.repeatWeekly.weekDay.saturday = true
            model.repeatWeekly.weekDay.sunday = true
        } else {
            binding.viewTime.getRepeatTime().split(",").forEach {
                when (it.trim()) {
                    WeekUnit.Monday.label -> model.repeatWeekly.weekDay.monday = true
                    WeekUnit.Tuesday.label -> model.repeatWeekly.weekDay.tuesday = true
                    WeekUnit.Wednesday.label -> model.repeatWeekly.weekDay.wednesday = true
                    WeekUnit.Thursday.label -> model.repeatWeekly.weekDay.thursday = true
                    WeekUnit.Friday.label -> model.repeatWeekly.weekDay.friday = true
                    WeekUnit.Saturday.label -> model.repeatWeekly.weekDay.saturday = true
                    WeekUnit.Sunday.label -> model.repeatWeekly.weekDay.sunday = true
                }
            }
        }
        model.startTime = FormatUtils.formatRuleTime(binding.viewTime.getStartTime())
        model.endTime = FormatUtils.formatRuleTime(binding.viewTime.getStartTime())
        // The UTC offset from FormatUtils is sent so the server can interpret the formatted times.
        model.offset = FormatUtils.getUtcOffset()
        clearFocusFromEditText()
        // In update mode the form goes back to read-only before the request; on failure the
        // ruleUpdateResponse observer only reports the error, keeping the edited values.
        if (isUpdate) {
            initUpdateModeActionbar()
            viewModel.updateScene(SceneActivity.sceneModel?.pk ?: "", model.toString())
        } else {
            // The cap of 20 schedules is checked only when adding, not when updating.
            if (viewModel.sceneListScheduleSize >= 20) {
                showWrongDialog(String.format(Locale.getDefault(), getString(R.string.text_scene_max_wrong), getString(R.string.device_schedule)))
                return
            }
            viewModel.addTriggers(model.toString())
        }
    }

    /**
     * Leaves read-only mode: initActionBar restores the save button and back handling, and the add
     * button shows only if actions exist.
     */
    private fun clickEdit() {
        binding.layoutUpdate.toGone()
        binding.tvDelete.toVisible()
        binding.btnAddAction.isVisibility(binding.viewAction.getActionList().isNotEmpty())
        binding.viewAction.setDeleteMode(true)
        initActionBar()
        actionBar.postDelayed({ checkParameter() }, 500)
    }

    private fun showCalendar() {
        // The calendar opens at the current start time and hands its choice to updateTime.
        CalendarBottomSheetDialog(requireContext(), binding.viewTime.getStartTime()) {
            updateTime(it)
        }.show()
    }

    private fun updateTime(time: Long) {
        if (viewTimeType == ScheduleTimeView.ClickType.StartTime) binding.viewTime.setStartTime(time)
    }

    private fun showDeleteDialog() {
        // An empty name falls back to the field's hint in the confirmation text.
        val string = String.format(getString(R.string.text_scene_delete_dialog), if (binding.editScheduleName.text.isNullOrEmpty()) binding.editScheduleName.hint else binding.editScheduleName.text)
        DialogUnit.createNoYesDialog(requireContext(), string, null) {
            // Deletion needs a scene pk; the result arrives through ruleDeleteResponse, which
            // finishes the activity on true.
            SceneActivity.sceneModel?.pk?.let { pk -> viewModel.deleteScene(pk) }
        }.show()
    }

    private fun showWrongDialog(text: String) {
        DialogUnit.createOkDialog(requireContext(), text, null).show()
    }

    private fun showUpdateWrongDialog(text: Int) {
        // Dismissing returns the form to edit mode, since clickSave switched it to read-only
        // before sending the update.
        DialogUnit.createOkDialog(requireContext(), getString(text)) { clickEdit() }.show()
    }

    private fun checkCloudError(errorCode: Int) {
        when (errorCode) {
            ServerErrorCode.ADD_SCENE_NAME_ALREADY.code -> showWrongDialog(getString(R.string.text_rule_name_wrong))
            ServerErrorCode.UPDATE_SCENE_NAME_ALREADY.code -> showUpdateWrongDialog(R.string.text_rule_name_wrong)
            -1 -> return
            else -> showWrongDialog(getString(R.string.dialog_something_wrong))
        }
    }

    private fun removeObservers() {
        // LiveData hands its latest value to each new observer, so resetting the add and update
        // results keeps a later instance of this screen from reacting to an old outcome.
        viewModel.ruleAddResponse.value = Pair(false, -1)
        viewModel.ruleUpdateResponse.value = Pair(false, -1)
        viewModel.weekState.removeObservers(requireActivity())
        viewModel.ifDevice.removeObservers(requireActivity())
        viewModel.thenAction.removeObservers(requireActivity())
        viewModel.ruleAddResponse.removeObservers(requireActivity())
        viewModel.ruleDeleteResponse.removeObservers(requireActivity())
        viewModel.ruleUpdateResponse.removeObservers(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }

}
