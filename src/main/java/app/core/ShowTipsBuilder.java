package app.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melvovo.app.showTipsView.ShowTipsView;

/**
 * 引导提示的构建器：逐项设置目标视图、标题、说明、按钮等，build()返回设置好的ShowTipsView，
 * 再由调用方show(Activity)。各设置项有setXxx与xxx两种写法，作用相同。
 */
public class ShowTipsBuilder {

    public ShowTipsView showTipsView;

    public ShowTipsBuilder(Activity activity) {
        this.showTipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        showTipsView.setTarget(target);
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        showTipsView.setTitle(title);
        return this;
    }

    public ShowTipsBuilder setTitleColor(int color) {
        showTipsView.setTitle_color(color);
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        showTipsView.setDescription(description);
        return this;
    }

    /** 显示前的延时，毫秒。 */
    public ShowTipsBuilder setDelay(int delay) {
        showTipsView.setDelay(delay);
        return this;
    }

    /** 遮罩透明度，0~255。 */
    public ShowTipsBuilder setBackgroundAlpha(int alpha) {
        showTipsView.setBackground_alpha(alpha);
        return this;
    }

    public ShowTipsBuilder setCircleRadius(int radius) {
        ShowTipsView.setCircleRadius(showTipsView, radius);
        return this;
    }

    public ShowTipsBuilder setButtonText(String text) {
        showTipsView.setButtonText(text);
        return this;
    }

    /** 按钮的背景图。 */
    public ShowTipsBuilder setCloseButtonDrawable(Drawable drawable) {
        showTipsView.setCloseButtonDrawableBG(drawable);
        return this;
    }

    public ShowTipsBuilder setButtonBackground(Drawable drawable) {
        return setCloseButtonDrawable(drawable);
    }

    /** 按钮背景的着色。 */
    public ShowTipsBuilder setButtonColor(int color) {
        showTipsView.setButtonColor(color);
        return this;
    }

    public ShowTipsBuilder setButtonTextColor(int color) {
        showTipsView.setButtonTextColor(color);
        return this;
    }

    public ShowTipsView build() {
        return showTipsView;
    }
}
