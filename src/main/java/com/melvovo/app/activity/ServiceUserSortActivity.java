/*
 * Shows a server-side ranking list for the current user and lets the user switch between four
 * boards through a bottom popup. Each fetch, whether from onResume or a popup item, posts the
 * signed usrKey parameter. It bumps the shared sortRequest counter and keeps a copy as its own
 * ticket. Only the callback whose ticket still equals the counter dismisses the loading dialog and
 * installs a new adapter. The popup opens only from a header control built in initActionBar, which
 * also sets titleView, so the board handlers find the title view already assigned.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.ServiceUsrDataSortItem;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import core.LoadingDialog;
import core.SortPopup;
import app.core.ContactPhotoUrls;

public class ServiceUserSortActivity extends BaseActivity {

    public ListView listView;

    public List<ServiceUsrDataSortItem> sortItems;

    public LoadingDialog loadingDialog;

    public SortPopup popup;

    public TextView titleView;

    public ContactPhotoUrls adapter;

    /**
     * Fetch ticket counter, starting at 0 so the first fetch gets ticket 1. Only the main thread
     * touches it: handlers and lifecycle methods increment it, and the HTTP callbacks compare
     * against it.
     */
    private int sortRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Translucent status and navigation bars are requested only on KitKat (API 19) and
            // later; older devices keep opaque bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.service_user_sort_activity);
        // Status bar tint is enabled and coloured by Utils, while the navigation bar is left
        // untinted even though it was made translucent above.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        Utils.setStatusBarColor(tintManager);
        SysApplication.getInstance().addActivity(this);

        //处理popup
        popup = new SortPopup(this);
        // Dismissing the popup by any route, including item clicks and outside taps, brings the
        // window back from the 0.7 dim set when it opened.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreWindowAlpha();
            }
        });

        //处理loading
        loadingDialog = new LoadingDialog(this, true, "小奇策马奔腾中...");
        // Shown at once so the screen is covered until the first fetch answers. onResume checks
        // isShowing before showing it again.
        loadingDialog.show();

        initView();
    }

    @Override
    public Resources getResources() {
        // Every call resets the shared Resources configuration to Configuration defaults before
        // returning it. Values carried in the configuration, such as font scale, are therefore
        // forced back to their defaults (font scale 1.0) whenever resources are read.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    private void initView(){
        listView = (ListView) findViewById(R.id.service_user_listview);

        // Score board handler. The click proceeds only when Utils.isFastClick returns true;
        // otherwise it is dropped.
        popup.getScoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) return;
                popup.dismiss();
                titleView.setText("累计用户积分排行榜");
                // Example: with the counter at 3 this fetch holds ticket 4. If the task board is
                // chosen before the reply, the counter becomes 5 and this reply is ignored.
                final int request = ++sortRequest;
                // The dialog may still be up from an earlier unanswered fetch, so it is shown only
                // if hidden.
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                // packageParamter takes a SortedMap, so the parameters go in a TreeMap, which
                // keeps its keys in order.
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
                AbRequestParams params = SignUtil.packageParamter(map);
                // A new request starts on every board choice. An earlier response that arrives
                // later is ignored.
                MyApplication.httpUtil.post(Constant.USER_SCORE_SORT_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart(){}

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The stale check comes before dismiss so an old reply cannot hide the
                        // dialog that belongs to the newer request.
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                        Type type = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>(){}.getType();
                        // If parsing yields null or a result code other than 200, the dialog is
                        // already gone and the previous list stays on screen.
                        AppResponse<List<ServiceUsrDataSortItem>> appresponse = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil.fromJson(content, type);
                        if(appresponse!=null && appresponse.getResultcode()==200){
                            sortItems = appresponse.getBody();
                            // The final element of the body is always dropped before display; with
                            // 11 entries, 10 are shown. The size check avoids remove(-1) on an
                            // empty list.
                            if(sortItems.size()!=0){
                                sortItems.remove(sortItems.size()-1);
                            }
                            // The third argument selects the board for the adapter: 0 here, 1 for
                            // tasks, and 2 for both pomodoro and timer.
                            adapter = new ContactPhotoUrls(getApplicationContext(), sortItems, 0, listView);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        if(request!=sortRequest) return;
                        // A failure only hides the dialog. The list keeps whatever board was shown
                        // before.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {}
                });
            }
        });

        // Task board handler. It follows the same flow as the score handler but uses TASK_SORT_URL
        // and mode 1.
        popup.getTaskView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) return;
                popup.dismiss();
                titleView.setText("今日完成任务排行榜");
                final int request = ++sortRequest;
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
                AbRequestParams params = SignUtil.packageParamter(map);
                MyApplication.httpUtil.post(Constant.TASK_SORT_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart(){}

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                        Type type = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>(){}.getType();
                        AppResponse<List<ServiceUsrDataSortItem>> appresponse = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil.fromJson(content, type);
                        if(appresponse!=null && appresponse.getResultcode()==200){
                            sortItems = appresponse.getBody();
                            if(sortItems.size()!=0){
                                sortItems.remove(sortItems.size()-1);
                            }
                            // Mode 1 marks the task board for the adapter.
                            adapter = new ContactPhotoUrls(getApplicationContext(), sortItems, 1, listView);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {}
                });
            }
        });

        // Pomodoro board handler. It follows the same flow with POMODORO_SORT_URL and mode 2.
        popup.getPomodoroView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) return;
                popup.dismiss();
                titleView.setText("今日番茄时长排行榜");
                final int request = ++sortRequest;
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
                AbRequestParams params = SignUtil.packageParamter(map);
                MyApplication.httpUtil.post(Constant.POMODORO_SORT_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart(){}

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                        Type type = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>(){}.getType();
                        AppResponse<List<ServiceUsrDataSortItem>> appresponse = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil.fromJson(content, type);
                        if(appresponse!=null && appresponse.getResultcode()==200){
                            sortItems = appresponse.getBody();
                            if(sortItems.size()!=0){
                                sortItems.remove(sortItems.size()-1);
                            }
                            // Mode 2 marks the pomodoro board for the adapter.
                            adapter = new ContactPhotoUrls(getApplicationContext(), sortItems, 2, listView);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {}
                });
            }
        });

        // Timer board handler. It follows the same flow with TIMER_SORT_URL and also passes mode
        // 2.
        popup.getTimerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) return;
                popup.dismiss();
                titleView.setText("今日计时时长排行榜");
                final int request = ++sortRequest;
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
                AbRequestParams params = SignUtil.packageParamter(map);
                MyApplication.httpUtil.post(Constant.TIMER_SORT_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart(){}

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                        Type type = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>(){}.getType();
                        AppResponse<List<ServiceUsrDataSortItem>> appresponse = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil.fromJson(content, type);
                        if(appresponse!=null && appresponse.getResultcode()==200){
                            sortItems = appresponse.getBody();
                            if(sortItems.size()!=0){
                                sortItems.remove(sortItems.size()-1);
                            }
                            // Mode 2 is passed here as well, the same value the pomodoro board
                            // uses.
                            adapter = new ContactPhotoUrls(getApplicationContext(), sortItems, 2, listView);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        if(request!=sortRequest) return;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {}
                });
            }
        });
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreWindowAlpha() {
        // Sets full opacity, undoing the 0.7 alpha applied when the popup was shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom header, including titleView and the button that opens the popup, is built
        // only when the options menu is created.
        initActionBar(R.layout.service_user_sort_actionbar, ServiceUserSortActivity.this);
        return super.onPrepareOptionsMenu(menu);
    }

    private void initActionBar(int layout, Context mContext){
        ActionBar actionBar = getActionBar();
        // Without an action bar none of the header controls exist, so titleView stays null and the
        // popup cannot be opened.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so
            // only the custom view is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A throwaway RelativeLayout is passed as parent so the layout's root parameters are
            // resolved. attachToRoot is false, and setCustomView attaches the view instead.
            View v = inflator.inflate(layout, new RelativeLayout(mContext), false);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, params);
            //处理左上角返回控件
            RelativeLayout service_user_header_layout = (RelativeLayout) v.findViewById(R.id.service_user_header_layout);
            Utils.setTitleBarColor(service_user_header_layout);
            LinearLayout service_user_back_layout = (LinearLayout) v.findViewById(R.id.service_user_back_layout);
            Utils.setTitleButtonColor(service_user_back_layout);
            // The back control closes this screen, subject to the same fast-click guard.
            service_user_back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.isFastClick()) return;
                    finish();
                }
            });
            //弹出排行榜
            RelativeLayout service_user_select_layout = (RelativeLayout) v.findViewById(R.id.service_user_select_layout);
            Utils.setTitleButtonColor2(service_user_select_layout);
            service_user_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.isFastClick()) return;
                    // The popup is anchored to the list's window at the bottom edge. The window is
                    // dimmed to 0.7 alpha, which the dismiss listener resets to 1.0.
                    popup.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;//调节透明度
                    getWindow().setAttributes(lp);
                }
            });
            //弹出用户统计说明
            LinearLayout service_user_more_opt_layout = (LinearLayout) v.findViewById(R.id.service_user_more_opt_layout);
            Utils.setTitleButtonColor(service_user_more_opt_layout);
            // Opens UserSortHelpActivity. Returning from it calls onResume, which reloads the
            // score board.
            service_user_more_opt_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) return;
                    startActivity(new Intent(ServiceUserSortActivity.this, UserSortHelpActivity.class));
                }
            });
            //标题栏
            titleView = (TextView) v.findViewById(R.id.service_use_title_view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
        // On the first resume the options menu may not be created yet, so titleView can still be
        // null.
        if(titleView!=null){
            // Every resume, including returning from the help screen, resets the title to the
            // score board. The fetch below reloads that board, replacing any board the user had
            // picked.
            titleView.setText("累计用户积分排行榜");
        }
        // On first start onCreate already showed the dialog, so it is shown here only if hidden.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        SortedMap<String, String> map = new TreeMap<String, String>();
        map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
        AbRequestParams params = SignUtil.packageParamter(map);
        // Taking a ticket here also makes any board fetch still in flight stale, so its reply is
        // ignored.
        final int request = ++sortRequest;
        MyApplication.httpUtil.post(Constant.USER_SCORE_SORT_URL, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart(){}

            @Override
            public void onSuccess(int statusCode, String content) {
                // Same stale check as the handlers: an older reply must neither hide the dialog
                // nor replace the list.
                if(request!=sortRequest) return;
                loadingDialog.dismiss();
                Type type = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>(){}.getType();
                AppResponse<List<ServiceUsrDataSortItem>> appresponse = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil.fromJson(content, type);
                if(appresponse!=null && appresponse.getResultcode()==200){
                    sortItems = appresponse.getBody();
                    if(sortItems.size()!=0){
                        // As in the handlers, the last element is removed before display. The
                        // empty-list check prevents remove(-1).
                        sortItems.remove(sortItems.size()-1);
                    }
                    // Mode 0 matches the score board fetched from USER_SCORE_SORT_URL.
                    adapter = new ContactPhotoUrls(getApplicationContext(), sortItems, 0, listView);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
                if(request!=sortRequest) return;
                // A failure hides the dialog and leaves the current list in place.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {}
        });
    }
}
