package com.melvovo.app;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric 自带的 ViewAnimator 影子自己记当前子视图，不像 Android 那样把越界的下标绕回 0：
 * 空的 ViewFlipper 里 addView(v, 0) 会 setDisplayedChild(1)，于是 v 被设为 GONE。
 * 这个影子不替换任何方法，ViewAnimator 照 Android 自己的代码运行（robolectric.properties 里登记）。
 */
@Implements(ViewAnimator.class)
public class ShadowAndroidViewAnimator extends ShadowViewGroup {
}
