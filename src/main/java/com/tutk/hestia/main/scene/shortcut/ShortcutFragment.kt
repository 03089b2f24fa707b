/*
 * Drives the screen for creating, viewing, editing and deleting a shortcut rule, which is made of
 * a name and a list of device actions. The fragment shares its activity's ViewModel: it writes
 * selection state there before switching to the device-selection view, gets chosen actions back
 * through ifDeviceEvent, and watches the add, update and delete responses to finish the activity
 * or show an error. When the "isUpdate" argument is set, it fills itself from
 * SceneActivity.sceneModel after a short delay and stays read-only until edit is tapped. clickSave
 * validates the form with checkParameter, builds an AddRuleShortcutModel and sends it as an add or
 * an update. All observers are tied to the activity, so removeObservers resets and detaches them
 * when the view is destroyed.
 */
package com.tutk.hestia.main.scene.shortcut

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentShortcutBinding
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.SceneActivity
import com.tutk.hestia.main.scene.SceneActivity.Companion.sceneModel
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.main.scene.selectionlist.SelectActionItem
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType.Companion.getForCloudName
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType.Companion.getResId
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType.Companion.isCreateNew
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType.Companion.isRepeatDefaultType
import com.tutk.hestia.main.scene.shortcut.ShortcutMenuFragment.ShortcutType.CreateNew
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.ServerErrorCode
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

