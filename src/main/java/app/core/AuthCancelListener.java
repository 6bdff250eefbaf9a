/*
 * Click handler for an AuthTask's dialog. It cancels the dialog, then opens a URL made by
 * appending ?resultCode=150 to a string taken from the callback's activity, then finishes that
 * activity.
 */
package app.core;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthCancelListener implements DialogInterface.OnClickListener {
    public final AuthTask holder;

    public AuthCancelListener(AuthTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.dialog.cancel();
        AuthActivity.f(holder.callback.this$0, false);
        final String result = AuthActivity.l(holder.callback.this$0) + "?resultCode=150";
        WebLauncher.openUrl(holder.callback.this$0, result);
        holder.callback.this$0.finish();
    }
}
