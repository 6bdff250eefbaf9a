/*
 * Reports whether the current time lies in a date period. It checks the period DeviceInfo gives
 * for the context first, then those in a RushTimeUtil$1 list. Each period is a string "start&end"
 * of yyyy-MM-dd dates. The start counts from 00:00:00, and the end runs to 23:59:59 plus a random
 * extra of up to one day.
 */
package app.core;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.common.RushTimeUtil$1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DateRangeChecker {

    public static boolean isInDateRange(Context context) {

        List<String> dateRangeList;
        dateRangeList = new ArrayList<String>();

        // 日期范围
        String dateRange = DeviceInfo.getDateRange(context);
        dateRangeList.add(dateRange);
        // A null range from DeviceInfo makes split throw inside isNowInRanges, which then returns
        // false, so the fixed list is still checked.
        if (isNowInRanges(dateRangeList)) {
            return true;
        }

        if (isNowInRanges(new RushTimeUtil$1())) {
            return true;
        }

        return false;
    }


    public static boolean isNowInRanges(List<String> datePeriodList) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setLenient(false);

        // Extra random time
        int extraMinSeconds = (int) (Math.random() * 24 * 60 * 60);
        // This value is added with Calendar.SECOND, so each call stretches the end of every period
        // by a random 0 to 86399 seconds.
        int extraMinMills = extraMinSeconds * 1;

        Calendar cal;
        try {
            for (String period : datePeriodList) {

                String[] splited = period.split("&");
                if (splited == null || splited.length != 2) {
                    continue;
                }

                Date now = new Date();

                String fromDateStr = splited[0] + " 00:00:00";
                Date fromDate = sdf.parse(fromDateStr);

                String toDateStr = splited[1] + " 23:59:59";
                Date endDate = sdf.parse(toDateStr);

                cal = Calendar.getInstance();
                cal.setTime(endDate);
                cal.add(Calendar.SECOND, extraMinMills);
                Date endDateWithExtra = cal.getTime();

                if (now.after(fromDate) && now.before(endDateWithExtra)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Exception, return false
            return false;
        }

        return false;
    }
}
