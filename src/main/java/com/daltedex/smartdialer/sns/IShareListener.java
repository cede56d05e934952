package com.daltedex.smartdialer.sns;

/** How a share ended. */
public interface IShareListener {
    void onComplete();

    void onFail();

    void onCancel();
}
