package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入框：输入账号时在下拉列表里提示常用邮箱后缀，点选即可补全。
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    //常用邮箱后缀
    public static final String[] EMAIL_SUFFIXES = {"qq.com", "163.com", "126.com", "sina.com",
            "sohu.com", "yeah.net", "139.com", "foxmail.com", "gmail.com", "hotmail.com",
            "outlook.com"};

    public ArrayAdapter<String> suffixAdapter;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        suffixAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        setAdapter(suffixAdapter);
        setThreshold(1);
    }

    /**
     * Called on each edit before the dropdown filters its list, so the list is rebuilt from the
     * new text first.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        updateSuggestions(text.toString());
        super.performFiltering(text, keyCode);
    }

    /**
     * The suggestions are the typed account name joined to every suffix. The dropdown's own
     * filter then keeps those that start with the text typed so far, so "abc@1" offers
     * abc@163.com and abc@126.com.
     */
    private void updateSuggestions(String text) {
        String name = text;
        int at = text.indexOf('@');
        if (at >= 0) {
            name = text.substring(0, at);
        }
        List<String> suggestions = new ArrayList<String>();
        if (name.length() > 0) {
            for (String suffix : EMAIL_SUFFIXES) {
                suggestions.add(name + "@" + suffix);
            }
        }
        suffixAdapter.clear();
        suffixAdapter.addAll(suggestions);
    }
}
