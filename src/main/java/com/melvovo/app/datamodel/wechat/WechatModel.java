package com.melvovo.app.datamodel.wechat;

/**
 * 微信支付订单：商户订单号、金额、商品名称、商品详情、支付结果通知地址。
 * 服务器返回的 wcMode 里金额以元为单位，交给 WechatPayTools 时以分为单位。
 */
public class WechatModel {

    public String out_trade_no;
    public String money;
    public String name;
    public String detail;
    public String notify_url;

    public WechatModel(String out_trade_no, String money, String name, String detail, String notify_url) {
        this.out_trade_no = out_trade_no;
        this.money = money;
        this.name = name;
        this.detail = detail;
        this.notify_url = notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
