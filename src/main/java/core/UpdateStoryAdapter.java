package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.AppUpdate;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * 更新历程列表：每行显示版本号、发布日期和更新内容。列表按引用保存，调用方就地刷新后调用
 * notifyDataSetChanged。
 */
public class UpdateStoryAdapter extends BaseAdapter {

    public Context context;
    public List<AppUpdate> updates;
    public LayoutInflater inflater;

    public UpdateStoryAdapter(Context context, List<AppUpdate> updates) {
        this.context = context;
        this.updates = updates;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return updates.size();
    }

    @Override
    public Object getItem(int position) {
        return updates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.update_story_item_layout, parent, false);
        }
        AppUpdate update = updates.get(position);
        TextView versionView = (TextView) convertView.findViewById(R.id.update_story_version_view);
        TextView dateView = (TextView) convertView.findViewById(R.id.update_story_date_view);
        TextView contentView = (TextView) convertView.findViewById(R.id.update_story_content_view);
        versionView.setText("版本 " + update.getVersionName());
        dateView.setText(update.getReleaseDate());
        contentView.setText(update.getUpdateContent());
        ThemeColorUtils.setThemeAccentTextColor(versionView);
        ThemeColorUtils.setThemeTextColor(dateView);
        ThemeColorUtils.setThemeTextColor(contentView);
        return convertView;
    }
}
