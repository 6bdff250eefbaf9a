package com.melvovo.app.utils.badge;

/**
 * 角标
 */
public interface Badge {
}
