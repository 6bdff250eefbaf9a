/*
 * Shows the user's projects as a list with per-project task figures, and lets the user switch
 * between active and archived projects, archive, delete or edit a project, and save or share a
 * long image of the list. onCreate builds one shared project list that both the activity and
 * ProjectListAdapter read, and loadProjects or loadArchivedProjects refill it from ProjectDao,
 * which the activity flags choose between. Each row's getView queries TasksDao for counts and
 * remaining time. The row and action-bar popups open confirmation dialogs, and those end in
 * archiveProject or deleteProject, which write the change, maybe upload it, and reload the list.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;
import com.melvovo.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

public class ProjectViewActivity extends BaseActivity {
    /**
     * Set to the activity itself in onCreate; dialogs, progress dialogs and toasts are built on
     * it, so it must be set before any menu is used.
     */
    public Context context = null;
    public EditText dialogEditText;
    /**
     * Both DAOs come from the application's DAO session in onCreate and are null before that, so
     * no loader or row query may run earlier.
     */
    public TasksDao tasksDao = null;
    public ProjectDao projectDao = null;
    public ListViewForScrollView listView = null;
    public ProjectListAdapter adapter = null;
    /**
     * This same ArrayList instance is handed to ProjectListAdapter, so the loaders' clear and
     * addAll calls change the adapter's data directly, and a list position in a popup or dialog is
     * an index into it.
     */
    public List<Project> projects = null;
    /**
     * Holds only the most recently shown popup; the item listeners of both menus dismiss this
     * field, so a second popup replaces the reference to the first.
     */
    public PopupWindow popupWindow;
    public ScrollView scrollView;

    /**
     * Written by the more menu just before the image is built and read by imageReadyTask to decide
     * between a toast and a share sheet.
     */
    public String actionType = null;
    /**
     * True while the list shows archived projects; it picks the loader used by onResume,
     * archiveProject and deleteProject, and the label of the third more-menu item.
     */
    public boolean archived = false;
    /**
     * Created when the activity object is constructed, so it posts to that thread's looper, which
     * is the main thread for an activity.
     */
    public Handler handler = new Handler();
    /**
     * Replaced by a new dialog for each save or share request and dismissed by imageReadyTask once
     * the image path is known.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Filled by imageThread with the value returned by Utils.savePic; a null path makes the share
     * branch do nothing.
     */
    public String imagePath = null;

    /**
     * Final step of the save and share flow: it updates and dismisses the progress dialog, then
     * shows a toast or opens the share sheet depending on actionType.
     */
    public final Runnable imageReadyTask = new Runnable() {
        @Override
        public void run() {
            ProjectViewActivity.this.progressDialog.setMessage("长图片已经生成");
            if (ProjectViewActivity.this.progressDialog != null && ProjectViewActivity.this.progressDialog.isShowing()) {
                ProjectViewActivity.this.progressDialog.dismiss();
            }
            // actionType is set to "save_photos" or "share_project" just before the image is
            // built. Any value other than Constant.SAVE_PHOTOS goes to the share branch, and sharing
            // happens only when a path came back.
            if (ProjectViewActivity.this.actionType.equals(Constant.SAVE_PHOTOS)) {
                AbToastUtil.showToast(ProjectViewActivity.this.context, "图表已存入相册");
            } else if (ProjectViewActivity.this.imagePath != null) {
                Utils.shareSingleImage(ProjectViewActivity.this, "由奇妙日程分享到", ProjectViewActivity.this.imagePath);
            }
        }
    };
    /**
     * Builds the long image. It is posted to handler rather than started, so its run() executes on
     * the handler's thread each time it is posted, which lets the same instance serve repeated
     * requests.
     */
    public Thread imageThread = new Thread() {
        @Override
        public void run() {
            // The header and footer strips are drawn as bitmaps exactly as wide as the scroll view
            // and 50 pixels tall, so the three pieces stack into one image of uniform width.
            Bitmap titleBar = GLFont.getImage(ProjectViewActivity.this.scrollView.getWidth(), 50, MyApplication.currentUser.getUsrName() + "，您的项目如下：", 25, -1, ProjectViewActivity.this.getResources().getColor(R.color.titlebar_color));
            Bitmap footBar = GLFont.getImage(ProjectViewActivity.this.scrollView.getWidth(), 50, "注：该图表由奇妙日程APP生成并分享", 25, ProjectViewActivity.this.getResources().getColor(R.color.gray_remind_color), ProjectViewActivity.this.getResources().getColor(R.color.white));
            // add3Bitmap joins header, the captured scroll view content and footer in that order,
            // and the saved file's path is kept for the share step.
            ProjectViewActivity.this.imagePath = Utils.savePic(Utils.add3Bitmap(titleBar, Utils.getBitmapByView(ProjectViewActivity.this.scrollView), footBar));
            // Posting the ready task afterwards keeps the dialog update and the toast or share on
            // the handler's thread, after the file has been written.
            ProjectViewActivity.this.handler.post(ProjectViewActivity.this.imageReadyTask);
        }
    };

    /**
     * Returns a two-element list: index 0 is the number of the project's tasks outside the "垃圾箱"
     * start item, index 1 is the remaining time that Utils.getTotalTaskRemain totals over those
     * same tasks. getView reads both by index.
     */
    private List<Float> getTaskStats(Long projectKey) {
        List<Float> resultSet = new ArrayList<>();
        QueryBuilder<Tasks> tasks = tasksDao.queryBuilder();
        // Unlike countFinishedTasks there is no null check on projectKey here, so the key is
        // passed straight into the query.
        tasks.where(TasksDao.Properties.ProjectKey.eq(projectKey),TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        resultSet.add((float) tasks.list().size());
        // list() is run a second time for the sum, so the count and the total each come from their
        // own query over the same conditions.
        resultSet.add(Utils.getTotalTaskRemain(tasks.list()));
        return resultSet;
    }

    /**
     * Counts tasks of the project whose state is true, excluding the "FT" and "垃圾箱" start items; a
     * null key yields 0 without touching the database.
     */
    private int countFinishedTasks(Long projectKey) {
        if (projectKey == null) {
            return 0;
        }
        QueryBuilder<Tasks> tasks = tasksDao.queryBuilder();
        // Because "FT" is excluded here but not in getTaskStats, the finished count can be lower
        // than the total even when every task is done, which the percentage in getView reflects.
        tasks.where(TasksDao.Properties.ProjectKey.eq(projectKey), TasksDao.Properties.TaskState.eq(true), TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        return tasks.list().size();
    }

    /**
     * Installs the custom action bar layout and wires its three buttons: back finishes the
     * activity, add opens AddProjectActivity, and more opens showMoreMenu. It is called from
     * onCreateOptionsMenu, so the bar appears once the options menu is created.
     */
    private void setupActionBar(int layoutResId, Context mContext) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Inflating against a temporary RelativeLayout with attach set to false gives the root
            // view layout params from its XML without adding it to that parent; setCustomView then
            // supplies match-parent params.
            View customView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, new RelativeLayout(mContext), false);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            ThemeColorUtils.applyThemeToTitleBar((RelativeLayout) customView.findViewById(R.id.pv_header_layout), R.id.pv_left_menu_layout);
            // 设置左侧布局背景透明
            View leftMenu = customView.findViewById(R.id.pv_left_menu_layout);
            if (leftMenu != null) {
                leftMenu.setBackgroundColor(Color.TRANSPARENT);
            }
            LinearLayout backLayout = (LinearLayout) customView.findViewById(R.id.pv_left_menu_layout);
            // The back, add and more layouts are each expected to hold their icon as child 0; a
            // null child only skips the tint, while a missing layout would fail on the cast
            // target.
            ImageView backIcon = (ImageView) backLayout.getChildAt(0);
            if(backIcon != null) {
                ThemeColorUtils.setIconImageTintRes(backIcon, android.R.color.white);
            }
            backLayout.setSoundEffectsEnabled(true);
            // Clicks on these buttons act only when Utils.isFastClick returns true, so rapid
            // repeated taps are ignored.
            backLayout.setOnClickListener(v -> {
                if (!Utils.isFastClick()) return;
                ProjectViewActivity.this.finish();
            });
            LinearLayout addTaskLayout = (LinearLayout) customView.findViewById(R.id.pv_add_task_layout);
            // 设置图标tint为白色（不要透明）
            ImageView ivAdd = (ImageView) addTaskLayout.getChildAt(0);
            if(ivAdd != null) {
                ThemeColorUtils.setIconImageTintRes(ivAdd, android.R.color.white);
            }
            addTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) return;
                    Intent i = new Intent();
                    i.setClass(ProjectViewActivity.this, AddProjectActivity.class);
                    // The intent source extra tells AddProjectActivity that it was opened to
                    // create a project, as opposed to the project-setting source used by the row
                    // menu's edit item.
                    i.putExtra("com.melvovo.app.activity.IntentSource", Constant.INTENT_SOURCE_ADD_PROJECT);
                    ProjectViewActivity.this.startActivity(i);
                    // The slide animations are applied after startActivity so the transition
                    // belongs to the activity just launched.
                    ProjectViewActivity.this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }
            });
            LinearLayout morePouptWindow = (LinearLayout) customView.findViewById(R.id.pv_add_popup_more_layout);
            // 设置图标tint为白色（不要透明）
            ImageView ivMore = (ImageView) morePouptWindow.getChildAt(0);
            if(ivMore != null) {
                ThemeColorUtils.setIconImageTintRes(ivMore, android.R.color.white);
            }
            morePouptWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) return;
                    ProjectViewActivity.this.showMoreMenu(v);
                }
            });
        }
    }

    /**
     * Shows the per-row popup whose items are delete, archive and edit for the project at
     * position; position is the index captured when that row was last bound.
     */
    private void showItemMenu(View v, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);
        ListView lv = (ListView) view.findViewById(R.id.right_popup_listview);
        ArrayList<String> al = new ArrayList<>();
        // The order of these labels is what the click listener's indices 0, 1 and 2 rely on, so
        // reordering them requires changing the branches too.
        al.add("删除");
        al.add("归档");
        al.add("编辑");
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, al){
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                android.widget.TextView tv = v.findViewById(R.id.right_popup_listview_name);
                if (tv != null) ThemeColorUtils.setThemeTextColor(tv);
                return v;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is dismissed before any branch so that the dialog or the new activity
                // is not shown underneath it.
                ProjectViewActivity.this.popupWindow.dismiss();
                if (i == 0) {
                    ProjectViewActivity.this.showDeleteDialog(position);
                } else if (i == 1) {
                    ProjectViewActivity.this.showArchiveDialog(position);
                } else if (i == 2) {
                    Intent intent = new Intent(ProjectViewActivity.this, AddProjectActivity.class);
                    Bundle bundle = new Bundle();
                    // The edit screen receives the Project object serialized into the bundle, so
                    // changes there reach this list only through the reload in onResume.
                    bundle.putSerializable("com.melvovo.app.project_ser", ProjectViewActivity.this.projects.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("com.melvovo.app.activity.IntentSource", Constant.INTENT_SOURCE_PROJECT_SETTING);
                    ProjectViewActivity.this.startActivity(intent);
                }
            }
        });
        // 应用主题（包括圆角）
        View root = view.findViewById(R.id.right_popup_container);
        if (root != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(root, 8f);
        }
        // The popup width is 140 density-independent pixels converted to pixels; for example
        // density 3.0 gives 140 * 3.0 = 420 pixels.
        int width = (int) (140 * getResources().getDisplayMetrics().density);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The last constructor argument makes the popup focusable, so it takes key and touch focus
        // while open; outside touches are also enabled to let a tap elsewhere close it.
        this.popupWindow = new PopupWindow(view, width, height, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        // Returning false from the interceptor lets every touch go on to the popup's normal
        // handling.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setElevation(8f);
        // The popup is anchored below the tapped view, shifted 3 pixels left and 3 pixels down.
        this.popupWindow.showAsDropDown(v, -3, 3);
    }

    /**
     * Shows the action bar's more popup: save image, share image, and a toggle between the
     * archived and active lists. It is built and shown the same way as showItemMenu.
     */
    private void showMoreMenu(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);
        ListView lv = (ListView) view.findViewById(R.id.right_popup_listview);
        ArrayList<String> al = new ArrayList<>();
        al.add("存入相册");
        al.add("分享项目");
        // The third label describes the list the toggle will switch to, so it is chosen from the
        // current archived flag.
        if (!this.archived) {
            al.add("查看归档");
        } else {
            al.add("查看项目");
        }
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, al){
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                android.widget.TextView tv = v.findViewById(R.id.right_popup_listview_name);
                if (tv != null) ThemeColorUtils.setThemeTextColor(tv);
                return v;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProjectViewActivity.this.popupWindow.dismiss();
                if (i == 0) {
                    // The string written here is what imageReadyTask compares against
                    // Constant.SAVE_PHOTOS when choosing between the toast and the share sheet.
                    ProjectViewActivity.this.actionType = "save_photos";
                    // The dialog cannot be cancelled, so it stays on screen until imageReadyTask
                    // dismisses it.
                    ProjectViewActivity.this.progressDialog = new ProgressDialog(ProjectViewActivity.this.context, 3);
                    ProjectViewActivity.this.progressDialog.setCancelable(false);
                    ProjectViewActivity.this.progressDialog.setTitle(null);
                    ProjectViewActivity.this.progressDialog.setMessage("正在生成长图片，请稍等...");
                    ProjectViewActivity.this.progressDialog.show();
                    // Save and share differ only in actionType; both post the same image task,
                    // which calls imageReadyTask when it finishes.
                    ProjectViewActivity.this.handler.post(ProjectViewActivity.this.imageThread);
                } else if (i == 1) {
                    ProjectViewActivity.this.actionType = "share_project";
                    ProjectViewActivity.this.progressDialog = new ProgressDialog(ProjectViewActivity.this.context, 3);
                    ProjectViewActivity.this.progressDialog.setCancelable(false);
                    ProjectViewActivity.this.progressDialog.setTitle(null);
                    ProjectViewActivity.this.progressDialog.setMessage("正在生成长图片，请稍等...");
                    ProjectViewActivity.this.progressDialog.show();
                    ProjectViewActivity.this.handler.post(ProjectViewActivity.this.imageThread);
                } else if (i == 2) {
                    // The early return keeps the flag set to true after loading archived projects;
                    // otherwise the active list is reloaded and the flag cleared, so each tap
                    // flips between the two views.
                    if (!ProjectViewActivity.this.archived) {
                        ProjectViewActivity.this.loadArchivedProjects();
                        ProjectViewActivity.this.archived = true;
                        return;
                    }
                    ProjectViewActivity.this.loadProjects();
                    ProjectViewActivity.this.archived = false;
                }
            }
        });
        // 应用主题（包括圆角）
        View rootMore = view.findViewById(R.id.right_popup_container);
        if (rootMore != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(rootMore, 8f);
        }
        int width = (int) (140 * getResources().getDisplayMetrics().density);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.popupWindow = new PopupWindow(view, width, height, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setElevation(8f);
        this.popupWindow.showAsDropDown(v, -3, 3);
    }

    /**
     * 应用主题到项目列表视图
     */
    private void applyTheme() {
        // Only the scroll view's background is themed here; row colours are applied per row in the
        // adapter's getView.
        int themeBg = ThemeColorUtils.getThemeLightBackground();
        ScrollView sv = (ScrollView) findViewById(R.id.project_scrollview);
        if (sv != null) sv.setBackgroundResource(themeBg);
    }

    /**
     * 应用主题到对话框
     */
    private void applyDialogTheme(Window window) {
        // Each view lookup is null-checked, so the method tolerates layouts that lack any of these
        // ids.
        if (window == null) return;
        TextView dialogTitleView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
        TextView dialogContentView = (TextView) window.findViewById(R.id.homempage_dialog_content_view);
        EditText editText = (EditText) window.findViewById(R.id.le01_homepage_dialog);
        Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancle_button);
        Button sureBtn = (Button) window.findViewById(R.id.dialog_sure_button);
        
        if (dialogTitleView != null) ThemeColorUtils.setThemeTextColor(dialogTitleView);
        if (dialogContentView != null) ThemeColorUtils.setThemeTextColor(dialogContentView);
        if (editText != null) ThemeColorUtils.setThemeTextColor(editText);
        if (cancelBtn != null) ThemeColorUtils.setThemeTextColor(cancelBtn);
        if (sureBtn != null) ThemeColorUtils.setThemeAccentTextColor(sureBtn);
    }

    /**
     * Marks the project at position as archived by setting its state to "true", writes it back,
     * and refreshes the list. When the network is up the project is sent to the service with
     * version 0; when it is down, version -1 is stored instead.
     */
    public void archiveProject(int position) {
        Project project = this.projects.get(position);
        project.setProjectState("true");
        // Only a project whose version is not -1 gets the "M" sync flag; a project already stored
        // with -1 keeps its current flag. A null version would throw when it is unboxed here.
        if (project.getLatestVersion().longValue() != -1) {
            project.setSyncFlag("M");
        }
        project.setLatestVersion(0L);
        // The upload is attempted only when NetworkCompat reports a connection; the stored version
        // then stays 0, otherwise it is -1.
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putProjectToService(project);
        } else {
            project.setLatestVersion(-1L);
        }
        // The database row is updated after the version is settled, so the stored version always
        // matches whether the upload was attempted.
        this.projectDao.update(project);
        Utils.optUserLevelData(50);
        // The row is removed locally for an immediate refresh, then the loader for the current
        // view rebuilds the list from the database.
        this.projects.remove(position);
        this.adapter.notifyDataSetChanged();
        if (this.archived) loadArchivedProjects(); else loadProjects();
    }

    /**
     * Confirmation dialog for archiving; only the confirm button calls archiveProject, with the
     * position captured when the menu opened.
     */
    public void showArchiveDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is first shown and would otherwise replace this layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.homepage_modify_dialog_layout);
        // Clearing this flag lets the dialog window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        applyDialogTheme(window);

        TextView dialogTitleView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
        TextView dialogContentView = (TextView) window.findViewById(R.id.homempage_dialog_content_view);
        dialogContentView.setVisibility(View.VISIBLE);
        dialogContentView.setText("项目归档后，将不会出现在这个列表里，您可以在已归档里查看归档的项目，确认归档该项目？");
        // The shared dialog layout contains a text field; it is hidden here because this dialog
        // only asks for confirmation.
        this.dialogEditText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
        this.dialogEditText.setVisibility(View.GONE);
        TextPaint tp = dialogTitleView.getPaint();
        dialogTitleView.setText("归档");
        // Fake bold is set on the title's paint, which affects only that TextView's drawing.
        tp.setFakeBoldText(true);

        ((Button) window.findViewById(R.id.dialog_cancle_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;
                dialog.dismiss();
            }
        });
        ((Button) window.findViewById(R.id.dialog_sure_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;
                // The dialog is dismissed before the archive so that the list refresh is not drawn
                // behind an open dialog.
                dialog.dismiss();
                ProjectViewActivity.this.archiveProject(position);
            }
        });
    }

    /**
     * Replaces the shared list with projects whose state is "true" and whose sync flag is not "D",
     * then redraws the list.
     */
    public void loadArchivedProjects() {
        this.projects.clear();
        QueryBuilder<Project> queryBuilder = this.projectDao.queryBuilder();
        // Rows marked "D" by deleteProject are left out of both views, so a deleted project
        // disappears even though its row remains in the database.
        queryBuilder.where(ProjectDao.Properties.SyncFlag.notEq("D"), ProjectDao.Properties.ProjectState.eq("true"));
        this.projects.addAll(queryBuilder.list());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the shared list with projects whose state is anything but "true" and whose sync
     * flag is not "D". The null check covers only clear; addAll still needs the list created in
     * onCreate.
     */
    public void loadProjects() {
        if (this.projects != null) {
            this.projects.clear();
        }
        QueryBuilder<Project> queryBuilder = this.projectDao.queryBuilder();
        // notEq("true") is the complement of the archived loader's eq("true"), so each non-deleted
        // project appears in exactly one of the two views, assuming a non-null state.
        queryBuilder.where(ProjectDao.Properties.SyncFlag.notEq("D"), ProjectDao.Properties.ProjectState.notEq("true"));
        this.projects.addAll(queryBuilder.list());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Every call resets the resources' configuration to defaults before returning them, so values
     * such as fontScale are 1 for this activity whatever the system setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration cfg = new Configuration();
        cfg.setToDefaults();
        res.updateConfiguration(cfg, res.getDisplayMetrics());
        return res;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on API 19 and 20, before the
        // content view is set; the tint manager then colours the status bar behind them.
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.context = this;
        setContentView(R.layout.project_view_layout);
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }
        // From API 21 the translucent flag is cleared and the status bar is painted directly with
        // the theme accent colour.
        if(Build.VERSION.SDK_INT >= 21) {
            int colorId = ThemeColorUtils.getThemeAccentColor();
            int color = getResources().getColor(colorId);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
        // The activity is registered with SysApplication's activity registry.
        SysApplication.getInstance().addActivity(this);
        this.listView = (ListViewForScrollView) findViewById(R.id.project_list_view);
        this.scrollView = (ScrollView) findViewById(R.id.project_scrollview);
        TextView listEmptyView = (TextView) findViewById(R.id.pv_list_empty_view);
        // The list is created before the adapter so that the adapter and the loaders share this
        // one instance.
        this.projects = new ArrayList();
        this.projectDao = MyApplication.getDaoSession(this).getProjectDao();
        this.tasksDao = MyApplication.getDaoSession(this).getTasksDao();
        // The adapter gets the application context, which it uses only to obtain its
        // LayoutInflater.
        this.adapter = new ProjectListAdapter(getApplicationContext(), this.projects);
        // The empty view is shown by the ListView whenever the adapter reports zero items, as
        // after loading a view with no projects.
        this.listView.setEmptyView(listEmptyView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on a row opens ShowProjectInfoActivity with that project serialized into
                // the bundle and "project_item_click_intent" as the source.
                Project project = ProjectViewActivity.this.projects.get(i);
                Intent intent = new Intent();
                intent.setClass(ProjectViewActivity.this, ShowProjectInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.melvovo.app.project_ser", project);
                intent.putExtras(bundle);
                intent.putExtra("com.melvovo.app.activity.IntentSource", "project_item_click_intent");
                ProjectViewActivity.this.startActivity(intent);
            }
        });
        // The first load and the theme are applied here; onResume loads again right after, so the
        // list is queried twice on first start.
        loadProjects();
        applyTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is built when the options menu is created, and no menu items are
        // inflated.
        setupActionBar(R.layout.project_view_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics pause and resume calls are kept paired across these two callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits made in AddProjectActivity or
        // ShowProjectInfoActivity, using whichever view the archived flag selects.
        if (this.archived) loadArchivedProjects(); else loadProjects();
        MobclickAgent.onResume(this);
    }

    /**
     * Confirmation dialog for deletion, built the same way as showArchiveDialog; confirming
     * removes the project's tasks and then the project itself.
     */
    public void showDeleteDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.homepage_modify_dialog_layout);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        applyDialogTheme(window);

        TextView dialogTitleView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
        TextView dialogContentView = (TextView) window.findViewById(R.id.homempage_dialog_content_view);
        dialogContentView.setVisibility(View.VISIBLE);
        dialogContentView.setText("删除该项目的操作，会使与之相关的任务一起删除，确认删除该项目？");
        this.dialogEditText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
        this.dialogEditText.setVisibility(View.GONE);
        TextPaint tp = dialogTitleView.getPaint();
        dialogTitleView.setText("删除");
        tp.setFakeBoldText(true);

        ((Button) window.findViewById(R.id.dialog_cancle_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;
                dialog.dismiss();
            }
        });
        ((Button) window.findViewById(R.id.dialog_sure_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;
                dialog.dismiss();
                // The tasks are handled first because deleteProject removes the project from the
                // list, after which projects.get(position) would refer to a different row or fail.
                ProjectViewActivity.this.deleteProjectTasks(ProjectViewActivity.this.projects.get(position).getProjectKey());
                ProjectViewActivity.this.deleteProject(position);
            }
        });
    }

    /**
     * Marks the project at position with sync flag "D", which both loaders exclude, then uploads
     * it or stores version -1 exactly as archiveProject does, and reloads the current view.
     */
    public void deleteProject(int position) {
        Project project = this.projects.get(position);
        project.setSyncFlag("D");
        project.setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putProjectToService(project);
        } else {
            project.setLatestVersion(-1L);
        }
        this.projectDao.update(project);
        // The same helper that archiving calls with 50 is called here with -50.
        Utils.optUserLevelData(-50);
        this.projects.remove(position);
        this.adapter.notifyDataSetChanged();
        if (this.archived) loadArchivedProjects(); else loadProjects();
    }

    /**
     * Moves each of the project's tasks into the "垃圾箱" start item with sync flag "D" and an empty
     * creation time, then uploads it or stores version -1. Tasks already in "垃圾箱" or with the "FT"
     * start item are left alone.
     */
    public void deleteProjectTasks(Long pid) {
        QueryBuilder<Tasks> tasks = this.tasksDao.queryBuilder();
        // Because the moved tasks now carry "垃圾箱", the row counts in getTaskStats and
        // countFinishedTasks no longer include them.
        tasks.where(TasksDao.Properties.TaskStartItem.notEq("垃圾箱"), TasksDao.Properties.ProjectKey.eq(pid), TasksDao.Properties.TaskStartItem.notEq("FT"));
        List<Tasks> list = tasks.list();
        for (int i = 0; i < list.size(); i++) {
            Tasks task = list.get(i);
            task.setSyncFlag("D");
            // Connectivity is checked again for every task, so if the connection drops part way
            // through, some tasks are uploaded and the rest are stored with version -1.
            task.setTaskCreateTime("");
            task.setTaskStartItem("垃圾箱");
            task.setLatestVersion(0L);
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putTaskToService(task);
            } else {
                task.setLatestVersion(-1L);
            }
            this.tasksDao.update(task);
        }
    }

    /**
     * List adapter whose rows show name, description, finished and total task counts, remaining
     * hours and a percentage bar; each bind queries TasksDao through the outer activity.
     */
    public class ProjectListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Holds the holder of the row bound last; getView reassigns it on every call, so it
         * carries no state between rows.
         */
        public ViewHolder holder = null;
        /**
         * Refers to the activity's list, not a copy, so notifyDataSetChanged after the loaders is
         * enough to redraw.
         */
        public List<Project> projects = null;

        public ProjectListAdapter(Context context, List<Project> projects2) {
            this.projects = projects2;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Project getItem(int position) {
            return this.projects.get(position);
        }

        /**
         * Swapping in another list would break the link with the activity's list, which the
         * activity's loaders and menus keep using.
         */
        public void setProjects(List<Project> projects2) {
            this.projects = projects2;
        }

        @Override
        public int getCount() {
            return this.projects.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when rows are removed or reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String pName = this.projects.get(position).getProjectName();
            Long projectKey = this.projects.get(position).getProjectKey();
            String pDesc = this.projects.get(position).getProjectDesc();
            // The figures are read before the view is created or recycled, so each bind uses fresh
            // counts from the database.
            int finishedTaskNum = ProjectViewActivity.this.countFinishedTasks(projectKey);
            List<Float> taskNumAndRemainTime = ProjectViewActivity.this.getTaskStats(projectKey);
            // A new row inflates the item layout and caches its child views in a ViewHolder stored
            // as the tag; a recycled row gets its holder back from the tag.
            if (convertView == null) {
                this.holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.project_list_item, null);
                this.holder.nameView = (TextView) convertView.findViewById(R.id.show_project_name_view);
                this.holder.descView = (TextView) convertView.findViewById(R.id.show_project_desc_view);
                this.holder.progressBar = (ProgressBar) convertView.findViewById(R.id.project_progressbar_view);
                this.holder.percentView = (TextView) convertView.findViewById(R.id.project_progress_persent_view);
                this.holder.allTasksView = (TextView) convertView.findViewById(R.id.project_all_tasks_view);
                this.holder.completedView = (TextView) convertView.findViewById(R.id.project_completed_tasks_view);
                this.holder.timeView = (TextView) convertView.findViewById(R.id.project_time_record_view);
                this.holder.optImageView = (ImageView) convertView.findViewById(R.id.project_opt_image_view);
                // 绑定标签图标和文本
                this.holder.labelIcon = (ImageView) convertView.findViewById(R.id.project_label_icon);
                this.holder.labelProgress = (TextView) convertView.findViewById(R.id.project_label_progress);
                this.holder.labelAllTasks = (TextView) convertView.findViewById(R.id.project_label_all_tasks);
                this.holder.labelCompleted = (TextView) convertView.findViewById(R.id.project_label_completed);
                this.holder.labelTime = (TextView) convertView.findViewById(R.id.project_label_time);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }
            // A null or empty name is shown as an empty string, so a recycled row never keeps a
            // previous project's name.
            if (pName == null || pName.isEmpty()) {
                this.holder.nameView.setText("");
            } else {
                this.holder.nameView.setText(pName);
            }
            // The click listener is replaced on every bind so a recycled row opens the menu for
            // its current position.
            this.holder.optImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) return;
                    ProjectViewActivity.this.showItemMenu(v, position);
                }
            });
            // The description view is hidden when there is no text and shown again otherwise, so
            // recycled rows cannot keep an earlier visibility.
            if (pDesc == null || pDesc.isEmpty()) {
                this.holder.descView.setText("");
                this.holder.descView.setVisibility(View.GONE);
            } else {
                this.holder.descView.setText(pDesc);
                this.holder.descView.setVisibility(View.VISIBLE);
            }
            // Index 0 of the stats list is the task count stored as a float, truncated back to an
            // int here.
            int taskNum = (int) taskNumAndRemainTime.get(0).floatValue();
            float completedPercent = 0.0f;
            this.holder.completedView.setText(String.valueOf(finishedTaskNum) + "条");
            this.holder.allTasksView.setText(String.valueOf(taskNum) + "条");
            // The remaining time is rounded to one decimal place: for example 2.345 becomes
            // Math.round(23.45) = 23, then 23 / 10.0 = 2.3, shown as "2.3H".
            this.holder.timeView.setText(String.valueOf(((float) Math.round(taskNumAndRemainTime.get(1).floatValue() * 10.0f)) / 10.0f) + "H");
            // With tasks present the percentage is finished * 100 / total rounded to a whole
            // number and printed as a float: 1 of 3 gives 33.333, then 33, shown as "33.0%". With
            // no tasks "0.0%" is shown and the division is skipped.
            if (taskNum != 0) {
                completedPercent = (float) Math.round((((double) finishedTaskNum) * 100.0d) / ((double) taskNum));
                this.holder.percentView.setText(String.valueOf(completedPercent + "%"));
            } else {
                this.holder.percentView.setText("0.0%");
            }
            // The progress bar takes the same rounded percentage, cast to int, so 33.0 sets it to
            // 33.
            this.holder.progressBar.setProgress((int) completedPercent);
            // 应用主题到进度条和文字颜色
            ThemeColorUtils.applyThemeToProgressBar(this.holder.progressBar);
            ThemeColorUtils.setThemeTextColor(this.holder.nameView);
            ThemeColorUtils.setThemeTextColor(this.holder.descView);
            ThemeColorUtils.setThemeTextColor(this.holder.percentView);
            ThemeColorUtils.setThemeTextColor(this.holder.allTasksView);
            ThemeColorUtils.setThemeTextColor(this.holder.completedView);
            ThemeColorUtils.setThemeTextColor(this.holder.timeView);
            // 应用主题背景到标签
            ThemeColorUtils.applyThemeBackground(this.holder.labelProgress);
            ThemeColorUtils.applyThemeBackground(this.holder.labelAllTasks);
            ThemeColorUtils.applyThemeBackground(this.holder.labelCompleted);
            ThemeColorUtils.applyThemeBackground(this.holder.labelTime);
            // 设置图标tint
            if(this.holder.labelIcon != null) ThemeColorUtils.setThemeIconTint(this.holder.labelIcon);
            if(this.holder.optImageView != null) ThemeColorUtils.setThemeIconTint(this.holder.optImageView);
            // 应用主题背景到列表项
            ThemeColorUtils.applyThemeCardBackground(convertView);
            return convertView;
        }

        /**
         * Caches the child views of one row so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            public TextView allTasksView;
            public TextView completedView;
            public TextView descView;
            // 标签视图
            public ImageView labelIcon;
            public TextView labelProgress;
            public TextView labelAllTasks;
            public TextView labelCompleted;
            public TextView labelTime;
            public ImageView optImageView;
            public TextView percentView;
            public ProgressBar progressBar;
            public TextView nameView;
            public TextView timeView;

            public ViewHolder() {
            }
        }
    }

    /**
     * Scroll listener that enables a SwipeRefreshLayout only while the list is at its very top and
     * can pass scroll events on to a second listener.
     */
    public static class RefreshScrollListener implements AbsListView.OnScrollListener {
        public SwipeRefreshLayout mSwipeRefreshLayout;
        /**
         * Optional listener that is given every onScroll call; it is null when the one-argument
         * constructor is used.
         */
        public AbsListView.OnScrollListener onScrollListener;

        public RefreshScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
            this.mSwipeRefreshLayout = swipeRefreshLayout;
        }

        public RefreshScrollListener(SwipeRefreshLayout swipeRefreshLayout, AbsListView.OnScrollListener onScrollListener2) {
            this.mSwipeRefreshLayout = swipeRefreshLayout;
            this.onScrollListener = onScrollListener2;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean enable = false;
            View view = absListView.getChildAt(firstVisibleItem);
            // getChildAt takes a child index, not an adapter position; the two agree here only
            // because the check requires firstVisibleItem to be 0.
            if (firstVisibleItem == 0 && (view == null || view.getTop() == 0)) {
                enable = true;
            }
            this.mSwipeRefreshLayout.setEnabled(enable);
            // The wrapped listener is called after the refresh state is set, with the same
            // arguments.
            if (this.onScrollListener != null) {
                this.onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
