/*
 * Orders Tasks ascending by their reminder date string. Tasks without a reminder date are given
 * one first.
 */
package com.melvovo.app.utils;

import com.melvovo.app.entity.Tasks;

import java.util.Comparator;

/**
 * 提醒时间排序
 */
public class SortByRemindTimeUtil implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Tasks tasks1 = (Tasks) o1;
        Tasks tasks2 = (Tasks) o2;

        int c = 0;
        // A null reminder date is written back onto the task itself as "". That changes the sorted
        // objects, and since "" compares below any non-empty string, those tasks sort first.
        if (tasks1.getTaskReminderDate() == null) {
            tasks1.setTaskReminderDate("");
        }
        if (tasks2.getTaskReminderDate() == null) {
            tasks2.setTaskReminderDate("");
        }

        c = tasks1.getTaskReminderDate().compareTo(tasks2.getTaskReminderDate());//正序

        if (c == 0) {
            c = tasks1.getTaskReminderDate().compareTo(tasks2.getTaskReminderDate());
        }

        return c;

    }

}
