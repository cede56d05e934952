/*
 * Shows one other call as a row with its number, contact name, contact photo and a switch button.
 * The switch button reports the call id to ICallSwitchInterface. setCallId rebinds the row to a
 * new id, shows the formatted number at once, and loads name and photo off the main thread with
 * RxJava. It also registers a DefaultCallManager listener for that id, which acts only on state 7
 * by asking ICallViewInterface whether to finish.
 */
package com.daltedex.module_callershow.call.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.call.ICallSwitchInterface;
import com.daltedex.module_callershow.call.ICallViewInterface;
import com.daltedex.module_callershow.call.IDefaultCallInterface;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.util.PhoneNumberUtil;
import com.hunting.matrix_callershow.StringDecoder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SubCallIdView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = StringDecoder.decode("");

    private TextView mName;
    private TextView mNumberView;
    private ImageView mIcon;
    private TextView mSwitchView;

    private String mCallId;
    private ICallViewInterface mCallViewListener;

    private CallStateListener mCallStateListener;

    /**
     * Collects the subscription of each contact lookup started by loadContactInfo.
     */
    private CompositeSubscription mCompositeSubscription;
    private ICallSwitchInterface mSwitchListener;

    public SubCallIdView(Context context) {
        super(context);
        init();
    }

    public SubCallIdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubCallIdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cs_caller_subid_view, this);
        mIcon = (ImageView)findViewById(R.id.icon);
        mNumberView = (TextView)findViewById(R.id.phone_num);
        mName = (TextView)findViewById(R.id.name);
        mSwitchView = (TextView) findViewById(R.id.switch_call);
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * The same id returns early, so no duplicate listener is registered. The previous id's
     * listener is removed before mCallId changes because unregistering is keyed by id.
     */
    public void setCallId(String callId) {
        if(TextUtils.equals(callId, mCallId)) {
            return;
        }
        if(mCallStateListener != null) {
            DefaultCallManager.getInst().unregisterCallStateListener(mCallId, mCallStateListener);
        }
        mCallId = callId;
        initView();
        mCallStateListener = new CallStateListener();
        DefaultCallManager.getInst().registerCallStateListener(mCallId, mCallStateListener);
    }

    public void setSwitchListener(ICallSwitchInterface switchListener) {
        mSwitchListener = switchListener;
    }

    public void setCallViewListener(ICallViewInterface callViewListener) {
        mCallViewListener = callViewListener;
    }

    /**
     * Unregisters the listener for the currently bound id.
     */
    public void destroy() {
        DefaultCallManager.getInst().unregisterCallStateListener(mCallId, mCallStateListener);
    }

    /**
     * The number text is set immediately, while the name and icon arrive later from
     * loadContactInfo.
     */
    private void initView() {
        mSwitchView.setOnClickListener(this);
        String number = DefaultCallManager.getInst().getNumberFromCallId(mCallId);
        mNumberView.setText(PhoneNumberUtil.getDisplayNumber(number));
        loadContactInfo(number);
    }

    private void loadContactInfo(String number) {
        // subscribeOn puts both contact lookups inside flatMap on the io scheduler, and observeOn
        // delivers the pair on the main thread where the views are updated.
        Subscription subscription = Observable.just(number)
                .flatMap(new Func1<String, Observable<Pair<Bitmap, String>>>() {
                    @Override
                    public Observable<Pair<Bitmap, String>> call(String s) {
                        Bitmap bitmap = CallerShowUtil.getContactIconByPhoneNumber(getContext(), s);
                        String name =  CallerShowUtil.getContactNameByPhoneNumber(getContext(), s);
                        return Observable.just(new Pair<>(bitmap, name));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Bitmap, String>>() {
                    @Override
                    public void call(Pair<Bitmap, String> bitmapStringPair) {
                        Bitmap bitmap = bitmapStringPair.first;
                        String name = bitmapStringPair.second;
                        // A null bitmap leaves whatever icon was already shown, including one from
                        // a previously bound id.
                        if(bitmap != null) {
                            mIcon.setImageBitmap(bitmap);
                        }
                        // A null or empty name hides the name view instead of showing blank text.
                        if(!TextUtils.isEmpty(name)) {
                            mName.setVisibility(VISIBLE);
                            mName.setText(name);
                        } else {
                            mName.setVisibility(GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Lookup errors are only logged, and the row keeps its current name and
                        // icon.
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the switch button is handled, and nothing happens without a switch listener.
        if(id == R.id.switch_call) {
            if (mSwitchListener != null) {
                mSwitchListener.onCallSwitch(mCallId);
            }
        }
    }

    /**
     * State 7 is the only state handled. The check reaches the host only when a view listener has
     * been set.
     */
    private class CallStateListener implements IDefaultCallInterface {
        @Override
        public void onCallStateChaned(int state) {
            switch (state) {
                case 7:
                    if(mCallViewListener != null) {
                        mCallViewListener.checkToFinish();
                    }
                    break;
            }

        }
    }
}
