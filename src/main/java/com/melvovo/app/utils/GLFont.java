package com.melvovo.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 生成一条带文字的图片，用于拼接分享图片的标题和页脚
 */
public class GLFont {

    /**
     * @param width     图片宽度（像素）
     * @param height    图片高度（像素）
     * @param text      文字，水平垂直居中
     * @param textSize  文字大小（像素）
     * @param textColor 文字颜色
     * @param bgColor   背景颜色
     */
    public static Bitmap getImage(int width, int height, String text, int textSize, int textColor, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, paint);
        return bitmap;
    }
}
