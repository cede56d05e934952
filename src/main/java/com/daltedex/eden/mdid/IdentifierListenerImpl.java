package com.daltedex.eden.mdid;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.hunting.matrix_callershow.StringDecoder;

public class IdentifierListenerImpl implements IIdentifierListener {
    private MiitCallback _listener;

    IdentifierListenerImpl(MiitCallback callback) {
        _listener = callback;
    }

    @Override
    public void OnSupport(boolean success, IdSupplier ids) {
        if (ids == null) {
            return;
        }

        String oaid = ids.getOAID();
        ids.shutDown();
        if (_listener != null) {
            if (success) {
                if (MiitUtil.isOaidValid(oaid)) {
                    _listener.onSuccess(oaid);
                } else {
                    _listener.onFail(StringDecoder.decode(""));
                }
            } else {
                _listener.onFail(StringDecoder.decode(""));
            }
        }
    }
}
