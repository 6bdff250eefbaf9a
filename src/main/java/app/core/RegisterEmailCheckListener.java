/*
 * Handles the HTTP reply to a registration email check. onSuccess parses the JSON into an
 * AppResponse with a Boolean body. When the result code is 200, it records availability on the
 * register activity and shows a right or wrong icon. The start, finish and failure callbacks do
 * nothing, so a failed request changes no view and no flag.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.login.XzRegisterActivity;
import com.melvovo.app.net.AppResponse;

public class RegisterEmailCheckListener extends AbStringHttpResponseListener {

    public final XzRegisterActivity activity;

    public final TextView messageView;

    public final ImageView imageView;

    public RegisterEmailCheckListener(XzRegisterActivity activity, TextView messageView, ImageView
            imageView) {
        this.activity = activity;
        this.messageView = messageView;
        this.imageView = imageView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int statusCode, String content) {

        // The anonymous TypeToken keeps the generic AppResponse<Boolean> type at runtime, so the
        // parser builds the body as a Boolean.
        AppResponse<Boolean> response = (AppResponse<Boolean>) AbJsonUtil.fromJson
                (content, new TypeToken<AppResponse<Boolean>>() {
                }.getType());

        Boolean available = response.getBody();
        // A null body, or any result code other than 200, leaves the message, the icon and the
        // availability flag as they were.
        if (null != available && response.getResultcode() == 200) {
            if (available.booleanValue()) {
                /**
                 * <p>
                 * 如果验证为true，说明账户已经存在,效验错误。
                 * </p>
                 * 
                 */
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("您输入的注册邮箱已经存在，请直接返回登录！");
                imageView.setVisibility(View.VISIBLE);
                XzRegisterActivity.setEmailAvailable(activity, false);
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable
                        .ic_wrong_icon));
            } else {
                // This is the only place the email is marked available. messageView is not touched
                // here, so a warning from an earlier check stays visible.
                XzRegisterActivity.setEmailAvailable(activity, true);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable
                        .ic_right_icon));
            }
        }
    }

    /**
     * Network or server failures are ignored, and the activity keeps its previous availability
     * value.
     */
    @Override
    public void onFailure(int statusCode, String content, Throwable error) {

    }

}
