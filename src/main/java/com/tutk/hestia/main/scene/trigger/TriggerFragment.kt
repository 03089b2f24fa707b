/*
 * Builds the screen for creating or editing a trigger rule: an "if" device event, a list of "then"
 * device actions, a name, a weekly repeat and a start and end time. It shares the activity-scoped
 * ScheduleMainViewModel with the selection screens. Taps write the item being edited into the view
 * model and post SELECT_DEVICE or SELECT_WEEK to viewChangeState, and the choices come back
 * through the LiveData observed in bindData. In update mode the rule is read from
 * SceneActivity.sceneModel after a 500 ms delay and shown in a view layout until the edit button
 * is tapped. clickSave validates the fields, assembles an AddRuleTriggerModel and sends its string
 * form to addTriggers or updateScene, and the responses either finish the activity or show an
 * error dialog.
 */
package com.tutk.hestia.main.scene.trigger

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
import com.tutk.hestia.main.scene.model.scene.Todo
import com.tutk.hestia.main.scene.model.scene.WeekDay
import com.tutk.hestia.main.scene.schedule.ScheduleTimeView.ClickType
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

import timber.log.Timber

/**
 * Uses binding, actionBar, loadingDialog and exit() from the base class, and overrides initView as
 * its setup entry point.
 */
