package com.daltedex.eden.mdid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.hunting.matrix_callershow.StringDecoder;

class MiitHelper {
    private MiitHelper() {
    }

    static MiitHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    void getDeviceIds(Context cxt, boolean debug, @NonNull MiitCallback callback) {

        int retCode = CallFromReflect(cxt, debug, new IdentifierListenerImpl(callback));
        // 非0返回码表示SDK初始化失败
        if (retCode != 0) {
            if (retCode == 1008612) {
                callback.onFail(StringDecoder.decode(""));
            } else if (retCode == 1008613) {
                callback.onFail(StringDecoder.decode(""));
            } else if (retCode == 1008611) {
                callback.onFail(StringDecoder.decode(""));
            } else if (retCode == 1008614) {
                callback.onFail(StringDecoder.decode(""));
            } else if (retCode == 1008615) {
                callback.onFail(StringDecoder.decode(""));
            } else {
                callback.onFail(StringDecoder.decode("") + retCode);
            }
        }
    }

    private int CallFromReflect(Context context, boolean isCallbackInOtherThread, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, isCallbackInOtherThread, listener);
    }

    private static class SingletonHolder {
        private static MiitHelper INSTANCE = new MiitHelper();
    }
}
