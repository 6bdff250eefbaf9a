package com.melvovo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 圆形复选框：未选中时画一个彩色圆圈，选中时填满圆圈并画白色对勾。
 */
public class CircleCheckBox extends CheckBox {
    public int borderColor = 0xFF757575;	//圆圈颜色
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path checkPath = new Path();	//对勾

    public CircleCheckBox(Context context) {
        this(context, null);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The circle replaces the platform check mark.
        setButtonDrawable(null);
        setBackground(null);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 2 * density;
        float size = Math.min(getWidth(), getHeight());
        float cx = size / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        paint.setColor(borderColor);
        paint.setStrokeWidth(stroke);
        if (isChecked()) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
            checkPath.reset();
            checkPath.moveTo(cx - radius * 0.5f, cy);
            checkPath.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            checkPath.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(checkPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
