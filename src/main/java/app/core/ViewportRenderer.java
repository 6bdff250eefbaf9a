/*
 * Draws a line chart as usual, then overlays the chart's current viewport as a rectangle. The
 * rectangle is filled with a translucent color first and then outlined in an opaque stroke. Both
 * passes use the same paint, whose color can be read or replaced at runtime.
 */
package app.core;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.Chart;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import lecho.lib.hellocharts.model.Viewport;

public class ViewportRenderer extends LineChartRenderer {
    public final static int OPAQUE = 255;
    public final static int FILL_ALPHA = 64;
    public final static int STROKE_WIDTH_DP = 2;
    public Paint paint;

    public ViewportRenderer(Context context, Chart chart, LineChartDataProvider computator) {
        super(context, chart, computator);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.LTGRAY);
        // The width of 2 dp is converted to pixels using the renderer's screen density.
        this.paint.setStrokeWidth(ChartMath.scaleRoundMin1(this.density, STROKE_WIDTH_DP));
    }



    public int getPaintColor() {
        return this.paint.getColor();
    }

    /**
     * draw resets alpha on every pass, so only the red, green and blue parts of this color
     * survive.
     */
    public void setPaintColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas) ;
        ChartComputator computator = this.chart.getChartComputator();
        Viewport viewport = computator.getCurrentViewport();
        // Viewport data coordinates become pixels. Data top maps to the smaller screen y and data
        // bottom to the larger one.
        float leftBottomX = computator.computeRawX(viewport.left);
        float leftBottomY = computator.computeRawY(viewport.top);
        float rightUpperX = computator.computeRawX(viewport.right);
        float rightUpperY = computator.computeRawY(viewport.bottom);
        // An alpha of 64 out of 255 gives a fill of about one quarter opacity.
        this.paint.setAlpha(FILL_ALPHA);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(leftBottomX, leftBottomY, rightUpperX, rightUpperY, this.paint);
        // The outline is drawn second so it sits on top of the fill. Alpha is restored to 255
        // before stroking.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAlpha(OPAQUE);
        canvas.drawRect(leftBottomX, leftBottomY, rightUpperX, rightUpperY, this.paint);
    }


}
