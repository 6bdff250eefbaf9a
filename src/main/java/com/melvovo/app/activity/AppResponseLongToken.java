/*
 * Gson type token for AppResponse<Long>; its getType() lets a sync reply be parsed with a Long
 * body.
 */
package com.melvovo.app.activity;

import com.google.gson.reflect.TypeToken;
import com.melvovo.app.net.AppResponse;

public class AppResponseLongToken extends TypeToken<AppResponse<Long>> {

    public final SyncVersionResponseListener listener;

    public AppResponseLongToken(SyncVersionResponseListener listener) {
        this.listener = listener;
    }
}
