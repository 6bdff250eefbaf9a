package app.core;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件总线
 */
public class EventBusProvider {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
