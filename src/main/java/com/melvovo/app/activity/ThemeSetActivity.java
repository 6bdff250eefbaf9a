/*
 * Lets the user pick an app theme from a set of radio buttons or from three picture grids (season
 * calendar, weather, special), and saves the theme ordinal under Constant.THEME_KEY. Each pick
 * immediately recolours this screen's background, section titles, action bar and status bar.
 * onCreate loads the stored theme, builds the grids and binds the radio buttons, then marks the
 * current choice; bindRadioButtons must run first, or selectRadioTheme finds an empty list and
 * returns. Radio and picture selections are kept mutually exclusive through checkedIndex and the
 * selected* view fields. Confirming the dialog closes the tracked activities and restarts
 * MainActivity in a fresh task.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.RoundRectLayout;
import com.melvovo.app.view.ThemeChoiceRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ConfirmDialog;
import app.core.ThemeGridAdapter;

public class ThemeSetActivity extends BaseActivity {
    public SharedPreferences preferences;
    public ConfirmDialog confirmDialog;

    /**
     * Themes whose ordinal is below CHUN's are picked with radio buttons; the calendar grid's
     * first item has exactly this ordinal, and the weather and special grids follow it.
     */
    public static final int calendarThemeCount = Utils.XzbbThemes.CHUN.ordinal();

    /**
     * A button's position in this array is the theme ordinal it selects; selectRadioTheme ignores
     * positions at or above calendarThemeCount.
     */
    public static final int[] radioButtonIds = {
            R.id.rdobtn_1, R.id.rdobtn_2, R.id.rdobtn_3, R.id.rdobtn_4,
            R.id.rdobtn_5, R.id.rdobtn_6, R.id.rdobtn_7, R.id.rdobtn_8,
            R.id.rdobtn_9, R.id.rdobtn_10, R.id.rdobtn_11, R.id.rdobtn_12
    };

    /**
     * Filled by bindRadioButtons with only the buttons found in the current layout;
     * selectRadioTheme checks this list's size before indexing it.
     */
    public final List<ThemeChoiceRadioButton> radioButtons = new ArrayList<>();
    /**
     * -1 means no radio button is checked; it is reset whenever a picture item is marked.
     */
    public int checkedIndex = -1;

    public GridView calendarGrid;
    public GridView weatherGrid;
    public GridView specialGrid;

    public ThemeGridAdapter calendarAdapter;
    public ThemeGridAdapter weatherAdapter;
    public ThemeGridAdapter specialAdapter;

    public List<String> seasonNames;

    /**
     * selectedLayout, selectedItemView and selectedCheckView describe the single grid cell that is
     * currently dimmed to alpha 0.6 with its check view shown.
     */
    public RoundRectLayout selectedLayout;
    public View selectedItemView;
    public View selectedCheckView;
    public Utils.XzbbThemes currentTheme;
    public int[] calendarImages;

    /**
     * Ordinals below calendarThemeCount go to the radio buttons without a dialog. Any other
     * ordinal is turned into a grid index counted across all three grids: ordinal
     * calendarThemeCount + 5 gives 5, which is position 1 of the weather grid, because the
     * calendar grid holds 4 items.
     */
    private void selectCurrentTheme() {
        if (currentTheme.ordinal() < calendarThemeCount) {
            selectRadioTheme(currentTheme.ordinal(), false);
            return;
        }
        final int targetGridIndex = currentTheme.ordinal() - calendarThemeCount;
        // Posted so it runs after the first layout pass, when the grid's children exist.
        // scrollToGridTheme maps the index across the calendar, weather and special grids in order.
        calendarGrid.post(() -> scrollToGridTheme(targetGridIndex, false));
    }

    /**
     * Reads the current colour resources from ThemeColorUtils and applies them to the root layout
     * and the four section titles. Each view is null-checked, so a layout without one of them
     * still works.
     */
    private void applyThemeToViews() {
        int bg_res = ThemeColorUtils.getThemeLightBackground();
        int title_res = ThemeColorUtils.getThemeTitleBackground();
        int text_color_res = ThemeColorUtils.getThemeTextColor();
        LinearLayout mainLayout = findViewById(R.id.theme_set_root_layout);
        if (mainLayout != null) {
            mainLayout.setBackgroundResource(bg_res);
        }
        TextView pureThemeTitle = findViewById(R.id.tv_pure_theme_title);
        if (pureThemeTitle != null) {
            pureThemeTitle.setBackgroundResource(title_res);
            pureThemeTitle.setTextColor(getResources().getColor(text_color_res));
        }
        TextView seasonThemeTitle = findViewById(R.id.tv_season_theme_title);
        if (seasonThemeTitle != null) {
            seasonThemeTitle.setBackgroundResource(title_res);
            seasonThemeTitle.setTextColor(getResources().getColor(text_color_res));
        }
        TextView weatherThemeTitle = findViewById(R.id.tv_weather_theme_title);
        if (weatherThemeTitle != null) {
            weatherThemeTitle.setBackgroundResource(title_res);
            weatherThemeTitle.setTextColor(getResources().getColor(text_color_res));
        }
        TextView specialThemeTitle = findViewById(R.id.tv_special_theme_title);
        if (specialThemeTitle != null) {
            specialThemeTitle.setBackgroundResource(title_res);
            specialThemeTitle.setTextColor(getResources().getColor(text_color_res));
        }
    }

    /**
     * On API 21 and later the window's status bar is coloured directly; on 19 and 20
     * SystemBarTintManager tints it instead. The title bar is restyled only once
     * onCreateOptionsMenu has installed the custom view, so calls made before that skip it.
     */
    private void applyThemeToActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        int actionbar_res = ThemeColorUtils.getThemeAccentColor();
        int actionbarColor = getResources().getColor(actionbar_res);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(actionbarColor));
        }
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 21) {
            getWindow().setStatusBarColor(actionbarColor);
        } else if (currentapiVersion >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(actionbarColor);
        }
        if (actionBar != null && actionBar.getCustomView() != null) {
            RelativeLayout titleBar = actionBar.getCustomView().findViewById(R.id.theme_titlebar);
            ThemeColorUtils.applyThemeToTitleBar(titleBar, R.id.reminder_settings_back_layout);
        }
    }

    /**
     * Clears every radio button and resets checkedIndex. Radio and picture selections never stay
     * marked at the same time.
     */
    private void uncheckAllRadios() {
        for (ThemeChoiceRadioButton radioButton : radioButtons) {
            radioButton.setChecked(false);
        }
        checkedIndex = -1;
    }

    /**
     * Restores the highlighted cell's alpha and hides its check view, then forgets all three
     * references so a later picture pick starts from nothing.
     */
    private void clearPictureSelection() {
        if (selectedLayout != null) {
            selectedLayout.setAlpha(1.0f);
        }
        if (selectedCheckView != null) {
            selectedCheckView.setVisibility(View.GONE);
        }
        selectedLayout = null;
        selectedCheckView = null;
        selectedItemView = null;
    }

    /**
     * The view is the tapped grid cell, and index is its position within its own grid. The offset
     * turns that position into a theme ordinal, so weather position 2 saves calendarThemeCount +
     * 6. The method proceeds only when Utils.isFastClick() returns true.
     */
    private void selectPictureTheme(View view, int index, int themeIndexOffset) {
        if (!Utils.isFastClick()) {
            return;
        }
        View selectPicView = view.findViewById(R.id.theme_select_pic_view);
        RoundRectLayout layout = view.findViewById(R.id.bk_picture_layout);
        layout.setAlpha(0.6f);
        selectPicView.setVisibility(View.VISIBLE);
        uncheckAllRadios();
        checkedIndex = -1;
        // Un-marks the previously tapped cell when a different cell is tapped. This covers a cell
        // that scrollToGridTheme marked at startup.
        if (selectedItemView != null && selectedItemView != view) {
            View oldSelectPicView = selectedItemView.findViewById(R.id.theme_select_pic_view);
            RoundRectLayout oldLayout = selectedItemView.findViewById(R.id.bk_picture_layout);
            oldLayout.setAlpha(1.0f);
            oldSelectPicView.setVisibility(View.GONE);
        }
        selectedItemView = view;
        // values()[n].ordinal() equals n, so the stored value is simply index + offset. commit()
        // writes synchronously, before the recolouring calls below run.
        preferences.edit().putInt(Constant.THEME_KEY, Utils.XzbbThemes.values()[index + themeIndexOffset].ordinal()).commit();
        applyThemeToViews();
        applyThemeToActionBar();
        applyStatusBarColor();
        if (selectedCheckView != null) {
            selectedCheckView.setVisibility(View.GONE);
        }
        // When another cell held the selection, its alpha is restored and the new cell's layout
        // and check view replace it. Otherwise the new cell is recorded and its check view shown.
        if (selectedLayout != null && selectedLayout != layout) {
            selectedLayout.setAlpha(1.0f);
            selectedLayout = layout;
            selectedCheckView.setVisibility(View.GONE);
            selectedCheckView = selectPicView;
        } else {
            selectedLayout = layout;
            selectedCheckView = selectPicView;
            selectPicView.setVisibility(View.VISIBLE);
        }
        // The dialog is shown only if it is not already up, so repeated taps do not stack dialogs.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Out-of-range indices are ignored, including indices for buttons that are missing from the
     * layout. The startup path passes false, so restoring the saved theme shows no dialog, while a
     * tap passes true.
     */
    private void selectRadioTheme(int index, boolean showConfirmDialog) {
        if (index < 0 || index >= calendarThemeCount || index >= radioButtons.size()) {
            return;
        }
        uncheckAllRadios();
        radioButtons.get(index).setChecked(true);
        checkedIndex = index;
        clearPictureSelection();
        // The ordinal written equals index, which is the button's position in radioButtonIds.
        preferences.edit().putInt(Constant.THEME_KEY, Utils.XzbbThemes.values()[index].ordinal()).commit();
        applyThemeToViews();
        applyThemeToActionBar();
        applyStatusBarColor();
        if (showConfirmDialog && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Each listener captures its loop index in radioIndex, so each button selects the theme at its
     * own array position.
     */
    private void bindRadioButtons() {
        radioButtons.clear();
        for (int index = 0; index < radioButtonIds.length; index++) {
            final int radioIndex = index;
            final ThemeChoiceRadioButton radioButton = (ThemeChoiceRadioButton) findViewById(radioButtonIds[index]);
            if (radioButton != null) {
                radioButton.setOnClickListener(v -> selectRadioTheme(radioIndex, true));
                radioButtons.add(radioButton);
            }
        }
    }

    /**
     * Only marks the cell for an already stored theme; nothing is written to preferences. The
     * index runs across the calendar, weather and special grids in that order.
     */
    private void scrollToGridTheme(int index, boolean showConfirmDialog) {
        GridView grid = calendarGrid;
        // Example: with 4 calendar items and 4 weather items, index 9 becomes 5 and then 1, which
        // selects special grid position 1. An index beyond the special grid fails the range check
        // below.
        if (index >= calendarGrid.getAdapter().getCount()) {
            index -= calendarGrid.getAdapter().getCount();
            grid = weatherGrid;
            if (index >= weatherGrid.getAdapter().getCount()) {
                index -= weatherGrid.getAdapter().getCount();
                grid = specialGrid;
            }
        }
        if (index < 0 || index >= grid.getAdapter().getCount()) {
            return;
        }
        // getChildAt counts laid-out children. If the cell is not laid out yet, setSelection is
        // tried once, and if the child is still absent nothing is marked.
        View targetView = grid.getChildAt(index);
        if (targetView == null) {
            grid.setSelection(index);
            targetView = grid.getChildAt(index);
        }
        if (targetView == null) {
            return;
        }
        View selectPicView = targetView.findViewById(R.id.theme_select_pic_view);
        RoundRectLayout layout = targetView.findViewById(R.id.bk_picture_layout);
        layout.setAlpha(0.6f);
        if (selectPicView != null) {
            selectPicView.setVisibility(View.VISIBLE);
        }
        selectedItemView = targetView;
        selectedLayout = layout;
        selectedCheckView = selectPicView;
        checkedIndex = -1;
        if (showConfirmDialog && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Every call resets the configuration to defaults, such as a font scale of 1, so this screen's
     * resources ignore those system settings.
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
        int version = Build.VERSION.SDK_INT;
        // On API 19 and 20 the window draws translucent system bars, and after the layout is set,
        // a SystemBarTintManager paints the status bar behind it.
        if (version >= 19 && version < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.theme_set_layout);
        if (version >= 19 && version < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }
        // On API 21 and later, translucency is cleared and the window draws its own bar background
        // in the theme accent colour.
        if (Build.VERSION.SDK_INT >= 21) {
            int color_id = ThemeColorUtils.getThemeAccentColor();
            int color_primary = getResources().getColor(color_id);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color_primary);
        }
        SysApplication.getInstance().addActivity(this);
        preferences = getSharedPreferences(Constant.PREFERENCES_NAME, MODE_PRIVATE);
        // Falls back to OCEAN when no theme has been stored yet.
        currentTheme = Utils.XzbbThemes.values()[preferences.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        seasonNames = new ArrayList<>(Arrays.asList("春季", "夏季", "秋季", "冬季"));
        calendarImages = new int[]{R.drawable.calendar_april, R.drawable.calendar_june,
                R.drawable.calendar_september, R.drawable.calendar_december};
        calendarGrid = findViewById(R.id.theme_picture_gridlayout);
        calendarAdapter = new ThemeGridAdapter(getApplicationContext(), calendarImages, seasonNames, 0);
        calendarGrid.setAdapter(calendarAdapter);
        // Each grid uses 2 columns and is sized tall enough to show every row at once.
        adjustGridHeight(calendarGrid, 2);
        ArrayList<String> weatherNames = new ArrayList<>(Arrays.asList("晴天", "阴天", "雨天", "雪天"));
        weatherGrid = findViewById(R.id.weather_theme_gridlayout);
        int[] weatherImages = new int[]{R.drawable.weather_sunny_anim, R.drawable.weather_cloudy_anim,
                R.drawable.weather_rainy_anim, R.drawable.weather_snowy_anim};
        weatherAdapter = new ThemeGridAdapter(getApplicationContext(), weatherImages, weatherNames, 1);
        weatherGrid.setAdapter(weatherAdapter);
        adjustGridHeight(weatherGrid, 2);
        ArrayList<String> specialNames = new ArrayList<>(Arrays.asList("星空夜晚", "深海暗夜", "梦幻森林", "欢庆新春", "樱花飘落", "极光之夜", "金秋落叶", "海浪沙滩", "月夜星河", "蝴蝶花园", "沙漠绿洲", "彩虹天空", "篝火之夜", "深海珊瑚", "枫林秋韵", "雷电风暴"));
        specialGrid = findViewById(R.id.special_theme_gridlayout);
        int[] specialImages = new int[]{R.drawable.weather_starry_anim, R.drawable.weather_ocean_anim,
                R.drawable.weather_forest_anim, R.drawable.weather_spring_festival_anim,
                R.drawable.weather_sakura_anim, R.drawable.weather_aurora_anim,
                R.drawable.weather_autumn_anim, R.drawable.weather_beach_anim,
                R.drawable.weather_moonlight_anim, R.drawable.weather_butterfly_anim,
                R.drawable.weather_desert_anim, R.drawable.weather_rainbow_anim,
                R.drawable.weather_campfire_anim, R.drawable.weather_coral_anim,
                R.drawable.weather_maple_forest_anim, R.drawable.weather_storm_anim};
        specialAdapter = new ThemeGridAdapter(getApplicationContext(), specialImages, specialNames, 2);
        specialGrid.setAdapter(specialAdapter);
        adjustGridHeight(specialGrid, 2);
        // The cancel button is hidden and the dialog cannot be cancelled, so its confirm button is
        // the way the user moves on.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.getCancelButton().setVisibility(View.GONE);
        confirmDialog.setTitleText("切换主题");
        confirmDialog.setCancelable(false);
        confirmDialog.setMessageText("请直接点击【确定】按钮使用该主题，然后就可以查看该主题的效果啦~");
        confirmDialog.refreshLayout();
        confirmDialog.setOnCancelListener(dialog -> confirmDialog.dismiss());
        // Closes the activities registered with SysApplication, then starts MainActivity in a new,
        // cleared task, so the app reopens after the theme has been stored.
        confirmDialog.getConfirmButton().setOnClickListener(v -> {
            if (!Utils.isFastClick()) {
                return;
            }
            SysApplication.getInstance().finishAll();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        // Radio buttons must be bound before selectCurrentTheme, because selectRadioTheme checks
        // radioButtons.size().
        bindRadioButtons();
        selectCurrentTheme();
        applyThemeToViews();
        // Theme ordinal = grid position + number of themes listed before that grid
        calendarGrid.setOnItemClickListener((parent, view, position, id) -> selectPictureTheme(view, position, calendarThemeCount));
        weatherGrid.setOnItemClickListener((parent, view, position, id) -> selectPictureTheme(view, position, calendarThemeCount + 4));
        specialGrid.setOnItemClickListener((parent, view, position, id) -> selectPictureTheme(view, position, calendarThemeCount + 4 + 4));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom title bar is installed here, so the applyThemeToActionBar call that follows
        // can find it and restyle it.
        setupCustomActionBar(R.layout.theme_set_actionbar, this);
        applyThemeToActionBar();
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
     * Inflates the given layout as the action bar's full-size custom view. It colours the bar with
     * the theme accent colour and wires the back area to finish this activity, which it does only
     * when Utils.isFastClick() returns true.
     */
    private void setupCustomActionBar(int themeRes, Context context) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View actionBarView = inflater.inflate(themeRes, new RelativeLayout(context), false);
            RelativeLayout titleBar = actionBarView.findViewById(R.id.theme_titlebar);
            int actionbar_res = ThemeColorUtils.getThemeAccentColor();
            int actionbarColor = getResources().getColor(actionbar_res);
            android.app.ActionBar customActionBar = getActionBar();
            if (customActionBar != null) {
                customActionBar.setBackgroundDrawable(new ColorDrawable(actionbarColor));
            }
            ThemeColorUtils.applyThemeToTitleBar(titleBar, R.id.reminder_settings_back_layout);
            actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            LinearLayout backLayout = actionBarView.findViewById(R.id.reminder_settings_back_layout);
            // A transparent back area lets the themed title bar colour show through.
            backLayout.setBackgroundColor(0x00000000);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Uses the same API split as applyThemeToActionBar: a direct window colour on 21 and later,
     * and a tint manager on 19 and 20.
     */
    public void applyStatusBarColor() {
        int color_id = ThemeColorUtils.getThemeAccentColor();
        int color_primary = getResources().getColor(color_id);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 21) {
            getWindow().setStatusBarColor(color_primary);
        } else if (currentapiVersion >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color_primary);
        }
    }

    /**
     * Measures item 0 unconstrained and assumes every item has that height. It then sets the
     * grid's height to cover every row, so the grid does not need to scroll its own cells.
     */
    private void adjustGridHeight(GridView gridView, int columns) {
        if (gridView == null || gridView.getAdapter() == null) {
            return;
        }
        android.widget.ListAdapter adapter = gridView.getAdapter();
        int count = adapter.getCount();
        // Example: 16 items in 2 columns give 8 rows, so the height is 8 item heights plus 7
        // vertical spacings; 4 items give 2 rows and one spacing.
        int rows = (int) Math.ceil((double) count / columns);
        android.view.View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int verticalSpace = gridView.getVerticalSpacing();
        int totalHeight = item.getMeasuredHeight() * rows + (rows - 1) * verticalSpace;
        android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
