package com.daltedex.module_callershow.util.RxBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus of the caller-show module. A sticky event is also handed to those who subscribe
 * to its type after it was posted.
 */
public class CsBus {
    private static final CsBus sIns = new CsBus();

    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());
    private final Map<Class<?>, Object> mStickyEvents = new ConcurrentHashMap<>();

    public static CsBus getIns() {
        return sIns;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public void postStickyEvent(Object event) {
        mStickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        Observable<T> observable = mBus.ofType(eventType);
        Object sticky = mStickyEvents.get(eventType);
        return sticky == null ? observable : observable.startWith(eventType.cast(sticky));
    }
}
