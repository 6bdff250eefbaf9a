package com.melvovo.app.datamodel.wechat;

/**
 * 服务器下单接口的返回：订单（wcMode）和商户号、商户 API 密钥
 */
public class WechatResultModel {

    public WechatModel wcMode;
    public String parnerId;
    public String parnerApiSecret;

    public WechatModel getWcMode() {
        return wcMode;
    }

    public String getParnerId() {
        return parnerId;
    }

    public String getParnerApiSecret() {
        return parnerApiSecret;
    }
}
