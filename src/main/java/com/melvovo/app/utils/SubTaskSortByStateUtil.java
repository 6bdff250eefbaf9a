/*
 * Orders SubTask objects ascending by sub-task state, using the state value's own compareTo.
 */
package com.melvovo.app.utils;

import com.melvovo.app.entity.SubTask;

import java.util.Comparator;

public class SubTaskSortByStateUtil implements Comparator {
        // 排序
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            // Both arguments are cast to SubTask, so a list holding any other type fails with
            // ClassCastException.
            int flag = ((SubTask)object1).getSubTaskState().compareTo(((SubTask)object2).getSubTaskState());
            if (flag == 0)
                return ((SubTask)object1).getSubTaskState().compareTo(((SubTask)object2).getSubTaskState());

            return flag;
        }
}
