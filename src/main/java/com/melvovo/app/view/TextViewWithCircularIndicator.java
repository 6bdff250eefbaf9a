/*
 * Draws a translucent filled circle over a TextView's own content while indicatorShown is set, and
 * during that time reports a selected description for accessibility.
 */
package com.melvovo.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvovo.app.R;

/**
 * 被选中时在文字后面显示一个半透明圆圈的TextView。
 *
 */
public class TextViewWithCircularIndicator extends TextView {
    public final int circleColor;	//圈的颜色
    public final int circleRadius;	//圈的半径
    public final String selectedDescription;	//用于被选中的描述
    public boolean indicatorShown;	//标识是否显示圈；
    public Paint paint =  new Paint();	//声明一个画笔，用于画圈

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        circleColor = res.getColor(R.color.blue);
        circleRadius = res.getDimensionPixelOffset(R.dimen.month_select_circle_radius);
        selectedDescription = context.getResources().getString(R.string.item_is_selected);
        initPaint();
    }

    private void initPaint() {
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because setColor also replaces the alpha with the color's
        // own.
        paint.setAlpha(60);		//透明度为60（范围0-255）
    }

    /**
     * Only stores the flag; the circle changes on the next draw, so callers invalidate when they
     * need it at once.
     */
    public void setIndicatorShown(boolean indicatorShown) {	
        this.indicatorShown = indicatorShown;
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence itemText = getText();
        if (indicatorShown) {
            // String.format puts the item text at the resource's format specifier.
            return String.format(selectedDescription, itemText);
        } else {
            return itemText;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The circle is drawn after super.onDraw, so it lies on top of the text; its radius comes
        // from the view size, e.g. 80x60 px gives radius 30 centred at (40, 30).
        super.onDraw(canvas);
        if (indicatorShown) {
            final int width = getWidth();
            final int height = getHeight();
            int radius = Math.min(width, height) / 2;
            canvas.drawCircle(width / 2, height / 2, radius, paint);	//圆心是文字的中心
        }
    }
}
