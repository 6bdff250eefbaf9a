package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvovo.app.global.Constant;

import java.util.List;

/**
 * 一周每天的圆环进度适配器。与 CircleProgressAdapter 相同，只是圆环满格数取每日计时目标次数。
 */
public class TargetProgressAdapter extends CircleProgressAdapter {

	public TargetProgressAdapter(Context context, List<Integer> progress) {
		super(context, progress);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		maxStepNumber = preferences.getInt(Constant.DAILY_TARGET_COUNT_KEY, 10);
		holder.progressBar.setMaxstepnumber(maxStepNumber);
		if (items.get(position) != null) {
			holder.progressBar.setProgress(items.get(position), 3000);
		}
		return view;
	}
}
