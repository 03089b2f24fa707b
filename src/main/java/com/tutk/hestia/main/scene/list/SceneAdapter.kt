/*
 * Recycler adapter that shows scene rules in layout_scene_item rows, with enabled scenes placed
 * before disabled ones. Holders report a click as a triple with a row position in the middle.
 * clicker swaps that position for the SceneInfo at the same index of dataSet before calling
 * clickListener, so positions must match the current dataSet order.
 */
package com.tutk.hestia.main.scene.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

class SceneAdapter(
    private val clickListener: (Triple<Int, RuleSceneList.SceneInfo, Boolean>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataSet = ArrayList<RuleSceneList.SceneInfo>()

    /**
     * Example: after setData([A off, B on]) the rows are [B, A], so a click that reports position
     * 1 reaches clickListener with A.
     */
    private val clicker: (Triple<Int, Int, Boolean>) -> Unit = {
        clickListener(Triple(it.first, dataSet[it.second], it.third))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_scene_item, parent, false)
        return SceneViewHolder(view, clicker)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SceneViewHolder) {
            val sceneInfo = dataSet[position]
            holder.onNormalView(sceneInfo)
        }
    }

    // Enabled scenes are listed first, followed by disabled ones
    fun setData(list: ArrayList<RuleSceneList.SceneInfo>) {
        // Both filters keep input order, so [A on, B off, C on] becomes [A, C, B]. The caller's
        // list is left unchanged because dataSet is refilled separately.
        val activations = list.filter { it.enable == true }
        val deactivations = list.filter { it.enable == false }
        dataSet.clear()
        dataSet.addAll(activations)
        dataSet.addAll(deactivations)
        // The list may have got shorter or longer, so every row is reported changed.
        notifyDataSetChanged()
    }
}
