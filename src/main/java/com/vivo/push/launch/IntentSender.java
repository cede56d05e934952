/*
 * Delivers push commands from this app to another package by wrapping them in an Intent.
 * sendCommand and sendToPackage each build the Intent, attach it to the PushCommand, fill in the
 * sender package name when it is empty, and hand off to dispatchIntent. dispatchIntent either
 * starts a service in the target or starts a proxy activity there. When a step throws, it falls
 * back to startService and then to a broadcast. sendToPackage first uses hasReceiver to require
 * that the target declares a matching broadcast receiver. Both public methods log and swallow
 * failures instead of throwing them to their callers.
 */
package com.vivo.push.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.vivo.push.CustomParamManager;
import com.vivo.push.PushCommand;
import com.vivo.push.SystemInfo;
import com.vivo.push.cache.CacheEntry;
import com.vivo.push.cache.CacheManager;
import com.vivo.push.sdk.LinkProxyClientActivity;
import com.vivo.push.sdk.service.LinkProxyActivity;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.RomUtils;
import com.vivo.push.util.SystemUtil;

import java.util.List;

public final class IntentSender {
    /**
     * 发送命令到目标应用
     *
     * @param context  Context
     * @param pkgName  目标应用包名
     * @param pushCommand 命令
     */
    public static void sendCommand(Context context, String pkgName, PushCommand pushCommand) {
        // Client mode selects which decoded name is used, both for the custom-parameter manager
        // here and for the target class of the intent below.
        boolean fromClient = pushCommand.isClientMode();
        CustomParamManager customParamManager =
                CustomParamManager.get(context, StringDecoder.decode(fromClient ? "" : ""));
        boolean customParamEnabled = customParamManager.isEnabled();

        // The sender package must be filled in before SystemInfo is built below, because that
        // constructor reads it from the command.
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }

