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

/**
 * Shows LevelItem rows, the level name beside its range of points.
 */
public class LevelAdapter extends BaseAdapter{
	public List<LevelItem> levels = null;
	public Context context = null;
	public LayoutInflater inflater = null;
	public LevelAdapter(List<LevelItem> list, Context context){
		levels = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LevelItem level = levels.get(position);
		View item = inflater.inflate(R.layout.usr_level_item_layout, null);
		TextView levelName = (TextView)item.findViewById(R.id.ul01_view);
		TextView pointRange = (TextView)item.findViewById(R.id.ul02_view);
		levelName.setText(level.levelName);
		pointRange.setText(level.pointRange);
		ThemeColorUtils.setThemeTextColor(levelName);
		ThemeColorUtils.setThemeTextColor(pointRange);
		return item;
	}

}
