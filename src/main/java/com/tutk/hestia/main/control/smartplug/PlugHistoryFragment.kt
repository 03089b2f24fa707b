/*
 * Shows a smart plug's power-consumption history as a one-line chart for the past day, week or
 * month. Picking a range rebuilds the slot labels in historyTitleList and asks the view model for
 * records over that span. Results then arrive through historyListResponse, get matched to those
 * labels, and are drawn. The label list is shared state: the range builders write it and the
 * response handler reads it, so it must describe the same range as the pending request. Both
 * matching paths end in showHistoryView, which draws the chart, highlights the newest point and
 * scrolls to it.
 */
package com.tutk.hestia.main.control.smartplug

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.LayoutPlugHistoryBinding
import com.tutk.hestia.device.CommandRequestHistory
import com.tutk.hestia.main.control.component.RoundMakerView
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.widget.closestValue
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Maybe can deprecated when ui profile 2.0 is ready.
 */

@AndroidEntryPoint
@TAPageViewed(name = "Control page - ")
@Deprecated(message = "Maybe can deprecated when ui profile 2.0 is ready.")
class PlugHistoryFragment :
    Hilt_PlugHistoryFragment<LayoutPlugHistoryBinding, PlugHistoryViewModel>() {
    override val viewModel: PlugHistoryViewModel by viewModels()
    /**
     * Slot labels paired with a second value: the hour number for day slots, 0 for week and month
     * slots. It is filled newest first, and both consumers reverse it so the chart runs oldest to
     * newest.
     */
    private val historyTitleList = ArrayList<Pair<String,Long>>()
    override val bindingInflater: (LayoutInflater) -> LayoutPlugHistoryBinding get() =
        LayoutPlugHistoryBinding::inflate

    companion object {
        /**
         * The UDID is stored under "device_uid", the same key initView reads back, so the two keys
         * must stay equal.
         */
        fun newInstance(udid: UDID) = PlugHistoryFragment().apply {
            arguments = Bundle().apply { putParcelable("device_uid", udid) }
        }
    }

    override fun initView() {
        viewModel.deviceId = arguments?.getParcelable("device_uid")
        binding.historyGroup.check(R.id.radio_day)
        // Clearing the chart before loading a new range keeps old points from showing while the
        // new request is pending.
        binding.historyGroup.setOnCheckedChangeListener { _, i ->
            binding.plugLineView.data?.clearValues()
            binding.plugLineView.clear()
            when(i){
                R.id.radio_day -> dayList()
                R.id.radio_week -> weekList()
                R.id.radio_month -> monthList()
            }
        }
        initActionBar()
        dayList()
        // The initial dayList call matches the radio_day check above, so the first response is
        // handled by the day path.
        bindData()
    }

    private fun initActionBar() = with(actionBar) {
        tvTitle.text = getString(R.string.title_power_consumption)
        tvTitle.toVisible()
        btnLeft.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_back1_n)
        btnLeft.toVisible()
        btnLeft.setOnSlowClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun bindData() {
        // Both observers use the activity as lifecycle owner, so they live past this view;
        // onDestroyView removes the history observer for that reason.
        viewModel.onLoadEvent.observe(requireActivity()) { result ->
            if (result) loadingDialog.show()
            else loadingDialog.dismiss()
        }

        // The checked button picks how results are matched: hourly for day, and daily labels for
        // both week and month.
        viewModel.historyListResponse.observe(requireActivity()) { historyList ->
            when (binding.historyGroup.checkedRadioButtonId) {
                R.id.radio_day ->  showHistory(historyList)
                else -> showWeekHistory(historyList)
            }

        }
    }

    private val onChartValueSelectedListener = object : OnChartValueSelectedListener {
        // Tapping a point shows its y value (the summation) in the history text views.
        override fun onValueSelected(e: Entry?, h: Highlight?) = with(binding) {
            tvHistory.toVisible()
            tvHistoryState.toVisible()
            binding.tvHistoryState.text = e?.y.toString()
        }

        override fun onNothingSelected() {
        }
    }

    private fun initLineChartView(lineChartView: LineChart) {
        lineChartView.apply {
            isTouchEnabled = true
            isDragEnabled = true
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            // Limits the viewport to about five x units, so longer ranges have to be dragged;
            // showHistoryView later scrolls to the newest point.
            setVisibleXRange(0f, 5f)
            description = Description().apply { isEnabled = false }
            isDoubleTapToZoomEnabled = false
        }
        val legend: Legend = lineChartView.legend
        // With no legend form and text color 0 (fully transparent ARGB), the legend is effectively
        // hidden.
        legend.form = Legend.LegendForm.NONE
        legend.textColor = 0
    }

    /**
     * The line, the highlight and the circles all take one resolved color, so a selected point
     * looks like the line itself.
     */
    private fun getLineData(data: ArrayList<Entry>, colorResource: Int): LineDataSet {
        val lineDataLabel = ""
        val lineDataSet = LineDataSet(data, lineDataLabel)
        val color = ContextCompat.getColor(requireContext(), colorResource)
        // line color
        lineDataSet.apply {
            lineWidth = 2f
            circleRadius = 5f
            highlightLineWidth = 2f
            this.color = color
            this.highLightColor = color
            this.circleColor = color
            // Only the vertical highlight line is drawn at the selected point.
            setDrawHorizontalHighlightIndicator(false)
        }
        return lineDataSet
    }

    private fun setRoundMarker(lineChartView: LineChart, resource: Int) {
        lineChartView.marker = RoundMakerView(requireContext(), resource)
    }

    private fun setXaxis(lineChartView: LineChart, titleList: ArrayList<String>) {
        val xAxis: XAxis = lineChartView.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        // Entries use their list index as x. With a granularity of 1, each axis label is
        // titleList[index] at whole-number positions.
        xAxis.valueFormatter = IndexAxisValueFormatter(titleList)
        xAxis.setDrawAxisLine(true)
    }

    /**
     * Only data[0] is drawn. It holds one value per label (24, 7 or 30), so it is never empty and
     * last() is safe here.
     */
    private fun showHistoryView(titleList: ArrayList<String>, data: ArrayList<ArrayList<Float>>) {
        // The chart is set up when the stream is subscribed on the main thread. The newest x is
        // then emitted, and delivery is delayed 200 ms before the viewport scrolls.
        val disposableObservable = Observable.create<Float> {
            val dataSets = ArrayList<ILineDataSet>()
            val entryList = ArrayList<Entry>().apply {
                data[0].forEachIndexed { index, f ->
                    add(Entry(index.toFloat(), f))
                }
            }
            dataSets.add(getLineData(entryList, R.color.color_primary))
            binding.plugLineView.data = LineData(dataSets)
            (binding.plugLineView.data as LineData).setDrawValues(false)
            initLineChartView(binding.plugLineView)
            setXaxis(binding.plugLineView, titleList)
            setRoundMarker(binding.plugLineView, R.layout.layout_round_history_temp_high)
            binding.plugLineView.setOnChartValueSelectedListener(onChartValueSelectedListener)
            //initial highlight
            binding.plugLineView.highlightValue(entryList.last().x, 0,true )
            binding.plugLineView.invalidate()
            it.onNext(entryList.last().x)
        }.subscribeOn(AndroidSchedulers.mainThread())
            .delay(200, TimeUnit.MILLISECONDS)
            .subscribe({
                // Moves the viewport to the newest point. Because of the visible range of 5, this
                // shows the latest slots first.
                binding.plugLineView.moveViewToX(it)
            }, {
            }, {
            })
        // Added to the view model's disposable container so its lifetime follows the view model's
        // cleanup.
        viewModel.disposable.add(disposableObservable)
    }

    private fun showHistory(list: ArrayList<PlugHistoryModel.Result>){
        val data = ArrayList<Float>()
        val historyTitle = ArrayList<String>()
        val history = ArrayList<ArrayList<Float>>()

        // Labels go oldest first, matching the index-based x values built in showHistoryView.
        historyTitleList.reversed().forEach { list->
            historyTitle.add(list.first)
        }

        // For each hour label, results in that hour are kept (time is multiplied by 1000 to
        // compare in milliseconds). The one closestValue picks against the stored hour number
        // supplies the summation.
        historyTitleList.reversed().forEach { historyTitle ->
            val filtered = list.filter { FormatUtils.formatHourPin(it.time * 1000) == historyTitle.first }
            val range = filtered.closestValue(historyTitle.second)
            // Re-finds the picked result by time. If none matched, time 0 matches nothing and the
            // default Result summation fills the slot.
            data.add(filtered.find { it.time == (range?.time ?: 0L)}?.summation ?: PlugHistoryModel.Result().summation)
        }
        history.add(data)
        showHistoryView(historyTitle, history)
    }

    private fun showWeekHistory(list: ArrayList<PlugHistoryModel.Result>){
        val data = ArrayList<Float>()
        val historyTitle = ArrayList<String>()
        val history = ArrayList<ArrayList<Float>>()

        historyTitleList.reversed().forEach { list->
            historyTitle.add(list.first)
        }

        // Week and month slots take the first result whose formatMonthPin label equals the slot
        // label, or the default summation if there is none.
        historyTitleList.reversed().forEach { historyTitle ->
            val range = list.find { FormatUtils.formatMonthPin(it.time * 1000) == historyTitle.first }
            data.add(range?.summation ?: PlugHistoryModel.Result().summation)
        }
        history.add(data)
        showHistoryView(historyTitle, history)
    }

    /**
     * Requests the last 24 hours, then builds hourly labels from now backwards. For example, steps
     * at now, now−1h … now−23h give 24 slots, because now−24h fails the strict > check.
     */
    private fun dayList(){
        historyTitleList.clear()
        var dayTime = System.currentTimeMillis()
        val beforeDayTime = System.currentTimeMillis() - (60*60*24*1000L)
        val commandRequestHistory = CommandRequestHistory(beforeDayTime, dayTime, 100)
        viewModel.getHistory(NebulaFunctionParser.getRequest("X_Demo_getEnergyRecords", commandRequestHistory.history()))
        while (dayTime > beforeDayTime) {
            historyTitleList.add(Pair(FormatUtils.formatHourPin(dayTime), FormatUtils.formatUnixTimeToHour(dayTime)))
            dayTime -= (60 * 60 * 1 * 1000L) // 1小時
        }
    }

    private fun weekList(){
        historyTitleList.clear()
        var weekTime = System.currentTimeMillis()
        val beforeWeekTime = System.currentTimeMillis() - (7 * 60*60*24*1000L)
        val commandRequestHistory = CommandRequestHistory(beforeWeekTime, weekTime, 100)
        viewModel.getHistory(NebulaFunctionParser.getRequest("X_Demo_getEnergyRecords", commandRequestHistory.history()))
        while (weekTime > beforeWeekTime) {
            // Seven daily slots for the week (k = 0..6), with 0 as the unused second value.
            historyTitleList.add(Pair(FormatUtils.formatMonthPin(weekTime), 0L))
            weekTime -= (60 * 60 * 24 * 1000L) // 24小時
        }
    }

    /**
     * Same as weekList over 30 days, giving 30 daily slots. The response is routed through the
     * week matching path.
     */
    private fun monthList(){
        historyTitleList.clear()
        var monthTime = System.currentTimeMillis()
        val beforeMonthTime = System.currentTimeMillis() - (30 * 60*60*24*1000L)
        val commandRequestHistory = CommandRequestHistory(beforeMonthTime, monthTime, 100)
        viewModel.getHistory(NebulaFunctionParser.getRequest("X_Demo_getEnergyRecords", commandRequestHistory.history()))
        while (monthTime > beforeMonthTime) {
            historyTitleList.add(Pair(FormatUtils.formatMonthPin(monthTime), 0L))
            monthTime -= (60 * 60 * 24 * 1000L) // 24小時
        }
    }

    private fun removeData(){
        // Only the history observer is removed here; the loading observer stays attached to the
        // activity.
        viewModel.historyListResponse.removeObservers(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeData()
    }
}
