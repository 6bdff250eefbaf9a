/*
 * Relays the result of VipStateChecker into TimerService's static VIP flag: onVip stores true,
 * onNotVip stores false, and onOther leaves the flag unchanged, so the shake listener keeps acting
 * on its last value.
 */
package com.melvovo.app.service;

import app.core.VipStateChecker;

/**
 * VIP状态回调类
 */
public class VipStateCallback implements VipStateChecker.Callback {
    private final TimerService timerService;

    public VipStateCallback(TimerService service) {
        this.timerService = service;
    }

    @Override
    public void onNotVip() {
        // 设置VIP状态为false
        TimerService.setVipActive(false);
    }

    @Override
    public void onVip() {
        // 设置VIP状态为true
        TimerService.setVipActive(true);
    }

    @Override
    public void onOther() {
        // 不处理
    }
}
