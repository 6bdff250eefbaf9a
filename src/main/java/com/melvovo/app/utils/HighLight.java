package com.melvovo.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导遮罩：在整个窗口上盖一层半透明的遮罩，把要说明的控件挖空显示，并在旁边放一段说明布局。
 * 用法：new HighLight(context).anchor(view).addHighLight(控件id, 说明布局, 位置回调).setClickCallback(...)，
 * 然后 show()；点击遮罩时回调 OnClickCallback，remove() 移除遮罩。
 */
public class HighLight {

    /** 遮罩颜色 */
    private static final int MASK_COLOR = 0xcc000000;

    /**
     * 说明布局的位置：右边距不为 0 时靠右对齐，否则靠左；下边距不为 0 时靠下对齐，否则靠上
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin  控件右边到遮罩右边的距离
         * @param bottomMargin 控件下边到遮罩下边的距离
         * @param rectF        控件在遮罩中的位置
         * @param marginInfo   由回调填写说明布局的位置
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    private static class ViewPosInfo {
        int viewId;
        int layoutId;
        OnPosCallback posCallback;
        RectF rectF;
        MarginInfo marginInfo;
    }

    private final Context context;
    private View anchor;
    private final List<ViewPosInfo> viewPosInfos = new ArrayList<ViewPosInfo>();
    private OnClickCallback clickCallback;
    private MaskView maskView;

    public HighLight(Context context) {
        this.context = context;
    }

    /**
     * 遮罩加在 anchor 所在窗口的根视图上
     */
    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback posCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = layoutId;
        info.posCallback = posCallback;
        viewPosInfos.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void show() {
        if (maskView != null) {
            return;
        }
        final ViewGroup root = (ViewGroup) anchor.getRootView();
        int[] rootLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        maskView = new MaskView(context);
        for (ViewPosInfo info : viewPosInfos) {
            View target = root.findViewById(info.viewId);
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - rootLocation[0];
            float top = location[1] - rootLocation[1];
            info.rectF = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
            info.marginInfo = new MarginInfo();
            info.posCallback.getPos(root.getWidth() - info.rectF.right,
                    root.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
            View tipView = LayoutInflater.from(context).inflate(info.layoutId, maskView, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) info.marginInfo.leftMargin;
            params.topMargin = (int) info.marginInfo.topMargin;
            params.rightMargin = (int) info.marginInfo.rightMargin;
            params.bottomMargin = (int) info.marginInfo.bottomMargin;
            params.gravity = (params.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (params.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            maskView.addView(tipView, params);
            maskView.holes.add(info.rectF);
        }
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        root.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
    }

    /**
     * 画遮罩并挖空高亮控件所在区域
     */
    private static class MaskView extends FrameLayout {
        final List<RectF> holes = new ArrayList<RectF>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(MASK_COLOR);
            for (RectF hole : holes) {
                canvas.drawRoundRect(hole, 6, 6, clearPaint);
            }
        }
    }
}
