/*
 * Handles the server reply to the email check posted by EmailFocusListener and marks the email
 * field with the result. onSuccess parses the JSON into an AppResponse with a Boolean body. Only
 * for result code 200 with a non-null body does it change the views: false shows the wrong icon
 * plus a not-registered message, true shows the right icon alone. It reaches the activity and both
 * state views through the focus listener's package-private fields, and its other callbacks are
 * empty, so a failed request changes nothing on screen.
 */
package com.melvovo.app.login;

import android.view.View;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.melvovo.app.R;
import com.melvovo.app.net.AppResponse;

public class EmailCheckListener extends AbStringHttpResponseListener {
    private final EmailFocusListener emailFocusListener;

    public EmailCheckListener(EmailFocusListener emailFocusListener) {
        this.emailFocusListener = emailFocusListener;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        AppResponse<Boolean> response = (AppResponse<Boolean>) AbJsonUtil.fromJson(content, new BooleanResponseType(this).getType());

        Boolean existed = response.getBody();

        // A null body or any code other than 200 leaves the views as EmailFocusListener left them,
        // with the message already hidden.
        if (existed != null) {
            if (response.getResultcode() == 200) {
                if (!existed) {
                    XzLoginActivity.setFieldVisible(emailFocusListener.loginActivity, emailFocusListener.inputStateView, true);
                    emailFocusListener.inputStateView.setText("您输入的邮箱账号不存在，请检查或者前往注册！");
                    emailFocusListener.showInputStateView.setVisibility(View.VISIBLE);
                    emailFocusListener.showInputStateView.setImageDrawable(
                            emailFocusListener.loginActivity.getResources()
                                    .getDrawable(R.drawable.ic_wrong_icon));
                } else {
                    emailFocusListener.showInputStateView.setVisibility(View.VISIBLE);
                    emailFocusListener.showInputStateView.setImageDrawable(
                            emailFocusListener.loginActivity.getResources()
                                    .getDrawable(R.drawable.ic_right_icon));
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
