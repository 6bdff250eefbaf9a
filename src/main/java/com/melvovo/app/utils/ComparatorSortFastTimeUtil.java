package com.melvovo.app.utils;

import com.melvovo.app.entity.FastTimeRecord;

import java.util.Comparator;

/**
 * 快速计时模板按 sortKey 正序排列，sortKey 为空时用 ftKey
 */
public class ComparatorSortFastTimeUtil implements Comparator<FastTimeRecord> {

    @Override
    public int compare(FastTimeRecord r1, FastTimeRecord r2) {
        return Long.compare(sortValue(r1), sortValue(r2));
    }

    private static long sortValue(FastTimeRecord record) {
        if (record.getSortKey() != null) {
            return record.getSortKey();
        }
        return record.getFtKey() != null ? record.getFtKey() : 0L;
    }
}
