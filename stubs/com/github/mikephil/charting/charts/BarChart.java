// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart): a plain View that
// draws the bars of its data, scaled to the left axis maximum (else the tallest bar), each in its
// colour with its value label above and its x-axis label below. Members under the names
// StatsFragment calls; c(easing) animates in the original and just redraws here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
    }

    public void c(Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSet.entries.isEmpty()) {
            return;
        }
        List<BarEntry> entries = data.dataSet.entries;
        float max = axisLeft.maximum;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.y);
        }
        float textSize = 14 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float bottom = getHeight() - textSize * 1.5f;
        float slot = (float) getWidth() / entries.size();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float centre = slot * i + slot / 2;
            float top = max > 0 ? bottom - (bottom - textSize * 1.5f) * entry.y / max : bottom;
            paint.setColor(data.dataSet.colors[i % data.dataSet.colors.length]);
            canvas.drawRect(centre - slot / 4, top, centre + slot / 4, bottom, paint);
            paint.setColor(Color.DKGRAY);
            if (data.valueFormatter != null) {
                canvas.drawText(data.valueFormatter.a(entry.y), centre, top - textSize / 3, paint);
            }
            if (xAxis.formatter != null) {
                canvas.drawText(xAxis.formatter.getFormattedValue(entry.x, xAxis), centre, getHeight() - textSize / 3, paint);
            }
        }
    }
}
