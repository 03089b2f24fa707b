/*
 * Shows the recognized faces of one device and lets the user delete or rename them. onCreate first
 * checks the intent, then registers observers on the view model's LiveData, then wires the list,
 * and finally calls viewModel.start(). Query results rebuild aiRecognizedFaceList, and later
 * events patch icons, names or rows in it. Adapter events flow the other way: a position is
 * resolved to a face id through the same list and sent to the view model. Rows are removed only
 * when the view model reports success.
 */
package com.tutk.hestia.main.setting

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityAiRecognizedFaceListBinding
import com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkLoadingDialog
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AiRecognizedFaceListActivity :
    Hilt_AiRecognizedFaceListActivity<ActivityAiRecognizedFaceListBinding, AiRecognizedFaceListViewModel>() {

    /**
     * Created at the top of onCreate, before any observer can show or dismiss it.
     */
    private lateinit var processingDialog: TkLoadingDialog
    /**
     * This instance is handed to the adapter. Positions the adapter reports are used as indexes
     * into it, so it must stay in the adapter's row order.
     */
    private val aiRecognizedFaceList = ArrayList<AiRecognizedFaceInfo>()
    private val adapter = AiRecognizedFaceListAdapter(this, aiRecognizedFaceList)

    override val viewModel: AiRecognizedFaceListViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityAiRecognizedFaceListBinding
        get() = {
            ActivityAiRecognizedFaceListBinding.inflate(it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processingDialog = DialogUnit.createLoadingDialog(this)

        // With an invalid intent the activity returns here. No observers, list or start are set
        // up, and the activity is not finished.
        if (!viewModel.isValidIntent()) {
            return
        }

        bindData()
        initActionBar(resources.getString(R.string.settings_recognized_face_list))

        initRecognizedFaceList()

        viewModel.start()
    }

    private fun bindData() {
        // Each query result rebuilds the list from scratch with null icons, which onFaceUpdated
        // fills in later. For example, three faces give three rows, and the empty message is
        // hidden.
        viewModel.onFaceQueried.observe(this) {
            aiRecognizedFaceList.clear()

            if (it.isEmpty()) {
                binding.emptyMessage.visibility = View.VISIBLE
                binding.content.visibility = View.GONE
            } else {
                binding.emptyMessage.visibility = View.GONE
                binding.content.visibility = View.VISIBLE
                for (face in it) {
                    aiRecognizedFaceList.add(AiRecognizedFaceInfo(face.id, face.name, null))
                }
            }

            adapter.changeDataSet(aiRecognizedFaceList)
        }

        // Matches by id and refreshes each matching row. An id that is not in the list is ignored.
        viewModel.onFaceUpdated.observe(this) { (face, icon) ->
            for ((index, info) in aiRecognizedFaceList.withIndex()) {
                if (info.id == face.id) {
                    info.icon = BitmapDrawable(resources, icon)
                    adapter.notifyItemChanged(index)
                }
            }
        }

        viewModel.onShowMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }

        // A null value counts as not loading and dismisses the dialog.
        viewModel.onLoadEvent.observe(this) {
            if (it == true) {
                processingDialog.show()
            } else {
                processingDialog.dismiss()
            }
        }

        // The position is looked up before removal so the adapter knows which row to drop. An id
        // that is no longer in the list ends the handler.
        viewModel.onDeleteFaceSuccess.observe(this) { faceId ->
            val position = getPosition(faceId) ?: return@observe

            adapter.remove(position)
            aiRecognizedFaceList.removeIf { it.id == faceId }
            if (aiRecognizedFaceList.isEmpty()) {
                binding.emptyMessage.visibility = View.VISIBLE
                binding.content.visibility = View.GONE
            }
        }

        viewModel.onDeleteFaceFailed.observe(this) {
            DialogUnit.createOkDialog(
                this,
                getString(R.string.dialog_something_wrong),
                null
            ).show()
        }

        viewModel.onUpdateNameFailed.observe(this) {
            DialogUnit.createOkDialog(
                this,
                getString(R.string.dialog_something_wrong),
                null
            ).show()
        }

        // The name is re-read from the view model. If that face is unknown, the row is renamed to
        // an empty string.
        viewModel.onUpdateNameSuccess.observe(this) { faceId ->
            val name = viewModel.getFace(faceId)?.name ?: ""
            adapter.rename(faceId, name)
        }
    }

    /**
     * Linear scan that returns the index of the first entry with faceId, or null if there is none.
     */
    private fun getPosition(faceId: Int): Int? {
        for ((index, face) in aiRecognizedFaceList.withIndex()) {
            if (face.id == faceId) {
                return index
            }
        }
        return null
    }

    private fun initRecognizedFaceList() {
        binding.content.run {
            adapter = this@AiRecognizedFaceListActivity.adapter
            layoutManager =
                LinearLayoutManager(this@AiRecognizedFaceListActivity, RecyclerView.VERTICAL, false)
        }

        // Only asks the view model to delete. The row stays until onDeleteFaceSuccess arrives.
        adapter.itemRemove.observe(this) {
            val face = aiRecognizedFaceList[it]
            viewModel.deleteFace(face.id)
        }

        // The pair holds a position and the new name. The local entry is renamed before the view
        // model confirms, and onUpdateNameFailed only shows a dialog.
        adapter.itemChangedName.observe(this) {
            val face = aiRecognizedFaceList[it.first]
            face.name = it.second
            viewModel.updateFaceName(face.id, face.name)
        }

        adapter.onShowMessage.observe(this) {
            showToast(it)
        }
    }

    private fun initActionBar(title: String) {
        binding.customActionBar.toVisible()
        binding.customActionBar.tvTitle.toVisible()
        // An empty title falls back to the generic settings string.
        binding.customActionBar.tvTitle.text =
            title.ifEmpty {
                resources.getString(R.string.settings)
            }

        binding.customActionBar.btnLeft.apply {
            toVisible()
            background = ContextCompat.getDrawable(context, R.drawable.btn_back1_n)
            setOnSlowClickListener {
                finish()
            }
        }
    }

    companion object {
        /**
         * The UDID travels as a Parcelable extra under the key device_uid.
         */
        fun newIntent(context: Context, udid: UDID): Intent {
            val intent = Intent(context, AiRecognizedFaceListActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("device_uid", udid)
            intent.putExtras(bundle)
            return intent
        }
    }
}
