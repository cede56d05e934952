/*
 * Holds a set of RxJava BehaviorSubjects that screens use as signals. Each subject remembers its
 * latest value and replays it to new subscribers, so a late listener still sees a state that was
 * set earlier. The constructor seeds every fragment init and resume signal with false and builds
 * initLeftDrawerSignal from five of the signals. onDestroy completes the per-instance subjects;
 * the static ones are shared by all instances and outlive any one SignalCenter.
 */
package com.daltedex.smartdialer.v6;

import com.daltedex.base.tplog.TLog;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class SignalCenter {
    private static final String TAG = SignalCenter.class.getSimpleName();


    public BehaviorSubject tabActivityInflateFinishSignal;

    /**
     * Subjects with no seed in the constructor (starting tab, call log load, tab switch, double
     * click) hold no value until their first onNext, so a subscriber receives nothing before then.
     */
    public BehaviorSubject startingTabSignal = BehaviorSubject.create();
    public BehaviorSubject calllogFinishLoadSignal = BehaviorSubject.create();
    public BehaviorSubject tabSwitchSignal = BehaviorSubject.create();
    public BehaviorSubject tabDoubleClickSignal = BehaviorSubject.create();
    public BehaviorSubject dialFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject dialFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject bibiFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject bibiFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject contactFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject contactFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject liveFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject liveFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject profitFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject profitFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject phonepadInitFinishSignal;

    /**
     * Values pushed to these static subjects are seen through replay by every SignalCenter,
     * including ones created later.
     */
    public static BehaviorSubject sProcessStartupStartSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFirstViewShownSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFinishSignal = BehaviorSubject.create();
    public static BehaviorSubject sFeedsShowFinishSignal = BehaviorSubject.create();
    public static BehaviorSubject sDiscoveryStateChangeSignal = BehaviorSubject.create();

    public Observable initLeftDrawerSignal;


    /**
     * Completes each per-instance subject, so subscribers get onCompleted and later onNext calls
     * are dropped. This must run after the constructor, because phonepadInitFinishSignal is
     * created there.
     */
    public void onDestroy() {
        startingTabSignal.onCompleted();
        calllogFinishLoadSignal.onCompleted();
        tabSwitchSignal.onCompleted();
        tabDoubleClickSignal.onCompleted();
        bibiFragmentInitFinishedSignal.onCompleted();
        bibiFragmentResumeSignal.onCompleted();
        dialFragmentInitFinishedSignal.onCompleted();
        phoneFragmentInitFinishedSignal.onCompleted();
        dialFragmentResumeSignal.onCompleted();
        phoneFragmentResumeSignal.onCompleted();
        discoverFragmentInitFinishedSignal.onCompleted();
        discoverFragmentResumeSignal.onCompleted();
        contactFragmentInitFinishSignal.onCompleted();
        contactFragmentResumeSignal.onCompleted();
        liveFragmentInitFinishSignal.onCompleted();
        liveFragmentResumeSignal.onCompleted();
        profitFragmentInitFinishedSignal.onCompleted();
        profitFragmentResumeSignal.onCompleted();
        phonepadInitFinishSignal.onCompleted();
    }

    /**
     * Seeding with false gives a subscriber a definite value at once instead of making it wait for
     * the first event.
     */
    SignalCenter() {
        dialFragmentInitFinishedSignal.onNext(false);
        phoneFragmentInitFinishedSignal.onNext(false);
        discoverFragmentInitFinishedSignal.onNext(false);
        dialFragmentResumeSignal.onNext(false);
        phoneFragmentResumeSignal.onNext(false);
        discoverFragmentResumeSignal.onNext(false);
        bibiFragmentInitFinishedSignal.onNext(false);
        bibiFragmentResumeSignal.onNext(false);
        contactFragmentInitFinishSignal.onNext(false);
        contactFragmentResumeSignal.onNext(false);
        liveFragmentInitFinishSignal.onNext(false);
        liveFragmentResumeSignal.onNext(false);
        profitFragmentInitFinishedSignal.onNext(false);
        profitFragmentResumeSignal.onNext(false);
        phonepadInitFinishSignal = BehaviorSubject.create();
        phonepadInitFinishSignal.onNext(false);

        // The two tab signals carry tab indexes and are mapped to booleans, with -1 meaning no
        // tab: startingTabSignal.onNext(2) yields true and onNext(-1) yields false. The other
        // three sources pass through unchanged and must carry Booleans, because the filter casts
        // every item.
        initLeftDrawerSignal = Observable.merge(startingTabSignal.map(new Func1() {
            @Override
            public Object call(Object o) {
                int tab = (int) o;
                TLog.i(TAG, "initLeftDrawerSignal startingTabSignal : page=[%d], res=[%b]", tab, tab != -1);
                return tab != -1;
            }
        }), calllogFinishLoadSignal, sFeedsShowFinishSignal,
                sProcessStartupFinishSignal,
                tabSwitchSignal.map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        int tab = (int) o;
                        TLog.i(TAG, "initLeftDrawerSignal tabSwitchSignal : page=[%d], res=[%b]", tab, tab != -1);
                        return tab != -1;
                    }
                }))
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        TLog.i(TAG, "initLeftDrawerSignal : o=[%s]", o);
                        return (boolean) o;
                    }
                })
                .take(1);
    }

    /**
     * Returns the last index pushed to tabSwitchSignal, or -1 if nothing has been pushed yet;
     * after onNext(3) it returns 3.
     */
    public int getCurrentTab() {
        Object value = tabSwitchSignal.getValue();
        return null == value ? -1 : (int) value;
    }
}
