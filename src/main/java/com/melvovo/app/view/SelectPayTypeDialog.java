/*
 * A bottom sheet that offers two radio choices, urgent as type 0 and non-urgent as type 1, and
 * closes as soon as one becomes checked. The constructor inflates the layout, makes the sheet
 * container transparent and wires both buttons. Subclasses override onTypeChecked to react to a
 * choice, and getSelectedType reports the last one. On first show, the peek height is set to the
 * content's full height so the whole sheet opens at once.
 */
package com.melvovo.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvovo.app.R;

public class SelectPayTypeDialog extends BottomSheetDialog implements View.OnClickListener {

    public View contentView = null;
    public RadioGroup radioGroup = null;
    public RadioButton urgentButton = null;
    public RadioButton nonUrgentButton = null;
    public int height = 0;

    /**
     * Starts at 0, the same value as urgent, so before any choice getSelectedType already reports
     * urgent.
     */
    public int selectedType = 0;

    @Override
    public void onClick(View v) {
    }

    /**
     * Hook for subclasses. It runs before selectedType is updated, so inside it getSelectedType
     * still returns the previous choice.
     */
    public void onTypeChecked(int type){};

    public SelectPayTypeDialog(@NonNull Activity activity) {
        super(activity, R.style.BottomSheetEdit);
        contentView = getLayoutInflater().inflate(R.layout.select_pay_type_dialog_layout, null);
        this.setContentView(contentView);
        View parent = (View) getWindow().findViewById(R.id.design_bottom_sheet);
        parent.setBackgroundColor(Color.TRANSPARENT);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.time_four_dialog_view);
        urgentButton = (RadioButton) contentView.findViewById(R.id.impt_urgt_view);
        nonUrgentButton = (RadioButton) contentView.findViewById(R.id.impt_nrgt_view);

        // Only the button that becomes checked reports its type; unchecking is ignored.
        urgentButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) return;
            onTypeChecked(0);
            selectedType = 0;
            this.dismiss();
        });

        nonUrgentButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) return;
            onTypeChecked(1);
            selectedType = 1;
            this.dismiss();
        });
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        if (height == 0) {
            // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height.
            // Because height caches the result, the content is measured only on the first show.
            contentView.measure(0, 0);

            height = contentView.getMeasuredHeight();
            BottomSheetBehavior.from((FrameLayout) findViewById(R.id.design_bottom_sheet)).setPeekHeight(height);
        }
    }
}
