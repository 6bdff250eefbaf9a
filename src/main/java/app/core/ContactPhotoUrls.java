package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.ServiceUsrDataSortItem;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.view.CircularImage;

import java.util.List;

/**
 * 用户排行榜列表。头像交给 ContactImageLoader：urls 按行保存每个用户的头像名，每个头像视图以
 * 头像名为 tag，列表停止滚动时只加载可见的行。
 * boardType: 0 积分榜，1 完成任务榜，2 时长榜（分钟）。
 */
public class ContactPhotoUrls extends BaseAdapter implements AbsListView.OnScrollListener {

    /** Photo names by row; ContactImageLoader.displayImages reads them by index. */
    public static String[] urls = new String[0];

    /** This adapter's own photo names by row; copied into urls before each load. */
    private final String[] rowUrls;

    public Context context;
    public List<ServiceUsrDataSortItem> items;
    public int boardType;
    public ListView listView;
    public LayoutInflater inflater;
    public ContactImageLoader imageLoader;
    /** The first rows are loaded on the first onScroll, which the list sends once it lays out. */
    public boolean firstEnter = true;

    public ContactPhotoUrls(Context context, List<ServiceUsrDataSortItem> items, int boardType, ListView listView) {
        this.context = context;
        this.items = items;
        this.boardType = boardType;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        rowUrls = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            String photo = items.get(i).getUsrPhotoUrl();
            // A user without a photo gets the default head image (a name without "/").
            rowUrls[i] = photo == null ? "" : photo;
        }
        urls = rowUrls;
        imageLoader = new ContactImageLoader(listView);
        listView.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_sort_item_layout, parent, false);
        }
        ServiceUsrDataSortItem item = items.get(position);
        TextView positionView = (TextView) convertView.findViewById(R.id.user_sort_position_view);
        CircularImage photoView = (CircularImage) convertView.findViewById(R.id.user_sort_photo_view);
        TextView nameView = (TextView) convertView.findViewById(R.id.user_sort_name_view);
        TextView signView = (TextView) convertView.findViewById(R.id.user_sort_sign_view);
        TextView valueView = (TextView) convertView.findViewById(R.id.user_sort_value_view);
        positionView.setText(String.valueOf(item.getUsrPosition()));
        photoView.setTag(rowUrls[position]);
        imageLoader.showCachedImage(photoView, rowUrls[position]);
        nameView.setText(item.getUsrName());
        signView.setText(item.getUsrSign());
        long value = item.getCountValue() == null ? 0 : Math.round(item.getCountValue());
        if (boardType == 0) {
            valueView.setText(value + "积分");
        } else if (boardType == 1) {
            valueView.setText(value + "个任务");
        } else {
            valueView.setText(value + "分钟");
        }
        ThemeColorUtils.setThemeTextColor(positionView);
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(signView);
        ThemeColorUtils.setThemeAccentTextColor(valueView);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int first = view.getFirstVisiblePosition();
            urls = rowUrls;
            imageLoader.displayImages(first, Math.min(first + view.getChildCount(), rowUrls.length));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstEnter && visibleItemCount > 0) {
            firstEnter = false;
            urls = rowUrls;
            imageLoader.displayImages(firstVisibleItem, Math.min(firstVisibleItem + visibleItemCount, rowUrls.length));
        }
    }
}