@TAPageViewed(name = "Add Scene - Edit Trigger Page")
@AndroidEntryPoint
class TriggerFragment :
    Hilt_TriggerFragment<FragmentScheduleBinding, ScheduleMainViewModel>() {

    override val bindingInflater: (LayoutInflater) -> FragmentScheduleBinding get() =
        FragmentScheduleBinding::inflate

    /**
     * Scoped to the activity, so this fragment and the selection screens hosted by the same
     * activity share one instance, which is how their choices reach this screen.
     */
    private val viewModelLazy: ScheduleMainViewModel by activityViewModels()

    override val viewModel: ScheduleMainViewModel
        get() = viewModelLazy

    /**
     * Set from the "isUpdate" argument in initUpdateMode. It decides what the back button does and
     * whether saving calls updateScene or addTriggers.
     */
    private var isUpdate = false

    /**
     * Position of the action row being replaced, or -1 when a new action is being added. It is set
     * when an existing row is tapped, passed to addAction when the chosen action comes back, then
     * reset to -1.
     */
    private var selectIndex = -1

    /**
     * Records which time field opened the calendar, so updateTime knows which value the picked
     * date replaces.
     */
    private var viewTimeType: ClickType? = null

    companion object {
        fun newInstance() = TriggerFragment()
    }

    /**
     * Called before every jump to another screen or dialog, so the keyboard does not stay open
     * over it.
     */
    private fun clearFocusFromEditText() {
        hideKeyboard(requireActivity())
        binding.editScheduleName.clearFocus()
    }

    /**
     * initUpdateMode runs after initActionBar. In update mode its delayed callback replaces the
     * right button that initActionBar set up for saving with an edit button.
     */
    override fun initView() {
        viewModel.setIsTrigger()

        bindData()

        initActionBar()

        initSituation()

        initLayoutDevice()

        initLayoutAction()

        initLayoutTime()

        initUpdateMode()

        // Clears the selection state first. The chosen action then arrives with selectIndex -1,
        // and the selector opens with no device or action preselected.
        binding.btnAddAction.setOnSlowAlphaClickListener {
            clearFocusFromEditText()

            selectIndex = -1
            viewModel.triggerThenActionTitle = ""
            viewModel.triggerThenDevice = ""
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }

        binding.tvDelete.setOnClickListener {
            showDeleteDialog()
        }
    }

    /**
     * Every observer uses the activity as its lifecycle owner, so it outlives this fragment's
     * view. onDestroyView removes most of them for that reason.
     */
    private fun bindData() {
        viewModel.onLoadEvent.observe(requireActivity()) {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        viewModel.weekState.observe(requireActivity()) {
            binding.viewTime.setRepeatTime(it)
        }

        // Receives a pair of (device title, event title). An empty part is ignored, so the
        // visibility checks below always show the row here.
        viewModel.ifDeviceEvent.observe(requireActivity()) {
            if (it.first.isEmpty() || it.second.isEmpty()) {
                return@observe
            }

            binding.viewDevice.tvTitle.text = it.first
            binding.viewDevice.tvState.text = it.second
            binding.viewDevice.tvState.isVisibility(it.second.isNotEmpty())
            binding.viewDevice.isVisibility(it.second.isNotEmpty())
            binding.viewDevice.imgNext.toGone()
        }

        // Receives (device name, action text, third value) and hands it to the action list
        // together with selectIndex. selectIndex is -1 unless an existing row was tapped before
        // the selector opened. The add button appears once the list holds actions.
        viewModel.thenDeviceAction.observe(requireActivity()) {
            if (it.first.isEmpty() || it.second.isEmpty()) {
                return@observe
            }

            binding.viewAction.addAction(
                SelectActionItem(
                    it.first,
                    it.second,
                    it.third
                ), selectIndex
            )
            binding.btnAddAction.isVisibility(binding.viewAction.hasActions())
            selectIndex = -1
        }

        // Receives a pair of (success, error code). On success the activity is finished. A failure
        // goes to checkCloudError, where -1 shows nothing; -1 is the value removeObservers writes.
        viewModel.ruleAddResponse.observe(requireActivity()) {
            if (it.first) {
                requireActivity().finish()
            } else {
                checkCloudError(it.second)
            }
        }

        viewModel.ruleDeleteResponse.observe(requireActivity()) {
            if (it) {
                requireActivity().finish()
            }
        }

        // After a failed update, initUpdateMode runs again. It reloads the stored rule from
        // sceneModel and returns the screen to its view layout.
        viewModel.ruleUpdateResponse.observe(requireActivity()) {
            if (it.first) {
                requireActivity().finish()
            } else {
                checkCloudError(it.second)
                initUpdateMode()
            }
        }
    }

    private fun initActionBar() {
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.text_trigger)
        actionBar.btnLeft.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
        actionBar.btnRight.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.btn_setting_ok_n)

        val btnLeft = actionBar.btnLeft
        btnLeft.toVisible()
        // In update mode, back just finishes the activity. When creating, it goes through the base
        // class exit().
        btnLeft.setOnSlowClickListener {
            if (isUpdate) {
                requireActivity().finish()
            } else {
                exit()
            }
        }

        actionBar.btnRight.toVisible()
        actionBar.btnRight.setOnSlowClickListener {
            clickSave()
        }
    }

    private fun initSituation() {
        binding.tvScheduleName.text = getString(R.string.text_name)
        binding.tvDevice.text = getString(R.string.text_if)
        binding.tvAction.text = getString(R.string.text_then)
    }

    private fun initLayoutDevice() {
        binding.viewDevice.tvTitle.hint = getString(R.string.text_select_device_action)
        binding.viewDevice.tvState.toGone()

        // Copies the current if-row text into the view model and sets isIfSelect to true, so the
        // selector knows it is picking the "if" part and what is already chosen.
        binding.viewDevice.layoutBg.setOnSlowClickListener {
            clearFocusFromEditText()

            val title = binding.viewDevice.tvTitle.text.toString()
            val event = binding.viewDevice.tvState.text.toString()

            viewModel.isIfSelect = true
            viewModel.triggerIfDevice = title
            viewModel.triggerIfEventTitle = event
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
    }

    private fun initLayoutAction() {
        binding.viewAction.setData(ArrayList<SelectActionItem>(), getString(R.string.text_select_device_action))

        // The callback gets (device, action, index). When both texts are empty, the list has been
        // emptied: it is reset to the placeholder, the add button is hidden and selectIndex is
        // cleared. Otherwise the tapped row is reopened in the selector for replacement.
        binding.viewAction.setItemClickListener {
            if (it.first.isEmpty() && it.second.isEmpty()) {
                binding.btnAddAction.toGone()
                selectIndex = -1

                binding.viewAction.setData(ArrayList<SelectActionItem>(), getString(R.string.text_select_device_action))
                return@setItemClickListener
            }

            clearFocusFromEditText()
            selectIndex = it.third

            viewModel.triggerThenDevice = it.first
            viewModel.triggerThenActionTitle = it.second
            viewModel.isIfSelect = false
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }

        // Placeholder button shown while the list is empty. It opens the selector for a "then"
        // action and leaves selectIndex untouched.
        binding.viewAction.defaultButton.setOnSlowAlphaClickListener {
            viewModel.isIfSelect = false
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
    }

    private fun initLayoutTime() {
        binding.viewTime.setEndTimeVisible(true)
        // Observed with the fragment as owner. Repeat posts the current repeat text to weekState,
        // so the week screen starts from it. Any other click type opens the calendar.
        binding.viewTime.observerClickListener.observe(this) {
            clearFocusFromEditText()

            viewTimeType = it

            if (it == ClickType.Repeat) {
                // Rows the tapped action by setting the week selection before the screen switch,
                // so the week screen has the value when it appears.
                viewModel.weekState.postValue(binding.viewTime.getRepeatTime())
                viewModel.viewChangeState.postValue(SceneActivity.SELECT_WEEK)
            } else {
                showCalendar()
            }
        }
    }

    /**
     * Puts the screen into its view layout. The delete and add controls are hidden, the actions
     * are not deletable, and the right button becomes edit.
     */
    private fun initUpdateModeActionbar() {
        binding.layoutUpdate.toVisible()
        binding.tvDelete.toGone()
        binding.btnAddAction.toGone()

        binding.viewDevice.imgNext.toGone()

        binding.viewAction.setDeleteMode(false)

        actionBar.btnRight.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.btn_edit_n)

        actionBar.btnRight.setOnSlowClickListener {
            clickEdit()
        }
    }

    /**
     * Uses the parser cached on the device manager when there is one. Otherwise it builds a parser
     * from the resource pack loaded by cert key and firmware version. Returns null when no device
     * manager is found for the UDID. The pack is loaded in both cases.
     */
    private fun getResourceParer(udid: UDID): ResourceParser? {
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: return null
        val resourcePack = ResourcePack.getResourcePackFromFile(
            requireContext(),
            udid.getCertKey(),
            deviceManager.firmwareVersion
        )

        return deviceManager.resourceParser
            ?: ResourceParser(requireContext(), udid, resourcePack)
    }

    /**
     * Falls back to default when no parser exists or the parser returns null for the key.
     */
    private fun getStringFromResource(udid: UDID, stringResource: String, default: String): String {
        var result = default
        getResourceParer(udid)?.let {
            it.getString(stringResource, default)?.let { original ->
                result = original
            }
        }
        return result
    }

    private fun initUpdateMode() {
        // A missing argument bundle counts as create mode.
        isUpdate = arguments?.getBoolean("isUpdate", false) ?: false

        if (!isUpdate) {
            return
        }

        // The delay runs on the main thread and is added to the view model's disposable container.
        // If sceneModel is still null when it fires, nothing is shown, but isUpdate stays true.
        viewModel.disposable.add(
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (SceneActivity.sceneModel == null) {
                        return@subscribe
                    }

                    initUpdateModeActionbar()

                    SceneActivity.sceneModel?.let {
                        val deviceManager =
                            DeviceUtils.getDeviceManager(it.todo.things.udid)

                        // The event label is resolved through the device's resource strings by
                        // resourceHint. The stored hint is the fallback.
                        val eventName = getStringFromResource(
                            UDID(it.todo.things.udid),
                            it.todo.things.resourceHint,
                            it.todo.things.hint
                        )

                        binding.editScheduleName.text =
                            Editable.Factory.getInstance().newEditable(it.name)

                        // Set to null when no device manager is known for the stored UDID.
                        binding.viewDevice.tvTitle.text =
                            deviceManager?.displayName

                        binding.viewDevice.tvState.text = eventName
                        // Visibility follows the stored hint, not the resolved label.
                        binding.viewDevice.tvState.isVisibility(it.todo.things.hint.isNotEmpty())

                        // The list is reset before rebuilding, so a reload after a failed update
                        // does not duplicate rows. Actions whose device has no manager are
                        // skipped.
                        binding.viewAction.setData(ArrayList<SelectActionItem>(), getString(R.string.text_select_device_action))
                        it.todo.things.actions.forEach { action ->
                            val actionDeviceManager =
                                DeviceUtils.getDeviceManager(action.udid)
                            actionDeviceManager?.let { manager ->
                                val actionName = getStringFromResource(
                                    manager.udid,
                                    action.payload.resourceHint,
                                    action.hint
                                )

                                // selectIndex is -1 throughout this loop, so each action is passed
                                // as a new row.
                                binding.viewAction.addAction(
                                    SelectActionItem(
                                        manager.displayName,
                                        actionName,
                                        action.hint
                                    ), selectIndex
                                )
                            }
                        }
                        selectIndex = -1
                        weekToString(it.repeatWeekly.weekDay)
                        // The rule stores times in its own text format. They are converted to unix
                        // time for the time view.
                        binding.viewTime.setStartTime(FormatUtils.formatTimeToUnixTime(it.startTime))
                        binding.viewTime.setEndTime(FormatUtils.formatTimeToUnixTime(it.endTime))
                    }
                }, {
                    // Errors are only logged, and the screen keeps whatever it showed before.
                    Timber.tag("Scene").d(it)
                })
        )
    }

    /**
     * Rebuilds the repeat text from the stored days in Monday-to-Sunday order. For example, monday
     * and friday give the two labels joined by ", ". All seven days give the every-day string. No
     * days give an empty string, which checkParameter rejects. clickSave parses this text back by
     * splitting on commas.
     */
    private fun weekToString(weeks: WeekDay) {
        val weeklist = ArrayList<String>()
        if (weeks.monday) {
            weeklist.add(WeekUnit.Monday.label)
        }

        if (weeks.tuesday) {
            weeklist.add(WeekUnit.Tuesday.label)
        }

        if (weeks.wednesday) {
            weeklist.add(WeekUnit.Wednesday.label)
        }

        if (weeks.thursday) {
            weeklist.add(WeekUnit.Thursday.label)
        }

        if (weeks.friday) {
            weeklist.add(WeekUnit.Friday.label)
        }

        if (weeks.saturday) {
            weeklist.add(WeekUnit.Saturday.label)
        }

        if (weeks.sunday) {
            weeklist.add(WeekUnit.Sunday.label)
        }

        binding.viewTime.setRepeatTime(
            if (weeklist.size >= 7) {
                getString(R.string.text_every_day)
            } else {
                weeklist.joinToString(", ")
            }
        )
    }

    /**
     * The calendar always opens at the current start time, even when the end time was tapped.
     */
    private fun showCalendar() {
        CalendarBottomSheetDialog(
            requireContext(),
            binding.viewTime.getStartTime()
        ) {
            updateTime(it)
        }.show()
    }

    /**
     * A start after the existing end, or an end before the existing start, shows a dialog and is
     * discarded. Equal times are accepted. The check is skipped while the other field is empty.
     * Nothing happens when viewTimeType is Repeat or null.
     */
    private fun updateTime(time: Long) {
        if (viewTimeType == ClickType.StartTime) {
            if (binding.viewTime.getEndTimeText().isNotEmpty() && time > binding.viewTime.getEndTime()) {
                DialogUnit.createOkDialog(
                    requireContext(),
                    getString(R.string.tips_start_greater_than_end),
                    null
                ).show()
                return
            }

            binding.viewTime.setStartTime(time)
        } else if (viewTimeType == ClickType.EndTime) {
            if (binding.viewTime.getStartTimeText().isNotEmpty() && time < binding.viewTime.getStartTime()) {
                DialogUnit.createOkDialog(
                    requireContext(),
                    getString(R.string.tips_start_less_than_end),
                    null
                ).show()
                return
            }

            binding.viewTime.setEndTime(time)
        }
    }

    /**
     * Returns the string resource of the first missing field, or 0 when everything is filled. The
     * order of the checks decides which message is shown. A missing device and a missing action
     * share one message.
     */
    private fun checkParameter(): Int {
        if (binding.editScheduleName.text.toString().isEmpty()) {
            return R.string.text_scene_name_empty
        }

        if (binding.viewDevice.tvTitle.text.toString().isEmpty()) {
            return R.string.text_scene_device_action_empty
        }

        if (binding.viewAction.getActionList().isEmpty()) {
            return R.string.text_scene_device_action_empty
        }

        if (binding.viewTime.getRepeatTime().isEmpty()) {
            return R.string.text_scene_trigger_effective_period_wrong
        }

        if (binding.viewTime.getStartTimeText().isEmpty()) {
            return R.string.text_scene_trigger_effective_period_wrong
        }

        if (binding.viewTime.getEndTimeText().isEmpty()) {
            return R.string.text_scene_trigger_effective_period_wrong
        }

        return 0
    }

    private fun clickSave() {
        val parameterResult = checkParameter()
        if (parameterResult != 0) {
            showWrongDialog(getString(parameterResult))
            return
        }

        val triggerModel = AddRuleTriggerModel()
        triggerModel.name = binding.editScheduleName.text.toString()

        val devicename = binding.viewDevice.tvTitle.text.toString()

        triggerModel.todo = SceneActivity.sceneModel?.todo ?: Todo()

        // The device is looked up by its display name and the event is matched by hint against
        // viewModel.selectedIfEvent. If either lookup fails, the "if" fields are left as they
        // were.
        val deviceInfo = DeviceUtils.getDeviceInfoByName(devicename)

        deviceInfo?.let { input ->
            val eventsList = input.ruleEngineOptions.eventsList

            val option = eventsList.find { it.hint == viewModel.selectedIfEvent?.itemObject?.hint }

            option?.let {
                triggerModel.todo.things.udid = input.udid.savingKey
                triggerModel.todo.things.resourceHint = it.resourceHint
                triggerModel.todo.things.hint = it.hint
                triggerModel.todo.things.condition.signal = it.condition.signal
            }
        }

        // checkParameter has already rejected an empty list, so the stored actions are always
        // replaced here.
        if (!binding.viewAction.getActionList().isEmpty()) {
            triggerModel.todo.things.actions.clear()
        }

        // Each row is resolved by device display name, then by action hint. Rows that match
        // neither are dropped without notice.
        binding.viewAction.getActionList().forEach { action ->
            DeviceUtils.getDeviceInfoByName(action.primaryText)?.let { input ->
                val actionList = input.ruleEngineOptions.actionsList
                val option = actionList.find { it.hint == action.hint }

                option?.let {
                    val actionsConvert = it.convertToServerAction(input.udid, input.credential)
                    triggerModel.todo.things.actions.add(actionsConvert)
                }
            }
        }

        // Text other than the every-day string is split on commas and trimmed. A part matching no
        // WeekUnit label sets no day.
        if (binding.viewTime.getRepeatTime() == getString(R.string.text_every_day)) {
            triggerModel.repeatWeekly.weekDay.monday = true
            triggerModel.repeatWeekly.weekDay.tuesday = true
            triggerModel.repeatWeekly.weekDay.wednesday = true
            triggerModel.repeatWeekly.weekDay.thursday = true
            triggerModel.repeatWeekly.weekDay.friday = true
            triggerModel.repeatWeekly.weekDay.saturday = true
            triggerModel.repeatWeekly.weekDay.sunday = true
        } else {
            val strList = binding.viewTime.getRepeatTime().split(",")
            strList.forEach {
                val text = it.trim()
                when (text) {
                    WeekUnit.Monday.label -> triggerModel.repeatWeekly.weekDay.monday = true
                    WeekUnit.Tuesday.label -> triggerModel.repeatWeekly.weekDay.tuesday = true
                    WeekUnit.Wednesday.label -> triggerModel.repeatWeekly.weekDay.wednesday = true
                    WeekUnit.Thursday.label -> triggerModel.repeatWeekly.weekDay.thursday = true
                    WeekUnit.Friday.label -> triggerModel.repeatWeekly.weekDay.friday = true
                    WeekUnit.Saturday.label -> triggerModel.repeatWeekly.weekDay.saturday = true
                    WeekUnit.Sunday.label -> triggerModel.repeatWeekly.weekDay.sunday = true
                }
            }
        }

        // Both times are written in the rule's text format, together with the current UTC offset.
        triggerModel.startTime = FormatUtils.formatRuleTime(binding.viewTime.getStartTime())
        triggerModel.endTime = FormatUtils.formatRuleTime(binding.viewTime.getEndTime())
        triggerModel.offset = FormatUtils.getUtcOffset()

        Timber.tag("RuleEngine").d("update: $triggerModel")
        binding.editScheduleName.clearFocus()
        hideKeyboard(requireActivity())

        // In update mode the screen returns to its view layout before the request is sent. A
        // missing pk is sent as an empty string.
        if (isUpdate) {
            initUpdateModeActionbar()

            viewModel.updateScene(SceneActivity.sceneModel?.pk ?: "", triggerModel.toString())
        } else {
            // Creation is refused once the trigger count has reached 20.
            if (viewModel.sceneListTriggerSize >= 20) {
                showWrongDialog(
                    String.format(
                        Locale.getDefault(),
                        getString(R.string.text_scene_max_wrong),
                        getString(R.string.trigger_setting)
                    )
                )
                return
            }

            viewModel.addTriggers(triggerModel.toString())
        }
    }

    /**
     * Switches to edit mode. Delete and row deletion are enabled, the add button shows only when
     * actions exist, and initActionBar restores the save button.
     */
    private fun clickEdit() {
        binding.layoutUpdate.toGone()
        binding.tvDelete.toVisible()

        binding.btnAddAction.isVisibility(binding.viewAction.getActionList().isNotEmpty())
        binding.viewAction.setDeleteMode(true)

        initActionBar()
    }

    /**
     * The add and update responses are reset to (false, -1) before removal. A later observer is
     * handed the latest LiveData value, so it sees this reset instead of a stale success that
     * would finish the activity at once.
     */
    private fun removeObservers() {
        viewModel.ruleAddResponse.value = Pair(false, -1)
        viewModel.ruleUpdateResponse.value = Pair(false, -1)

        viewModel.weekState.removeObservers(requireActivity())
        viewModel.ifDeviceEvent.removeObservers(requireActivity())
        viewModel.thenDeviceAction.removeObservers(requireActivity())
        viewModel.ruleAddResponse.removeObservers(requireActivity())
        viewModel.ruleDeleteResponse.removeObservers(requireActivity())
        viewModel.ruleUpdateResponse.removeObservers(requireActivity())
    }

    /**
     * Falls back to the field's hint when no name is entered. Confirming deletes only if the
     * loaded rule has a pk.
     */
    private fun showDeleteDialog() {
        val name = if (binding.editScheduleName.text.isNullOrEmpty()) {
            binding.editScheduleName.hint
        } else {
            binding.editScheduleName.text
        }

        val dialogMessage =
            String.format(getString(R.string.text_scene_delete_dialog), name.toString())

        DialogUnit.createNoYesDialog(requireContext(), dialogMessage, null) {
            SceneActivity.sceneModel?.pk?.let { viewModel.deleteScene(it) }
        }.show()
    }

    private fun showWrongDialog(text: String) {
        DialogUnit.createOkDialog(requireContext(), text, null).show()
    }

    /**
     * Tapping OK puts the screen back into edit mode so the name can be changed.
     */
    private fun showUpdateWrongDialog(text: Int) {
        DialogUnit.createOkDialog(requireContext(), getString(text)) {
            clickEdit()
        }.show()
    }

    /**
     * A duplicate name on add shows a plain dialog. A duplicate name on update shows a dialog that
     * reopens edit mode. -1 shows nothing, and any other code shows a generic error.
     */
    private fun checkCloudError(errorCode: Int) {
        if (errorCode == ServerErrorCode.ADD_SCENE_NAME_ALREADY.code) {
            showWrongDialog(getString(R.string.text_rule_name_wrong))
        } else if (errorCode == ServerErrorCode.UPDATE_SCENE_NAME_ALREADY.code) {
            showUpdateWrongDialog(R.string.text_rule_name_wrong)
        } else if (errorCode != -1) {
            showWrongDialog(getString(R.string.dialog_something_wrong))
        }
    }

    /**
     * Observers are tied to the activity, so they are removed here. Otherwise they would keep
     * updating this destroyed view's binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }
}
