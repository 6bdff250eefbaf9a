package com.melvovo.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

/**
 * 让自定义通知的文字颜色与系统通知的标题、正文颜色一致（深色、浅色通知背景都适用）
 */
public class NotificationCompatColor {

    private final int titleColor;
    private final int textColor;

    private NotificationCompatColor(Context context) {
        titleColor = readTextColor(context, android.R.style.TextAppearance_Material_Notification_Title);
        textColor = readTextColor(context, android.R.style.TextAppearance_Material_Notification);
    }

    public static NotificationCompatColor AutomationUse(Context context) {
        return new NotificationCompatColor(context);
    }

    private static int readTextColor(Context context, int styleRes) {
        TypedArray array = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textColor});
        int color = array.getColor(0, 0xff000000);
        array.recycle();
        return color;
    }

    public NotificationCompatColor setContentTitleColor(RemoteViews remoteViews, int viewId) {
        remoteViews.setTextColor(viewId, titleColor);
        return this;
    }

    public NotificationCompatColor setContentTextColor(RemoteViews remoteViews, int viewId) {
        remoteViews.setTextColor(viewId, textColor);
        return this;
    }
}
