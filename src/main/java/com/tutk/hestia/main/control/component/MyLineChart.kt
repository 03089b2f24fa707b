/*
 * Sets up a line chart with the left and right axes hidden, no description, dragging on and
 * double-tap zoom off, and fills it from the caller's data. Callers style each series with
 * getLineData, then pass the series and the x labels to setData. setData installs the labels on
 * the x axis, replaces the chart data and redraws. setRoundMarker can optionally attach a marker
 * view that is drawn at a selected point.
 */
package com.tutk.hestia.main.control.component

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

@Deprecated("Deprecated at 2022.08.04")
class MyLineChart(context: Context, attrs: AttributeSet) : LineChart(context, attrs) {
    private val onChartValueSelectedListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
        }

        override fun onNothingSelected() {
        }
    }

    init {
        isTouchEnabled = true
        isDragEnabled = true
        axisLeft.isEnabled = false
        axisRight.isEnabled = false
        // Asks for a visible x span of at most 7 units, and dragging moves across series that are
        // longer than that.
        setVisibleXRange(0f, 7f)
        description = Description().apply {
            isEnabled = false
        }

        isDoubleTapToZoomEnabled = false
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setData(titleList: ArrayList<String>, dataSet: ArrayList<ILineDataSet>) {
        // The labels go in first so the formatter is ready when invalidate redraws. x value i is
        // labelled with titleList[i], and x values outside the list get an empty label.
        setXaxis(titleList)
        data = LineData(dataSet)
        (data as LineData).setDrawValues(false)
        invalidate()
    }

    /**
     * Resolves colorId as a color resource and uses that one color for the line, its point circles
     * and the highlight line. The set's label is left empty.
     */
    fun getLineData(data: ArrayList<Entry>, colorId: Int): LineDataSet {
        val set = LineDataSet(data, "")
        var color = ContextCompat.getColor(context, colorId)
        set.apply {
            lineWidth = 2f
            circleRadius = 5f
            highlightLineWidth = 2f
            setColor(color)
            setHighLightColor(color)
            setCircleColor(color)
            // Only the vertical highlight line is drawn when a point is selected.
            setDrawHorizontalHighlightIndicator(false)
        }
        return set
    }

    fun setRoundMarker(layoutId: Int) {
        marker = RoundMakerView(context, layoutId)
    }

    fun setXaxis(titleList: ArrayList<String>) {
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            // Granularity 1 keeps the axis off fractional x values, which the index formatter
            // would round onto a neighbouring title when zoomed in.
            granularity = 1f
            isGranularityEnabled = true
            valueFormatter = IndexAxisValueFormatter(titleList)
            setDrawAxisLine(true)
        }
    }
}
