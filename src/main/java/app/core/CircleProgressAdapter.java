/*
 * Binds a list of integer progress values to circular progress bars, one row per entry. Each row
 * is inflated once and then reused through a ViewHolder stored in the view's tag. On every bind,
 * the bar's maximum is reread from shared preferences (default 5). Its color is rebuilt from the
 * theme accent color. Its center text is either a fixed label or the 1-based position, depending
 * on how many entries there are.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.view.CircleBar;

import java.util.List;

/**
 * 自定义进度条视图适配器
 */
public class CircleProgressAdapter extends BaseAdapter {
	public LayoutInflater inflater; // layout布局解析
	public List<Integer> items = null;
	public Context context = null;
	public Integer maxStepNumber = 5;
	public SharedPreferences preferences = null;

	public CircleProgressAdapter(Context context, List<Integer> progress) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = progress;
		// Opened once here. getView reads the maximum from it on every bind, so a changed setting
		// shows up on the next redraw without rebuilding the adapter.
		preferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, context.MODE_PRIVATE);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout's own layout params are not applied
			// against the list.
			view = inflater.inflate(R.layout.circle_progress_bar_item, null);
			holder.progressBar = (CircleBar) view.findViewById(R.id.circle_progress_bar_view);
			holder.centerTextView = (TextView) view.findViewById(R.id.circle_center_text_view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Stored back into the field each time, so the field always holds the value from the most
		// recent bind.
		maxStepNumber = preferences.getInt(Constant.MAX_STEP_NUMBER, 5);
		holder.progressBar.setMaxstepnumber(maxStepNumber);
		// The accent is a color resource id, resolved to an ARGB int and split into its red, green
		// and blue channels; alpha is not passed to the bar.
		int colorResId = ThemeColorUtils.getThemeAccentColor();
		int color = context.getResources().getColor(colorResId);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		holder.progressBar.setColor(red, green, blue);

		// A null entry resets the bar to an empty value.
		if (items.get(position) != null) {
			holder.progressBar.setProgress(items.get(position), 3000);
		} else {
			holder.progressBar.setProgress(0, 3000);
		}
		// With seven or fewer entries, each position indexes Constant.CIRCLE_LABELS, so that array
		// needs at least as many entries as the list. Longer lists show 1-based numbers instead;
		// for example, position 9 of 10 shows "10".
		if (items.size() <= 7) {
			holder.centerTextView.setText(Constant.CIRCLE_LABELS[position] + "");
		} else {
			holder.centerTextView.setText((position + 1) + "");
		}
		ThemeColorUtils.setThemeTextColor(holder.centerTextView);

		return view;
	}

	public final class ViewHolder {
		public CircleBar progressBar;
		public TextView centerTextView;
	}

}
