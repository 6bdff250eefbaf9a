/*
 * Shows a no-title dialog in which up to four option rows, each with a toggle, are switched on or
 * off for one morning-record type chosen by setModuleCount. The constructor inflates the layout,
 * opens the MORNING_DIARY_PREFS preferences and one shared editor, and applies theme colours.
 * setModuleCount must run after that, because it uses those views and the editor. Each visible
 * toggle is set from a per-type boolean key and writes its new state back at once, so the confirm
 * button only closes the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.togglebutton.ToggleButton;

/**
 * 早记录设定弹出框
 */

public class MorningDiarySetDialog extends Dialog {
    public Context context = null;
    public TextView titleView = null;
    public Button sureButton = null;

    /**
     * Preferences read by setModuleCount to set each toggle; the editor field holds the single
     * editor that every toggle listener writes through.
     */
    public SharedPreferences prefs = null;
    public TextView modifyTitleView = null;
    /**
     * Option rows 1 to 4; setModuleCount shows or hides each one with VISIBLE or GONE, so hidden
     * rows take no space.
     */
    public RelativeLayout module1Layout = null;
    public RelativeLayout module2Layout = null;
    public RelativeLayout module3Layout = null;
    public RelativeLayout module4Layout = null;
    /**
     * Toggle inside the row with the same number; only the toggles of rows shown by the current
     * setModuleCount call get a new listener.
     */
    public ToggleButton module1Toggle = null;
    public ToggleButton module2Toggle = null;
    public ToggleButton module3Toggle = null;
    public ToggleButton module4Toggle = null;
    /**
     * Last value given to setModuleCount, or -1 until it is called. It is compared by unboxing, so
     * passing null to setModuleCount throws NullPointerException.
     */
    public Integer moduleCount = -1;
    public SharedPreferences.Editor editor = null;
    public MorningDiarySetDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        // Uses the dialog's own context rather than the argument, so the inflated layout is styled
        // by the dialog theme.
        this.context = getContext();
        // Must come before initViews, because a window feature cannot be requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.morning_diary_set_dialog_layout, null);
        // Preferences and editor are opened here so that they exist before any setModuleCount
        // call.
        prefs = context.getSharedPreferences(Constant.MORNING_DIARY_PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
        sureButton = (Button) dialogView.findViewById(R.id.md_dialog_sure_btn);
        titleView = (TextView) dialogView.findViewById(R.id.md_dialog_title_view);
        modifyTitleView = (TextView) dialogView.findViewById(R.id.md_dialog_modify_title_view);
        module1Layout = (RelativeLayout) dialogView.findViewById(R.id.md_module1_layout);
        module2Layout = (RelativeLayout) dialogView.findViewById(R.id.md_module2_layout);
        module3Layout = (RelativeLayout) dialogView.findViewById(R.id.md_module3_layout);
        module4Layout = (RelativeLayout) dialogView.findViewById(R.id.md_module4_layout);
        module1Toggle = (ToggleButton) dialogView.findViewById(R.id.md_module1_tbutton);
        module2Toggle = (ToggleButton) dialogView.findViewById(R.id.md_module2_tbutton);
        module3Toggle = (ToggleButton) dialogView.findViewById(R.id.md_module3_tbutton);
        module4Toggle = (ToggleButton) dialogView.findViewById(R.id.md_module4_tbutton);
        // The title gets the main theme text colour; the modify title and the confirm button get
        // the accent colour.
        com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(titleView);
        com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(modifyTitleView);
        com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(sureButton);
        // Within the content view, the child at index 0 is cast to TextView, and the child at
        // index 2 is coloured only if it is a TextView. getChildAt returns null for a missing
        // index, and both checks pass over a null.
        LinearLayout contentView = (LinearLayout) dialogView.findViewById(R.id.md_dialog_content_view);
        if (contentView != null) {
            TextView tv = (TextView) contentView.getChildAt(0);
            if (tv != null) {
                com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(tv);
            }
            View v = contentView.getChildAt(2);
            if (v instanceof TextView) {
                com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor((TextView) v);
            }
        }
        // Each option row's first child gets the main text colour when it is a TextView.
        applyThemeToFirstChild(module1Layout);
        applyThemeToFirstChild(module2Layout);
        applyThemeToFirstChild(module3Layout);
        applyThemeToFirstChild(module4Layout);
        // Toggle changes are already committed as they happen, so confirming only dismisses the
        // dialog.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.setContentView(dialogView);
    }

