package com.melvovo.app.utils;

/**
 * 通过事件总线传递的事件
 */
public class EventBusUtils {

    /**
     * 触发一次 WebDAV 自动备份
     */
    public static class WebDavAutoBackupEvent {
    }

    /**
     * 微信支付结果：errCode 0 成功，-2 用户取消，其它为失败
     */
    public static class WechatPayStateEvent {
        private final int errCode;
        private final String errMsg;

        public WechatPayStateEvent(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
