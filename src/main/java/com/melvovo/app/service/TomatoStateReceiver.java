/*
 * Gives TimerService.TomatoClockReceiver a public outer class, binding it to the given service
 * through service.super() so its onReceive acts on that instance.
 */
package com.melvovo.app.service;

/**
 * 番茄时钟状态接收器
 */
public class TomatoStateReceiver extends TimerService.TomatoClockReceiver {
    private final TimerService timerService;

    public TomatoStateReceiver(TimerService service) {
        service.super();
        this.timerService = service;
    }
}
