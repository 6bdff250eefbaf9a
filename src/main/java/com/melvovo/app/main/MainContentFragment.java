package com.melvovo.app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.melvovo.app.R;
import com.melvovo.app.activity.TimeShaftFragment;
import com.melvovo.app.activity.TodayTodoFragment;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

/**
 * 主界面中间内容区：底部三个标签（今日待办、日程、统计）切换上方的子Fragment，默认显示今日待办。
 */
public class MainContentFragment extends Fragment {

    public static final int TAB_TODAY = 0;
    public static final int TAB_TIMESHAFT = 1;
    public static final int TAB_CHART = 2;

    private static final String CURRENT_TAB_KEY = "main_content_current_tab";

    public int currentTab = -1;

    public Button[] tabButtons = new Button[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_content_layout, container, false);

        tabButtons[TAB_TODAY] = (Button) rootView.findViewById(R.id.main_tab_today);
        tabButtons[TAB_TIMESHAFT] = (Button) rootView.findViewById(R.id.main_tab_timeshaft);
        tabButtons[TAB_CHART] = (Button) rootView.findViewById(R.id.main_tab_chart);

        for (int i = 0; i < tabButtons.length; i++) {
            final int tab = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    switchTab(tab);
                }
            });
        }

        if (savedInstanceState == null) {
            switchTab(TAB_TODAY);
        } else {
            // The child manager restores the fragment that was showing; only the tab state is
            // set again.
            currentTab = savedInstanceState.getInt(CURRENT_TAB_KEY, TAB_TODAY);
            updateTabButtons();
        }
        return rootView;
    }

    /**
     * Replaces the shown fragment with a new one for the tab. Each centre fragment sets itself up
     * (sliding-menu touch mode, receivers, its own child pages) in onCreateView and tears down in
     * onDestroyView/onDestroy, so a tab is built afresh every time it is chosen.
     */
    public void switchTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        Fragment fragment;
        if (tab == TAB_TIMESHAFT) {
            fragment = new TimeShaftFragment();
        } else if (tab == TAB_CHART) {
            fragment = new ChartFragment();
        } else {
            fragment = new TodayTodoFragment();
        }
        currentTab = tab;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.main_content_frame, fragment)
                .commitAllowingStateLoss();
        updateTabButtons();
    }

    private void updateTabButtons() {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == currentTab);
            if (i == currentTab) {
                ThemeColorUtils.setThemeAccentTextColor(tabButtons[i]);
            } else {
                ThemeColorUtils.setThemeTextColor(tabButtons[i]);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_KEY, currentTab);
    }
}
