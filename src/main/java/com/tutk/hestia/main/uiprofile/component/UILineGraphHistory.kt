/*
 * Shows a device property's history as one line chart, with up to four radio buttons that pick the
 * time scale. On construction and on each scale change, get builds a list of time buckets (hourly
 * for the Day scale, daily otherwise) and sends a history request through onGetState. update
 * gathers the returned pages in historyTemporarily until totalCount is reached. showHistory then
 * maps each bucket to a record's summation, and showHistoryView draws the result. dateList and
 * historyTemporarily are shared state that get resets, so pages passed to update belong to the
 * latest request.
 */
package com.tutk.hestia.main.uiprofile.component

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.CommandRequestHistory
import com.tutk.hestia.main.control.component.RoundMakerView
import com.tutk.hestia.main.control.smartplug.PlugHistoryModel
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.LineGraphHistoryParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.widget.closestValue
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.toVisible

class UILineGraphHistory(
    uiComponentData: UIComponentData,
    private val parser: LineGraphHistoryParser,
    private val onGetState: OnGetStateListener
) : UIComponent(uiComponentData) {
    /**
     * One entry per chart bucket, newest first, as resetDateList builds it. first is the formatted
     * label; second is an hour timestamp on the Day scale and 0 otherwise.
     */
    private val dateList = arrayListOf<Pair<String, Long>>()
    /**
     * Holds result pages across calls to update until the full count has arrived; get clears it.
     */
    private val historyTemporarily = arrayListOf<PlugHistoryModel.Result>()

    private val radioGroup: RadioGroup
    private val radioButton1: RadioButton
    private val radioButton2: RadioButton
    private val radioButton3: RadioButton
    private val radioButton4: RadioButton
    private val lineChart: LineChart
    private val tvUnit: TkTextView
    private val tvState: TkTextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.clazz_line_graph_history, this, true)
        radioGroup = view.findViewById(R.id.history_group)
        radioButton1 = view.findViewById(R.id.radio_1)
        radioButton2 = view.findViewById(R.id.radio_2)
        radioButton3 = view.findViewById(R.id.radio_3)
        radioButton4 = view.findViewById(R.id.radio_4)
        lineChart = view.findViewById(R.id.line_chart)
        tvUnit = view.findViewById(R.id.tv_unit)
        tvState = view.findViewById(R.id.tv_state)
        initView()
        initObserve()
        // Runs after initObserve because get passes onStateUpdate!!, which would throw while it is
        // still null.
        updateState()
    }

    override fun startAutoRefresh() {}
    override fun isSettingsComponent(): Boolean = false

    /**
     * Loads the first configured scale, matching radio_1 being checked in initView. first() throws
     * if parser.scale is empty.
     */
    override fun updateState() {
        get(parser.scale.first())
    }

    /**
     * Appends the page, then either renders or asks for more. Example: if totalCount is 250 and
     * pages hold 100 records, the follow-up requests start at currentIndex 100 and then 200, and
     * the page that brings the size to 250 triggers showHistory.
     */
    fun update(model: PlugHistoryModel) {
        historyTemporarily.addAll(model.results)
        if (historyTemporarily.size >= model.totalCount) {
            showHistory(historyTemporarily)
        } else {
            // Request the next page until every record has been received
            val getHistoryCommand = CommandRequestHistory(
                startTime = 0,
                endTime = 0,
                currentIndex = historyTemporarily.size,
                totalCount = 100,
                queryId = model.queryID
            ).history()
            onGetState.onGetByCommandRequest(
                request = NebulaFunctionParser.getRequest(parser.historyFunction.func, getHistoryCommand),
                propertyId = parser.propertyId,
                onUpdateState = onStateUpdate!!
            )
        }
    }

    /**
     * Reveals the unit and value labels and shows the y value of the tapped point.
     */
    private val onChartValueSelectedListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            tvUnit.toVisible()
            tvState.toVisible()
            tvState.text = e?.y.toString()
        }

        override fun onNothingSelected() {}
    }

    /**
     * The listener ignores both callbacks. The chart is filled when update is called with a page.
     */
    private fun initObserve() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {}
            override fun onFailed(errorCode: Int) {}
        }
    }

    private fun initView() {
        initScale()
        tvUnit.text = parser.unit
        radioGroup.check(R.id.radio_1)
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            lineChart.clear()
            if (lineChart.data != null) (lineChart.data as LineData).clearValues()
            // Each checked scale clears the chart and sends a request for its own history.
            when (checkedId) {
                // Indexing is in step with initScale, which only shows a button when parser.scale
                // has an entry at that position.
                R.id.radio_1 -> get(parser.scale[0])
                R.id.radio_2 -> get(parser.scale[1])
                R.id.radio_3 -> get(parser.scale[2])
                R.id.radio_4 -> get(parser.scale[3])
            }
        }
    }

    /**
     * Labels and shows one button per scale entry, in order, for at most four entries; further
     * entries are ignored.
     */
    private fun initScale() {
        parser.scale.forEachIndexed { index, scale ->
            when (index) {
                0 -> {
                    radioButton1.text = scale
                    radioButton1.toVisible()
                }
                1 -> {
                    radioButton2.text = scale
                    radioButton2.toVisible()
                }
                2 -> {
                    radioButton3.text = scale
                    radioButton3.toVisible()
                }
                3 -> {
                    radioButton4.text = scale
                    radioButton4.toVisible()
                }
            }
        }
    }

    /**
     * Applied after the data is set on each render. setVisibleXRange(0, 5) keeps at most five x
     * units in view, so longer histories scroll. Text colour 0 is transparent, and together with
     * the NONE form this hides the legend.
     */
    private fun initLineChartView(view: LineChart) {
        view.run {
            isTouchEnabled = true
            isDragEnabled = true
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            setVisibleXRange(0f, 5f)
            description = Description().apply { isEnabled = false }
            setDoubleTapToZoomEnabled(false)
            legend.run {
                form = Legend.LegendForm.NONE
                textColor = 0
            }
        }
    }

    /**
     * The label is empty because the legend is hidden.
     */
    private fun getLineData(data: ArrayList<Entry>, colorId: Int): LineDataSet {
        return LineDataSet(data, "").apply {
            val color = ContextCompat.getColor(context, colorId)
            lineWidth = 2f
            circleRadius = 5f
            highlightLineWidth = 2f
            this.color = color
            highLightColor = color
            setCircleColor(color)
            setDrawHorizontalHighlightIndicator(false)
        }
    }

    /**
     * IndexAxisValueFormatter turns x index i into titleList[i]. A granularity of 1 stops labels
     * from appearing at fractional x positions between buckets.
     */
    private fun setXaxis(view: LineChart, titleList: ArrayList<String>) {
        view.run {
            xAxis.run {
                position = XAxis.XAxisPosition.BOTTOM
                granularity = 1f
                isGranularityEnabled = true
                valueFormatter = IndexAxisValueFormatter(titleList)
                setDrawAxisLine(true)
            }
        }
    }

    /**
     * Builds one value per bucket, oldest first. A bucket with no matching record gets an empty
     * Result, which contributes its default summation.
     */
    private fun showHistory(list: ArrayList<PlugHistoryModel.Result>) {
        val checkedRadioButtonId = radioGroup.checkedRadioButtonId
        // The checked button's text is the scale string that initScale set, so it can be compared
        // with Scale.Day.value.
        val selectTag = findViewById<RadioButton>(checkedRadioButtonId).text.toString()
        val listData = arrayListOf<Float>()
        val dateListTemp = arrayListOf<String>()
        val listAllData = arrayListOf<ArrayList<Float>>()

        // Reversing puts the oldest bucket at x = 0. For example, labels stored as 10, 09, 08 are
        // shown as 08, 09, 10.
        for (i in dateList.reversed()) {
            dateListTemp.add(i.first)
        }

        for (i in dateList.reversed()) {
            // On the Day scale, several records can share an hour label. The one kept is the
            // record that closestValue picks for the bucket's hour timestamp. On other scales, the
            // first record whose month-pin label matches is used.
            val index = if (selectTag == LineGraphHistoryParser.Scale.Day.value) {
                list.find {
                    // Record times are seconds, so they are multiplied by 1000 to match the
                    // millisecond times used to build the labels.
                    FormatUtils.formatHourPin(it.time * 1000) == i.first && it.time == (list.filter { j -> FormatUtils.formatHourPin(j.time * 1000) == i.first }.closestValue(i.second)?.time ?: 0L)
                } ?: PlugHistoryModel.Result()
            } else {
                list.find { FormatUtils.formatMonthPin(it.time * 1000) == i.first } ?: PlugHistoryModel.Result()
            }
            val data = index.summation
            listData.add(data)
        }
        listAllData.add(listData)
        showHistoryView(dateListTemp, listAllData)
    }

    /**
     * Only dataSet[0] is drawn. Each value becomes Entry(index, value), so its x lines up with the
     * titleList label at the same index.
     */
    private fun showHistoryView(titleList: ArrayList<String>, dataSet: ArrayList<ArrayList<Float>>) {
        val lineSet = arrayListOf<LineDataSet>()

        val list = arrayListOf<Entry>()
        dataSet[0].forEachIndexed { index, fl ->
            list.add(Entry(index.toFloat(), fl))
        }
        lineSet.add(getLineData(list, R.color.color_primary))

        lineChart.data = LineData(lineSet)
        (lineChart.data as LineData).setDrawValues(false)
        initLineChartView(lineChart)
        setXaxis(lineChart, titleList)

        lineChart.marker = RoundMakerView(context, R.layout.layout_round_history_temp_high)

        lineChart.setOnChartValueSelectedListener(onChartValueSelectedListener)
        // Highlights the newest point and calls the listener, since the last argument is true, so
        // the value label shows the latest value straight away.
        lineChart.highlightValue(list.last().x, 0, true)
        lineChart.invalidate()

        // The scroll to the newest point is posted 200 ms later on the main looper, after the
        // invalidate request above.
        Handler(Looper.getMainLooper()).postDelayed({ lineChart.moveViewToX(list.last().x) }, 200)
    }

    /**
     * An empty scale is ignored. Otherwise the window ends now and starts Scale.toTime(scale)
     * milliseconds earlier, and the shared lists are cleared before the new buckets and request
     * are made.
     */
    private fun get(scale: String) {
        if (scale.isEmpty()) return

        dateList.clear()
        historyTemporarily.clear()

        val endUnixTime = System.currentTimeMillis()
        val startUnixTime = System.currentTimeMillis() - LineGraphHistoryParser.Scale.toTime(scale)

        val getHistoryCommand = CommandRequestHistory(
            startTime = startUnixTime,
            endTime = endUnixTime,
            totalCount = 100
        ).history()
        resetDateList(startUnixTime, endUnixTime, scale)

        onGetState.onGetByCommandRequest(
            request = NebulaFunctionParser.getRequest(parser.historyFunction.func, getHistoryCommand),
            propertyId = parser.propertyId,
            onUpdateState = onStateUpdate!!
        )
    }

    /**
     * Steps back from end by one Hours.time on the Day scale, or by one Day.time otherwise, adding
     * a bucket while the step is still after start. For example, a 24-hour window with one-hour
     * steps gives 24 buckets, newest first.
     */
    private fun resetDateList(start: Long, end: Long, scale: String) {
        val isHour = scale == LineGraphHistoryParser.Scale.Day.value
        val customDay = if (isHour) LineGraphHistoryParser.Scale.Hours.time else LineGraphHistoryParser.Scale.Day.time
        var endTemp = end
        while (endTemp > start) {
            val date = if (isHour) FormatUtils.formatHourPin(endTemp) else FormatUtils.formatMonthPin(endTemp)
            val time = if (isHour) FormatUtils.formatUnixTimeToHour(endTemp) else 0L
            dateList.add(Pair(date, time))
            endTemp -= customDay
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UILineGraphHistory {
            // Parses the component's classProfile into the scale, unit, property id and history
            // function that the view reads.
            val parser = ComponentParser.parse(classProfile, LineGraphHistoryParser::class.java)
            return UILineGraphHistory(
                uiComponentData = uiComponentData,
                parser = parser,
                onGetState = onGetState
            )
        }
    }
}
