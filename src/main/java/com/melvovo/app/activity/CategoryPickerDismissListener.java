/*
 * Runs when the category picker closes: copies the activity's picked category name into the
 * clicked field, and leaves the field's text unchanged when that name is null or empty.
 */
package com.melvovo.app.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

public class CategoryPickerDismissListener implements DialogInterface.OnDismissListener{
	
	public final CategoryPickerClickListener clickListener;
	
	public CategoryPickerDismissListener(CategoryPickerClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		if(!TextUtils.isEmpty(clickListener.activity.pickedCategory)){
			clickListener.text.setText(clickListener.activity.pickedCategory);
		}
	}
	
}
