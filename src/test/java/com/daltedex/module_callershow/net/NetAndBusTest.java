package com.daltedex.module_callershow.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeCat;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.observers.TestSubscriber;

public class NetAndBusTest {

    private static BaseResponse<String> response(int code, String result) {
        BaseResponse<String> response = new BaseResponse<>();
        response.resultCode = code;
        response.result = result;
        response.errMsg = "denied";
        return response;
    }

    @Test
    public void onlyAnAnswerWithResultCode2000GivesItsResult() {
        TestSubscriber<String> fine = new TestSubscriber<>();
        Observable.just(response(2000, "cats")).compose(new UnwrapTransformer<String>()).subscribe(fine);
        fine.assertValue("cats");

        TestSubscriber<String> refused = new TestSubscriber<>();
        Observable.just(response(4001, "cats")).compose(new UnwrapTransformer<String>()).subscribe(refused);
        refused.assertNoValues();
        assertTrue(refused.getOnErrorEvents().get(0) instanceof NetworkErrorException);
        assertEquals("denied", ((NetworkErrorException) refused.getOnErrorEvents().get(0)).getErrorMsg());
    }

    @Test
    public void aStickyEventReachesThoseWhoSubscribeLaterAPlainOneDoesNot() {
        CsBus.getIns().post(new EventForceCatId(7));
        CsBus.getIns().postStickyEvent(new EventChangeCat(12));

        final List<Object> seen = new ArrayList<>();
        Subscription cat = CsBus.getIns().toObservable(EventChangeCat.class).subscribe(e -> seen.add(e.catId));
        Subscription force = CsBus.getIns().toObservable(EventForceCatId.class).subscribe(e -> seen.add(e.getForceCatId()));
        CsBus.getIns().post(new EventForceCatId(8));
        cat.unsubscribe();
        force.unsubscribe();

        assertEquals("[12, 8]", seen.toString());
    }
}
