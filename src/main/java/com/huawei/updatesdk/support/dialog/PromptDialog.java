/*
 * Dialog that passes its context, message and title straight to DialogBase and, when dismissed,
 * only writes a warning to the SDK log.
 */
package com.huawei.updatesdk.support.dialog;

import android.content.Context;

import com.huawei.updatesdk.sdk.base.common.log.output.SdkLog;
import com.hunting.matrix_callershow.StringDecoder;

class PromptDialog extends DialogBase {

    public PromptDialog(Context context, String message, CharSequence title) {
        super(context, message, title);
    }

    @Override
    public void onDismiss() {
        SdkLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
    }

}
