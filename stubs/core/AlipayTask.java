package core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment kit's pay call (the kit is served by no registry, and stubs/
 * has no com.alipay pay class). This machine has no Alipay payment channel, so every order is
 * answered as the kit answers an order that could not be paid: resultStatus "4000". It never
 * reports "9000" (paid), so no upgrade follows from it.
 */
public class AlipayTask {

    public Activity activity;

    public AlipayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付订单，返回 resultStatus / result / memo 三项（由 PayResult 解析）
     *
     * @param orderInfo   服务器返回的订单信息
     * @param showLoading 是否显示支付中的等待框（本机没有支付通道，不显示）
     */
    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("memo", "订单信息为空，订单支付失败");
        } else {
            result.put("memo", "本机没有支付宝支付通道，订单支付失败");
        }
        return result;
    }
}
