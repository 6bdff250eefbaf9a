package com.melvovo.app.utils;

/**
 * <p/>
 * 目标调用的url地址类
 */
public class TargetUrl {
    // 百度天气API接口地址第一部分
    public static final String url1 = "http://api.map.baidu.com/telematics/v3/weather?location=";
    // 百度天气API接口地址第二部分
    public static final String url2 = "&output=json&ak=YOUR_BAIDU_AK";

}
