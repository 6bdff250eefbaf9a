/*
 * Builds and runs the app's left slide-out menu: a header with the user's name, email, avatar and
 * VIP marks, and a body that shows either a list of fixed task boxes or an expandable tree of top
 * labels and their sub-categories. onCreateView inflates the layout, calls initView to find the
 * rows and bind the adapter, loads the tree through refreshClassifyData, and then restores the
 * task/classify mode saved in spOptAppSettings. onResume reapplies box visibility, rebuilds the
 * tree, refreshes the header and starts LoadLeftMenuIndicator with this fragment as its
 * OnLeftMenuPreparedListener, so onLeftMenuPrepared receives the list of counts that fills the
 * number badges. Two receivers are registered in onResume and removed in onPause, so account and
 * classification broadcasts are handled only while the fragment is resumed. The lists group,
 * mTopList and childList are shared by reference with ClassifySettingsAdapter, so they are always
 * cleared and refilled in place, never replaced.
 */
package com.melvovo.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.activity.AdayMorningDiaryActivity;
import com.melvovo.app.activity.ClassifyTagSettingActivity;
import com.melvovo.app.activity.CompletedBoxActivity;
import com.melvovo.app.activity.DustbinActivity;
import com.melvovo.app.activity.GeneralTaskBoxActivity;
import com.melvovo.app.activity.IntelligenceTask;
import com.melvovo.app.activity.MoreTabActivity;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.activity.MorningDiaryListActivity;
import com.melvovo.app.activity.PHomePageActivity;
import com.melvovo.app.activity.ProjectViewActivity;
import com.melvovo.app.activity.SceneViewActivity;
import com.melvovo.app.activity.SearchTabActivity;
import com.melvovo.app.activity.TaskFourTimeListActivity;
import com.melvovo.app.activity.XzPaymentActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.LoadLeftMenuIndicator;
import com.melvovo.app.utils.OnLeftMenuPreparedListener;
import com.melvovo.app.utils.StatusBarUtils;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.utils.badge.Badge;
import com.melvovo.app.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import core.ClassifyItem;
import app.core.UpdateAccountDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Serves as the click listener for the two mode tabs and every menu row, all of which are
 * dispatched by view id in onClick, and as the listener that receives the badge counts computed in
 * the background.
 */
public class LeftMenuFragment extends Fragment implements OnClickListener, OnLeftMenuPreparedListener<List<Integer>> {
    /**
     * One map per top label, with the label name stored under the key "group"; index i matches
     * mTopList and childList at index i.
     */
    public List<Map<String, String>> group;
    /**
     * childList.get(i) holds the sub-categories whose top label key equals that of
     * mTopList.get(i); it holds an empty list when the label has none.
     */
    public List<List<ClassifyItem>> childList;
    /**
     * Top labels, in the order the query returns them, which sets the order of the groups in the
     * tree.
     */
    public List<TopLabel> mTopList;
    public ExpandableListView mListView;
    /**
     * Built once in initView around the same list objects as group and childList, so
     * refreshClassifyData only needs to refill them and call notifyDataSetChanged.
     */
    public ClassifySettingsAdapter myAdapter;
    public TextView tvTaskBtn, tvClassfiyBtn;
    public LinearLayout llTaskContent, llViewSwitch;
    /**
     * Set in onCreateView together with mContext; both stay null until then, so nothing that uses
     * them may run before the view is created.
     */
    public MainActivity mActivity = null;
    public TasksDao mTaskDao = null;
    public TopLabelDao mTopLabelDao;
    public WheelViewDataDao mDataDao;
    public View view;

    /**
     * Menu rows found in initView; every one is given this fragment as its click listener.
     */
    public RelativeLayout rlMorningDiary, rlTaskFourTime, rlCollcetBox, rlMaybeFuture, rlAuthWait, rlAllTask,
            rlTomorrowDaiban, rlNextSevenDays, rlScheduleForm, rlProject, rlScence, rlGuanli, rlClassfiyGuanli,
            rlComplete, rlDustbin;
    public TextView mUserNameView = null;
    public TextView mUserCountView = null;
    public CircularImage mUserAvatorView = null;
    public PopupWindow popupWindow;
    public UpdateAccountDialog updateAcountDialog = null;
    /**
     * App settings file; this fragment reads and writes the VIP tip flag, the settings badge flag,
     * the left-menu mode flag and the morning diary model.
     */
    public SharedPreferences spOptAppSettings = null;
    /**
     * Preferences whose integer values, keyed by box name, decide in showOrHideTaskBox whether
     * each task-box row is shown.
     */
    public SharedPreferences sp;
    public Context mContext = null;
    /**
     * Replaced by a new instance on every onResume and unregistered in onPause.
     */
    public RefleshUserAccountBroadcast mRefleshUserAccount = null;

    // 晨间日记列表头部数量视图
    public TextView morningDialyNumView;
    public TextView allTaskNumNumView;

    // 任务盒子各视图
    public TextView collectBoxNumView;
    public TextView tomorrowBoxNumView;
    public TextView weekBoxNumView;
    public TextView scheduleBoxNumView;
    public TextView futureBoxNumView;
    public TextView authWaitNumView;

    // 项目、场景数量视图
    public TextView projectNumView;
    public TextView sceneNumView;

    /**
     * Reloads the tree and the badge counts when the classification broadcast arrives; it has the
     * same lifetime as mRefleshUserAccount.
     */
    public RefreshLeftMenuReceiver mRefreshLeftMenu;

    public RelativeLayout leftMenuMoreBtn;
    public RelativeLayout leftMenuSettingBtn;