        // The app-key check runs only when custom parameters are enabled and this app is not the
        // one decoded package. When isAllowed rejects the key, the command is dropped after a
        // warning and a toast, and nothing is sent.
        if (customParamEnabled && !StringDecoder.decode("").equals(context.getPackageName())) {
            Bundle bundle = new Bundle();
            SystemInfo mSI = new SystemInfo(pushCommand.getPackageName(), pkgName, bundle);
            pushCommand.setSystemInfo(mSI);
            if (!customParamManager.isAllowed(mSI.getAppKey())) {
                LogUtil.w(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtil.toast(context, StringDecoder.decode(""));
                return;
            }
        }

        Intent mIntent = new Intent(StringDecoder.decode(""));
        mIntent.setPackage(pkgName);
        // setClassName gives the intent an explicit component in pkgName, so startService in
        // dispatchIntent reaches that class directly.
        mIntent.setClassName(pkgName, StringDecoder.decode(fromClient ? "" : ""));
        pushCommand.setIntent(mIntent);

        // 发送
        try {
            // Passing false makes the proxy path use LinkProxyActivity. Any exception from
            // dispatch is logged here and not rethrown, including the null-context one and any
            // from sendBroadcast.
            dispatchIntent(context, mIntent, false);
        } catch (Exception e) {
            LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * 通过服务或代理Activity投递Intent，失败时改为广播
     *
     * @param context  Context
     * @param mIntent  Intent
     * @param expResponse 是否使用LinkProxyClientActivity
     * @throws Exception Exception
     */
    private static void dispatchIntent(Context context, Intent mIntent, boolean expResponse) throws Exception {
        // Nothing can be started without a context, so this fails at once; both callers catch the
        // exception.
        if (context == null) {
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            throw new Exception(StringDecoder.decode(""));
        }
        boolean useService = true;

        String pkgNm = mIntent.getPackage();
        // Intents addressed to this app itself always take the service path; the cache tag and ROM
        // checks apply only to other packages.
        if (!context.getPackageName().equals(pkgNm)) {
            CacheEntry cache = CacheManager.getInstance().getCacheEntry(context);
            String str = null;
            if (cache != null) {
                str = cache.getSuitTag();
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            // A cached tag equal to the first decoded value forces the proxy path, and one equal
            // to the second forces the service. Otherwise, including a null tag when nothing is
            // cached, the service is chosen on the first ROM type only if the target supports
            // push, and always on the second ROM type.
            useService = StringDecoder.decode("").equals(str) ? false
                    : StringDecoder.decode("").equals(str) ? true : ((RomUtils.isRomOne() && PackageUtils.supportsPush(context, pkgNm)
                                    || RomUtils.isRomTwo()));

            if (!useService) {
                // 版本号足够新时使用代理Activity，否则仍使用服务
                long verCode = PackageUtils.getVersionCode(context, pkgNm);
                // This is the version gate for the proxy path. A code in 100..199 needs at least
                // 150, so 160 passes and 120 fails. Otherwise, if verCode/1000 is odd, verCode
                // minus 1000 must be at least 50, so 1060 and 3020 pass and 1020 fails. Otherwise
                // the code itself must be at least 50, so 2000 passes and 40 fails. A code that
                // fails falls back to the service.
                boolean conForVer = (verCode >= 100 && verCode < 200) ? ((verCode - 100) >= 50)
                        : ((verCode / 1000) % 2 == 1) ? ((verCode - 1000) >= 50) : (verCode >= 50);
                if (!conForVer) {
                    useService = true;
                }
            }
        }

        // 发送
        if (useService) {
            try {
                context.startService(mIntent);
                return;
            } catch (Exception e) {
                LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
                // Dropping the explicit component sends the broadcast to receivers in the target
                // package that match the action, not to the service class. An exception from
                // sendBroadcast escapes to the caller.
                mIntent.setComponent(null);
                context.sendBroadcast(mIntent);
                return;
            }
        }
        try {
            Intent intent = new Intent();
            ComponentName componentName;
            // expResponse is true only when sendToPackage found a supported package; in that case
            // LinkProxyClientActivity is chosen over LinkProxyActivity.
            if (expResponse) {
                componentName = new ComponentName(pkgNm, LinkProxyClientActivity.class.getName());
            } else {
                componentName = new ComponentName(pkgNm, LinkProxyActivity.class.getName());
            }
            intent.setComponent(componentName);
            // NEW_TASK is required to start an activity from a context that is not an activity.
            // The original intent travels inside as a Parcelable extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(StringDecoder.decode(""), mIntent);
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            // If the proxy activity cannot be started, the service is tried next and a broadcast
            // last, the same chain as the service path.
            try {
                context.startService(mIntent);
                return;
            } catch (Exception e1) {
                LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""), e1);
                mIntent.setComponent(null);
                context.sendBroadcast(mIntent);
                return;
            }
        }
    }

    /**
     * 构建Intent以及相关信息
     *
     * @param context Context
     * @param pushCommand    消息
     * @param receiver   接收方包名
     */
    public static void sendToPackage(Context context, PushCommand pushCommand, String receiver) {
        try {
            // isNewer selects the action, the target class, and which proxy activity
            // dispatchIntent uses.
            boolean isNewer = SystemUtil.isSupportedPackage(context, receiver);
            String recAction = StringDecoder.decode(isNewer ? "" : "");
            // An empty receiver causes a toast and a throw; the catch below logs it, so the method
            // returns without sending.
            if (TextUtils.isEmpty(receiver)) {
                LogUtil.toast(context, StringDecoder.decode(""));
                throw new Exception(StringDecoder.decode(""));
            }

            // The method stops unless the receiver package declares a broadcast receiver for the
            // chosen action, so the intent is built only after this check passes.
            if (!hasReceiver(context, recAction, receiver)) {
                throw new Exception(StringDecoder.decode(""));
            }

            if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                pushCommand.setPackageName(context.getPackageName());
            }

            // 发送
            Intent intent = new Intent();
            intent.setFlags(1048576);
            if (!TextUtils.isEmpty(recAction)) {
                intent.setAction(recAction);
            }
            intent.setPackage(receiver);
            intent.setClassName(receiver, StringDecoder.decode(isNewer ? ""
                    : ""));
            // The intent is attached to the command before the extra is added and before dispatch.
            pushCommand.setRequestIntent(intent);
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            dispatchIntent(context, intent, isNewer);
        } catch (Exception e) {
            LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * 有无接收器
     *
     * @param context   Context
     * @param pushAction  行为
     * @param receiver  目标接收器
     * @return true：有  false:无
     */
    private static boolean hasReceiver(Context context, String pushAction, String receiver) {
        // The result starts as false, so an exception from the query leaves it false.
        boolean hasRec = false;
        Intent intent = new Intent(pushAction);
        intent.setPackage(receiver);
        try {
            // Receivers are resolved for the action within the receiver package only. The result
            // is true only when at least one match is found; a null or empty list logs the action
            // and the package.
            List<ResolveInfo> receivers = context.getPackageManager()
                    .queryBroadcastReceivers(intent, 576);
            if (receivers != null && receivers.size() > 0) {
                hasRec = true;
            } else {
                LogUtil.w(StringDecoder.decode(""), StringDecoder.decode("") + pushAction + StringDecoder.decode("") + receiver);
                hasRec = false;
            }
        } catch (Exception e) {
            LogUtil.w(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return hasRec;
    }
}