@AndroidEntryPoint
@TAPageViewed(name = "Add Scene - Edit Scene")
class ShortcutFragment :
    Hilt_ShortcutFragment<FragmentShortcutBinding, ScheduleMainViewModel>() {
    /**
     * Scoped to the activity, so the fields written here (shortcutOptions, shortcutDevice,
     * shortcutActionTitle) and the response LiveData outlive this fragment's view.
     */
    override val viewModel: ScheduleMainViewModel by activityViewModels()
    /**
     * Set only by initUpdateMode; when true, back finishes the activity directly instead of
     * calling exit().
     */
    private var isUpdate = false
    /**
     * Index passed to addAction for the next returned action: the clicked item's third value when
     * editing an existing row, otherwise -1. It is reset to -1 after each insert.
     */
    private var selectIndex = -1
    /**
     * All three callbacks are empty, so attaching this watcher in updateName has no effect on the
     * name.
     */
    private val onEditTextListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * Called before switching to device selection so the keyboard and cursor do not carry over.
     */
    private fun clearFocusFromEditText() {
        hideKeyboard(requireActivity())
        binding.editName.clearFocus()
    }

    /**
     * initActionBar runs before initUpdateMode because the delayed update setup later replaces the
     * right button's save listener with an edit listener.
     */
    override fun initView() {
        viewModel.setIsShortcut()
        bindData()
        updateName()
        initActionBar()
        initUpdateMode()
        initActionLayout()
        // Starting a new action clears the shared device and title and sets selectIndex to -1, so
        // the result is inserted as a new row.
        binding.btnAddAction.setOnSlowAlphaClickListener {
            clearFocusFromEditText()
            selectIndex = -1
            viewModel.shortcutDevice = ""
            viewModel.shortcutActionTitle = ""
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
        binding.tvDelete.setOnClickListener {
            showDeleteDialog()
        }
    }

    override val bindingInflater: (LayoutInflater) -> FragmentShortcutBinding
        get() = FragmentShortcutBinding::inflate

    /**
     * An empty option or CreateNew lets the user type a name. Otherwise the preset type's label is
     * shown as a hint in a disabled field, and checkParameter and clickSave read that hint as the
     * name.
     */
    private fun updateName() {
        if (viewModel.shortcutOptions.isEmpty() || viewModel.shortcutOptions == CreateNew.type) {
            binding.editName.addTextChangedListener(onEditTextListener)
        } else {
            binding.editName.hint = checkNameLanguage()
            binding.editName.isEnabled = false
        }
    }

    private fun checkNameLanguage(): String {
        return getString(getResId(viewModel.shortcutOptions))
    }

    /**
     * clickSave passes the final name through ShortcutType's mapping before it is sent.
     */
    private fun checkCloudName(name: String): String {
        return getForCloudName(name)
    }

    /**
     * A true result makes checkParameter reject the typed name with text_shortcut_name_wrong.
     */
    private fun checkShortcutName(name: String): Boolean {
        return isRepeatDefaultType(name)
    }

    private fun bindData() {
        // The Triple is (device name, action text, hint), and it is ignored when either of the
        // first two is empty. The add button is shown only while the list has actions.
        viewModel.ifDeviceEvent.observe(requireActivity()) { data ->
            if (data.first.isNotEmpty() && data.second.isNotEmpty()) {
                binding.viewAction.addAction(
                    SelectActionItem(
                        data.first,
                        data.second,
                        data.third
                    ), selectIndex
                )
                binding.btnAddAction.isVisibility(binding.viewAction.hasActions())
                selectIndex = -1
            }
        }
        // The Pair is (success, error code). removeObservers resets it to (false, -1), which
        // checkCloudError ignores, so a value replayed to a later observer neither finishes the
        // activity nor shows a dialog.
        viewModel.ruleAddResponse.observe(requireActivity()) { resp ->
            if (resp.first) {
                requireActivity().finish()
            } else {
                checkCloudError(resp.second)
            }
        }
        // Only success is handled; a false result leaves the screen unchanged with no message.
        viewModel.ruleDeleteResponse.observe(requireActivity()) {
            if (it) {
                requireActivity().finish()
            }
        }
        viewModel.ruleUpdateResponse.observe(requireActivity()) { resp ->
            if (resp.first) {
                requireActivity().finish()
            } else {
                // A failed update only reports the error; clickSave already set the read-only view,
                // and the current list is kept as is.
                checkCloudError(resp.second)
            }
        }
    }

    /**
     * Sets up the editable action bar, where the right button saves. clickEdit calls this again to
     * restore the save listener after update mode replaced it.
     */
    private fun initActionBar() {
        actionBar.apply {
            tvTitle.run {
                toVisible()
                text = getString(R.string.text_shortcut)
            }
            btnLeft.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
            btnRight.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.btn_setting_ok_n)
        }
        actionBar.btnLeft.run {
            toVisible()
            setOnSlowClickListener {
                if (isUpdate) {
                    requireActivity().finish()
                } else {
                    exit()
                }
            }
        }
        actionBar.btnRight.run {
            toVisible()
            setOnSlowAlphaClickListener {
                clickSave()
            }
        }
    }

    /**
     * The list starts empty with a placeholder text. Clicking an item whose first two values are
     * empty resets the list to that empty state. Any other click records the item's index, so the
     * next chosen action replaces that row.
     */
    private fun initActionLayout() {
        binding.viewAction.setData(ArrayList(), getString(R.string.text_select_device_action))
        binding.viewAction.setItemClickListener {
            if (it.first.isEmpty() && it.second.isEmpty()) {
                binding.btnAddAction.toGone()
                selectIndex = -1
                binding.viewAction.setData(
                    ArrayList(),
                    getString(R.string.text_select_device_action)
                )
                return@setItemClickListener
            }
            clearFocusFromEditText()
            selectIndex = it.third
            viewModel.shortcutDevice = it.first
            viewModel.shortcutActionTitle = it.second
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
        // Unlike btnAddAction, this does not reset selectIndex, so the result uses whatever index
        // is currently stored.
        binding.viewAction.defaultButton.setOnSlowAlphaClickListener {
            viewModel.shortcutDevice = ""
            viewModel.shortcutActionTitle = ""
            viewModel.viewChangeState.postValue(SceneActivity.SELECT_DEVICE)
        }
    }

    /**
     * Read-only presentation: delete mode is off, the delete and add controls are hidden, and the
     * right button switches to edit.
     */
    private fun initUpdateModeActionbar() {
        binding.layoutUpdate.toVisible()
        binding.viewAction.setDeleteMode(false)
        binding.tvDelete.toGone()
        binding.btnAddAction.toGone()
        actionBar.btnRight.run {
            background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_edit_n)
            setOnSlowClickListener {
                clickEdit()
            }
        }
    }

    /**
     * Returns null when no device manager exists for the udid. Otherwise it prefers the device's
     * own parser and falls back to one built from the resource pack for the device's cert key and
     * firmware version.
     */
    private fun getResourceParser(udid: UDID): ResourceParser? {
        return DeviceUtils.getDeviceManager(udid)?.let { device ->
            val pack = ResourcePack.getResourcePackFromFile(
                requireContext(),
                udid.getCertKey(),
                device.firmwareVersion
            )
            device.resourceParser ?: ResourceParser(requireContext(), udid, pack)
        }
    }

    /**
     * The 500 ms timer delivers on the main thread. If sceneModel is still null at that point
     * nothing is filled in and the screen stays editable. The subscription is kept in the
     * ViewModel's disposable container.
     */
    private fun initUpdateMode() {
        isUpdate = arguments?.getBoolean("isUpdate", false) ?: false
        if (isUpdate.not()) return
        val disposable =
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (sceneModel == null) return@subscribe
                    initUpdateModeActionbar()
                    val name = sceneModel?.name ?: ""
                    // A custom name goes into the editable field with the CreateNew option. A
                    // preset type name becomes a hint in a disabled field and is stored as the
                    // option.
                    if (isCreateNew(name)) {
                        binding.editName.isEnabled = true
                        binding.editName.setText(Editable.Factory.getInstance().newEditable(name))
                        viewModel.shortcutOptions = CreateNew.type
                    } else {
                        binding.editName.isEnabled = false
                        binding.editName.hint = getString(getResId(name))
                        viewModel.shortcutOptions = name
                    }
                    val actionList = sceneModel?.todo?.things?.actions
                    if (actionList != null) {
                        for (action in actionList) {
                            // Uses action.hint as the text when there is no parser or the parser
                            // returns null.
                            val text =
                                getResourceParser(UDID(action.udid))?.getString(action.payload.resourceHint, action.hint)
                                    ?: action.hint
                            val deviceName = DeviceUtils.getDeviceManager(action.udid)?.displayName ?: ""
                            binding.viewAction.addAction(
                                SelectActionItem(
                                    deviceName,
                                    text,
                                    action.hint
                                ), selectIndex
                            )
                        }
                    }
                    // selectIndex stays -1 for the whole loop, so every loaded action is added
                    // with index -1.
                    selectIndex = -1
                }
        viewModel.disposable.add(disposable)
    }

    /**
     * Returns the string resource of the first failed check, or 0 when valid. For example, a
     * preset type with no typed text passes the first check because its hint is non-empty, then
     * the empty text goes to checkShortcutName, and finally the action list must be non-empty.
     */
    private fun checkParameter(): Int {
        if (binding.editName.text.toString().isEmpty() && (binding.editName.hint == null || binding.editName.hint.isEmpty())) {
            return R.string.text_scene_name_empty
        }
        if (checkShortcutName(binding.editName.text.toString())) {
            return R.string.text_shortcut_name_wrong
        }
        if (viewModel.shortcutOptions == CreateNew.type && (binding.editName.hint ?: "").isEmpty() &&
            (binding.editName.text ?: "").isEmpty()
        ) {
            return R.string.text_scene_device_action_empty
        }
        if (binding.viewAction.getActionList().isEmpty()) {
            return R.string.text_scene_device_action_empty
        }
        return 0
    }

    /**
     * Switches from read-only to editable: it shows delete, shows the add button only if actions
     * exist, turns on delete mode, and restores the save listener.
     */
    private fun clickEdit() {
        binding.layoutUpdate.toGone()
        binding.tvDelete.toVisible()
        binding.btnAddAction.isVisibility(binding.viewAction.getActionList().isNotEmpty())
        binding.viewAction.setDeleteMode(true)
        initActionBar()
    }

    /**
     * Each list item is matched to a device by its display name, then to a rule-engine action with
     * the same hint. Items that match no device or action are left out of the request.
     */
    private fun clickSave() {
        val resId = checkParameter()
        if (resId != 0) {
            showWrongDialog(getString(resId))
        } else {
            val addRuleShortcut = AddRuleShortcutModel()
            addRuleShortcut.name =
                if (viewModel.shortcutOptions == CreateNew.type) binding.editName.text.toString() else binding.editName.hint.toString()
            addRuleShortcut.name = checkCloudName(addRuleShortcut.name)
            for (item in binding.viewAction.getActionList()) {
                DeviceUtils.getDeviceInfoByName(item.primaryText)?.also { device ->
                    device.ruleEngineOptions.actionsList.find { action -> action.hint == item.hint }
                        ?.also {
                            addRuleShortcut.actions.add(it.convertToServerAction(device.udid, device.credential))
                        }
                }
            }
            binding.editName.clearFocus()
            hideKeyboard(requireActivity())
            // The read-only view is set before the response arrives. The pk is empty if sceneModel
            // is null.
            if (isUpdate) {
                initUpdateModeActionbar()
                val pk = sceneModel?.pk ?: ""
                viewModel.updateShortcut(pk, addRuleShortcut.toString())
            } else {
                // Creation is refused once the count is 10 or more; for example, at 10 existing
                // shortcuts the dialog is shown and no request is sent.
                if (viewModel.sceneListShortcutSize >= 10) {
                    val errorString = String.format(
                        Locale.getDefault(),
                        getString(R.string.text_scene_max_wrong),
                        getString(R.string.scene_setting)
                    )
                    showWrongDialog(errorString)
                } else {
                    viewModel.addShortcut(addRuleShortcut.toString())
                }
            }
        }
    }

    private fun showWrongDialog(text: String) {
        DialogUnit.createOkDialog(requireContext(), text, null).show()
    }

    /**
     * The OK action calls clickEdit, because clickSave already switched to read-only before the
     * update failed.
     */
    private fun showUpdateWrongDialog(text: Int) {
        val errorString = getString(text)
        DialogUnit.createOkDialog(requireContext(), errorString) { clickEdit() }.show()
    }

    /**
     * The dialog shows the typed name, or the preset hint when nothing is typed. Confirming
     * deletes by sceneModel's pk, or by an empty string if sceneModel is null.
     */
    private fun showDeleteDialog() {
        val name =
            (if (!binding.editName.text.isNullOrEmpty()) binding.editName.text else binding.editName.hint).toString()
        val format = String.format(getString(R.string.text_scene_delete_dialog), name)
        DialogUnit.createNoYesDialog(requireContext(), format, null) {
            val pk = sceneModel?.pk ?: ""
            viewModel.deleteShortcut(pk)
        }.show()
    }

    /**
     * -1 is the value removeObservers writes, so it shows nothing.
     */
    private fun checkCloudError(errorCode: Int) {
        when (errorCode) {
            ServerErrorCode.ADD_SHORTCUT_NAME_ALREADY.code -> {
                showWrongDialog(getString(R.string.text_rule_name_wrong))
            }

            ServerErrorCode.UPDATE_SHORTCUT_NAME_ALREADY.code -> {
                showUpdateWrongDialog(R.string.text_rule_name_wrong)
            }

            -1 -> {
            }

            else -> {
                showWrongDialog(getString(R.string.dialog_something_wrong))
            }
        }
    }

    /**
     * The values are reset before detaching, because the observers were registered with the
     * activity as owner and would otherwise outlive this view.
     */
    private fun removeObservers() {
        viewModel.ruleAddResponse.value = Pair(false, -1)
        viewModel.ruleUpdateResponse.value = Pair(false, -1)
        viewModel.ifDeviceEvent.removeObservers(requireActivity())
        viewModel.ruleAddResponse.removeObservers(requireActivity())
        viewModel.ruleDeleteResponse.removeObservers(requireActivity())
        viewModel.ruleUpdateResponse.removeObservers(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so isUpdate reads false unless the caller sets
         * arguments afterwards.
         */
        fun newInstance(): ShortcutFragment {
            return ShortcutFragment()
        }
    }
}
