package com.melvovo.app.undobar;

import android.app.Activity;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部撤销提示条：显示一条消息和一个撤销按钮，点按钮时回调监听器，到时自动消失
 */
public class UndoBarController {

    /** 点击撤销按钮时的回调 */
    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    /** 提示条的按钮文字和停留时长（毫秒） */
    public static class UndoBarStyle {
        public final String buttonText;
        public final long duration;

        public UndoBarStyle(String buttonText, long duration) {
            this.buttonText = buttonText;
            this.duration = duration;
        }
    }

    /** 默认样式：“撤销”按钮，停留5秒 */
    public static final UndoBarStyle UNDOSTYLE = new UndoBarStyle("撤销", 5000L);

    /**
     * 提示条的构建器：设置消息、监听器和样式后调用 show 显示在界面底部
     */
    public static class UndoBar {
        public final Activity activity;
        public CharSequence message;
        public UndoListener listener;
        public UndoBarStyle style = UNDOSTYLE;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        public UndoBar listener(UndoListener listener) {
            this.listener = listener;
            return this;
        }

        public UndoBar style(UndoBarStyle style) {
            this.style = style;
            return this;
        }

        /**
         * Adds the bar at the bottom of the activity's content view. A tap on the button removes the
         * bar and calls the listener; otherwise the bar removes itself after the style's duration.
         */
        public void show() {
            final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            final LinearLayout bar = new LinearLayout(activity);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(0xee323232);
            bar.setPadding(padding * 2, padding, padding, padding);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(0xffffffff);
            bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView undoButton = new TextView(activity);
            undoButton.setText(style.buttonText);
            undoButton.setTextColor(0xff80cbc4);
            undoButton.setPadding(padding, 0, padding, 0);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(bar);
                    // No caller attaches a token, so the listener gets null.
                    listener.onUndo(null);
                }
            });
            bar.addView(undoButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(bar);
                }
            }, style.duration);
        }
    }
}
