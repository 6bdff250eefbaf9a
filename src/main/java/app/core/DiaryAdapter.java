package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * Search results: one row per morning diary, its date over its first entry. The list is kept by
 * reference, so the caller refills it and calls notifyDataSetChanged.
 */
public class DiaryAdapter extends BaseAdapter {

    public Context context = null;
    public List<MDContent> diaries = null;
    public LayoutInflater inflater = null;

    public class ViewHolder {
        public TextView dateView;
        public TextView contentView;
    }

    public DiaryAdapter(Context context, List<MDContent> diaryList) {
        this.context = context;
        this.diaries = diaryList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return diaries.size();
    }

    @Override
    public MDContent getItem(int index) {
        return diaries.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_result_item_layout, viewGroup, false);
            holder.dateView = (TextView) view.findViewById(R.id.search_item_title_view);
            holder.contentView = (TextView) view.findViewById(R.id.search_item_desc_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MDContent diary = diaries.get(i);
        holder.dateView.setText(diary.getCreateTime());
        holder.contentView.setText(diary.getM1FContent());
        ThemeColorUtils.setThemeTextColor(holder.dateView);
        ThemeColorUtils.setThemeTextColor(holder.contentView);
        return view;
    }
}
