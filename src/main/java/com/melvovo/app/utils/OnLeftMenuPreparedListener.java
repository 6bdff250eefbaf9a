/*
 * Single-method callback that hands data of a caller-chosen type T to a listener.
 */
package com.melvovo.app.utils;

/**
 * 菜单预加载回调
 */
public interface OnLeftMenuPreparedListener<T> {
    void onLeftMenuPrepared(T data);
}
