/*
 * Waits for a broadcast whose data, once a decoded prefix is removed, equals the f value of the
 * command given to the constructor, and then acts on that package. If the command's k flag is set
 * and its l string is non-empty, l goes to the package utilities' sendAPOInfo and is opened
 * outside the app when that call returns true. Otherwise, if g is set, the package's launch
 * activity is started.
 */
package com.baidu.mobads.a;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mobads.interfaces.utils.IXAdConstants;
import com.baidu.mobads.interfaces.utils.IXAdLogger;
import com.baidu.mobads.interfaces.utils.IXAdPackageUtils;
import com.baidu.mobads.utils.XAdSDKFoundationFacade;
import com.hunting.matrix_callershow.StringDecoder;

public class a_2 extends BroadcastReceiver {

    protected final IXAdLogger a = XAdSDKFoundationFacade.getInstance().getAdLogger();

    private com.baidu.mobads.command.a_2 b_3;

    public a_2(com.baidu.mobads.command.a_2 downloadCommand) {
        this.b_3 = downloadCommand;
    }

    @Override
    @TargetApi(3)
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(StringDecoder.decode(""))) {
            String packageName = intent.getDataString().replace(StringDecoder.decode(""), "");
            // A package that does not match leaves the receiver registered, so it keeps listening
            // for later broadcasts.
            if (packageName.equals(this.b_3.f)) {
                IXAdPackageUtils packageUtils = XAdSDKFoundationFacade.getInstance().getPackageUtils();
                if (this.b_3.k && this.b_3.l != null && !this.b_3.l.equals("")) {
                    IXAdConstants adConstants = XAdSDKFoundationFacade.getInstance().getAdConstants();
                    if (packageUtils.sendAPOInfo(context, this.b_3.l, packageName, 381, adConstants.getActTypeDownload(), 0)) {
                        XAdSDKFoundationFacade.getInstance().getCommonUtils().browserOutside(context, this.b_3.l);
                    }
                    context.unregisterReceiver(this);
                } else if (this.b_3.g) {
                    try {
                        // Waits 600 ms before asking for the launch intent. A null intent or a
                        // failed start lands in the catch, which logs the error and leaves the
                        // receiver registered.
                        Thread.sleep(600);
                        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntentForPackage);
                        context.unregisterReceiver(this);
                    } catch (Exception e) {
                        this.a.d(StringDecoder.decode(""), e);
                    }
                }
            }
        }
    }
}
