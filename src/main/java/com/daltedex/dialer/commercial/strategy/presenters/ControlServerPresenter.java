/*
 * execute reads a traffic unit's control data from the adapter on an IO thread and passes each
 * emitted value to the view on the main thread. onDestroy clears the view and cancels the latest
 * request.
 */
package com.daltedex.dialer.commercial.strategy.presenters;

import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.strategy.interfaces.IControlServerView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches the control-server data of a traffic unit and hands it to the view on the main thread.
 */
public class ControlServerPresenter {
    private IControlServerView mView;
    private Subscription mSubscription;

    public ControlServerPresenter(IControlServerView view) {
        mView = view;
    }

    public void execute(final int tu) {
        // Each call replaces mSubscription without cancelling the earlier one, so onDestroy
        // cancels only the latest request. An error ends the request without any call to the view.
        mSubscription = Observable.defer(() -> (Observable<ControlServerData>) CommercialManager.CommercialWrapper.getControlData(tu))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Values that arrive after onDestroy are dropped because the view is null.
                    if (mView != null) {
                        mView.onRendControlServer(data);
                    }
                }, e -> {
                });
    }

    public void onDestroy() {
        mView = null;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
