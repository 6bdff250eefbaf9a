/*
 * Text view whose paint carries a small orange radial gradient that drifts diagonally across the
 * text, over a magenta shadow, giving a moving glint. onSizeChanged creates the shaders and matrix
 * once the view has a size. onDraw animates only when the matrix exists, moving the highlight by a
 * tenth of the width and height and redrawing every 50 ms.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ShineTextView extends TextView {
    public int width=0;
    public int height=0;
    public int translateX=0;
    public int translateY=0;
    public Paint paint;
    public Matrix matrix;
    public RadialGradient radialGradient;
    public LinearGradient linearGradient;

    public ShineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // Move the radial highlight diagonally, restarting once it has left the view
            translateX += width / 10;
            translateY += height / 10;

            // The reset needs both coordinates past twice their dimension. With width 200 and
            // height 60, each frame adds 20 and 6. After 21 frames x is 420 and y is 126, both
            // past 400 and 120, so both jump back to -200 and -60.
            if (translateX>width*2&&translateY>height*2) {
                translateX = -width;
                translateY = -height;
            }
            matrix.setTranslate(translateX, translateY);
            radialGradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // With "or", a shader is built as soon as either dimension is positive.
            if (width > 0 || height > 0) {
                paint = getPaint();
                // Centre (50, 50) and radius 40 are fixed pixels, not scaled to the view. Past the
                // radius, CLAMP keeps the outermost stop colour.
                radialGradient = new RadialGradient(50, 50, 40, new int[]{0x11feb726,
                        0xfffeb726, 0x33feb726},new float[]{0,0.5f,1} ,
                        Shader.TileMode.CLAMP);
                linearGradient=new LinearGradient(-width,0,0,0,new int[] {
                        0x33ffffff, 0xffffffff, 0x33ffffff },new float[]{0,0.5f,1}, Shader.TileMode.CLAMP);
                paint.setShader(radialGradient);
                paint.setColor(Color.parseColor("#ffffffff"));
                // Adds a magenta shadow with blur 3, offset 2 pixels right and down.
                paint.setShadowLayer(3.0f, 2.0f, 2.0f, 0xffff00ff);
                matrix = new Matrix();
            }
        }
    }

}
