/*
 * Orders Tasks ascending by create time, using the natural compareTo of whatever getTaskCreateTime
 * returns.
 */
package com.melvovo.app.utils;

import com.melvovo.app.entity.Tasks;

import java.util.Comparator;

/**
 * 创建时间排序
 */
public class SortByCreateTimeUtil implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // The comparator is raw, so any element that is not a Tasks throws ClassCastException
        // here.
        Tasks s1 = (Tasks) o1;
        Tasks s2 = (Tasks) o2;

        int c = 0;
        c = s1.getTaskCreateTime().compareTo(s2.getTaskCreateTime());//正序

        if (c == 0) {
            c = s1.getTaskCreateTime().compareTo(s2.getTaskCreateTime());
        }

        return c;

    }

}