    public Badge mBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here, before any field is set.
        mContext = mActivity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.left_menu_fragment_layout, null);
        
        // 应用主题背景色
        int leftMenuBgRes = ThemeColorUtils.getThemeLightBackground();
        view.setBackgroundResource(leftMenuBgRes);

        StatusBarUtils.translucent(getActivity());
        
        // One dialog is shared by every VIP-gated entry; each caller sets its own content text
        // right before show, so the text always belongs to the last feature tapped.
        updateAcountDialog = new UpdateAccountDialog(getActivity());

        // All three DAOs come from the same application DAO session and are the only data sources
        // that refreshClassifyData reads.
        mTaskDao = MyApplication.getDaoSession(mContext).getTasksDao();
        mTopLabelDao = MyApplication.getDaoSession(mContext).getTopLabelDao();
        mDataDao = MyApplication.getDaoSession(mContext).getWheelViewDataDao();
        sp = mContext.getSharedPreferences("spIntelligenceTask", Context.MODE_PRIVATE);
        spOptAppSettings = mContext.getSharedPreferences(Constant.SP_APP_SETTINGS, Context.MODE_PRIVATE);
        // The lists must exist before initView, because the adapter created there keeps these
        // exact references.
        group = new ArrayList<Map<String, String>>();
        mTopList = new ArrayList<TopLabel>();
        childList = new ArrayList<List<ClassifyItem>>();

        FrameLayout buyVipBtn = (FrameLayout) view.findViewById(R.id.buy_vip_btn);
        // A long press hides the buy-VIP entry and saves the tip flag as false, so later views
        // start hidden. Returning true consumes the event, so the click listener does not also
        // open the payment screen.
        buyVipBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                buyVipBtn.setVisibility(View.GONE);

                SharedPreferences.Editor editor = spOptAppSettings.edit();
                editor.putBoolean("is_show_vip_tip", false);
                editor.commit();
                return true;
            }
        });

        buyVipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XzPaymentActivity.class));
            }
        });

        // A lifetime VIP account always hides the entry, whatever the saved tip flag says. For
        // other accounts the flag defaults to true, so the entry shows until it is long-pressed
        // away.
        if(Utils.isForeverVipAccount()) {
            // 如果是终身vip账号,不显示该入口
            buyVipBtn.setVisibility(View.GONE);
        } else {
            // 根据开关设置是否显示购买会员
            boolean isShowVipTip = spOptAppSettings.getBoolean("is_show_vip_tip", true);
            if(!isShowVipTip) {
                buyVipBtn.setVisibility(View.GONE);
            } else {
                buyVipBtn.setVisibility(View.VISIBLE);
            }
        }

        // 根据会员到期时间来判断，是否显示vip图标
        ImageView vipLogoView = (ImageView) view.findViewById(R.id.left_menu_vip_logo_view);
        // The VIP logo follows the membership period, not the lifetime check above, so a
        // time-limited member sees the logo and may still see the buy entry.
        if(Utils.isInVipDuetime()) {
            vipLogoView.setVisibility(View.VISIBLE);
        } else {
            vipLogoView.setVisibility(View.GONE);
        }
        
        // 设置侧滑Header背景
        RelativeLayout leftMenuHeaderLayout = (RelativeLayout) view.findViewById(R.id.left_menu_header_layout);
        // Null-checked, so a layout without this header keeps its default background.
        if (leftMenuHeaderLayout != null) {
            Utils.setLeftMenuHeaderBackground(leftMenuHeaderLayout);
        }
        
        // 点击头像跳转个人主页
        mUserAvatorView = (CircularImage) view.findViewById(R.id.left_menu_user_photo_view);
        // The avatar and the account block below log the same analytics event and open the same
        // personal page.
        mUserAvatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "left_menu_personal_info_event");
                startActivity(new Intent(getActivity(), PHomePageActivity.class));
            }
        });
        
        // 点击用户名也跳转个人信息
        LinearLayout userAccountLayout = (LinearLayout) view.findViewById(R.id.left_menu_user_account_view);
        userAccountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "left_menu_personal_info_event");
                startActivity(new Intent(getActivity(), PHomePageActivity.class));
            }
        });

        // initView must run first, because refreshClassifyData calls notifyDataSetChanged on
        // myAdapter and the code below uses the tab and panel views that initView finds.
        initView(view);
        refreshClassifyData(); // 刷新分类数据
        // The expandable list height is recomputed only after the tree has been filled, so it
        // covers the rows that were just loaded.
        Utils.setExpandListViewHeight(mListView);

        // These first colours and visibilities are defaults; the saved-mode block and
        // applyThemeToViewSwitchButtons further down overwrite them before the view is returned.
        tvClassfiyBtn.setBackgroundColor(getResources().getColor(R.color.white));
        tvTaskBtn.setTextColor(getResources().getColor(R.color.titlebar_color));

        llTaskContent.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        tvClassfiyBtn.setOnClickListener(this);
        tvTaskBtn.setOnClickListener(this);

        // 左侧菜单底部 更多按钮
        leftMenuMoreBtn = (RelativeLayout) view.findViewById(R.id.left_menu_more_layout);
        // The morning diary is gated by the VIP period. For members, a diary model of 0 (also the
        // default) opens the standard diary and 1 opens the one-entry-a-day diary; any other
        // stored value opens nothing.
        leftMenuMoreBtn.setOnClickListener(v -> {
            // 点击更多 打开晨间日记
            MobclickAgent.onEvent(mContext, "left_menu_more_btn_click_event");
            if (Utils.isInVipDuetime()) {
                if(Utils.isTaskOptVoiceOpened()) {
                    Utils.playStartMorningDiarySound(mContext);
                }

                int diaryType = spOptAppSettings.getInt(Constant.MORNING_DIARY_MODEL_KEY, 0);
                if(diaryType == 0) {
                    startActivity(new Intent(mContext, MoringDiaryActivity.class));
                } else if(diaryType == 1) {
                    // 一日一记
                    startActivity(new Intent(mContext, AdayMorningDiaryActivity.class));
                }
            } else {
                // Shown instead of the diary when the VIP period has ended; it reuses the shared
                // dialog with diary-specific text.
                updateAcountDialog.setContentText("\t\t风靡全球的晨间日记，每个成功人士都必写的一篇日记，帮你总结过去，规划未来，创造晨间的奇迹！\n\n"
                        + "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                updateAcountDialog.show();
            }
        });

        leftMenuSettingBtn = (RelativeLayout) view.findViewById(R.id.left_menu_setting_layout);
        leftMenuSettingBtn.setOnClickListener(v -> {
            MobclickAgent.onEvent(mContext, "left_menu_setting_btn_click_event");

            // The badge flag starts true and is written as false only on the first tap, so later
            // taps skip the write and go straight to the settings screen.
            boolean isFirstUse = spOptAppSettings.getBoolean("badge_set_key", true);
            if(isFirstUse) {
                SharedPreferences.Editor editor = spOptAppSettings.edit();
                editor.putBoolean("badge_set_key", false);
                editor.commit();
            }

            startActivity(new Intent(getActivity(), MoreTabActivity.class));
        });

        // Search is not gated and opens the search tab screen directly.
        RelativeLayout searchView = (RelativeLayout) view.findViewById(R.id.left_menu_search_layout);
        searchView.setOnClickListener(v -> {
            MobclickAgent.onEvent(mContext, "left_menu_search_btn_click_event");
            startActivity(new Intent(getActivity(), SearchTabActivity.class));
        });

        // 用户信息
        mUserNameView = (TextView) view.findViewById(R.id.user_name_view);
        mUserCountView = (TextView) view.findViewById(R.id.user_count_view);

        // 设置文本为加粗
        mUserNameView.getPaint().setFakeBoldText(true);
        mUserCountView.getPaint().setFakeBoldText(true);

        // Opaque white in ARGB, so the name and account stand out on the header background.
        mUserNameView.setTextColor(0xFFFFFFFF);
        mUserCountView.setTextColor(0xFFFFFFFF);

        // With no current user the header keeps the layout's own text. An empty or null user name
        // shows the fallback title at 14sp; a real name shows at 17sp. onResume and
        // RefleshUserAccountBroadcast repeat the same rule.
        Users user = MyApplication.currentUser;
        if (user != null) {
            if (user.getUsrName() == null || user.getUsrName().isEmpty()) {
                mUserNameView.setTextSize(14);
                mUserNameView.setText("奇妙日程");
            } else {
                mUserNameView.setTextSize(17);
                mUserNameView.setText(MyApplication.currentUser.getUsrName());
            }

            mUserCountView.setText(MyApplication.currentUser.getUsrEmail());
        }

        // 隐藏 分类管理按钮
        rlClassfiyGuanli.setVisibility(View.GONE);
        boolean isClassifyModel = spOptAppSettings.getBoolean(Constant.LEFT_MENU_TASK_MODEL_KEY, false);
        if(isClassifyModel) {
            // 点击分类
            tvTaskBtn.setTextColor(getResources().getColor(R.color.main_text_color));
            tvClassfiyBtn.setTextColor(getResources().getColor(R.color.titlebar_color));

            llTaskContent.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            rlClassfiyGuanli.setVisibility(View.VISIBLE);
        } else {
            // 默认点击任务
            tvTaskBtn.setTextColor(getResources().getColor(R.color.titlebar_color));
            tvClassfiyBtn.setTextColor(getResources().getColor(R.color.main_text_color));

            llTaskContent.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            rlClassfiyGuanli.setVisibility(View.GONE);
        }
        
        // 应用主题图标着色
        applyThemeToMenuItems(view);
        
        // 应用任务/分类按钮默认样式
        applyThemeToViewSwitchButtons();
        
        // 应用分组标题主题色
        applyThemeToSectionLabels(view);

        return view;
    }

    /**
     * 应用分组标题主题色
     */
    private void applyThemeToSectionLabels(View rootView) {
        // Section headings are recognised by size alone: every direct TextView child of the task
        // panel whose size rounds to 10sp gets the accent colour. For example, 30px at
        // scaledDensity 3.0 is 10sp and is recoloured, while 42px is 14sp and is left alone.
        // Nested views are not searched.
        int accentColor = getResources().getColor(ThemeColorUtils.getThemeAccentColor());

        // 分组标题 TextView（10sp，字号固定）
        LinearLayout taskContentLayout = rootView.findViewById(R.id.ll_task);
        if (taskContentLayout != null) {
            for (int i = 0; i < taskContentLayout.getChildCount(); i++) {
                View child = taskContentLayout.getChildAt(i);
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    float textSizeSp = tv.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    if (Math.round(textSizeSp) == 10) {
                        tv.setTextColor(accentColor);
                    }
                }
            }
        }
    }

    /**
     * 应用菜单颜色
     *  @param rootView 根布局视图
     */
    private void applyThemeToMenuItems(View rootView) {
        // 应用图标主题色
        int[] iconIds = {
                R.id.iv_see_morning_diary,
                R.id.iv_task_four_time,
                R.id.iv_all_task,
                R.id.iv_collect_box,
                R.id.iv_tomorrow_daiban,
                R.id.iv_next_seven_days,
                R.id.iv_schedule_form,
                R.id.iv_future_maybe,
                R.id.iv_auth_wait,
                R.id.iv_complete,
                R.id.iv_dustbin,
                R.id.iv_project,
                R.id.iv_scence,
                R.id.iv_guanli,
                R.id.iv_classfiy_guanli
        };

        // findViewById returns null for an id that is not in this layout, so any listed id the
        // layout lacks is skipped instead of crashing.
        for (int id : iconIds) {
            ImageView iconView = rootView.findViewById(id);
            if (iconView != null) {
                ThemeColorUtils.setThemeIconTint(iconView);
            }
        }

        // 应用主题文字色
        int[] mainTextIds = {
                R.id.tv_see_morning_diary,
                R.id.tv_task_four_time,
                R.id.tv_all_task,
                R.id.tv_collect_box,
                R.id.tv_tomorrow_daiban,
                R.id.tv_next_seven_days,
                R.id.tv_schedule_form,
                R.id.tv_future_maybe,
                R.id.tv_auth_wait,
                R.id.tv_complete,
                R.id.tv_dustbin,
                R.id.tv_project,
                R.id.tv_scence,
                R.id.tv_guanli,
                R.id.tv_classfiy_guanli
        };
        
        // Row labels get the theme's main text colour in the same null-tolerant way as the icons.
        for (int id : mainTextIds) {
            TextView textView = rootView.findViewById(id);
            if (textView != null) {
                ThemeColorUtils.setThemeTextColor(textView);
            }
        }

        // 应用数量角标 — 强调主题色
        int[] numIds = {
                R.id.tv_see_morning_diary_num,
                R.id.tv_all_task_num,
                R.id.iv_collect_box_num,
                R.id.iv_tomorrow_daiban_num,
                R.id.tv_next_seven_days_num,
                R.id.tv_schedule_form_num,
                R.id.tv_future_maybe_num,
                R.id.tv_auth_wait_num,
                R.id.tv_project_num,
                R.id.tv_scence_num
        };
        
        // Count badges use the accent colour, which sets them apart from the row labels tinted
        // above.
        for (int id : numIds) {
            TextView numView = rootView.findViewById(id);
            if (numView != null) {
                ThemeColorUtils.setThemeAccentTextColor(numView);
            }
        }
    }

    /**
     * 应用任务/分类按钮默认样式
     */
    private void applyThemeToViewSwitchButtons() {
        // 应用切换按钮背景色（主题浅色）
        int lightBackgroundRes = ThemeColorUtils.getThemeLightBackground();
        // The switch bar is null-checked, but both tabs are used directly, so they must exist in
        // the layout.
        if (llViewSwitch != null) {
            llViewSwitch.setBackgroundResource(lightBackgroundRes);
        }
        tvTaskBtn.setBackgroundResource(lightBackgroundRes);
        tvClassfiyBtn.setBackgroundResource(lightBackgroundRes);
        
        // 未选中文字色使用主题色 60% 透明度
        int themeColorRes = ThemeColorUtils.getThemeAccentColor();
        int mainTextIds = getResources().getColor(themeColorRes);
        // Keeps the RGB of the accent colour and replaces its alpha with 0x99 (153 of 255, about
        // 60%). For example, 0xFF3F51B5 becomes 0x993F51B5.
        int unselectedColor = (mainTextIds & 0x00FFFFFF) | 0x99000000;
        
        // The tab colours are read from the saved mode, so callers must save the new mode before
        // calling this method, which is the order onClick follows.
        boolean isClassifyModel = spOptAppSettings.getBoolean(Constant.LEFT_MENU_TASK_MODEL_KEY, false);
        if (isClassifyModel) {
            // 当前是分类模式，分类按钮选中
            ThemeColorUtils.setThemeAccentTextColor(tvClassfiyBtn);
            tvTaskBtn.setTextColor(unselectedColor);
        } else {
            // 当前是任务模式，任务按钮选中
            ThemeColorUtils.setThemeAccentTextColor(tvTaskBtn);
            tvClassfiyBtn.setTextColor(unselectedColor);
        }
    }

    private void initView(View view) {
        // The adapter is bound while the shared lists are still empty; refreshClassifyData fills
        // them afterwards.
        mListView = (ExpandableListView) view.findViewById(R.id.expand_listview_classfiy);
        myAdapter = new ClassifySettingsAdapter(mContext, group, childList);
        mListView.setAdapter(myAdapter);

        llViewSwitch = (LinearLayout) view.findViewById(R.id.ll_view_switch);
        morningDialyNumView = (TextView) view.findViewById(R.id.tv_see_morning_diary_num);
        allTaskNumNumView = (TextView) view.findViewById(R.id.tv_all_task_num);
        collectBoxNumView = (TextView) view.findViewById(R.id.iv_collect_box_num);
        tomorrowBoxNumView = (TextView) view.findViewById(R.id.iv_tomorrow_daiban_num);
        weekBoxNumView = (TextView) view.findViewById(R.id.tv_next_seven_days_num);
        scheduleBoxNumView = (TextView) view.findViewById(R.id.tv_schedule_form_num);
        futureBoxNumView = (TextView) view.findViewById(R.id.tv_future_maybe_num);
        authWaitNumView = (TextView) view.findViewById(R.id.tv_auth_wait_num);

        projectNumView = (TextView) view.findViewById(R.id.tv_project_num);
        sceneNumView = (TextView) view.findViewById(R.id.tv_scence_num);

        tvTaskBtn = (TextView) view.findViewById(R.id.tv_task_btn);
        tvClassfiyBtn = (TextView) view.findViewById(R.id.tv_classfiy_btn);
        llTaskContent = (LinearLayout) view.findViewById(R.id.ll_task);

        rlMorningDiary = (RelativeLayout) view.findViewById(R.id.rl_see_morning_diary);
        rlTaskFourTime = (RelativeLayout) view.findViewById(R.id.rl_task_four_time);
        rlCollcetBox = (RelativeLayout) view.findViewById(R.id.lf_collect_box);
        rlTomorrowDaiban = (RelativeLayout) view.findViewById(R.id.lf_tomorrow_daiban);
        rlNextSevenDays = (RelativeLayout) view.findViewById(R.id.lf_next_7_days);
        rlScheduleForm = (RelativeLayout) view.findViewById(R.id.lf_schedule_form);
        rlMaybeFuture = (RelativeLayout) view.findViewById(R.id.lf_future_maybe);
        rlAuthWait = (RelativeLayout) view.findViewById(R.id.lf_auth_wait);
        rlProject = (RelativeLayout) view.findViewById(R.id.lf_project_layout);
        rlScence = (RelativeLayout) view.findViewById(R.id.lf_scence_layout);

        rlComplete = (RelativeLayout) view.findViewById(R.id.lf_complete_layout);
        rlDustbin = (RelativeLayout) view.findViewById(R.id.lf_dustbin_layout);

        rlGuanli = (RelativeLayout) view.findViewById(R.id.rl_guanli);
        rlAllTask = (RelativeLayout) view.findViewById(R.id.lf_all_task);
        rlClassfiyGuanli = (RelativeLayout) view.findViewById(R.id.rl_classfiy_guanli);

        // Every row goes through the shared onClick, so a new row needs both a listener here and a
        // case there.
        rlMorningDiary.setOnClickListener(this);
        rlTaskFourTime.setOnClickListener(this);
        rlCollcetBox.setOnClickListener(this);
        rlTomorrowDaiban.setOnClickListener(this);
        rlNextSevenDays.setOnClickListener(this);
        rlScheduleForm.setOnClickListener(this);
        rlMaybeFuture.setOnClickListener(this);
        rlAuthWait.setOnClickListener(this);
        rlProject.setOnClickListener(this);
        rlScence.setOnClickListener(this);
        rlComplete.setOnClickListener(this);
        rlDustbin.setOnClickListener(this);

        rlGuanli.setOnClickListener(this);
        rlAllTask.setOnClickListener(this);
        rlClassfiyGuanli.setOnClickListener(this);

        // 加载任务盒子信息
        showOrHideTaskBox();
    }

    /**
     * The three lists are cleared and refilled, not reassigned, because the adapter keeps
     * references to them; a new list object would never reach the screen.
     */
    private void refreshClassifyData() {
        group.clear();
        mTopList.clear();
        childList.clear();

        QueryBuilder<TopLabel> topLabelBuilder = mTopLabelDao.queryBuilder();
        // Top labels whose sync flag is "D" are left out, and the same filter is applied to the
        // tasks and sub-categories below.
        topLabelBuilder.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
        mTopList.addAll(topLabelBuilder.list());

        // One empty child list is added per top label before grouping, so childList.get(i) exists
        // for every label, including a label with no sub-categories.
        for (int i = 0; i < mTopList.size(); i++) {
            List<ClassifyItem> child = new ArrayList<ClassifyItem>();
            childList.add(child);
        }

        // 二级分类包含的未完成的任务
        QueryBuilder<Tasks> tasksBuilder = mTaskDao.queryBuilder();
        // Only unfinished tasks that have a second label key other than null or 0 and a start item
        // other than the dustbin label are counted.
        tasksBuilder.where(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.SecondLabelKey.isNotNull(),
                TasksDao.Properties.SecondLabelKey.notEq(0), TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        List<Tasks> taskList = tasksBuilder.list();

        // 所有二级分类
        QueryBuilder<WheelViewData> wheelViewDataBuilder = mDataDao.queryBuilder();
        wheelViewDataBuilder.where(WheelViewDataDao.Properties.SyncFlag.notEq("D"));
        List<WheelViewData> wheelViewDataList = wheelViewDataBuilder.list();

        List<ClassifyItem> mCList = new ArrayList<ClassifyItem>();
        // Each sub-category becomes a ClassifyItem with its key, top label key and a count of 0,
        // which the loop below increases.
        for (int i = 0; i < wheelViewDataList.size(); i++) {
            String mC = wheelViewDataList.get(i).getSubCategory();
            Long mKey = wheelViewDataList.get(i).getWdKey();
            Long mtopKey = wheelViewDataList.get(i).getTopLabelKey();

            ClassifyItem mCItem = new ClassifyItem();
            mCItem.setSubCategory(mC);
            mCItem.setWdKey(mKey);
            mCItem.setTopLabelKey(mtopKey);
            mCItem.setTaskNum(0);
            mCList.add(mCItem);
        }

        // 二级分类统计未完成的任务数
        for (int i = 0; i < mCList.size(); i++) {
            for (int j = 0; j < taskList.size(); j++) {
                String mCKey = String.valueOf(mCList.get(i).getWdKey());
                String mTkey = String.valueOf(taskList.get(j).getSecondLabelKey());
                if (mCKey.equals(mTkey)) {
                    mCList.get(i).setTaskNum(mCList.get(i).getTaskNum() + 1);
                }
            }
        }

        // 将二级分类归属到相应的一级分类框下
        for (int i = 0; i < mTopList.size(); i++) {
            String mTopKey = String.valueOf(mTopList.get(i).getTlKey());
            for (int j = 0; j < mCList.size(); j++) {
                String mTKey = String.valueOf(mCList.get(j).getTopLabelKey());
                if (mTopKey.equals(mTKey)) {
                    childList.get(i).add(mCList.get(j));
                }
            }
        }

        // Group maps are added in mTopList order, which keeps group i matched with
        // childList.get(i) for the adapter.
        for (int i = 0; i < mTopList.size(); i++) {
            Map<String, String> group0 = new HashMap<String, String>();
            group0.put("group", mTopList.get(i).getTlName());
            group.add(group0);
        }

        // Runs on the calling thread, so callers must be on the main thread; both callers here
        // (lifecycle methods and a receiver) are.
        myAdapter.notifyDataSetChanged();
    }

    // 分类项Adapter
    public class ClassifySettingsAdapter extends BaseExpandableListAdapter {
        public List<Map<String, String>> groups = null;
        public List<List<ClassifyItem>> childs = null;

        public ClassifySettingsAdapter(Context mContext, List<Map<String, String>> gs, List<List<ClassifyItem>> chs) {
            this.groups = gs;
            this.childs = chs;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Depends on refreshClassifyData adding one child list per group; a group index with
            // no matching child list would throw here.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, which tells the list that
            // ids may change when the data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Every call inflates a new row from the group layout and fills it from the map's
            // "group" entry.
            String group = groups.get(groupPosition).get("group");
            LayoutInflater lBase = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) lBase.inflate(R.layout.left_menu_classify_group, null);
            
            // 应用主题浅色背景
            int lightBackgroundRes = ThemeColorUtils.getThemeLightBackground();
            layout.setBackgroundResource(lightBackgroundRes);
            
            ImageView typefaceLogo = (ImageView) layout.findViewById(R.id.left_menu_folder_indicator_view);
            TextView typefaceText = (TextView) layout.findViewById(R.id.left_menu_classify_group_text);
            typefaceText.setText(group);
            
            // 应用二级标题主题色
            ThemeColorUtils.setThemeTextColor(typefaceText);

            ImageView indicator = (ImageView) layout.findViewById(R.id.left_menu_classify_group_indicator);
            
            // 应用图标主题着色
            ThemeColorUtils.setThemeIconTint(typefaceLogo);
            ThemeColorUtils.setThemeIconTint(indicator);

            // An expanded group shows the down arrow and the open folder; a collapsed group shows
            // the up arrow and the closed folder.
            if (isExpanded) {
                indicator.setImageResource(R.drawable.dialog_down_arrow_icon);
                typefaceLogo.setImageResource(R.drawable.folder_open_icon);
            } else {
                indicator.setImageResource(R.drawable.dialog_up_arrow_icon);
                typefaceLogo.setImageResource(R.drawable.folder_close_icon);
            }
            
            // 展开/折叠图标设置后也应用主题着色
            ThemeColorUtils.setThemeIconTint(typefaceLogo);
            ThemeColorUtils.setThemeIconTint(indicator);
            // The row handles its own clicks, using isExpanded as it was when the row was bound.
            // The list height is recomputed after each toggle so the rows that appear or disappear
            // are counted.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isExpanded) {
                        mListView.collapseGroup(groupPosition);
                        Utils.setExpandListViewHeight(mListView);
                    } else {
                        mListView.expandGroup(groupPosition);
                        Utils.setExpandListViewHeight(mListView);
                    }
                }
            });
            return layout;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // Name and count come from the ClassifyItem built in refreshClassifyData.
            final String child = childs.get(groupPosition).get(childPosition).getSubCategory();
            final Integer cNum = childs.get(groupPosition).get(childPosition).getTaskNum();
            LayoutInflater lBase = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) lBase.inflate(R.layout.left_menu_child_layout, null);
            
            // 应用主题浅色背景
            int lightBackgroundRes = ThemeColorUtils.getThemeLightBackground();
            layout.setBackgroundResource(lightBackgroundRes);
            
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, GeneralTaskBoxActivity.class);
                    // The flag is the sub-category key followed by "A", so key 12 is sent as
                    // "12A"; the name extra carries the sub-category text for the opened screen.
                    intent.putExtra("jump_intent_flag",
                            (childs.get(groupPosition).get(childPosition).getWdKey()) + "A");
                    intent.putExtra("jump_intent_name", (childs.get(groupPosition).get(childPosition).getSubCategory()));
                    startActivity(intent);

                }
            });

            // 二级子项图标也应用主题着色
            ImageView childIcon = (ImageView) layout.findViewById(R.id.iv);
            if (childIcon != null) {
                ThemeColorUtils.setThemeIconTint(childIcon);
            }

            TextView typefaceText = (TextView) layout.findViewById(R.id.classify_show_sub_type);
            typefaceText.setText(child);
            
            // 应用主题文字色
            ThemeColorUtils.setThemeTextColor(typefaceText);

            TextView numTxt = (TextView) layout.findViewById(R.id.left_menu_num_view);
            // The badge shows only a positive count, for example 3 shows "3"; a null or zero count
            // hides it.
            if (cNum != null) {
                if (cNum > 0) {
                    numTxt.setVisibility(View.VISIBLE);
                    numTxt.setText(String.valueOf(cNum));
                    // 数量角标应用强调主题色
                    ThemeColorUtils.setThemeAccentTextColor(numTxt);
                } else {
                    numTxt.setVisibility(View.GONE);
                }
            } else {
                numTxt.setVisibility(View.GONE);
            }

            return layout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 左侧更多点击对应的Item监听
     */
    public class OnLeftMoreItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            switch (position) {
            case 0: // 点击了 侧滑中 更多的 晨间日记按钮
                MobclickAgent.onEvent(mContext, "left_menu_diary_btn_click_event");
                if (Utils.isInVipDuetime()) {
                    if(Utils.isTaskOptVoiceOpened()) {
                        Utils.playStartMorningDiarySound(mContext);
                    }
                    startActivity(new Intent(getActivity(), MoringDiaryActivity.class));
                } else {
                    updateAcountDialog.setContentText("\t\t风靡全球的晨间日记，每个成功人士都必写的一篇日记，帮你总结过去，规划未来，创造晨间的奇迹！\n\n"
                            + "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                    updateAcountDialog.show();
                }
                popupWindow.dismiss();
                break;

            case 1:
                MobclickAgent.onEvent(mContext, "left_menu_update_account_event");
                popupWindow.dismiss();
                break;

            case 2:
                popupWindow.dismiss();
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two tabs save the mode, start syncs, swap the visible panel and then recolour the
        // tabs. Classify mode syncs the task, top label and wheel tables that refreshClassifyData
        // reads, and task mode syncs tasks, projects and scenes.
        switch (v.getId()) {
        case R.id.tv_classfiy_btn:
            setLeftMenuTaskModel(true);
            Utils.syncTasksTableOption();
            Utils.syncTopLabelTableOption();
            Utils.syncWheelViewTableOption();

            llTaskContent.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            rlClassfiyGuanli.setVisibility(View.VISIBLE);
            
            // 切换到分类模式，需要更新按钮状态
            applyThemeToViewSwitchButtons();
            break;

        case R.id.tv_task_btn:
            setLeftMenuTaskModel(false);

            Utils.syncTasksTableOption();
            Utils.syncProjectTableOption();
            Utils.syncSceneTableOption();

            llTaskContent.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            rlClassfiyGuanli.setVisibility(View.GONE);
            
            // 切换到任务模式，需要更新按钮状态
            applyThemeToViewSwitchButtons();
            break;

        // The diary title and content tables are synced before the list screen opens.
        case R.id.rl_see_morning_diary:
            // 查看晨间日记
            Utils.syncMdTitleTableOption();
            Utils.syncMdContentTableOption();
            startActivity(new Intent(mContext, MorningDiaryListActivity.class));
            break;

        case R.id.rl_task_four_time:
            // 查看四象限待办
            Utils.syncTasksTableOption();
            startActivity(new Intent(mContext, TaskFourTimeListActivity.class));
            break;

        case R.id.lf_collect_box:
            // 收集箱
            Utils.syncTasksTableOption();
            // The box flags passed to jumpToTaskListActivity are collect box 4, all tasks 5,
            // tomorrow 0, next seven days 1, schedule 2, maybe later 3 and waiting 6.
            jumpToTaskListActivity(4);
            break;

        case R.id.lf_all_task:
            // 所有任务
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(5);
            break;
            
            
        case R.id.lf_tomorrow_daiban:
            // 明日代办
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(0);
            break;

        case R.id.lf_next_7_days:
            // 未来7天
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(1);
            break;

        case R.id.lf_schedule_form:
            // 日程表
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(2);
            break;

        case R.id.lf_future_maybe:
            // 将来也许
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(3);
            break;

        case R.id.lf_auth_wait:
            // 委托等待
            Utils.syncTasksTableOption();
            jumpToTaskListActivity(6);

            break;

        case R.id.lf_complete_layout:
            // 已完成
            Utils.syncTasksTableOption();
            startActivity(new Intent(mContext, CompletedBoxActivity.class));
            break;

        case R.id.lf_dustbin_layout:
            // 垃圾箱
            Utils.syncTasksTableOption();
            startActivity(new Intent(mContext, DustbinActivity.class));
            break;

        case R.id.lf_project_layout:
            // The project view is gated by the VIP period, while the scene view below opens for
            // every user.
            if(Utils.isInVipDuetime()) {
                Utils.syncProjectTableOption();
                startActivity(new Intent(mContext, ProjectViewActivity.class));
            } else {
                updateAcountDialog.setContentText("\t\t功能强大的项目任务视图，可以查看任务完成率、总任务、已完成、总耗时。"
                        + "通过项目任务视图可以更加清楚的完成一个小目标。\n\n"
                        + "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                updateAcountDialog.show();
            }

            break;

        case R.id.lf_scence_layout:
            // 场景视图
            Utils.syncSceneTableOption();
            startActivity(new Intent(mContext, SceneViewActivity.class));
            break;

        // Neither management entry syncs anything before opening.
        case R.id.rl_guanli:
            startActivity(new Intent(mContext, IntelligenceTask.class));
            break;

        case R.id.rl_classfiy_guanli:
            startActivity(new Intent(mContext, ClassifyTagSettingActivity.class));
            break;

        default:
            break;

        }

    }

    /** (non-Javadoc)
     * @see Fragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** (non-Javadoc)
     * @see Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /** (non-Javadoc)
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Runs on every return to the fragment: box visibility, a background count load, receiver
        // registration, a tree rebuild and a header refresh, so changes made on other screens
        // appear here.
        super.onResume();

        // 显示或隐藏任务盒子
        showOrHideTaskBox();

        // 异步加载任务盒子（收集箱、明日代办、未来7天等）数量
        new LoadLeftMenuIndicator(AppContextHolder.getContext(),
                LeftMenuFragment.this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        registerRefleshUserAccountBroadcast();
        registerRefreshLeftMenu();
        refreshClassifyData();

        // Unlike onCreateView, this also shows the name view again if it was hidden, then applies
        // the same name fallback rule.
        if (MyApplication.currentUser != null) {
            if (mUserNameView.getVisibility() == View.GONE) {
                mUserNameView.setVisibility(View.VISIBLE);
            }

            if (MyApplication.currentUser.getUsrName() == null || MyApplication.currentUser.getUsrName().isEmpty()) {
                mUserNameView.setTextSize(14);
                mUserNameView.setText("奇妙日程");
            } else {
                mUserNameView.setTextSize(17);
                mUserNameView.setText(MyApplication.currentUser.getUsrName());
            }

            mUserCountView.setText(MyApplication.currentUser.getUsrEmail());
        }
    }

    /**
     * 任务盒子数量加载完成后更新角标
     */
    @Override
    public void onLeftMenuPrepared(List<Integer> taskNumInfo) {
        // Called with the count list from LoadLeftMenuIndicator; it only forwards the list to the
        // badge update.
        refleshLeftMenuNumIndicator(taskNumInfo);
    }

    /**
     * 更新左侧菜单角标
     * @param taskNumInfo 包含各个数量的List
     */
    private void refleshLeftMenuNumIndicator(List<Integer> taskNumInfo) {
        // 判断 晨间日记数量
        if (taskNumInfo.get(0) != 0) {
            morningDialyNumView.setVisibility(View.VISIBLE);
            // The diary badge adds a suffix to the count, for example 3 becomes "3篇"; the other
            // badges show the bare number.
            morningDialyNumView.setText(taskNumInfo.get(0).toString() + "篇");
        } else {
            morningDialyNumView.setVisibility(View.GONE);
        }

        // 判断 所有数量
        if (taskNumInfo.get(1) != 0) {
            allTaskNumNumView.setVisibility(View.VISIBLE);
            allTaskNumNumView.setText(taskNumInfo.get(1).toString());
        } else {
            allTaskNumNumView.setVisibility(View.GONE);
        }

        // 判断 收集箱 数量
        if (taskNumInfo.get(2) != 0) {
            collectBoxNumView.setVisibility(View.VISIBLE);
            collectBoxNumView.setText("" + taskNumInfo.get(2).toString());
        } else {
            collectBoxNumView.setVisibility(View.GONE);
        }

        // 判断 明日代办 数量
        if (taskNumInfo.get(3) != 0) {
            tomorrowBoxNumView.setVisibility(View.VISIBLE);
            tomorrowBoxNumView.setText("" + taskNumInfo.get(3).toString());
        } else {
            tomorrowBoxNumView.setVisibility(View.GONE);
        }

        // 判断 未来七天 数量
        if (taskNumInfo.get(4) != 0) {
            weekBoxNumView.setVisibility(View.VISIBLE);
            weekBoxNumView.setText("" + taskNumInfo.get(4).toString());
        } else {
            weekBoxNumView.setVisibility(View.GONE);
        }

        // 判断 日程表 数量
        if (taskNumInfo.get(5) != 0) {
            scheduleBoxNumView.setVisibility(View.VISIBLE);
            scheduleBoxNumView.setText("" + taskNumInfo.get(5).toString());
        } else {
            scheduleBoxNumView.setVisibility(View.GONE);
        }

        // 判断 将来也许 数量
        if (taskNumInfo.get(6) != 0) {
            futureBoxNumView.setVisibility(View.VISIBLE);
            futureBoxNumView.setText("" + taskNumInfo.get(6).toString());
        } else {
            futureBoxNumView.setVisibility(View.GONE);
        }

        // 判断 委托等待 数量
        if (taskNumInfo.get(9) != 0) {
            // The waiting badge reads index 9, after the project and scene entries, so its place
            // in the list differs from its place on screen.
            authWaitNumView.setVisibility(View.VISIBLE);
            authWaitNumView.setText("" + taskNumInfo.get(9).toString());
        } else {
            authWaitNumView.setVisibility(View.GONE);
        }

        // 判断 项目 数量
        if (taskNumInfo.get(7) != 0) {
            projectNumView.setVisibility(View.VISIBLE);
            projectNumView.setText("" + taskNumInfo.get(7).toString());
        } else {
            projectNumView.setVisibility(View.GONE);
        }

        // 判断 场景 数量
        if (taskNumInfo.get(8) != 0) {
            sceneNumView.setVisibility(View.VISIBLE);
            sceneNumView.setText("" + taskNumInfo.get(8).toString());
        } else {
            sceneNumView.setVisibility(View.GONE);
        }

    }

    /**
     * 任务盒子表 视图显示跟隐藏
     */
    private void showOrHideTaskBox() {
        // 收集箱
        setLayoutShowOrHide(rlCollcetBox, sp.getInt("收集箱", 0));
        // 明日代办
        setLayoutShowOrHide(rlTomorrowDaiban, sp.getInt("明日待办", 0));
        // 未来一周
        setLayoutShowOrHide(rlNextSevenDays, sp.getInt("未来一周", 0));
        // 日程表
        setLayoutShowOrHide(rlScheduleForm, sp.getInt("日程表", 0));
        // 将来也许
        setLayoutShowOrHide(rlMaybeFuture, sp.getInt("将来也许", 0));
        // 委托等待
        setLayoutShowOrHide(rlAuthWait, sp.getInt("委托等待", 0));
        // 已完成
        setLayoutShowOrHide(rlComplete, sp.getInt("已完成", 0));
        // 垃圾箱
        setLayoutShowOrHide(rlDustbin, sp.getInt("垃圾箱", 0));

        // 所有
        setLayoutShowOrHide(rlAllTask, sp.getInt("所有", 0));
    }

    /**
     * 隐藏或显示
     *
     * @param relativeLayout 视图
     * @param num            1:显示 2:隐藏 其他:不变
     */
    private void setLayoutShowOrHide(RelativeLayout relativeLayout, int num) {
        // 1 shows the row and 2 hides it. Any other value, including the default 0, leaves the
        // current visibility as it is, so a row hidden earlier stays hidden until its value
        // becomes 1.
        switch (num) {
        case 1:
            relativeLayout.setVisibility(View.VISIBLE);
            break;

        case 2:
            relativeLayout.setVisibility(View.GONE);
            break;

        }

    }

    /**
     * 跳转至任务列表页
     *
     * @param flag 盒子对应的标识 0:明日代办，1:七天待办，2:日程表，3:将来也许，4:收集箱 5:所有任务 6:委托等待
     */
    public void jumpToTaskListActivity(int flag) {
        // The box is chosen by the integer extra; the activity is started from the host context
        // instead of through the fragment.
        Intent intent = new Intent(mContext, GeneralTaskBoxActivity.class);
        intent.putExtra("left_menu_intent_flag", flag);
        mContext.startActivity(intent);
    }

    /** (non-Javadoc)
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        // Each receiver registered in onResume is unregistered here, so every registration has a
        // matching call in the next onPause.
        if (mRefleshUserAccount != null) {
            mContext.unregisterReceiver(mRefleshUserAccount);
        }
        if (mRefreshLeftMenu != null) {
            mContext.unregisterReceiver(mRefreshLeftMenu);
        }
    }

    /**
     * The private constructor means only registerRefleshUserAccountBroadcast creates it. On the
     * account action it repeats the header rule: the email, then the name or the fallback title
     * with its size.
     */
    public class RefleshUserAccountBroadcast extends BroadcastReceiver {
        private RefleshUserAccountBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyApplication.currentUser != null) {
                mUserCountView.setText(MyApplication.currentUser.getUsrEmail());

                if (MyApplication.currentUser.getUsrName() == null || MyApplication.currentUser.getUsrName().isEmpty()) {
                    mUserNameView.setTextSize(14);
                    mUserNameView.setText("奇妙日程");
                } else {
                    mUserNameView.setTextSize(17);
                    mUserNameView.setText(MyApplication.currentUser.getUsrName());
                }
            }
        }
    }

    // 注册广播
    private void registerRefleshUserAccountBroadcast() {
        // A new receiver replaces the field on every resume; the previous one was unregistered in
        // the last onPause.
        mRefleshUserAccount = new RefleshUserAccountBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFLESH_USER_ACCOUNT_ACTION);
        mContext.registerReceiver(mRefleshUserAccount, filter);
    }

    private void registerRefreshLeftMenu() {
        mRefreshLeftMenu = new RefreshLeftMenuReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action, from any sender that reaches the registered context,
        // triggers a full reload of the tree and the badges.
        filter.addAction("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT");
        mContext.registerReceiver(mRefreshLeftMenu, filter);
    }

    public class RefreshLeftMenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tree is rebuilt first and the height is recomputed last, so the height covers
            // the new rows; the badge counts arrive later through onLeftMenuPrepared.
            refreshClassifyData();

            new LoadLeftMenuIndicator(AppContextHolder.getContext(),
                    LeftMenuFragment.this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            
            Utils.setExpandListViewHeight(mListView);
        }
    }
    
    /**
     * 定义点击 任务 分类的 状态
     * @param flag true 为分类模式，false 为任务模式
     */
    private void setLeftMenuTaskModel(boolean flag) {
        // The in-memory preference is updated before commit returns, so the read in
        // applyThemeToViewSwitchButtons that follows in onClick sees the new mode.
        SharedPreferences.Editor editor = spOptAppSettings.edit();
        editor.putBoolean(Constant.LEFT_MENU_TASK_MODEL_KEY, flag);
        editor.commit();
    }
}
