// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieRadarChartBase (library not served): the round-chart view (data, description, legend, rotation, animation, tap selection); the library's member names.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 圆形图表（饼图、雷达图）的公共部分：保存数据与设置，画无数据提示、图例和描述，
 * 处理旋转、动画，以及点击选中（视图 enabled 时）。图形本身由子类画。
 */
public abstract class PieRadarChartBase extends View {

    protected ChartData<?> data;
    protected final List<Highlight> highlights = new ArrayList<Highlight>();
    protected float rotationAngle = 270f;
    /** 动画进度：phaseX 作用于角度，phaseY 作用于半径/数值。 */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    private final Legend legend = new Legend();
    private String description = "";
    private int descriptionColor = Color.BLACK;
    private String noDataText = "";
    private String noDataTextDescription;
    private boolean rotationEnabled = true;
    private OnChartValueSelectedListener listener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float downAngle;
    private float downRotation;
    private boolean rotating;

    public PieRadarChartBase(Context context) {
        this(context, null);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        highlights.clear();
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** 是否可以用手指拖动旋转。 */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** 高亮这些值；null 取消全部高亮。 */
    public void highlightValues(Highlight[] highs) {
        highlights.clear();
        if (highs != null) {
            highlights.addAll(Arrays.asList(highs));
        }
        invalidate();
    }

    /** 入场动画：在 durationMillisX/durationMillisY 毫秒内把图形从无画到全。 */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
        animX.setDuration(durationMillisX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
        animY.setDuration(durationMillisY);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animX.start();
        animY.start();
    }

    /** 在 durationMillis 毫秒内按 easing 曲线从 fromAngle 转到 toAngle。 */
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) {
        ValueAnimator spin = ValueAnimator.ofFloat(fromAngle, toAngle);
        spin.setDuration(durationMillis);
        spin.setInterpolator(easing);
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotationAngle((Float) animation.getAnimatedValue());
            }
        });
        spin.start();
    }

    /** 至少有一个数据组含有值。 */
    protected boolean hasData() {
        if (data == null) {
            return false;
        }
        for (DataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** 图例各项的文字。 */
    protected abstract List<String> legendLabels();

    /** 图例第 index 项的颜色。 */
    protected abstract int legendColor(int index);

    /** 以 (cx, cy) 为中心、radius 为半径画图形。 */
    protected abstract void drawChart(Canvas canvas, float cx, float cy, float radius);

    /** 从起始角（rotationAngle）顺时针量的角度 angle 处是第几个 x 下标；没有时 -1。 */
    protected abstract int indexForAngle(float angle);

    /** 图形外沿留给文字的空白（px）。 */
    protected abstract float labelSpace();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        float legendWidth = legendWidth();
        if (legendWidth > 0f) {
            drawLegend(canvas, legendWidth);
        }
        float chartWidth = getWidth() - legendWidth;
        float radius = Math.min(chartWidth, getHeight()) / 2f - labelSpace();
        if (radius > 0) {
            drawChart(canvas, chartWidth / 2f, getHeight() / 2f, radius);
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(descriptionColor);
            textPaint.setTextSize(9f * density);
            canvas.drawText(description, getWidth() - 5f * density, getHeight() - 5f * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextSize(12f * density);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (noDataText != null) {
            canvas.drawText(noDataText, cx, cy, textPaint);
        }
        if (noDataTextDescription != null) {
            canvas.drawText(noDataTextDescription, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }

    /** 图例（右侧竖排）占去的宽度；图例关闭时为 0。 */
    private float legendWidth() {
        if (!legend.isEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(legend.getTextSize() * density);
        float maxText = 0f;
        for (String label : legendLabels()) {
            if (label != null) {
                maxText = Math.max(maxText, textPaint.measureText(label));
            }
        }
        return 8f * density + legend.getXEntrySpace() * density + maxText + 10f * density;
    }

    private void drawLegend(Canvas canvas, float width) {
        List<String> labels = legendLabels();
        textPaint.setTextSize(legend.getTextSize() * density);
        textPaint.setColor(legend.getTextColor());
        float formSize = 8f * density;
        float xSpace = legend.getXEntrySpace() * density;
        float lineHeight = Math.max(formSize, textPaint.getTextSize()) + legend.getYEntrySpace() * density;
        float left = getWidth() - width;
        float top = (getHeight() - lineHeight * labels.size()) / 2f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            float y = top + lineHeight * i;
            paint.setColor(legendColor(i));
            canvas.drawRect(left, y, left + formSize, y + formSize, paint);
            if (labels.get(i) != null) {
                canvas.drawText(labels.get(i), left + formSize + xSpace, y + formSize, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float centerX() {
        return (getWidth() - legendWidth()) / 2f;
    }

    /** 触点相对图心的角度，0 在右方，顺时针增大，范围 [0, 360)。 */
    private float touchAngle(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - centerX()));
        return (float) ((angle + 360.0) % 360.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !hasData()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downAngle = touchAngle(downX, downY);
                downRotation = rotationAngle;
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating
                        || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    rotating = true;
                    setRotationAngle(downRotation + touchAngle(event.getX(), event.getY()) - downAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    select(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** 点在图形内选中该处的值并高亮，点在图形外取消高亮。 */
    private void select(float x, float y) {
        float cx = centerX();
        float radius = Math.min(cx * 2f, getHeight()) / 2f - labelSpace();
        int index = -1;
        if (Math.hypot(x - cx, y - getHeight() / 2f) <= radius) {
            index = indexForAngle(((touchAngle(x, y) - rotationAngle) % 360f + 360f) % 360f);
        }
        highlights.clear();
        if (index >= 0) {
            for (int set = 0; set < data.getDataSets().size(); set++) {
                for (Entry entry : data.getDataSets().get(set).getEntries()) {
                    if (entry.getXIndex() == index) {
                        Highlight highlight = new Highlight(index, set);
                        highlights.add(highlight);
                        invalidate();
                        if (listener != null) {
                            listener.onValueSelected(entry, set, highlight);
                        }
                        return;
                    }
                }
            }
        }
        invalidate();
        if (listener != null) {
            listener.onNothingSelected();
        }
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        for (Highlight h : highlights) {
            if (h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }
}
