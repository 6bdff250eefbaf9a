/*
 * Checks the email field when it loses focus and starts a server check once the text looks like an
 * email address. Gaining focus only hides the header layout. Losing focus runs three steps in
 * order: empty text shows a toast, a malformed address shows the wrong icon and a format message,
 * and otherwise the message is hidden and the trimmed address is posted. The activity and the two
 * state views sit in package-private fields, which the EmailCheckListener created for each request
 * reads to show the reply.
 */
package com.melvovo.app.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;

import java.util.SortedMap;
import java.util.TreeMap;

public class EmailFocusListener implements View.OnFocusChangeListener {
    final XzLoginActivity loginActivity;
    final TextView inputStateView;
    final ImageView showInputStateView;

    public EmailFocusListener(XzLoginActivity loginActivity, TextView inputStateView, ImageView showInputStateView) {
        this.loginActivity = loginActivity;
        this.inputStateView = inputStateView;
        this.showInputStateView = showInputStateView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            XzLoginActivity.getHeaderLayout(loginActivity).setVisibility(View.GONE);
        } else {
            if (XzLoginActivity.getUserNameView(loginActivity).getText().toString().trim().isEmpty()) {
                XzLoginActivity.showMessage(loginActivity, loginActivity.getResources().getString(R.string.check_name));
                return;
            }

            if (!Utils.isEmail(XzLoginActivity.getUserNameView(loginActivity).getText().toString().trim())) {
                XzLoginActivity.setFieldVisible(loginActivity, inputStateView, true);
                inputStateView.setText("您输入的邮箱格式不正确，请点击[查看帮助]以解决！");
                showInputStateView.setVisibility(View.VISIBLE);
                showInputStateView.setImageDrawable(loginActivity.getResources().getDrawable(R.drawable.ic_wrong_icon));
                return;
            }

            // Hiding the message before the request means that, for a well-formed address, only
            // EmailCheckListener shows it again.
            XzLoginActivity.setFieldVisible(loginActivity, inputStateView, false);

            // A sorted map keeps the parameters in key order for SignUtil.packageParamter, the
            // same shape the login request uses.
            SortedMap<String, String> commonParams = new TreeMap<String, String>();
            commonParams.put("usrEmail", XzLoginActivity.getUserNameView(loginActivity).getText().toString().trim());
            AbRequestParams abRequestParams = SignUtil.packageParamter(commonParams);

            MyApplication.httpUtil.post(Constant.CHECK_EMAIL_URL, abRequestParams, new EmailCheckListener(this));
        }
    }
}
