package com.daltedex.module_callershow.util.RxBus.events;

public class EventUploadNewCallerShow {
}
