/*
 * Shows a temperature or humidity history chart over a day, week or month range. Construction and
 * each radio change call get, which clears the shared dateList and historyTemporarily, fills
 * dateList with one label slot per hour or day, installs a fresh state listener and sends a
 * time-bounded request through onGetState. Each response goes to update, which stores the page and
 * asks for the next one until totalCount records are held, then showHistory samples the records
 * per slot and drawLineChart draws one hourly line or a pair of daily min and max lines. Tapping a
 * point fills the hour or high/low text views, and historyType picks the parse model, texts and
 * colors throughout.
 */
package com.tutk.hestia.main.uiprofile.themes.widget

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.CommandRequestHistory
import com.tutk.hestia.main.control.component.RoundMakerView
import com.tutk.hestia.main.control.temperature.HumidityModel
import com.tutk.hestia.main.control.temperature.TemperatureHistoryModel
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.component.parser.LineGraphHistoryParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.main.uiprofile.themes.parser.BasicThermoHygrometerParser
import com.tutk.hestia.utils.FormatUtils
import com.tutk.hestia.widget.closestValue_2
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible

/**
 * parser supplies the history function and propertyId for every request, and onGetState sends
 * them; historyType is fixed for the widget's life.
 */
class UITempHumidityHistory(
    uiComponentData: UIComponentData,
    private val historyType: HistoryType,
    private val parser: LineGraphHistoryParser,
    private val onGetState: UIComponent.OnGetStateListener
) : UIComponent(uiComponentData) {

    /**
     * One slot per label, newest first. first is the hour or day label that records are matched
     * against; second is an hour timestamp, multiplied by 1000 in showHistory for the
     * closest-record lookup on the day scale, and 0 on the other scales.
     */
    private val dateList = ArrayList<Pair<String, Long>>()
    /**
     * Collects records across paged responses for the current request; get clears it so a new
     * range never mixes with the previous one.
     */
    private val historyTemporarily = arrayListOf<BasicThermoHygrometerParser.HistoryResult.Result>()

    private val view = LayoutInflater.from(context).inflate(R.layout.clazz_temp_humidity_history, this, true)
    private val radioGroup = view.findViewById<RadioGroup>(R.id.history_group)
    private val radioButton1 = view.findViewById<RadioButton>(R.id.radio_1)
    private val radioButton2 = view.findViewById<RadioButton>(R.id.radio_2)
    private val radioButton3 = view.findViewById<RadioButton>(R.id.radio_3)
    private val tvProperty = view.findViewById<TkTextView>(R.id.tv_property)
    private val layoutHour = view.findViewById<ConstraintLayout>(R.id.layout_hour)
    private val tvHourValue = view.findViewById<TkTextView>(R.id.tv_hour_value)
    private val tvHourUnit = view.findViewById<TkTextView>(R.id.tv_hour_unit)
    private val layoutDay = view.findViewById<ConstraintLayout>(R.id.layout_day)
    private val tvHigh = view.findViewById<TkTextView>(R.id.tv_high)
    private val tvHighValue = view.findViewById<TkTextView>(R.id.tv_high_value)
    private val tvHighUnit = view.findViewById<TkTextView>(R.id.tv_high_unit)
    private val tvLow = view.findViewById<TkTextView>(R.id.tv_low)
    private val tvLowValue = view.findViewById<TkTextView>(R.id.tv_low_value)
    private val tvLowUnit = view.findViewById<TkTextView>(R.id.tv_low_unit)
    private val lineChart = view.findViewById<LineChart>(R.id.line_chart)

    enum class HistoryType { Thermo, Hygro }

    /**
     * Views are bound and styled before the first request is sent.
     */
    init {
        initView()
        initObserve()

        // Load the default (day) history
        get(LineGraphHistoryParser.Scale.Day.value)
    }

    /**
     * Each call builds a new listener object and stores it in onStateUpdate. The identity check
     * inside onUpdate then lets only the newest request's pages through. The state string is
     * parsed with the model matching historyType and passed to update. Failures are ignored, so
     * the chart keeps whatever it showed before.
     */
    private fun initObserve() {
        onStateUpdate = object : OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                // Only the listener of the latest request is kept; pages for an earlier request are ignored.
                if (onStateUpdate !== this) return
                val model = when(historyType) {
                    HistoryType.Thermo -> BasicThermoHygrometerParser.HistoryResult().insert(TemperatureHistoryModel.parse(state.toString()))
                    HistoryType.Hygro -> BasicThermoHygrometerParser.HistoryResult().insert(HumidityModel.parse(state.toString()))
                }
                update(model)
            }

            override fun onFailed(errorCode: Int) {}
        }
    }

    private fun initView() {
        initPropertyView()
        // The default selection is set before the change listener is attached, so it triggers no
        // request; init loads the day range itself.
        radioGroup.check(R.id.radio_1)
        // The old lines are cleared before the new range is requested, so stale data is not shown
        // while the new pages load.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            lineChart.clear()
            if (lineChart.data != null) {
                lineChart.data.clearValues()
            }
            when(checkedId) {
                R.id.radio_1 -> get(LineGraphHistoryParser.Scale.Day.value)
                R.id.radio_2 -> get(LineGraphHistoryParser.Scale.Week.value)
                R.id.radio_3 -> get(LineGraphHistoryParser.Scale.Month.value)
            }
        }
    }

    private fun initPropertyView() {
        val textId: Int
        val colorId: IntArray
        val backgroundId: Int
        when(historyType) {
            HistoryType.Thermo -> {
                textId = R.string.temperature
                colorId = intArrayOf(ContextCompat.getColor(context, R.color.color_temp_primary), ContextCompat.getColor(context, R.color.color_temp_secondary))
                backgroundId = R.drawable.radio_flat_selector
            }
            HistoryType.Hygro -> {
                textId = R.string.humidity
                colorId = intArrayOf(ContextCompat.getColor(context, R.color.color_humidity_primary), ContextCompat.getColor(context, R.color.color_humidity_secondary))
                backgroundId = R.drawable.radio_humidity_flat_selector
            }
        }
        radioButton1.setBackgroundResource(backgroundId)
        radioButton2.setBackgroundResource(backgroundId)
        radioButton3.setBackgroundResource(backgroundId)
        tvProperty.text = context.getString(textId)

        tvHourValue.setTextColor(colorId[0])
        tvHourUnit.setTextColor(colorId[0])

        tvHigh.setTextColor(colorId[0])
        tvHighValue.setTextColor(colorId[0])
        tvHighUnit.setTextColor(colorId[0])

        tvLow.setTextColor(colorId[1])
        tvLowValue.setTextColor(colorId[1])
        tvLowUnit.setTextColor(colorId[1])
    }

    /**
     * Builds a window that ends now and reaches back by the selected scale's duration, then asks
     * for the first 100 records. resetDateList runs before the request goes out, so the slots
     * exist when the pages arrive.
     */
    private fun get(scale: String) {
        // init variables
        dateList.clear()
        historyTemporarily.clear()

        // get new history data
        val endTime = System.currentTimeMillis()
        val startTime = System.currentTimeMillis() - LineGraphHistoryParser.Scale.toTime(scale)
        // The same 100 is passed again for each follow-up page in update.
        val commandRequest = CommandRequestHistory(startTime, endTime=endTime, totalCount = 100).history()
        val request = NebulaFunctionParser.getRequest(parser.historyFunction.func, commandRequest)
        resetDateList(endTime, startTime, scale)
        // Each request gets a fresh onStateUpdate from initObserve, so the non-null assertion holds.
        initObserve()
        onGetState.onGetByCommandRequest(request, parser.propertyId, onStateUpdate!!)
    }

    /**
     * Reads the checked radio button rather than a stored scale; any unknown id falls back to Day.
     */
    private fun getScale(): LineGraphHistoryParser.Scale {
        return when(radioGroup.checkedRadioButtonId) {
            R.id.radio_1 -> LineGraphHistoryParser.Scale.Day
            R.id.radio_2 -> LineGraphHistoryParser.Scale.Week
            R.id.radio_3 -> LineGraphHistoryParser.Scale.Month
            else -> LineGraphHistoryParser.Scale.Day
        }
    }

    /**
     * Steps back from endTime by one hour (day scale) or one day (other scales) while still
     * strictly after startTime. For a three-hour window ending at T, slots are made for T, T-1h
     * and T-2h, giving 3 entries; T-3h equals startTime and stops the loop.
     */
    private fun resetDateList(endTime: Long, startTime: Long, scale: String) {
        val isToday = LineGraphHistoryParser.Scale.Day.value == scale
        val frequency = if (isToday) LineGraphHistoryParser.Scale.Hours.time else LineGraphHistoryParser.Scale.Day.time
        var iterateTime = endTime
        while (iterateTime > startTime) {
            val pair = Pair(
                if (isToday) FormatUtils.formatHourPin(iterateTime) else FormatUtils.formatMonthPin(iterateTime),
                if (isToday) FormatUtils.formatUnixTimeToHour(iterateTime) else 0L
            )
            dateList.add(pair)
            iterateTime -= frequency
        }
    }

    /**
     * No periodic reload: data only refreshes on construction and on radio changes.
     */
    override fun startAutoRefresh() {}

    override fun isSettingsComponent(): Boolean = false

    /**
     * Appends the page's results. If fewer than model.totalCount records are held, it requests the
     * next page, using the current count as the offset and model.queryId to continue the same
     * query, with both times passed as 0. Otherwise it draws the collected records.
     */
    fun update(model: BasicThermoHygrometerParser.HistoryResult) {
        historyTemporarily.addAll(model.results)
        if (historyTemporarily.size < model.totalCount) {
            val commandRequest = CommandRequestHistory(0L, 0L, 100, historyTemporarily.size, model.queryId).history()
            val request = NebulaFunctionParser.getRequest(parser.historyFunction.func, commandRequest)
            onGetState.onGetByCommandRequest(request, parser.propertyId, onStateUpdate!!)
        } else {
            showHistory(historyTemporarily)
        }
    }

    /**
     * Sets the datasets with point values hidden, styles the chart and axis, and picks the marker
     * layout by historyType. It then highlights the newest point and scrolls to it after a 200 ms
     * delay on the main thread.
     */
    private fun drawLineChart(dateList: ArrayList<String>, viewDataSet: ArrayList<ILineDataSet>, lastValue: Float) {
        val highLightLayout = when(historyType) {
            HistoryType.Thermo -> R.layout.layout_round_history_temp_high
            HistoryType.Hygro -> R.layout.layout_round_history_humidity_high
        }
        lineChart.data = LineData(viewDataSet)
        lineChart.data.setDrawValues(false)
        initLineChartView(lineChart)
        setXaxis(lineChart, dateList)
        val makerView = RoundMakerView(context, highLightLayout)
        lineChart.marker = makerView
        lineChart.setOnChartValueSelectedListener(onChartValueSelectedListener)
        // Dataset 0 at the last x, with the callback flag set, so onValueSelected fills the
        // summary text for the newest point right away.
        lineChart.highlightValue(lastValue, 0, true)
        lineChart.invalidate()
        Handler(Looper.getMainLooper()).postDelayed({
            lineChart.moveViewToX(lastValue)
        }, 200)
    }

    /**
     * Walks the slots oldest first, so chart index 0 is the earliest slot and matches the x-axis
     * labels built from the same reversed dateList.
     */
    private fun showHistory(historyResult: ArrayList<BasicThermoHygrometerParser.HistoryResult.Result>) {
        val scale = getScale()
        val dateList = ArrayList<String>()
        val isToday = scale == LineGraphHistoryParser.Scale.Day

        val tempMaxList = arrayListOf<Int>()
        val startList = arrayListOf<List<Int>>()
        val tempMinMaxList = arrayListOf<Pair<Int, Int>>()
        val viewDataSet = ArrayList<ILineDataSet>()
        val tempMaxDataSet = arrayListOf<Entry>()
        val tempMinDataSet = arrayListOf<Entry>()

        val colorPair = when(historyType) {
            HistoryType.Thermo -> Pair(R.color.color_temp_primary, R.color.color_temp_secondary)
            HistoryType.Hygro -> Pair(R.color.color_humidity_primary, R.color.color_humidity_secondary)
        }
        // x-axis labels
        dateList.addAll(this.dateList.reversed().map { it.first })
        //sampling
        this.dateList.reversed().forEach {
            if (isToday) {
                // Day scale: takes the records whose hour label matches the slot and picks the one
                // whose time is closest to the slot timestamp times 1000. If nothing matches, a
                // default Result is plotted instead. Record times are multiplied by 1000 before
                // formatting.
                val value = historyResult
                    .filter { timeItem -> it.first == FormatUtils.formatHourPin(timeItem.time * 1000) }
                    .let { hourList ->
                        hourList.find { result -> result.time == (hourList.closestValue_2(it.second * 1000)?.time ?: 0L) }
                    } ?: BasicThermoHygrometerParser.HistoryResult.Result()
                // Integer division truncates, so a stored 2356 plots as 23.
                tempMaxList.add(value.value.toInt()/100)
            } else {
                // Week and month scales: groups the records by day label and keeps the lowest and
                // highest value of each day; a day with no records becomes (0, 0) and is plotted
                // at zero.
                val dayList = historyResult.filter { value -> it.first == FormatUtils.formatMonthPin(value.time * 1000) }
                val minMaxPair = if (dayList.isEmpty()) Pair(0, 0) else {
                    val min = dayList.minByOrNull { value -> value.value } ?: BasicThermoHygrometerParser.HistoryResult.Result()
                    val max = dayList.maxByOrNull { value -> value.value } ?: BasicThermoHygrometerParser.HistoryResult.Result()
                    Pair(min.value.toInt()/100, max.value.toInt()/100)
                }
                tempMinMaxList.add(minMaxPair)
            }
        }

        if (isToday) {
            startList.add(tempMaxList)
            // x is the slot index, not a time; IndexAxisValueFormatter turns each index back into
            // its label.
            val firstData = startList[0].mapIndexed{index, currentInt -> Entry(index.toFloat(), currentInt.toFloat())}
            viewDataSet.add(getLineData(ArrayList(firstData), colorPair.first))
            drawLineChart(dateList, viewDataSet, firstData.last().x)
        } else {
            tempMinMaxList.mapIndexed { index, pair ->
                tempMinDataSet.add(Entry(index.toFloat(), pair.first.toFloat()))
                tempMaxDataSet.add(Entry(index.toFloat(), pair.second.toFloat()))
            }
            // The min set is added first so it sits at dataset index 0. The selection listener
            // relies on this order to write index 0 into the low text and the other set into the
            // high text.
            viewDataSet.add(getLineData(ArrayList(tempMinDataSet), colorPair.second))
            viewDataSet.add(getLineData(ArrayList(tempMaxDataSet), colorPair.first))
            drawLineChart(dateList, viewDataSet, tempMinDataSet.last().x)
        }
    }

    /**
     * setVisibleXRange(0, 5) limits the view to an x span of 5, so longer ranges scroll
     * horizontally. The legend is hidden by using no form and transparent text.
     */
    private fun initLineChartView(view: LineChart) {
        view.setTouchEnabled(true)
        view.setDragEnabled(true)
        view.axisLeft.setEnabled(false)
        view.axisRight.setEnabled(false)
        view.setVisibleXRange(0f, 5f)
        val des = Description()
        des.isEnabled = false
        view.description = des
        view.isDoubleTapToZoomEnabled = false

        view.legend.apply {
            form = Legend.LegendForm.NONE
            textColor = Color.TRANSPARENT
        }
    }

    /**
     * One color serves the line, the circles and the vertical highlight line; the horizontal
     * highlight indicator is turned off.
     */
    private fun getLineData(data: ArrayList<Entry>, colorId: Int): LineDataSet {
        return LineDataSet(data, "").apply {
            val color = ContextCompat.getColor(context, colorId)
            lineWidth = 2f
            setCircleRadius(5f)
            highlightLineWidth = 2f
            setColor(color)
            highLightColor = color
            setCircleColor(color)
            setDrawHorizontalHighlightIndicator(false)
        }
    }

    /**
     * Granularity 1 keeps labels on whole indexes, each of which has an entry in titleList.
     */
    private fun setXaxis(view: LineChart, titleList: ArrayList<String>) {
        view.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            isGranularityEnabled = true
            valueFormatter = IndexAxisValueFormatter(titleList)
            setDrawAxisLine(true)
        }
    }

    /**
     * The day scale shows the tapped y value in the hour layout. Other scales show the low and
     * high of the tapped day from both datasets, and highlight both lines at the same x.
     */
    private val onChartValueSelectedListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            if (getScale() == LineGraphHistoryParser.Scale.Day) {
                layoutHour.toVisible()
                layoutDay.toGone()
                tvHourValue.text = (e?.y).toString()
            } else {
                layoutHour.toGone()
                layoutDay.toVisible()
                lineChart.data.dataSets.forEachIndexed { index, iLineDataSet ->
                    if (index == 0) {
                        tvLowValue.text = getClickValue(h?.x ?: 0f, iLineDataSet).toString()
                    } else {
                        tvHighValue.text = getClickValue(h?.x ?: 0f, iLineDataSet).toString()
                    }
                }
                // Without this, only the tapped line would show a highlight.
                lineChart.highlightValues(findAllHighlightBySelectedX(h?.x ?: 0f, lineChart.data.dataSets))
            }
        }

        override fun onNothingSelected() {}
    }

    /**
     * For each dataset, takes the first entry at highlightX and keeps that dataset's index in the
     * Highlight. Datasets with no entry at that x are skipped.
     */
    private fun findAllHighlightBySelectedX(highlightX:Float, iLineDataSet : List<ILineDataSet>) : Array<Highlight> {
        return iLineDataSet.mapIndexedNotNull { index, dataSet ->
            dataSet.getEntriesForXValue(highlightX).firstOrNull()?.let {
                Highlight(it.x, it.y, index)
            }
        }.toTypedArray()
    }

    /**
     * Returns 0 when the dataset has no entry at highlightX.
     */
    private fun getClickValue(highlightX: Float, iLineDataSet : ILineDataSet) : Float {
        return iLineDataSet.getEntriesForXValue(highlightX).firstOrNull()?.y ?: 0f
    }
}
