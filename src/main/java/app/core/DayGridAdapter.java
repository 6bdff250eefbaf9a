package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * 晨间日记分组下的日期网格：每格显示一个日期数字
 */
public class DayGridAdapter extends BaseAdapter {

    public Context context;
    public List<String> dayNumbers;

    public DayGridAdapter(Context context, List<String> dayNumbers) {
        this.context = context;
        this.dayNumbers = dayNumbers;
    }

    @Override
    public int getCount() {
        return dayNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView = (TextView) convertView;
        if (dayView == null) {
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(padding, padding, padding, padding);
            dayView.setTextSize(16);
            ThemeColorUtils.setThemeAccentTextColor(dayView);
        }
        // dayNumbers is the list DayGroupAdapter edits in place, so a removed day disappears on
        // the next notifyDataSetChanged.
        dayView.setText(dayNumbers.get(position));
        return dayView;
    }
}
