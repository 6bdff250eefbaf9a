/*
 * Builds a help screen where one frame holds two views of tutorial content: a list of underlined
 * text entries and a grid of picture tiles, with only one visible at a time. onCreate inflates the
 * layout, then initView looks up every view. It wires the two tab labels to swap which view is
 * shown and recolor themselves, and attaches click handlers that open web pages either in an
 * external viewer or in UserHelpActivity. The nested GuideGridAdapter feeds the grid from two
 * parallel arrays, and a fixed chain of position checks maps each tile to its page. A custom
 * action bar with a back control is installed when the options menu is created, and analytics
 * sessions follow the pause and resume callbacks.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

/**
 * The four view fields below are filled by initView before the tab handlers that read them are
 * attached; until then they are null.
 */
public class GuideLessionActivity extends BaseActivity{

    /**
     * Tab labels. Clicking a tab draws it in the title bar color and the other in the gray color;
     * no color is set in code before the first click.
     */
    public TextView videoTab,imageTextTab;
    /**
     * Grid of picture tiles, hidden when the screen opens.
     */
    public GridView videoGrid;
    /**
     * Container of the text entries, visible when the screen opens, so the text tab is the
     * starting view.
     */
    public LinearLayout textLayout;
    /**
     * Static accessor that takes the activity explicitly; the anonymous tab listeners call these
     * with GuideLessionActivity.this instead of reading the fields directly.
     */
    public static TextView getVideoTab(GuideLessionActivity activity){
        return activity.videoTab;
    }
    public static TextView getImageTextTab(GuideLessionActivity activity){
        return activity.imageTextTab;
    }
    public static GridView getVideoGrid(GuideLessionActivity activity){
        return  activity.videoGrid;
    }
    public static LinearLayout getTextLayout(GuideLessionActivity activity){
        return activity.textLayout;
    }

    /**
     * Drawable ids for the grid tiles, one per tile. Its length of 14 is the adapter's item count,
     * so guideTitles needs at least as many entries and the grid click chain covers positions 0
     * through 13.
     */
    public int imageIds[] = {R.drawable.up1,R.drawable.up2,R.drawable.up3,
            R.drawable.up4,R.drawable.up5,R.drawable.up6,R.drawable.up7,
            R.drawable.up8,R.drawable.up9,R.drawable.up10,R.drawable.up11,
            R.drawable.up12,R.drawable.up13,R.drawable.up14};
    /**
     * Tile captions, read by the adapter at the same index as imageIds. Adding a tile needs an
     * entry here, an image id above and a branch in the grid click handler. Without all three, the
     * new tile throws, shows no matching caption, or does nothing when tapped.
     */
    public String[] guideTitles = {"如何快速管理自己的日程时间？","如何快速添加任务？",
            "如何使用规划功能？","如何使用奇妙日程做好柳比歇夫时间记录法(做时间手账)?",
            "如何快速记录或者补记一天的时间开销？","如何使用奇妙日程实践最好用的番茄工作法？",
            "如何使用奇妙日程实践科维时间四象限时间管理法？",
            "如何购买升级到高级账户？","如何使用奇妙日程的日历？",
            "如何使用奇妙日程的情景？","如何使用奇妙日程的项目？",
            "如何设置任务计时时或者番茄工作法工作时的背景音效？",
            "如何使用快捷任务模板？","晨间日记的作用与使用方式"};

