// Stand-in for AndBase's com.ab.view.slidingmenu.SlidingFragmentActivity (library not served): a FragmentActivity whose content sits inside a SlidingMenu.
package com.ab.view.slidingmenu;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 带侧滑菜单的 Activity：onCreate 里建好 SlidingMenu，setBehindContentView 设左侧菜单，
 * setContentView 把布局放进 SlidingMenu 的主界面，再把 SlidingMenu 设为窗口内容。
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(layoutResID);
        super.setContentView(slidingMenu);
    }
}
