/*
 * Identifies the device brand by comparing Build.BRAND, ignoring case, against lowercase brand
 * names, one boolean method per brand. Huawei and Xiaomi each accept two names.
 * FloatPermissionUtil uses the Xiaomi and vivo checks to choose which background-start query to
 * run.
 */
package com.melvovo.app.utils.floatwindow;

import android.os.Build;
import android.text.TextUtils;

/**
 * @description：判断具体的手机品牌
 */

public class PhoneRomUtil {
    /**
     * 华为
     */
    public static final String PHONE_HUAWEI1 = "huawei";
    /**
     * Either this or PHONE_HUAWEI1 makes isHuaWei true.
     */
    public static final String PHONE_HUAWEI2 = "honor";

    /**
     * 小米
     */
    public static final String PHONE_XIAOMI_1 = "xiaomi";
    /**
     * Either this or PHONE_XIAOMI_1 makes isXiaoMi true.
     */
    public static final String PHONE_XIAOMI_2 = "redmi";
    /**
     * VIVO
     */
    public static final String PHONE_VIVO = "vivo";
    /**
     * OPPO
     */
    public static final String PHONE_OPPO = "oppo";

    /**
     * 魅族
     */
    public static final String PHONE_MEIZU = "meizu";

    public static final String PHONE_HTC = "htc";
    public static final String PHONE_SONY = "sony";
    /**
     * 乐视
     */
    public static final String PHONE_LEMOBILE_1 = "lemobile";
    /**
     * Paired with PHONE_LEMOBILE_1 as a second name for the same brand group, though no method
     * here tests either one.
     */
    public static final String PHONE_LEMOBILE_2 = "letv";

    public static final String PHONE_LENOVO = "lenovo";
    public static final String PHONE_NOKIA = "nokia";
    public static final String PHONE_SAMSUNG = "samsung";
    public static final String PHONE_ONEPLUS = "oneplus";

    /**
     * 检查手机品牌验证方法
     *
     * @param phone_name 品牌名
     * @return boolean
     */
    public static boolean check(String phone_name) {
        // An empty brand gives false; otherwise the whole brand must equal the name, ignoring
        // case, so "HONOR" matches "honor" but "HONOR X" would not.
        return !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equalsIgnoreCase(phone_name);
    }

    /**
     * 是否为华为手机
     *
     * @return boolean
     */
    public static boolean isHuaWei() {
        // Example: a brand of "Honor" fails the first check and passes the second.
        return check(PHONE_HUAWEI1) || check(PHONE_HUAWEI2);
    }

    /**
     * 是否为小米手机
     *
     * @return boolean
     */
    public static boolean isXiaoMi() {
        // Example: a brand of "Redmi" fails the xiaomi comparison and passes the redmi one, so it
        // is treated as Xiaomi.
        return check(PHONE_XIAOMI_1) || check(PHONE_XIAOMI_2);
    }

    /**
     * 是否为VIVO手机
     *
     * @return boolean
     */
    public static boolean isVivo() {
        // Only the exact brand vivo matches, ignoring case.
        return check(PHONE_VIVO);
    }

    /**
     * 是否为OPPO手机
     *
     * @return boolean
     */
    public static boolean isOppo() {
        // Only the exact brand oppo matches, ignoring case; any other brand string gives false.
        return check(PHONE_OPPO);
    }

    /**
     * 是否为魅族手机
     *
     * @return boolean
     */
    public static boolean isMeizu() {
        return check(PHONE_MEIZU);
    }

    /**
     * 是否为HTC手机
     *
     * @return boolean
     */
    public static boolean isHtc() {
        return check(PHONE_HTC);
    }

    /**
     * 是否为SONY手机
     *
     * @return boolean
     */
    public static boolean isSony() {
        return check(PHONE_SONY);
    }

    /**
     * 是否为Nokia手机
     *
     * @return boolean
     */
    public static boolean isNokia() {
        return check(PHONE_NOKIA);
    }

    /**
     * 是否为Samsung手机
     *
     * @return boolean
     */
    public static boolean isSamsung() {
        return check(PHONE_SAMSUNG);
    }

    /**
     * 是否为Lenovo手机
     *
     * @return boolean
     */
    public static boolean isLenovo() {
        return check(PHONE_LENOVO);
    }

    /**
     * 是否为OnePlus手机
     *
     * @return boolean
     */
    public static boolean isOneplus() {
        return check(PHONE_ONEPLUS);
    }
}
