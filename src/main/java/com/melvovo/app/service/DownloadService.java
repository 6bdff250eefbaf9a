package com.melvovo.app.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.ApkUtil;
import com.melvovo.app.utils.SignUtil;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 下载新版本：向服务器查询最新的版本号，比已安装的新时打开新版本的下载页（与首页的升级提示相同），
 * 然后结束自己。
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SortedMap<String, String> paramsSort = new TreeMap<String, String>();
        AbRequestParams params = SignUtil.packageParamter(paramsSort);
        MyApplication.httpUtil.post(Constant.CHECK_VERSION_URL, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                AppResponse<Long> resp = AbJsonUtil.fromJson(content, new TypeToken<AppResponse<Long>>() {
                }.getType());
                if (resp != null && resp.getBody() != null && resp.getBody() != -1
                        && resp.getBody() > ApkUtil.getVersionCode(getApplicationContext())) {
                    Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coolapk.com/apk/com.melvovo.app"));
                    download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(download);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onFinish() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
