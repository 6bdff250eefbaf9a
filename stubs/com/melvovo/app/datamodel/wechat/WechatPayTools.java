package com.melvovo.app.datamodel.wechat;

import android.content.Context;

import com.melvovo.app.utils.EventBusUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the WeChat Pay kit's unified order (the kit is served by no registry). This
 * machine has no WeChat Pay channel, so the order is never paid: the listener gets the failure,
 * and the pay result goes out as a failed WechatPayStateEvent, as the kit's result screen would
 * post it. It never reports errCode 0 (paid).
 */
public class WechatPayTools {

    /** 本机没有微信支付通道时的错误码（与微信支付的"一般错误"相同） */
    public static final int ERR_NO_CHANNEL = -1;

    public interface OnWechatPayListener {
        void onResult(int code, String msg);
    }

    /**
     * 微信统一下单并调起支付
     */
    public static void wechatPayUnifyOrder(Context context, String appId, String partnerId, String apiSecret,
                                           WechatModel order, OnWechatPayListener listener) {
        String msg = "本机没有微信支付通道，订单" + order.getOut_trade_no() + "未支付";
        listener.onResult(ERR_NO_CHANNEL, msg);
        EventBus.getDefault().post(new EventBusUtils.WechatPayStateEvent(ERR_NO_CHANNEL, msg));
    }
}
