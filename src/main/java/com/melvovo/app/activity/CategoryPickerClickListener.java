/*
 * Opens the activity's top-category picker when the field is tapped, then attaches a dismiss
 * listener that copies the picked name back into that same field.
 */
package com.melvovo.app.activity;

import android.view.View;

import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

public class CategoryPickerClickListener implements View.OnClickListener{
	public final ClassifyTagSettingActivity activity;
	public final LineEditText text;
	
	public CategoryPickerClickListener(ClassifyTagSettingActivity activity, LineEditText text){
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View arg0) {
		if (Utils.isFastClick() == false) {
			return;
		}
		// 获取当前所有的大分类项
		activity.showCategoryPicker();
		activity.categoryDialog.setOnDismissListener(new CategoryPickerDismissListener(this));
	}
	
}
