// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (library not served): a view that draws its PieData as a plain pie; the library's member names, except ad(float), which the app calls to highlight the slice of that value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：第一个数据组的每个值一块，从 rotationAngle 起顺时针排列；块上写数值（或百分比），
 * 高亮的块向外移出一点。
 */
public class PieChart extends PieRadarChartBase {

    private boolean usePercentValues;
    /** 是否画中心文字；本图没有设置中心文字的入口，所以中心总是空的。 */
    private boolean drawCenterText = true;
    private boolean drawHoleEnabled = true;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** true：块上写该块占总和的百分数；false：写原值。 */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    /** 中间是否挖一个白色圆洞。 */
    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
        invalidate();
    }

    /** 高亮数值为 value 的那一块（第一个数值相等的块）。 */
    public void ad(float value) {
        if (!hasData()) {
            return;
        }
        for (Entry entry : data.getDataSets().get(0).getEntries()) {
            if (entry.getVal() == value) {
                highlights.add(new Highlight(entry.getXIndex(), 0));
                invalidate();
                return;
            }
        }
    }

    private float total(List<Entry> entries) {
        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        return total;
    }

    @Override
    protected List<String> legendLabels() {
        return data.getXVals() != null ? data.getXVals() : new ArrayList<String>();
    }

    @Override
    protected int legendColor(int index) {
        return data.getDataSets().get(0).getColor(index);
    }

    @Override
    protected float labelSpace() {
        return 10f * density;
    }

    @Override
    protected void drawChart(Canvas canvas, float cx, float cy, float radius) {
        DataSet set = data.getDataSets().get(0);
        List<Entry> entries = set.getEntries();
        float total = total(entries);
        if (total <= 0f) {
            return;
        }
        float r = radius * phaseY;
        float shift = 8f * density;
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * phaseX;
            float offset = isHighlighted(entry.getXIndex(), 0) ? shift : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(mid) * offset;
            float dy = (float) Math.sin(mid) * offset;
            oval.set(cx + dx - r, cy + dy - r, cx + dx + r, cy + dy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.5f, paint);
        }

        ValueFormatter formatter = data.getValueFormatter();
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);
        float labelRadius = drawHoleEnabled ? r * 0.75f : r * 0.6f;
        angle = rotationAngle;
        for (Entry entry : entries) {
            float sweep = Math.abs(entry.getVal()) / total * 360f * phaseX;
            if (sweep > 0f) {
                float value = usePercentValues ? Math.abs(entry.getVal()) / total * 100f : entry.getVal();
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                double mid = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(text, cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius + textPaint.getTextSize() / 3f, textPaint);
            }
            angle += sweep;
        }
    }

    @Override
    protected int indexForAngle(float angle) {
        List<Entry> entries = data.getDataSets().get(0).getEntries();
        float total = total(entries);
        if (total <= 0f) {
            return -1;
        }
        float end = 0f;
        for (Entry entry : entries) {
            end += Math.abs(entry.getVal()) / total * 360f * phaseX;
            if (angle < end) {
                return entry.getXIndex();
            }
        }
        return -1;
    }
}
