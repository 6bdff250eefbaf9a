/*
 * Backs a grid of fast time records in which each cell shows a rounded colored frame, a priority
 * color bar, the record's top-level label name and its event text. Cells are recycled through a
 * ViewHolder stored in the view tag. setSelectedPosition only stores the position, so the selected
 * mark appears when cells are next bound.
 */
package app.core;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;

public class FastTimeRecordAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<FastTimeRecord> records;

    /**
     * -1 means no cell is highlighted, because no position can equal it.
     */
    public int selectedPosition = -1;

    public FastTimeRecordAdapter(Activity activity, ArrayList<FastTimeRecord> records) {
        this.activity = activity;
        this.records = records;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public FastTimeRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Frame colors are picked by position modulo the array length, so the palette repeats every
     * eight cells, and each entry pairs with the fill at the same index.
     */
    public int[] strokeColors = {
            0xFF0066FF,
            0xFF00AA00,
            0xFFFF0066,
            0xFFFF8800,
            0xFFCC0000,
            0xFF6600CC,
            0xFF00AA88,
            0xFF0088CC
    };
    /**
     * Light fills paired index by index with strokeColors. The two arrays must keep equal length
     * for the pairing to hold across the cycle.
     */
    public int[] fillColors = {
            0xFFE6F0FF,
            0xFFE6F7E6,
            0xFFFFE6F0,
            0xFFFFF3E6,
            0xFFFFE6E6,
            0xFFF0E6F7,
            0xFFE6F7F3,
            0xFFE6F3F7
    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout parameters are not resolved
            // against the grid.
            convertView = LayoutInflater.from(activity).inflate(R.layout.right_menu_grid_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.grid_item_container);
            holder.colorBar = (ImageView) convertView.findViewById(R.id.grid_item_left_color);
            holder.topLabel = (TextView) convertView.findViewById(R.id.grid_item_top_label);
            holder.activityText = (TextView) convertView.findViewById(R.id.grid_item_activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled cell may carry the selected state of another
        // position.
        convertView.setSelected(position == selectedPosition);

        FastTimeRecord record = records.get(position);

        // Example: position 10 gives 10 % 8 = 2, which selects the third stroke and fill pair.
        int strokeColor = strokeColors[position % strokeColors.length];
        int fillColor = fillColors[position % fillColors.length];
        applyBackground(holder.layout, strokeColor, fillColor);

        // A record without a priority is drawn with the color for priority 1.
        if(record.getQtTimePriority() != null) {
            holder.colorBar.setBackgroundColor(AppContextHolder.getContext()
                    .getResources().getColor(Utils.getTime4TaskColor(record.getQtTimePriority())));
        } else {
            holder.colorBar.setBackgroundColor(AppContextHolder.getContext()
                    .getResources().getColor(Utils.getTime4TaskColor(1)));
        }
        String topLabel = Utils.getTopLabelNameByLabelKey(record.getTopLabel());
        // Falls back to a fixed placeholder text when the label key maps to no name or to an empty
        // one.
        if(topLabel != null && !topLabel.isEmpty()) {
            holder.topLabel.setText(topLabel);
        } else {
            holder.topLabel.setText("尚无分类");
        }
        ThemeColorUtils.setThemeTextColor(holder.topLabel);

        holder.activityText.setText(record.getQtEvent());
        ThemeColorUtils.setThemeTextColor(holder.activityText);
        return convertView;
    }

    /**
     * Holds the four child views found once at inflation, so rebinding a recycled cell skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public LinearLayout layout;
        public ImageView colorBar;
        public TextView topLabel;
        public TextView activityText;
    }


    private void applyBackground(LinearLayout layout, int strokeColor, int fillColor) {
        // A new drawable is built on every bind, so each cell gets its own shape. GradientDrawable
        // takes the corner radius of 8 and the stroke width of 2 in pixels, not dp.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setCornerRadius(8);
        shape.setStroke(2, strokeColor);
        layout.setBackground(shape);
    }
}
