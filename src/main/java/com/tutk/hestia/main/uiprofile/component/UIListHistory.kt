/*
 * Shows a contact sensor's history in a RecyclerView, covering the time from now back by the first
 * configured scale. Construction inflates the layout, builds the adapter, installs the response
 * listener and then sends the first query. That order matters because the query uses
 * onStateUpdate!! and the result path uses the lateinit adapter. Each JSON response is parsed with
 * Gson and added to a shared buffer. Further requests carrying the response's queryID follow until
 * the buffer holds totalCount entries, and then the list goes to the adapter.
 */
package com.tutk.hestia.main.uiprofile.component

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.CommandRequestHistory
import com.tutk.hestia.main.control.contactsensor.ContactSensorHistoryModel
import com.tutk.hestia.main.control.contactsensor.ListHistoryAdapter
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.ListHistoryParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser

class UIListHistory(
    uiComponentData: UIComponentData,
    private val parser: ListHistoryParser,
    private val onGetState: OnGetStateListener
) : UIComponent(uiComponentData) {

    companion object {
        /**
         * Multiplier that turns each result's time, read as seconds, into milliseconds before it
         * reaches the adapter.
         */
        private const val TIME_MSEC_TO_SEC = 1000

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UIListHistory {
            // Only onGetState is kept, because this component never writes state.
            return UIListHistory(uiComponentData, ComponentParser.parse(classProfile, ListHistoryParser::class.java), onGetState)
        }
    }

    /**
     * Collects the results of one query across responses; updateState clears it so a new query
     * never mixes with an earlier one.
     */
    private val sensorHistoryTemporarily = arrayListOf<ContactSensorHistoryModel.Result>()
    private val recyclerView: RecyclerView
    private lateinit var adapter: ListHistoryAdapter

    init {
        recyclerView =
            LayoutInflater.from(context).inflate(R.layout.clazz_list_history, this, true).findViewById(
                R.id.recycler_view
            )
        initView()
        initObserve()
        updateState()
    }



    private fun getScale(): Long {
        // first() throws if the scale list is empty; the mapped value is subtracted from a
        // millisecond timestamp in updateState.
        return ListHistoryParser.Scale.value(parser.scale.first())
    }

    // Keeps requesting further pages until all results of the query are collected
    private fun update(model: ContactSensorHistoryModel) {
        sensorHistoryTemporarily.addAll(model.results)
        // Example: with totalCount 250 and 100 results per response, the buffer holds 100, then
        // 200, then 250, so two follow-up requests go out before the list is shown; with
        // totalCount 0 the list is shown at once.
        if (sensorHistoryTemporarily.size >= model.totalCount) {
            showList(sensorHistoryTemporarily)
        } else {
            // The follow-up carries the server's queryID, zeroed times, 100 and the collected
            // count plus 100 (200 after the first response).
            val commandRequestHistory =
                CommandRequestHistory(0, 0, 100, sensorHistoryTemporarily.size + 100, model.queryID).history()
            val request = NebulaFunctionParser.getRequest(parser.historyFunction.func, commandRequestHistory)
            onGetState.onGetByCommandRequest(request, parser.propertyId, onStateUpdate!!)
        }
    }
    private fun initObserve() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // The state is turned into text with toString so Gson can parse it as JSON.
                update(Gson().fromJson(state.toString(), ContactSensorHistoryModel::class.java))
            }

            override fun onFailed(errorCode: Int) {

            }

        }
    }

    private fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        adapter = ListHistoryAdapter(parser.case, uiComponentData.resource) {

        }

        recyclerView.adapter = adapter
    }


    private fun showList(list: ArrayList<ContactSensorHistoryModel.Result>) {
        val pairList = ArrayList<Pair<Boolean, Long>>()
        // Each result becomes a pair of (isContacted, time in ms), in buffer order.
        list.forEach { pairList.add(Pair(it.isContacted, it.time * TIME_MSEC_TO_SEC)) }
        adapter.setData(pairList)
    }

    override fun startAutoRefresh() {

    }

    override fun updateState() {
        sensorHistoryTemporarily.clear()
        // Both bounds are milliseconds since the epoch; the window ends now and starts getScale()
        // earlier.
        val toTime = System.currentTimeMillis()
        val fromTime = System.currentTimeMillis() - getScale()
        val commandRequestHistory = CommandRequestHistory(fromTime, toTime, 100).history()
        val request = NebulaFunctionParser.getRequest(parser.historyFunction.func, commandRequestHistory)
        onGetState.onGetByCommandRequest(request, parser.propertyId, onStateUpdate!!)
    }

    override fun isSettingsComponent(): Boolean {
        return false
    }
}
