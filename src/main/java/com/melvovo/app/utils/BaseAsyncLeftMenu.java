package com.melvovo.app.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 在后台线程准备左侧菜单数据，完成后在主线程交给 OnLeftMenuPreparedListener
 */
public abstract class BaseAsyncLeftMenu<T> extends AsyncTask<Void, Void, T> {

	public Context mContext = null;
	public OnLeftMenuPreparedListener<T> mOnLeftMenuPreparedListener = null;

	public BaseAsyncLeftMenu(Context context, OnLeftMenuPreparedListener<T> onLeftMenuPreparedListener) {
		this.mContext = context;
		this.mOnLeftMenuPreparedListener = onLeftMenuPreparedListener;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		if (mOnLeftMenuPreparedListener != null) {
			mOnLeftMenuPreparedListener.onLeftMenuPrepared(result);
		}
	}
}
