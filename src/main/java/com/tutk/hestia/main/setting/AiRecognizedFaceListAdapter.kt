/*
 * Shows each recognized face's icon and name in a list and turns a long press on a row into an
 * ItemMenu dialog for that row. The menu's delete and rename choices are not applied here but
 * reported through LiveData: itemRemove carries the adapter position, itemChangedName carries
 * position and name, and onShowMessage carries naming-rule errors. An observer must call remove or
 * rename to change the list. The adapter keeps its own list, so only changeDataSet, remove and
 * rename change what is shown.
 */
package com.tutk.hestia.main.setting

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.liveview.features.AiFace

/**
 * Adapter for the recognized face list
 */
internal class AiRecognizedFaceListAdapter(
        private val activity: Activity,
        list: List<AiRecognizedFaceInfo>
) : RecyclerView.Adapter<AiRecognizedFaceViewHolder>() {

    /**
     * Holds its own copy of the entries passed in, so later changes to the caller's list are not
     * seen until changeDataSet is called.
     */
    private val recognizedFaceList = ArrayList<AiRecognizedFaceInfo>()

    /**
     * Carries the position of a row whose deletion was confirmed; the row stays on screen until an
     * observer calls remove.
     */
    private val _itemRemove = MutableLiveData<Int>()
    val itemRemove: LiveData<Int> = _itemRemove

    /**
     * Emits the adapter position paired with the new name, only after the name passes AiFace's
     * naming rule.
     */
    private val _itemChangedName = MutableLiveData<Pair<Int, String>>()
    val itemChangedName: LiveData<Pair<Int, String>> = _itemChangedName

    private val _onShowMessage = MutableLiveData<String>()
    val onShowMessage: LiveData<String> = _onShowMessage

    init {
        recognizedFaceList.addAll(list)
    }

    fun changeDataSet(list: List<AiRecognizedFaceInfo>) {
        recognizedFaceList.clear()
        recognizedFaceList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The position must be in 0 until itemCount, or removeAt throws.
     */
    fun remove(position: Int) {
        recognizedFaceList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Matches by face id rather than position, renames only the first match, and does nothing when
     * no entry has that id. itemChangedName carries a position, so an observer maps it to an id
     * first.
     */
    fun rename(faceId: Int, newName: String) {
        recognizedFaceList.forEachIndexed { index, aiRecognizedFaceInfo ->
            if (aiRecognizedFaceInfo.id == faceId) {
                aiRecognizedFaceInfo.name = newName
                notifyItemChanged(index)
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiRecognizedFaceViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_ai_recognized_face, parent, false)
        return AiRecognizedFaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AiRecognizedFaceViewHolder, position: Int) {
        // A null icon clears whatever drawable the recycled holder showed before.
        holder.image.setImageDrawable(recognizedFaceList[position].icon)

        holder.name.text = recognizedFaceList[position].name

        // Set again on every bind so the listener always points at the holder being bound.
        // ItemMenu reads the holder's position only when an action fires.
        holder.setOnLongClickListener {
            ItemMenu(activity, holder).apply {
                onDeleteItem = {
                    _itemRemove.postValue(it)
                    dismiss()
                }
                // The rule check reports failure text through its callback, and only a passing
                // name is emitted.
                onChangeName = { id, name ->
                    val rs = AiFace.isNamedRulePassed(activity, name) {
                        _onShowMessage.postValue(it)
                    }
                    if (rs) {
                        _itemChangedName.postValue(id to name)
                    }
                }
            }.show()
            // Returning true consumes the long press.
            true
        }
    }

    override fun getItemCount(): Int = recognizedFaceList.size
}
