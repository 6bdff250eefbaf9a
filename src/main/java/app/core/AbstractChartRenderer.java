/*
 * Base for chart renderers. The constructor reads the display densities and sets up the text and
 * background paints. onChartDataChanged refreshes label styling from the chart's ChartData and
 * clears the selection, and drawLabel paints one label into contentRect using those paints.
 * Viewport calls pass through to the chart's ChartComputator, and the maximum viewport is also
 * copied into the local viewport field. A null argument to setCurrentViewport or
 * setMaximumViewport triggers initCurrentViewport or the subclass's initMaxViewport instead, and
 * subclasses must fill contentRect before each drawLabel call.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import lecho.lib.hellocharts.model.Viewport;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.ChartData;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.renderer.ChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;

/**
 * 自定义的图表渲染器，实现图表渲染的基本数据，
 * 就实现了一些基本视图的渲染。
 */
public abstract class AbstractChartRenderer implements ChartRenderer {
    /**
     * 屏幕密度，用于将dp转化为像素
     */
    public float density;
    /**
     * 字体缩放密度
     */
    public float scaledDensity;
    /**
     * 图表实例
     */
    public Chart chart;
    /**
     * 默认边距（dp）
     */
    public int defaultMargin = 4;
    /**
     * 标签边距
     */
    public int labelMargin;
    /**
     * 默认的标签边距
     */
    public int defaultLabelMargin;
    /**
     * 标签文字画笔
     */
    public Paint textPaint = new Paint();
    /**
     * 背景画笔
     */
    public Paint backgroundPaint = new Paint();
    /**
     * 标签背景区域。
     */
    public RectF contentRect = new RectF();
    /**
     * 字体度量。
     */
    public Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * 最大视口。
     */
    public Viewport viewport = new Viewport();
    /*** 是否计算Viewport * */
    public boolean viewportCalculationEnabled = true;//启用。
    /*** 是否绘制标签背景* */
    public boolean hasLabelBackground;
    /*** 标签背景是否使用数据颜色* */
    public boolean hasLabelColor;
    /*** 标签背景颜色* */
    public int labelColor;
    /*** 此对象表示选择的值。* */
    public SelectedValue selectedValue = new SelectedValue();
    /**** 标签文字缓冲区。****/
    public char[] charBuffer = new char[32];

