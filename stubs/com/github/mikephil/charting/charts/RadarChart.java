// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.RadarChart (library not served): a view that draws its RadarData as a web with one polygon per data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图：每个 x 标签一条轴（从 rotationAngle 起顺时针等分），YAxis 的刻度数决定几圈网，
 * 每个数据组画成一个多边形。
 */
public class RadarChart extends PieRadarChartBase {

    /** 线宽单位 dp。 */
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Path path = new Path();
    private final DecimalFormat yFormat = new DecimalFormat("#.#");

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 轴线宽度（dp）。 */
    public void setWebLineWidth(float width) {
        this.webLineWidth = width;
        invalidate();
    }

    /** 网圈线宽度（dp）。 */
    public void setWebLineWidthInner(float width) {
        this.webLineWidthInner = width;
        invalidate();
    }

    public void setWebColor(int color) {
        this.webColor = color;
        invalidate();
    }

    public void setWebColorInner(int color) {
        this.webColorInner = color;
        invalidate();
    }

    /** 网的透明度 0..255。 */
    public void setWebAlpha(int alpha) {
        this.webAlpha = alpha;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** 轴的条数：x 标签数，没有标签时按最大 x 下标算。 */
    private int axisCount() {
        if (data.getXVals() != null && !data.getXVals().isEmpty()) {
            return data.getXVals().size();
        }
        int count = 0;
        for (DataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        return count;
    }

    private float pointX(float cx, float r, float angle) {
        return cx + r * (float) Math.cos(Math.toRadians(angle));
    }

    private float pointY(float cy, float r, float angle) {
        return cy + r * (float) Math.sin(Math.toRadians(angle));
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<String>();
        for (DataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    @Override
    protected int legendColor(int index) {
        return data.getDataSets().get(index).getColor(0);
    }

    @Override
    protected float labelSpace() {
        return (xAxis.isEnabled() ? xAxis.getTextSize() : 0f) * density + 10f * density;
    }

    @Override
    protected void drawChart(Canvas canvas, float cx, float cy, float radius) {
        int n = axisCount();
        if (n < 1) {
            return;
        }
        float slice = 360f / n;
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (DataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
                min = Math.min(min, entry.getVal());
            }
        }
        if (yAxis.isStartAtZero()) {
            min = 0f;
        }
        float range = max - min > 0f ? max - min : 1f;

        // 轴线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidth * density);
        for (int i = 0; i < n; i++) {
            float angle = rotationAngle + i * slice;
            canvas.drawLine(cx, cy, pointX(cx, radius, angle), pointY(cy, radius, angle), paint);
        }
        // 网圈
        int rings = Math.max(1, yAxis.getLabelCount());
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidthInner * density);
        for (int k = 1; k <= rings; k++) {
            float r = radius * k / rings;
            path.reset();
            for (int i = 0; i < n; i++) {
                float angle = rotationAngle + i * slice;
                if (i == 0) {
                    path.moveTo(pointX(cx, r, angle), pointY(cy, r, angle));
                } else {
                    path.lineTo(pointX(cx, r, angle), pointY(cy, r, angle));
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        // 刻度值，写在第一条轴上
        if (yAxis.isEnabled()) {
            textPaint.setColor(yAxis.getTextColor());
            textPaint.setTextSize(yAxis.getTextSize() * density);
            for (int k = 0; k <= rings; k++) {
                float r = radius * k / rings;
                canvas.drawText(yFormat.format(min + range * k / rings),
                        pointX(cx, r, rotationAngle), pointY(cy, r, rotationAngle), textPaint);
            }
        }
        // 数据多边形
        for (int s = 0; s < data.getDataSets().size(); s++) {
            DataSet set = data.getDataSets().get(s);
            if (set.getEntries().isEmpty()) {
                continue;
            }
            path.reset();
            boolean first = true;
            for (Entry entry : set.getEntries()) {
                float r = (entry.getVal() - min) / range * radius * phaseY;
                float angle = rotationAngle + entry.getXIndex() * slice;
                if (first) {
                    path.moveTo(pointX(cx, r, angle), pointY(cy, r, angle));
                    first = false;
                } else {
                    path.lineTo(pointX(cx, r, angle), pointY(cy, r, angle));
                }
            }
            path.close();
            boolean filled = set instanceof RadarDataSet && ((RadarDataSet) set).isDrawFilled();
            float lineWidth = set instanceof RadarDataSet ? ((RadarDataSet) set).getLineWidth() : 2.5f;
            if (filled) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(0));
                paint.setAlpha(85);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(lineWidth * density);
            canvas.drawPath(path, paint);
            // 高亮点
            paint.setStyle(Paint.Style.FILL);
            for (Entry entry : set.getEntries()) {
                if (isHighlighted(entry.getXIndex(), s)) {
                    float r = (entry.getVal() - min) / range * radius * phaseY;
                    float angle = rotationAngle + entry.getXIndex() * slice;
                    canvas.drawCircle(pointX(cx, r, angle), pointY(cy, r, angle), 4f * density, paint);
                }
            }
        }
        // 轴标签
        if (xAxis.isEnabled() && data.getXVals() != null) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(xAxis.getTextSize() * density);
            float r = radius + textPaint.getTextSize() / 2f + 4f * density;
            for (int i = 0; i < data.getXVals().size(); i++) {
                float angle = rotationAngle + i * slice;
                canvas.drawText(data.getXVals().get(i), pointX(cx, r, angle),
                        pointY(cy, r, angle) + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    @Override
    protected int indexForAngle(float angle) {
        int n = axisCount();
        if (n < 1) {
            return -1;
        }
        return Math.round(angle / (360f / n)) % n;
    }
}
