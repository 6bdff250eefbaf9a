/*
 * Orders TimeLine entries ascending by end time, using the compareTo of the value getEndTime
 * returns.
 */
package com.melvovo.app.utils;

import com.melvovo.app.entity.TimeLine;

import java.util.Comparator;

/**
 * 结束时间排序
 */
public class SortTimeLineByEndTimeUtil implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        TimeLine tasks1 = (TimeLine) o1;
        TimeLine tasks2 = (TimeLine) o2;

        int c = 0;
        // A null end time on the left operand throws NullPointerException here.
        c = tasks1.getEndTime().compareTo(tasks2.getEndTime());//正序
        if (c == 0) {
            c = tasks1.getEndTime().compareTo(tasks2.getEndTime());
        }

        return c;

    }

}
