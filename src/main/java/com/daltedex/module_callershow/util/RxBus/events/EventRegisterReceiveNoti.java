package com.daltedex.module_callershow.util.RxBus.events;

public class EventRegisterReceiveNoti {
    private final String name;

    public EventRegisterReceiveNoti(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
