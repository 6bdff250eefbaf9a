/*
 * Draws the text through a horizontal gradient shader and slides that gradient across the text, so
 * a shimmer sweeps over it again and again. onSizeChanged builds the gradient and matrix once, at
 * the first nonzero width. onDraw animates only after that, since it checks matrix for null. Each
 * frame moves the gradient by a seventh of the width and asks for the next redraw 150 ms later, so
 * the sweep keeps going while the view is drawn.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ScreenLockTextView extends TextView {

    public int width=0;
    public int offset=0;
    public TextPaint textPaint;
    public Matrix matrix;
    public LinearGradient gradient;
    public ScreenLockTextView(Context context) {
        this(context, null, 0);
    }

    public ScreenLockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // Slide the gradient across the text, restarting from the left once it has passed
            offset += width / 7;
            // With width 700 the offset grows by 100 per frame. Once it passes 1400 it jumps to
            // -700, so the gradient comes back in from beyond the left edge.
            if (offset > width * 2) {
                offset = -width;
            }
            matrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(150);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // width serves as a one-time guard, so later size changes keep the gradient built for the
        // first width.
        if (width == 0) {
            width = getMeasuredWidth();
            if (width > 0) {
                textPaint = getPaint();
                // The gradient spans x from 0 to width, and CLAMP repeats its end colours beyond
                // that span while the matrix shifts it.
                gradient = new LinearGradient(0, 0, width, 0, new int[] {
                        0xffffffff, 0x00f7f7f7, 0xffffffff, 0x00f8f7f7,
                        0xffffffff }, null, Shader.TileMode.CLAMP);
                textPaint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }
}