    /**
     * @param context 上下文
     * @param chart   动态传入图表引用。
     */
    public AbstractChartRenderer(Context context, Chart chart) {
        // Both densities are read once here. density converts the dp margin below, and
        // scaledDensity converts the sp label text size in onChartDataChanged.
        density = context.getResources().getDisplayMetrics().density;

        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.chart = chart;
        // labelMargin and defaultLabelMargin both start at defaultMargin (4 dp) converted to
        // pixels, roughly 8 px at density 2. drawLabel applies this inset only when a label
        // background is drawn.
        defaultLabelMargin = labelMargin = ChartUtils.dp2px(density,
                defaultMargin);

        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Bold default. onChartDataChanged() replaces it only when the chart data supplies a typeface; a null
        // typeface leaves the current one in place.
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setColor(Color.WHITE);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public boolean isViewportCalculationEnabled() {
        return viewportCalculationEnabled;
    }

    @Override
    public void setViewportCalculationEnabled(boolean viewportCalculationEnabled) {
        this.viewportCalculationEnabled = viewportCalculationEnabled;
    }

    /*** 设置选中的值。*/
    @Override
    public void selectValue(SelectedValue selectedValue) {
        // Updates the held object through set instead of reassigning it, so the reference from
        // getSelectedValue stays the same.
        this.selectedValue.set(selectedValue);
    }

    @Override
    public void setCurrentViewport(Viewport viewport) {
        // A null viewport falls back to initCurrentViewport(), which does nothing while viewport calculation is
        // disabled.
        if (null == viewport) {
            initCurrentViewport();
        } else {
            chart.getChartComputator().setCurrentViewport(viewport);
        }

    }

    /**
     * Has to run after the chart data is set and before drawing, because the text size, font
     * metrics and background flags that drawLabel reads all come from here.
     */
    @Override
    public void onChartDataChanged() {

        final ChartData chartData = chart.getChartData();

        Typeface typeface = chart.getChartData().getValueLabelTypeface();
        if (null != typeface) {
            textPaint.setTypeface(typeface);
        }

        // The text size is set after the typeface and before getFontMetricsInt, so fontMetrics
        // reflects both. Reading the metrics earlier would give values for the previous size.
        textPaint.setTextSize(ChartUtils.sp2px(scaledDensity,
                chartData.getValueLabelTextSize()));
        textPaint.getFontMetricsInt(fontMetrics);//获取字体度量。
        hasLabelBackground = chartData.isValueLabelBackgroundEnabled();
        hasLabelColor = chartData.isValueLabelBackgroundAuto();
        labelColor = chartData.getValueLabelBackgroundColor();
        // backgroundPaint is reset to the data's background colour. While hasLabelColor is set,
        // drawLabel overwrites it for each label, so it holds the last label's colour until the
        // next data change.
        backgroundPaint.setColor(labelColor);
        // The selection is cleared because it may point at values from the previous data.
        selectedValue.clear();
    }

    /**
     * Returns the renderer's own viewport instance, which setMaximumViewport updates in place
     * through set, so callers holding it see later changes.
     */
    @Override
    public Viewport getMaximumViewport() {
        return viewport;
    }

    @Override
    public Viewport getCurrentViewport() {
        return chart.getChartComputator().getCurrentViewport();
    }

    @Override
    public SelectedValue getSelectedValue() {
        return selectedValue;
    }

    /**
     * Copies the computator's maximum viewport into its current viewport. The step is skipped
     * while viewport calculation is disabled, so a current viewport set by the caller is kept.
     */
    public void initCurrentViewport() {
        if (viewportCalculationEnabled) {
            ChartComputator computator = chart.getChartComputator();
            computator.setCurrentViewport(computator.getMaximumViewport());
        }
    }

    @Override
    public void clearTouch() {
        selectedValue.clear();
    }

    @Override
    public void setMaximumViewport(Viewport maxViewport) {
        // A null value goes to initMaxViewport(). Otherwise the local viewport and the computator both take the
        // new maximum.
        if (null == maxViewport) {
            initMaxViewport();
        } else {
            // The local copy is written first so that getMaximumViewport agrees with what the
            // computator holds.
            viewport.set(maxViewport);
            chart.getChartComputator().setMaxViewport(maxViewport);
        }
    }

    /**
     * Subclasses compute the maximum viewport from their data; setMaximumViewport(null) calls this
     * method.
     */
    public abstract void initMaxViewport();

    /**
     * A touch counts as active exactly while selectedValue is set, which selectValue, clearTouch
     * and onChartDataChanged change.
     */
    @Override
    public boolean isTouched() {
        return selectedValue.isSet();
    }

    /*** 绘制标签文字，必要时先绘制背景。*/
    public void drawLabel(Canvas canvas, char[] labels, int startIndex, int charCount,
                             int color) {
        // Draws labels from startIndex for charCount chars with textPaint, using the bottom-left
        // corner of contentRect as the baseline origin. With a background and labelMargin 8, a
        // rect with left 10 and bottom 50 puts the text at (18, 42); without a background it goes
        // at (10, 50) and the margin is ignored.
        float x;
        float y;
        if (this.hasLabelBackground) {
            // 绘制标签背景。
            if (hasLabelColor) {
                // The passed colour replaces the labelColor that onChartDataChanged set on
                // backgroundPaint.
                backgroundPaint.setColor(color);
            }
            canvas.drawRect(this.contentRect, backgroundPaint);
            x = this.contentRect.left + labelMargin;
            y = this.contentRect.bottom - labelMargin;
        } else {
            x = this.contentRect.left;
            y = this.contentRect.bottom;
        }

        canvas.drawText(labels, startIndex, charCount, x, y, textPaint);
    }

}
