/*
 * Shows the app's update history as a list. onCreate tints the status bar, gives the adapter an
 * empty list, shows a loading dialog and posts a signed request to the update-story URL. The
 * callback dismisses the dialog and, when the result code is 200, replaces the list contents and
 * refreshes the adapter. The custom action bar with its back control is built when the options
 * menu is created, and pause and resume are reported to the analytics agent.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.AppUpdate;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.core.AppContextHolder;
import core.LoadingDialog;
import core.UpdateStoryAdapter;

public class UpdateStoryActivity extends BaseActivity {

    public LoadingDialog loadingDialog;

    public List<AppUpdate> updates;

    public ListView listView;

    public UpdateStoryAdapter adapter;

    /**
     * Inflates layouId as a full-size custom action bar with the home icon hidden, and wires its
     * back layout to finish the activity; nothing happens when there is no action bar.
     */
    private void setupActionBar(int layouId, Context context) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customActionBarView = inflater.inflate(
                    layouId, new RelativeLayout(context), false);

            actionBar.setCustomView(customActionBarView,
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT));
            LinearLayout backErrorView = (LinearLayout) customActionBarView.findViewById(R.id.reminder_settings_back_layout);

            backErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    UpdateStoryActivity.this.finish();
                }
            });
        }
    }

    /**
     * Resets the configuration to defaults on every lookup, so the colour and text resources
     * ignore system font scaling.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later both system bars become translucent; the tint manager below then
            // paints only the status bar, in the title bar colour.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.setContentView(R.layout.update_story_layout);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        tintManager.setTintColor(getResources().getColor(R.color.titlebar_color));

        SysApplication.getInstance().addActivity(this);

        // Starts empty; the adapter shows nothing until a successful response fills it.
        updates = new ArrayList<>();
        listView = (ListView) findViewById(R.id.update_story_listview);

        adapter = new UpdateStoryAdapter(AppContextHolder.getContext(), updates);
        listView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(this, true, "数据加载中...");
        loadingDialog.show();
        // The map stays empty, so the request carries only what SignUtil adds when it packages the
        // parameters.
        TreeMap<String, String> treeMap = new TreeMap<>();

        AbRequestParams params = SignUtil.packageParamter(treeMap);
        MyApplication.httpUtil.post(Constant.UPDATE_STORY_URL, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Type type = new TypeToken<AppResponse<List<AppUpdate>>>() {
                        }.getType();
                        // The dialog is dismissed before parsing, so it closes whether or not the
                        // body is accepted.
                        loadingDialog.dismiss();
                        AppResponse<List<AppUpdate>> body = (AppResponse<List<AppUpdate>>) AbJsonUtil.fromJson(content, type);
                        // Only a non-null response with result code 200 replaces the items;
                        // otherwise the list keeps its current contents.
                        if (body != null && body.getResultcode() == HttpURLConnection.HTTP_OK) {
                            getUpdates().clear();
                            getUpdates().addAll(body.getBody());
                            getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // On failure the dialog closes and the list stays as it was, empty on
                        // first load.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is set up here rather than in onCreate; the method returns the
        // result of super.onPrepareOptionsMenu.
        setupActionBar(R.layout.update_story_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Returns the raw list type, which lets the success callback call addAll with the parsed body.
     */
    private List getUpdates() {
        return this.updates;
    }

    private UpdateStoryAdapter getAdapter() {
        return adapter;
    }

}
