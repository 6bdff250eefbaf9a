package com.melvovo.app.base;

import androidx.fragment.app.FragmentActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
}
