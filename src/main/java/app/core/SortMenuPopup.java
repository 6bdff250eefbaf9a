/*
 * A bottom popup lets the user pick one of five sort methods. A tap on button N writes N-1 (0 to
 * 4) under SORT_METHOD_KEY in the app's private shared preferences, commits it, and dismisses the
 * popup. The constructor inflates the layout, configures the window, opens preferences, and only
 * then wires listeners and theme, because setupClickListeners uses both contentView and editor.
 * The fifth option can be hidden through setSort05Visible.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 弹出排序对话框
 */

public class SortMenuPopup extends PopupWindow {

    public View contentView;
    public Context context;
    public SharedPreferences preferences = null;
    /**
     * One editor created in the constructor is shared by all five listeners.
     */
    public SharedPreferences.Editor editor;
    /**
     * Kept as a field so setSort05Visible can change it after construction.
     */
    public LinearLayout sort05Layout;

    @SuppressLint("SimpleDateFormat")
    public SortMenuPopup(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.selected_sort_method_layout, null);
        this.context = context;
        this.setContentView(contentView);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // A focusable popup takes key input. The non-null translucent black background set next is
        // what lets touches outside the popup dismiss it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.bottom_popwindow_anim);
        this.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        preferences = context.getSharedPreferences(Constant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        setupClickListeners();
    }

    private void themeSortButtons() {
        themeSortButton(R.id.sort01_btn);
        themeSortButton(R.id.sort02_btn);
        themeSortButton(R.id.sort03_btn);
        themeSortButton(R.id.sort04_btn);
        themeSortButton(R.id.sort05_btn);
    }

    /**
     * Expects an icon as child 0 and a label as child 1; a missing row, or children of other
     * types, are left untinted.
     */
    private void themeSortButton(int layoutId) {
        LinearLayout ll = contentView.findViewById(layoutId);
        if (ll == null) return;
        if (ll.getChildCount() > 0) {
            View first = ll.getChildAt(0);
            if (first instanceof ImageView) {
                ThemeColorUtils.setThemeIconTint((ImageView) first);
            }
        }
        if (ll.getChildCount() > 1) {
            View second = ll.getChildAt(1);
            if (second instanceof TextView) {
                ThemeColorUtils.setThemeAccentTextColor((TextView) second);
            }
        }
    }

    private void setupClickListeners() {
        LinearLayout sort01Layout = contentView.findViewById(R.id.sort01_btn);
        LinearLayout sort02Layout = contentView.findViewById(R.id.sort02_btn);
        LinearLayout sort03Layout = contentView.findViewById(R.id.sort03_btn);
        LinearLayout sort04Layout = contentView.findViewById(R.id.sort04_btn);
        sort05Layout = contentView.findViewById(R.id.sort05_btn);
        sort01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously before dismiss, so code that runs once the popup
                // closes reads the new value. Its boolean result is not checked.
                editor.putInt(Constant.SORT_METHOD_KEY, 0);
                editor.commit();
                dismiss();
            }
        });

        sort02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt(Constant.SORT_METHOD_KEY, 1);
                editor.commit();
                dismiss();
            }
        });

        sort03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt(Constant.SORT_METHOD_KEY, 2);
                editor.commit();
                dismiss();
            }
        });
        sort04Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt(Constant.SORT_METHOD_KEY, 3);
                editor.commit();
                dismiss();
            }
        });
        sort05Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt(Constant.SORT_METHOD_KEY, 4);
                editor.commit();
                dismiss();
            }
        });

        // Runs after the lookups above, and the rows it themes are the same ones that now have
        // listeners.
        themeSortButtons();
    }

    /**
     * GONE also removes the row's layout space, unlike INVISIBLE; sort05Layout is always set once
     * the constructor finishes.
     */
    public void setSort05Visible(boolean isVisible) {
        if (!isVisible) {
            sort05Layout.setVisibility(View.GONE);
        } else {
            sort05Layout.setVisibility(View.VISIBLE);
        }
    }

}
