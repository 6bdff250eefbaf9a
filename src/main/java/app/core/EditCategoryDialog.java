/*
 * Dialog for renaming one sub-category entry. The constructor fetches the WheelViewData DAO and
 * builds the view. A caller then supplies the list with setCategories and picks the entry with
 * setSubCategory2, in that order, since setSubCategory2 walks the list. The confirm button rejects
 * blank or already-used names and requires a network connection. It then writes the new name into
 * the picked entry, posts it to the server and saves the row locally before closing; cancel just
 * closes.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class EditCategoryDialog extends Dialog {
    /**
     * Initialised after the Dialog constructor has run, so getContext() already returns the
     * context that initViews inflates with.
     */
    public Context context = getContext();
    public Button cancelButton = null;
    public Button sureButton = null;
    public TextView titleView = null;
    public EditText editView = null;
    public WheelViewDataDao dao = null;
    public List<WheelViewData> categories = null;
    public WheelViewData selected;
    public String subCategory;
    public String title;

    public EditCategoryDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, which initViews
        // does at its end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取Dao
        dao = MyApplication.getDaoSession(context).getWheelViewDataDao();
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.edit_cate_item_dialog_layout, null);
        cancelButton = (Button) view.findViewById(R.id.edit_cate_cancle_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks for which Utils.isFastClick() returns false are dropped.
                if (!Utils.isFastClick())
                    return;
                dismiss();
            }
        });
        titleView = (TextView) view.findViewById(R.id.edit_cate_item_title_view);
        editView = (EditText) view.findViewById(R.id.edit_cate_item_edit_view);

        sureButton = (Button) view.findViewById(R.id.edit_cate_sure_btn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick())
                    return;

                // Empty or whitespace-only text fails this check.
                if (!editView.getText().toString().trim().isEmpty()) {
                    // Matching is on trimmed text and includes the entry being edited, so
                    // confirming its unchanged name shows the already-exists toast.
                    for (int i=0;i<categories.size();i++)
                    {
                        if (categories.get(i).getSubCategory().trim().equals(editView.getText().toString().trim()))
                        {
                            AbToastUtil.showToast(context, context.getResources().getString(R.string.category_item_has_exist));
                            return ;
                        }
                    }
                    if (NetworkCompat.isNetworkConnected(context)) {
                        // 更新至服务器
                        selected.setSubCategory(editView.getText().toString());
                        if (NetworkCompat.isNetworkConnected(context)) {
                            // A TreeMap keeps keys in string order, so SignUtil.packageParamter
                            // receives category, deleteAble, subCategory, syncFlag, usrKey in that
                            // order whatever the put order.
                            SortedMap<String, String> sendTmp = new TreeMap<String, String>();
                            sendTmp.put("usrKey", String.valueOf(selected.getUsrKey()));
                            sendTmp.put("category", selected.getCategory());
                            sendTmp.put("subCategory", selected.getSubCategory());
                            sendTmp.put("deleteAble", String.valueOf(selected.getDeleteAble()));
                            sendTmp.put("syncFlag", selected.getSyncFlag());
                            AbRequestParams sendParam = SignUtil.packageParamter(sendTmp);
                            // The post is asynchronous. A failure marks the row -1 for the next
                            // sync; success shows a toast, possibly after the dialog has closed.
                            MyApplication.httpUtil.post(Constant.UPDATE_SUB_CATEGORY_URL, sendParam, new AbStringHttpResponseListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFailure(int statusCode, String content,
                                                      Throwable error) {
                                    selected.setLatestVersion(-1l);
                                    dao.update(selected);
                                }

                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    AbToastUtil.showToast(context, context.getResources().getString(R.string.update_success_str));
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                        }
                        // The local row is updated right away, without waiting for the server
                        // reply; a failed post leaves it marked -1 for the next sync.
                        dao.update(selected);
                        // Dismisses right after queuing the post; the response listener still
                        // holds selected, dao and context.
                        dismiss();
                    } else {
                        // Without a connection nothing is changed and the dialog stays open.
                        AbToastUtil.showToast(context, "此项操作需要连接网络");
                    }
                } else {
                    AbToastUtil.showToast(context, "内容不能为空");
                }
            }
        });

        super.setContentView(view);
    }

    public EditText getEditView() {
        return editView;
    }

    public void setCategories(List<WheelViewData> categories) {
        this.categories = categories;
    }

    public void setSubCategory2(String subCategory) {
        this.subCategory = subCategory;
        editView.setText(subCategory);
        // Takes the first entry whose name equals the argument exactly, untrimmed; if none
        // matches, selected keeps whatever it held before.
        for (int i=0;i<categories.size();i++)
        {
            if (categories.get(i).getSubCategory().equals(this.subCategory))
             {
                 selected = categories.get(i);
                 break;
             }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // titleView already exists here because the constructor ran initViews.
        titleView.setText(title);
    }
}
