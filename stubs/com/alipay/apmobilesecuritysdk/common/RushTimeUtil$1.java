// Stand-in for the Alipay SDK's com.alipay.apmobilesecuritysdk.common.RushTimeUtil$1 (library not served): the SDK's list of rush periods ("yyyy-MM-dd&yyyy-MM-dd"), read by app/core/DateRangeChecker.
package com.alipay.apmobilesecuritysdk.common;

import java.util.ArrayList;

/**
 * 高峰期日期段列表，每项形如 "yyyy-MM-dd&yyyy-MM-dd"。替身不知道 SDK 的高峰期，列表为空。
 */
public class RushTimeUtil$1 extends ArrayList<String> {
}
