/*
 * Fills a theme picker grid. Each cell shows one drawable as a background with a description under
 * it. Cells are inflated once and reused through a tagged ViewHolder. Animated drawables are
 * started after the view gets a chance to attach.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovo.app.R;

import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {
    public LayoutInflater inflater;// layout布局解析
    public int[] drawableIds;
    public List<String> descriptions;
    public int selectedPosition;
    public Context context;

    public ThemeGridAdapter(Context context, int[] drawableIds, List<String> descriptions, int selectedPosition) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.descriptions = descriptions;
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The count follows descriptions, so drawableIds must have at least as many entries.
        return descriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_gridlayout_item, null);
            viewHolder = new ViewHolder();
            viewHolder.backgroundImage = (ImageView) convertView.findViewById(R.id.theme_background_pic_view);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.theme_item_desc_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A fresh drawable is loaded on every bind, so a recycled cell never shares drawable state
        // with the cell it came from.
        Drawable drawable = context.getDrawable(drawableIds[position]);
        viewHolder.backgroundImage.setBackground(drawable);
        if(drawable instanceof AnimationDrawable) {
            final AnimationDrawable one = ((AnimationDrawable)drawable);
            // Starting is posted to the view's message queue, so it runs after the current bind.
            // The isRunning check keeps a rebind from restarting a running animation.
            viewHolder.backgroundImage.post(() -> {
                if(one != null && !one.isRunning()) {
                    one.start();
                }
            });
        }
        viewHolder.descriptionText.setText(descriptions.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public ImageView backgroundImage;
        public TextView descriptionText;
    }
}
