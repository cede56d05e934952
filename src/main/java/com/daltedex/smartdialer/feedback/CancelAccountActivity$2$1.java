package com.daltedex.smartdialer.feedback;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.CancelAcccountResposeModel;

import rx.Subscriber;

/**
 * Receives the cancel-account response on the main thread, so it can touch views directly.
 */
class CancelAccountActivity$2$1 extends Subscriber<BaseResponse<CancelAcccountResposeModel>> {
    final CancelAccountActivity$2 outer;

    CancelAccountActivity$2$1(CancelAccountActivity$2 cancelAccountActivity$2) {
        this.outer = cancelAccountActivity$2;
    }

    public void onCompleted() {
    }

    /**
     * Errors are handed to a runnable posted on the button. Nothing happens if the button is null.
     */
    public void onError(Throwable e) {
        if (this.outer.activity.mBtnCancel != null) {
            this.outer.activity.mBtnCancel.post(new CancelAccountActivity$2$1$1(this));
        }
    }

    public void onNext(BaseResponse<CancelAcccountResposeModel> baseResponse) {
        // Re-enabled before the result is read, so a rejected or malformed response still allows
        // another tap.
        this.outer.activity.mBtnCancel.setEnabled(true);
        try {
            // A null result or any exception in this block falls to the catch, which posts the
            // same runnable as a rejected request.
            if (baseResponse.result.success) {
                // Logs out only when a session exists. The delayed runnable is posted either way.
                if (AccountUtil.isLogged()) {
                    AccountUtil.logout(this.outer.activity, false);
                }
                if (this.outer.activity.mBtnCancel != null) {
                    this.outer.activity.mBtnCancel.postDelayed(new CancelAccountActivity$2$1$2(this), 500);
                }
            } else if (this.outer.activity.mBtnCancel != null) {
                this.outer.activity.mBtnCancel.post(new CancelAccountActivity$2$1$3(this));
            }
        } catch (Exception e) {
            if (this.outer.activity.mBtnCancel != null) {
                this.outer.activity.mBtnCancel.post(new CancelAccountActivity$2$1$3(this));
            }
        }
    }
}