    /**
     * Replaces the action bar's standard content with an inflated custom layout that fills the
     * bar. It tints the header and back control, and makes the back control close this activity.
     * When the window has no action bar, nothing happens.
     */
    private void setupActionBar(int layoutResId, Context context) {
        // actionbar返回上一个页面
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Inflating against a throwaway RelativeLayout with attachToRoot false resolves the
            // root's layout attributes without adding the view anywhere. The context argument is
            // used only to build that parent.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    layoutResId, new RelativeLayout(context), false);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Both lookups expect these ids in the action bar layout; if one is absent the lookup
            // gives null and the next call on it throws.
            RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.guide_lession_header_layout);
            Utils.setTitleBarColor(headerLayout);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.guide_lession_back_layout);
            Utils.setTitleButtonColor(linearLayout);
            // finish() closes only this activity, returning to whatever screen started it.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Looks up every view of guide_lession_activity, so it must run after setContentView. It sets
     * the starting tab state, attaches the grid adapter and its click handler, wires both tabs,
     * and gives each text entry its styling and destination.
     */
    private void initView(){
        // 隐藏头部"帮助"文案，以及右侧的入口
        LinearLayout helpTitleLayout = (LinearLayout) findViewById(R.id.help_title_layout);
        // These header elements are all hidden here. The caption text is assigned before its view
        // is hidden, so making that view visible again shows this text.
        helpTitleLayout.setVisibility(View.GONE);
        ImageView titleMessageIv = (ImageView) findViewById(R.id.title_message_iv);
        titleMessageIv.setVisibility(View.GONE);
        TextView title_message_name = (TextView) findViewById(R.id.tv_title_message_name);
        title_message_name.setText("【好物推荐•点我领取一个月奇妙日程会员】");
        title_message_name.setVisibility(View.GONE);
        ImageView closeTitleMessageIv = (ImageView) findViewById(R.id.close_title_message_iv);
        closeTitleMessageIv.setVisibility(View.GONE);

        // The starting state, text list visible and grid hidden, is the same state a click on the
        // text tab produces.
        textLayout = (LinearLayout) findViewById(R.id.guide_text_layout);
        textLayout.setVisibility(View.VISIBLE);

        videoGrid = (GridView) findViewById(R.id.guide_video_layout);
        videoGrid.setVisibility(View.GONE);
        // The adapter receives the activity's own arrays, so its item order is the order the click
        // handler's position numbers are written against.
        BaseAdapter adapter = new GuideGridAdapter(this, imageIds, guideTitles);
        videoGrid.setAdapter(adapter);
        // The position passed in is the adapter index, so position 0 is the first imageIds and
        // guideTitles entry. Each branch opens one fixed page with ACTION_VIEW and leaves the
        // choice of app to the system. A position above 13 matches no branch, so the tap is
        // ignored.
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 open pages of one shared online document, and positions 4 to 13
                // open pages of a second help site. For example, a tap on the fifth tile arrives
                // as position 4 and takes the first branch of the second group.
                if(position == 0){
                    Uri uri = Uri.parse("https://apifox.com/apidoc/shared/3536b2ed-2147-4052-a2f2-dd60764c1766/%E5%A6%82%E4%BD%95%E5%BF%AB%E9%80%9F%E5%BC%80%E5%A7%8B%E5%85%A5%E6%89%8B%E5%A5%87%E5%A6%99%E6%97%A5%E7%A8%8B%E5%81%9A%E5%A5%BD%E6%97%B6%E9%97%B4%E7%AE%A1%E7%90%86-6038523m0");
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(it);
                }else if(position == 1){
                    Uri uri = Uri.parse("https://apifox.com/apidoc/shared/3536b2ed-2147-4052-a2f2-dd60764c1766/%E5%A6%82%E4%BD%95%E6%93%8D%E4%BD%9C%E4%BB%8A%E5%A4%A9%E9%87%8C%E7%9A%84%E4%BB%BB%E5%8A%A1-6041027m0");
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(it);
                }else if(position == 2){
                    Uri uri = Uri.parse("https://apifox.com/apidoc/shared/3536b2ed-2147-4052-a2f2-dd60764c1766/%E5%A6%82%E4%BD%95%E4%BD%BF%E7%94%A8%E5%A5%87%E5%A6%99%E6%97%A5%E7%A8%8B%E5%AE%9E%E8%B7%B5%E6%9C%80%E5%A5%BD%E7%94%A8%E7%9A%84%E7%95%AA%E8%8C%84%E5%B7%A5%E4%BD%9C%E6%B3%95-6040546m0");
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(it);
                }else if(position == 3){
                    Uri uri =  Uri.parse("https://apifox.com/apidoc/shared/3536b2ed-2147-4052-a2f2-dd60764c1766/%E5%A6%82%E4%BD%95%E8%AE%BE%E7%BD%AE%E4%BB%BB%E5%8A%A1%E8%AE%A1%E6%97%B6%E6%88%96%E8%80%85%E7%95%AA%E8%8C%84%E5%B7%A5%E4%BD%9C%E6%B3%95%E5%B7%A5%E4%BD%9C%E6%97%B6%E7%9A%84%E8%83%8C%E6%99%AF%E9%9F%B3%E6%95%88-6040907m0");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 4){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/66.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 5){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/67.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 6){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/68.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 7){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/65.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 8){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/69.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 9){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/70.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 10){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/71.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 11){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/72.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 12){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/73.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(position == 13){
                    Uri uri =  Uri.parse("https://help.planner.example/index/help/index/id/74.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });

        // Tab clicks only toggle visibility and colors. Both content views and the grid adapter
        // stay as they are, so switching tabs does no reloading.
        videoTab = (TextView) findViewById(R.id.gl_video_btn);
        imageTextTab = (TextView) findViewById(R.id.gl_imagetext_btn);
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These colors are fetched through this activity's getResources override, which
                // resets the configuration on each call, including each tab click.
                GuideLessionActivity.getVideoTab(GuideLessionActivity.this).setTextColor(GuideLessionActivity.this.getResources().getColor(R.color.titlebar_color));
                GuideLessionActivity.getImageTextTab(GuideLessionActivity.this).setTextColor(GuideLessionActivity.this.getResources().getColor(R.color.gray_remind_color));
                GuideLessionActivity.getVideoGrid(GuideLessionActivity.this).setVisibility(View.VISIBLE);
                // The video tab shows the grid and hides the text list, so only one is on screen.
                GuideLessionActivity.getTextLayout(GuideLessionActivity.this).setVisibility(View.GONE);
            }
        });
        // Mirror of the video tab handler: it swaps the two colors and the two visibilities back.
        imageTextTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideLessionActivity.getVideoTab(GuideLessionActivity.this).setTextColor(GuideLessionActivity.this.getResources().getColor(R.color.gray_remind_color));
                GuideLessionActivity.getImageTextTab(GuideLessionActivity.this).setTextColor(GuideLessionActivity.this.getResources().getColor(R.color.titlebar_color));
                GuideLessionActivity.getVideoGrid(GuideLessionActivity.this).setVisibility(View.GONE);
                GuideLessionActivity.getTextLayout(GuideLessionActivity.this).setVisibility(View.VISIBLE);
            }
        });
        // Twenty text entries. Each gets the same underline and bold styling below and its own
        // click handler that opens one page.
        TextView gl001View = (TextView) findViewById(R.id.gl001_view);
        TextView gl002View = (TextView) findViewById(R.id.gl002_view);
        TextView gl01View = (TextView) findViewById(R.id.gl01_view);
        TextView gl02View = (TextView) findViewById(R.id.gl02_view);
        TextView gl03View = (TextView) findViewById(R.id.gl03_view);
        TextView gl031View = (TextView) findViewById(R.id.gl031_view);
        TextView gl04View = (TextView) findViewById(R.id.gl04_view);
        TextView gl05View = (TextView) findViewById(R.id.gl05_view);
        TextView gl051View = (TextView) findViewById(R.id.gl051_view);
        TextView gl06View = (TextView) findViewById(R.id.gl06_view);
        TextView gl07View = (TextView) findViewById(R.id.gl07_view);
        TextView gl08View = (TextView) findViewById(R.id.gl08_view);
        TextView gl09View = (TextView) findViewById(R.id.gl09_view);
        TextView gl10View = (TextView) findViewById(R.id.gl10_view);
        TextView gl101View = (TextView) findViewById(R.id.gl101_view);
        TextView gl11View = (TextView) findViewById(R.id.gl11_view);
        TextView gl12View = (TextView) findViewById(R.id.gl12_view);
        TextView gl13View = (TextView) findViewById(R.id.gl13_view);
        TextView gl14View = (TextView) findViewById(R.id.gl14_view);
        TextView gl15View = (TextView) findViewById(R.id.gl15_view);

        // Underline and fake bold are added to the flags the shared Paint already has, so
        // existing flags such as anti-aliasing are kept.
        gl001View.getPaint().setFlags(gl001View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        gl002View.getPaint().setFlags(gl002View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl01View.getPaint().setFlags(gl01View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl02View.getPaint().setFlags(gl02View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl03View.getPaint().setFlags(gl03View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl031View.getPaint().setFlags(gl031View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl04View.getPaint().setFlags(gl04View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl05View.getPaint().setFlags(gl05View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl051View.getPaint().setFlags(gl051View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl06View.getPaint().setFlags(gl06View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl07View.getPaint().setFlags(gl07View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl08View.getPaint().setFlags(gl08View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl09View.getPaint().setFlags(gl09View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl10View.getPaint().setFlags(gl10View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl101View.getPaint().setFlags(gl101View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl11View.getPaint().setFlags(gl11View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl12View.getPaint().setFlags(gl12View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl13View.getPaint().setFlags(gl13View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl14View.getPaint().setFlags(gl14View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);
        gl15View.getPaint().setFlags(gl15View.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG |Paint.FAKE_BOLD_TEXT_FLAG);

        // Text entries open their page inside the app by starting UserHelpActivity. The grid tiles
        // instead hand their page to an external viewer through ACTION_VIEW.
        gl001View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                // The address travels as a string extra under the key WEBVIEW_DATA_INTENT. All
                // twenty handlers use this same key and differ only in the address they put under
                // it.
                intent.putExtra("WEBVIEW_DATA_INTENT", "http://xima.tv/8nwGZE");
                startActivity(intent);
            }
        });
        gl002View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "http://xima.tv/7MhB4R");
                startActivity(intent);
            }
        });
        gl01View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/60.html");
                startActivity(intent);
            }
        });
        gl02View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/91.html");
                startActivity(intent);
            }
        });
        gl03View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/80.html");
                startActivity(intent);
            }
        });
        gl031View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/86.html");
                startActivity(intent);
            }
        });
        gl04View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "http://t.1yb.co/bXOA");
                startActivity(intent);
            }
        });
        gl05View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/78.html");
                startActivity(intent);
            }
        });
        gl051View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/79.html");
                startActivity(intent);
            }
        });
        gl06View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/88.html");
                startActivity(intent);
            }
        });
        gl07View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/87.html");
                startActivity(intent);
            }
        });
        gl08View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/85.html");
                startActivity(intent);
            }
        });
        gl09View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/84.html");
                startActivity(intent);
            }
        });
        gl10View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/83.html");
                startActivity(intent);
            }
        });
        gl101View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/82.html");
                startActivity(intent);
            }
        });
        gl11View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/92.html");
                startActivity(intent);
            }
        });
        gl12View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/90.html");
                startActivity(intent);
            }
        });
        gl13View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/93.html");
                startActivity(intent);
            }
        });
        gl14View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/94.html");
                startActivity(intent);
            }
        });
        gl15View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideLessionActivity.this, UserHelpActivity.class);
                intent.putExtra("WEBVIEW_DATA_INTENT", "https://help.planner.example/index/help/index/id/96.html");
                startActivity(intent);
            }
        });
    }

    /**
     * Each call resets the configuration of the Resources object returned by super to defaults
     * before returning it. Values resolved through it, such as scaled text sizes and colors,
     * therefore ignore user settings like the system font scale.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration after setToDefaults has fontScale 1. A user font scale of, say,
        // 1.3 therefore no longer enlarges scaled text on this screen.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * The order of steps matters. The translucent window flags are added before the content is
     * set, initView needs the inflated layout, and the tint manager is set up once the content is
     * in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 以下代码为状态栏颜色自定义处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status and navigation bars exist from KitKat on, so on older devices
            // these flags are skipped and the bars stay as the theme defines them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must come before initView, whose findViewById calls return null until this layout is
        // set.
        setContentView(R.layout.guide_lession_activity);
        initView();

        // 以下代码为状态栏颜色自定义处理
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Status bar tinting is on and navigation bar tinting is off; the tint manager is then
        // handed to Utils.setStatusBarColor to apply the color.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        Utils.setStatusBarColor(tintManager);
        //设置Activity
        SysApplication.getInstance().addActivity(this);

        // This runs only on the first creation of the activity, not on recreation after a
        // configuration change. The shared help document then opens in an external viewer on top
        // of this screen; with no app to handle the link nothing opens.
        if (savedInstanceState == null) {
            Uri uri = Uri.parse("https://apifox.com/apidoc/shared/3536b2ed-2147-4052-a2f2-dd60764c1766");
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            // ActivityNotFoundException is caught and ignored. Without the catch, a device with no
            // matching app would throw out of onCreate and this screen would never appear.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * The action bar's custom view is installed here rather than in onCreate, so it appears when
     * the system asks for the options menu. The method adds no menu items and returns whatever the
     * superclass's onPrepareOptionsMenu reports.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBar(R.layout.guide_lession_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Ends the analytics session for this screen after the superclass pause. It must stay paired
     * with the call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts the analytics session after the superclass resume; removing either this call or the
     * one in onPause leaves the other unmatched.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Declared static, so it holds no reference to the activity; it uses only the two arrays and
     * an inflater.
     */
    public static class GuideGridAdapter extends BaseAdapter{

        /**
         * Created once from the constructor's context and reused for every item view.
         */
        public LayoutInflater inflater;
        public int[] imageIds;
        public String[] titles;

        /**
         * Stores the array references as given, so later changes to the activity's arrays show up
         * on the next getView. The item count comes from imageIds alone.
         */
        public GuideGridAdapter(Context context,int[] imageIds,String[] titles){
            this.imageIds = imageIds;
            this.titles = titles;
            inflater = LayoutInflater.from(context);
        }

        /**
         * This is 14 for the arrays the activity passes. If titles is shorter than imageIds,
         * getView throws ArrayIndexOutOfBoundsException at the first index past the end of titles.
         */
        @Override
        public int getCount() {
            return imageIds.length;
        }

        /**
         * Returns the drawable id for the position, boxed as an Integer, not the caption.
         */
        @Override
        public Object getItem(int position) {
            return imageIds[position];
        }

        /**
         * The id is the position itself, so the grid click handler's id argument always equals its
         * position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new item view, fills its image and caption for the position, and
         * returns it; the convertView passed in is replaced rather than filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With a null parent, the item root's XML layout parameters are not applied, and the
            // grid's default parameters are used instead.
            convertView = inflater.inflate(R.layout.guide_video_item_layout, null);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_gridView_item);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_gridView_item);
            // Both the image and the caption use the same position, which is why imageIds and
            // titles must stay aligned entry by entry.
            image.setImageResource(imageIds[position]);
            textView.setText(titles[position]);
            return convertView;
        }
    }
}
