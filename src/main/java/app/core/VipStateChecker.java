package app.core;

import android.content.Context;

import java.util.List;

import com.melvovo.app.entity.Users;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

/**
 * 查询当前用户的会员状态：没有登录用户时回调 onOther，会员期内回调 onVip，否则回调 onNotVip
 */
public class VipStateChecker {

    private final Context mContext;

    public VipStateChecker(Context context) {
        this.mContext = context;
    }

    public void check(Callback callback) {
        // 还没有读取过用户时先从本地用户表读取
        if (MyApplication.currentUser == null) {
            List<Users> users = MyApplication.getDaoSession(mContext).getUsersDao().loadAll();
            if (users.size() != 0) {
                MyApplication.currentUser = users.get(0);
            }
        }
        if (MyApplication.currentUser == null) {
            callback.onOther();
        } else if (Utils.isInVipDuetime()) {
            callback.onVip();
        } else {
            callback.onNotVip();
        }
    }

    public interface Callback {
        void onVip();

        void onNotVip();

        void onOther();
    }
}
