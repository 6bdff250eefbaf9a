package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvovo.app.utils.SettingUtils;

/**
 * WebDAV backup settings: server address, account and password, kept in their own preferences file.
 */
public class WebDavConfig {

    private final SharedPreferences prefs;

    public WebDavConfig(Context context) {
        prefs = context.getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
    }

    public String getServerUrl() {
        return prefs.getString("server_url", "");
    }

    public void setServerUrl(String url) {
        prefs.edit().putString("server_url", url).apply();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public void setAccount(String account) {
        prefs.edit().putString("account", account).apply();
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    /** A server address is all a backup needs; the account may be empty on an open server. */
    public boolean isConfigured() {
        return !TextUtils.isEmpty(getServerUrl());
    }

    public boolean isAutoBackupEnabled() {
        return isConfigured() && SettingUtils.getAutoBackupValue();
    }
}
