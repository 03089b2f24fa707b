/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line chart: draws each data set as a line with circles at its points, x-axis labels below,
 * and the selected points with a highlight line and the marker. At most the visible x range is
 * shown at once; a drag scrolls it, a tap selects the nearest point.
 */
public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    /**
     * Only the x axis is drawn here. The y axes, the legend and the description are kept only for
     * their setters, whereas MPAndroidChart draws all of them by default.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private List<Highlight> highlights = new ArrayList<>();

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    /**
     * This flag is only stored, because this stub has no zoom at all. In MPAndroidChart a double
     * tap zooms in when it is set.
     */
    private boolean doubleTapToZoomEnabled = true;
    private float visibleXRangeMax = Float.MAX_VALUE;
    private float lowestVisibleX = 0f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(dp(10f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled || data == null) return false;
                moveViewToX(lowestVisibleX + distanceX / pixelsPerX());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectNearest(e.getX(), e.getY());
                return true;
            }
        });
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlights = new ArrayList<>();
        moveViewToX(lowestVisibleX);
    }

    /** Drops the data and the selection. */
    public void clear() {
        data = null;
        highlights = new ArrayList<>();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    /** Shows at most maxXRange x units at once; the minimum is not kept. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // MPAndroidChart also applies minXRange, as the smallest x range that zooming in may
        // reach.
        this.visibleXRangeMax = maxXRange;
        moveViewToX(lowestVisibleX);
    }

    /** Scrolls so that xValue is the left edge, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        float range = visibleRange();
        float low = Math.min(xValue, xMax() - range);
        lowestVisibleX = Math.max(low, xMin());
        invalidate();
    }

    /** Selects the point at x of the data set; none there clears the selection. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSets().size()) {
            List<Entry> entries = data.getDataSets().get(dataSetIndex).getEntriesForXValue(x);
            if (!entries.isEmpty()) entry = entries.get(0);
        }
        if (entry == null) {
            highlights = new ArrayList<>();
            if (callListener && listener != null) listener.onNothingSelected();
        } else {
            Highlight highlight = new Highlight(entry.getX(), entry.getY(), dataSetIndex);
            highlights = new ArrayList<>(Collections.singletonList(highlight));
            if (callListener && listener != null) listener.onValueSelected(entry, highlight);
        }
        invalidate();
    }

    public void highlightValues(Highlight[] values) {
        highlights = new ArrayList<>();
        if (values != null) Collections.addAll(highlights, values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        return gestureDetector.onTouchEvent(event);
    }

    private void selectNearest(float touchX, float touchY) {
        if (data == null) return;
        float best = Float.MAX_VALUE;
        int bestSet = -1;
        Entry bestEntry = null;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSets().get(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float dx = toPixelX(entry.getX()) - touchX;
                float dy = toPixelY(entry.getY()) - touchY;
                float distance = dx * dx + dy * dy;
                if (distance < best) {
                    best = distance;
                    bestSet = i;
                    bestEntry = entry;
                }
            }
        }
        if (bestEntry == null) {
            highlightValue(Float.NaN, -1, true);
        } else {
            highlightValue(bestEntry.getX(), bestSet, true);
        }
    }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (Entry entry : allEntries()) min = Math.min(min, entry.getX());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (Entry entry : allEntries()) max = Math.max(max, entry.getX());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    private List<Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        if (data == null) return entries;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) entries.add(set.getEntryForIndex(i));
        }
        return entries;
    }

    private float visibleRange() {
        float range = Math.min(visibleXRangeMax, xMax() - xMin());
        return range <= 0f ? 1f : range;
    }

    private float contentLeft() {
        return getPaddingLeft() + dp(16f);
    }

    private float contentRight() {
        return getWidth() - getPaddingRight() - dp(16f);
    }

    private float contentTop() {
        return getPaddingTop() + dp(16f);
    }

    private float contentBottom() {
        return getHeight() - getPaddingBottom() - dp(24f);
    }

    private float pixelsPerX() {
        return Math.max(1f, contentRight() - contentLeft()) / visibleRange();
    }

    private float toPixelX(float x) {
        return contentLeft() + (x - lowestVisibleX) * pixelsPerX();
    }

    private float toPixelY(float y) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Entry entry : allEntries()) {
            min = Math.min(min, entry.getY());
            max = Math.max(max, entry.getY());
        }
        if (min == Float.MAX_VALUE) return contentBottom();
        if (max - min < 1e-6f) {
            min -= 1f;
            max += 1f;
        }
        float fraction = (y - min) / (max - min);
        return contentBottom() - fraction * (contentBottom() - contentTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        int saveId = canvas.save();
        canvas.clipRect(contentLeft() - dp(8f), 0, contentRight() + dp(8f), getHeight());
        drawXAxis(canvas);
        // Points get no value labels, while MPAndroidChart draws a value beside each point by
        // default.
        for (ILineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        drawHighlights(canvas);
        canvas.restoreToCount(saveId);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        textPaint.setColor(xAxis.getTextColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(xAxis.getTextColor());
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(contentLeft(), contentBottom(), contentRight(), contentBottom(), linePaint);
        }
        // Without granularity, labels fall on every whole x value. MPAndroidChart instead works
        // out the label interval from its label count.
        float step = xAxis.isGranularityEnabled() ? Math.max(xAxis.getGranularity(), 1e-3f) : 1f;
        float first = (float) Math.ceil(lowestVisibleX / step) * step;
        for (float x = first; x <= lowestVisibleX + visibleRange() + 1e-3f; x += step) {
            String label = xAxis.getValueFormatter().getFormattedValue(x);
            // Labels always go below the content, whatever the axis position is set to.
            // MPAndroidChart places them by that position, which defaults to the top.
            canvas.drawText(label, toPixelX(x), contentBottom() + dp(14f), textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) return;
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
            else path.lineTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(set.getCircleColor());
        // Circles are always drawn, filled and with no hole. MPAndroidChart draws them only when
        // the data set enables them, with a hole by default.
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            canvas.drawCircle(toPixelX(entry.getX()), toPixelY(entry.getY()), dp(set.getCircleRadius()), linePaint);
        }
    }

    private void drawHighlights(Canvas canvas) {
        for (Highlight highlight : highlights) {
            if (highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= data.getDataSets().size()) continue;
            ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
            float px = toPixelX(highlight.getX());
            float py = toPixelY(highlight.getY());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            linePaint.setColor(set.getHighLightColor());
            // The vertical line is always drawn here. MPAndroidChart draws it only when the data
            // set's vertical highlight indicator is enabled.
            canvas.drawLine(px, contentTop(), px, contentBottom(), linePaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(contentLeft(), py, contentRight(), py, linePaint);
            }
            // The marker is drawn without a refreshContent call for this entry. MPAndroidChart
            // calls refreshContent with the entry and highlight just before drawing the marker.
            if (marker != null) marker.draw(canvas, px, py);
        }
    }
}
