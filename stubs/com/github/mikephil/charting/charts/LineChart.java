// Stand-in for the MPAndroidChart LineChart: a View that draws its data sets as straight lines (filled beneath
// where asked) over the X axis' and left axis' ranges, and the left axis' limit lines with their labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public void setDrawGridBackground(boolean on) { }
    public void setGridBackgroundColor(int color) { }
    public void setTouchEnabled(boolean on) { }
    public void notifyDataSetChanged() { invalidate(); }

    /**
     * Ranges are only what setAxisMinValue and setAxisMaxValue stored, 0 when unset.
     * MPAndroidChart computes an unset range from the data, but here an unset range puts every
     * point at x 0.
     */
    private float x(float value) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return range <= 0 ? 0 : (value - xAxis.getAxisMinimum()) / range * getWidth();
    }

    private float y(float value) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return range <= 0 ? getHeight() : getHeight() - (value - axisLeft.getAxisMinimum()) / range * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                int count = set.getEntryCount();
                if (count == 0) {
                    continue;
                }
                Path line = new Path();
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (i == 0) {
                        line.moveTo(x(e.getX()), y(e.getY()));
                    } else {
                        line.lineTo(x(e.getX()), y(e.getY()));
                    }
                }
                // Fills with the fill color as given. MPAndroidChart also applies the set's fill
                // alpha, which this stub drops.
                if (set.isDrawFilledEnabled()) {
                    Path fill = new Path(line);
                    fill.lineTo(x(set.getEntryForIndex(count - 1).getX()), getHeight());
                    fill.lineTo(x(set.getEntryForIndex(0).getX()), getHeight());
                    fill.close();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    canvas.drawPath(fill, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * density);
                canvas.drawPath(line, paint);
            }
        }
        for (LimitLine limit : axisLeft.getLimitLines()) {
            float ly = y(limit.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(limit.getLineColor());
            paint.setStrokeWidth(limit.getLineWidth() * density);
            canvas.drawLine(0, ly, getWidth(), ly, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(limit.getTextColor());
            paint.setTextSize(limit.getTextSize() * density);
            canvas.drawText(limit.getLabel(), 2 * density, Math.max(ly - 2 * density, paint.getTextSize()), paint);
        }
    }
}
