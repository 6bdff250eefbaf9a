/*
 * Lists point items, with each row showing a date, an operation and a point count in three text
 * views tinted with the theme text color. Every getView call inflates a fresh row and ignores
 * convertView, so no row is recycled, and each call pays for a full inflation.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

public class PointItemAdapter extends BaseAdapter{
	public List<PointItem> points = null;
	public Context context = null;
	public LayoutInflater inflater = null;
	public PointItemAdapter(List<PointItem> list, Context context){
		points = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PointItem point = points.get(position);
		// Inflated with a null parent, so the row root's layout parameters are not resolved
		// against the list.
		View item = inflater.inflate(R.layout.usr_point_item_layout, null);
		TextView date = (TextView)item.findViewById(R.id.up01_view);
		TextView operation = (TextView)item.findViewById(R.id.up02_view);
		TextView pointNum = (TextView)item.findViewById(R.id.up03_view);
		date.setText(point.date);
		operation.setText(point.operation);
		pointNum.setText(point.pointNum);
		ThemeColorUtils.setThemeTextColor(date);
		ThemeColorUtils.setThemeTextColor(operation);
		ThemeColorUtils.setThemeTextColor(pointNum);
		return item;
	}

}