    /**
     * Null rows are skipped, as are rows whose first child is missing or is not a TextView.
     */
    private void applyThemeToFirstChild(RelativeLayout layout) {
        if (layout != null) {
            View v = layout.getChildAt(0);
            if (v instanceof TextView) {
                com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor((TextView) v);
            }
        }
    }
    /**
     * Exposes the accent-coloured second title so that callers can change it.
     */
    public TextView getModifyTitleView(){return modifyTitleView;}
    /**
     * The window title is removed, so the visible heading text goes through titleView.
     */
    public void setTitleText(String title){
        titleView.setText(title);
    }
    /**
     * Maps a type number to the rows it shows and the preference keys it binds. Types 1 and 2 show
     * rows 1 and 2; types 3 and 6 show rows 1 to 3; types 4 and 5 show all four; types 7 and 8
     * show row 1 only; type 9 hides all rows and binds nothing. Any other value only updates
     * moduleCount and leaves rows and listeners as they were.
     */
    public void setModuleCount(Integer count){
        moduleCount = count;
        if(moduleCount==1){//显示opt01和opt02
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            // Rows set to GONE keep any listener that an earlier call gave them; only their
            // visibility changes here.
            module3Layout.setVisibility(View.GONE);
            module4Layout.setVisibility(View.GONE);
            // A key that was never saved reads as true, so a new type-1 option starts switched on.
            if(prefs.getBoolean(Constant.MD_TYPE1_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    // commit writes synchronously, so the choice is stored before the callback
                    // returns. Every listener in this method writes only its own type and option
                    // key.
                    editor.putBoolean(Constant.MD_TYPE1_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE1_OPTION2,true)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE1_OPTION2,on);
                    editor.commit();
                }
            });
        }else if(moduleCount==2){
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            module3Layout.setVisibility(View.GONE);
            module4Layout.setVisibility(View.GONE);
            if(prefs.getBoolean(Constant.MD_TYPE2_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE2_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE2_OPTION2,true)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE2_OPTION2,on);
                    editor.commit();
                }
            });
        }else if(moduleCount==3){//显示opt01和opt02和opt03
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            module3Layout.setVisibility(View.VISIBLE);
            module4Layout.setVisibility(View.GONE);
            if(prefs.getBoolean(Constant.MD_TYPE3_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE3_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE3_OPTION2,true)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE3_OPTION2,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE3_OPTION3,true)){
                module3Toggle.setToggleOn();
            }else{
                module3Toggle.setToggleOff();
            }
            module3Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE3_OPTION3,on);
                    editor.commit();
                }
            });

        }else if(moduleCount==4){//显示opt01和opt02和opt03和opt04
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            module3Layout.setVisibility(View.VISIBLE);
            module4Layout.setVisibility(View.VISIBLE);
            if(prefs.getBoolean(Constant.MD_TYPE4_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE4_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE4_OPTION2,true)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE4_OPTION2,on);
                    editor.commit();
                }
            });

            if(prefs.getBoolean(Constant.MD_TYPE4_OPTION3,true)){
                module3Toggle.setToggleOn();
            }else{
                module3Toggle.setToggleOff();
            }
            module3Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE4_OPTION3,on);
                    editor.commit();
                }
            });
            // Unlike options 1 to 3, the fourth option of type 4 defaults to off when it was never
            // saved.
            if(prefs.getBoolean(Constant.MD_TYPE4_OPTION4,false)){
                module4Toggle.setToggleOn();
            }else{
                module4Toggle.setToggleOff();
            }
            module4Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE4_OPTION4,on);
                    editor.commit();
                }
            });
        }else if(moduleCount==5){
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            module3Layout.setVisibility(View.VISIBLE);
            module4Layout.setVisibility(View.VISIBLE);
            if(prefs.getBoolean(Constant.MD_TYPE5_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE5_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE5_OPTION2,true)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE5_OPTION2,on);
                    editor.commit();
                }
            });

            if(prefs.getBoolean(Constant.MD_TYPE5_OPTION3,true)){
                module3Toggle.setToggleOn();
            }else{
                module3Toggle.setToggleOff();
            }
            module3Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE5_OPTION3,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE5_OPTION4,false)){
                module4Toggle.setToggleOn();
            }else{
                module4Toggle.setToggleOff();
            }
            module4Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE5_OPTION4,on);
                    editor.commit();
                }
            });
        }else if(moduleCount==6){//显示opt01和opt02和opt03
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.VISIBLE);
            module3Layout.setVisibility(View.VISIBLE);
            module4Layout.setVisibility(View.GONE);
            // For type 6, options 1 and 2 default to off and only option 3 defaults to on.
            if(prefs.getBoolean(Constant.MD_TYPE6_OPTION1,false)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE6_OPTION1,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE6_OPTION2,false)){
                module2Toggle.setToggleOn();
            }else{
                module2Toggle.setToggleOff();
            }
            module2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE6_OPTION2,on);
                    editor.commit();
                }
            });
            if(prefs.getBoolean(Constant.MD_TYPE6_OPTION3,true)){
                module3Toggle.setToggleOn();
            }else{
                module3Toggle.setToggleOff();
            }
            module3Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE6_OPTION3,on);
                    editor.commit();
                }
            });

        }else if(moduleCount==7){
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.GONE);
            module3Layout.setVisibility(View.GONE);
            module4Layout.setVisibility(View.GONE);
            if(prefs.getBoolean(Constant.MD_TYPE7_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE7_OPTION1,on);
                    editor.commit();
                }
            });
        }else if(moduleCount==8){
            module1Layout.setVisibility(View.VISIBLE);
            module2Layout.setVisibility(View.GONE);
            module3Layout.setVisibility(View.GONE);
            module4Layout.setVisibility(View.GONE);
            if(prefs.getBoolean(Constant.MD_TYPE8_OPTION1,true)){
                module1Toggle.setToggleOn();
            }else{
                module1Toggle.setToggleOff();
            }
            module1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    editor.putBoolean(Constant.MD_TYPE8_OPTION1,on);
                    editor.commit();
                }
            });

        }else if(moduleCount==9){//什么也不显示
            module1Layout.setVisibility(View.GONE);
            module2Layout.setVisibility(View.GONE);
            module3Layout.setVisibility(View.GONE);
            module4Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
