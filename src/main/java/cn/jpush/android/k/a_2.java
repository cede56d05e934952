/*
 * Routes push-SDK actions, server responses, request timeouts and notification intents to their
 * handlers. handleAction is the main entry: it first runs the cached availability check
 * a(Context), falls back to the stored application context when given null, and then compares the
 * action against a chain of decoded names, where the first match wins. Server packets go through
 * a(Context, JPushResponse), which switches on the command number; timeouts for the same commands
 * go through a(Context, int, long). Three instance fields are shared: the cached availability
 * result, a one-shot initialization marker, and the application context captured on the first
 * evaluating check.
 */
package cn.jpush.android.k;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.d;
import cn.jpush.android.local.JPushAction;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.local.JPushResponse;
import cn.jpush.android.local.ProxyActivityAction;
import cn.jpush.android.o.e;
import cn.jpush.android.q.c;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.ups.UPSPushHelper;

import com.hunting.matrix_callershow.StringDecoder;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * None of the three fields is ever reset in the code shown, so availability and initialization are
 * each decided at most once per instance.
 */
public class a_2 extends JPushAction {

    // SDK 是否可用（缓存结果）
    private Boolean a;
    // 是否已初始化
    private Boolean b_3;
    // Application Context
    private Context c_3;

    /**
     * Reads from the buffer's current position without rewinding: it skips an 8-byte long, reads a
     * 2-byte length, then reads that many bytes and parses them as JSON. For example, after the 8
     * skipped bytes, a length of 2 followed by the bytes of an empty JSON object gives an empty
     * JSONObject. Any failure, such as underflow or bad JSON, is logged and yields null.
     */
    private static JSONObject a(ByteBuffer buffer) {
        try {
            // The long's value is discarded; reading it only moves the position past the 8-byte
            // header.
            buffer.getLong();
            // getShort is signed, so a stored length of 0x8000 or more becomes negative and the
            // array allocation throws, which the catch turns into null.
            int sId = buffer.getShort();
            byte[] s = new byte[sId];
            buffer.get(s);
            // The charset name is itself decoded, and an unsupported name throws here and lands in
            // the catch.
            String value = new String(s, StringDecoder.decode(""));
            Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + value);

            return new JSONObject(value);
        } catch (Exception e) {
            Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
        // The only caller, command 25, checks for this null and then skips the packet without
        // logging.
        return null;
    }

    // 请求超时处理
    private static void a(Context context, int cmd, long rId) {
        // cmd and rId default to -1 when the bundle lacks them, and -1 falls into the default
        // branch, so nothing is done.
        switch (cmd) {
            case 10:
            case 28:
            case 29:
                // Commands 10, 28 and 29 share this target with the response path, but here the
                // first value comes from looking up rId and the code is TIMEOUT.
                cn.jpush.android.r.a_2.a(
                        context,
                        cn.jpush.android.r.b.a().a(rId),
                        JPushInterface.ErrorCode.TIMEOUT,
                        rId);
                break;
            case 26:
                d.a().a(
                        context,
                        rId,
                        JPushInterface.ErrorCode.TIMEOUT);
                break;
            case 27:
                // Unlike command 26, this timeout passes no error code, only the request id.
                cn.jpush.android.s.a_2.a().b(context, rId);
                break;
            default:
                break;
        }
    }

    /**
     * Compares a count delivered in the bundle with the local count from e.b(). When the bundle's
     * count is smaller, the difference is passed on: bundle 3 and local 5 give t = 2. A missing
     * key reads as 0. The bundle's count is always stored at the end, whether or not a difference
     * was passed.
     */
    private static void a(Context context, Bundle bundle) {
        if (bundle == null) {
            Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        int netCount = bundle.getInt(StringDecoder.decode(""));
        Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + netCount);

        int localCount = e.b();
        Logger.v(StringDecoder.decode(""), StringDecoder.decode("") + localCount);

        if (netCount < localCount) {
            int t = localCount - netCount;
            Logger.v(StringDecoder.decode(""), StringDecoder.decode("") + t);
            cn.jpush.android.o.b.b(context, t);
        }

        cn.jpush.android.cache.a_2.c(context, netCount);
    }

    /**
     * 处理请求收到的数据
     */
    private static void a(Context context, JPushResponse response) {
        Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + response);
        // The command number picks the packet parser; commands without a case are only logged.
        switch (response.getCmd()) {
            case 3:
                c commandPacket = new c(response);
                // When this cache flag is set, only packets whose a() value is 20 continue, and
                // every other command packet is dropped without further handling.
                if (cn.jpush.android.cache.a_2.d(context)) {
                    Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (commandPacket.a() != 20) {
                        return;
                    }
                }
                cn.jpush.android.d.b.a(context, commandPacket);
                break;
            case 10:
            case 28:
            case 29:
                // The third argument is 1 for command 28 and 2 for commands 10 and 29. For
                // example, cmd 28 makes the condition false, which gives 1.
                cn.jpush.android.r.a_2.a(
                        context,
                        new cn.jpush.android.q.e(response).a(),
                        response.getCmd() != 28 ? 2 : 1,
                        response.getRquestId());
                break;
            case 25: {
                // optInt returns 0 for a missing key, so such a body reaches the default branch
                // and is only logged. Case 57 is matched on purpose so that it does nothing and
                // skips that log.
                JSONObject object = a(response.getBody());
                if (object != null) {
                    switch (object.optInt(StringDecoder.decode(""))) {
                        case 56:
                            cn.jpush.android.b.d.a(context).a(object);
                            break;
                        case 57:
                            break;
                        case 59:
                            a(context, object);
                            break;
                        case 60:
                            cn.jpush.android.o.b.a(context, 2, true);
                            break;
                        default:
                            Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            break;
                    }
                }
            }
            break;
            case 26: {
                cn.jpush.android.q.a_2 relationPacket = new cn.jpush.android.q.a_2(response);
                int code = relationPacket.a();
                // Uses the request id carried by the parsed packet, while case 27 below uses the
                // id on the response.
                d.a().a(context, relationPacket.getRquestId(), code);
            }
            break;
            case 27:
                cn.jpush.android.q.a_2 packet = new cn.jpush.android.q.a_2(response);
                int b = packet.a();
                // A non-zero code goes to the three-argument overload, and zero goes to the
                // two-argument overload without a code.
                if (b != 0) {
                    cn.jpush.android.s.a_2.a().a(context, response.getRquestId(), b);
                } else {
                    cn.jpush.android.s.a_2.a().a(context, response.getRquestId());
                }
                break;
            default:
                Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
        }
    }

    /**
     * Reads a string from a nested object. getJSONObject throws when the nested key is missing,
     * and the broad catch turns that into a warning.
     */
    private static void a(Context context, JSONObject jo) {
        try {
            String tags = jo.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(tags)) return;


            // String.split treats the decoded separator as a regex, and adjacent separators yield
            // empty pieces, which the loop skips.
            String[] ss = tags.split(StringDecoder.decode(""));
            List<String> tagList = new LinkedList<String>();
            for (String s : ss) {
                if (!TextUtils.isEmpty(s)) {
                    // Each non-empty piece is converted and passed on one by one before the whole
                    // list is passed once below, so that order is kept.
                    cn.jpush.android.o.b.c(context, cn.jpush.android.o.b.a(s));
                    tagList.add(s);
                }
            }
            // Reached even when every piece was empty, in which case an empty list is passed.
            cn.jpush.android.o.b.a(context, tagList);
        } catch (Throwable e) {
            Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

    /**
     * A null context returns false without caching, so a later call with a real context still
     * evaluates. Once a value is cached it is returned for every later call, even with a null
     * context. The context is stored just before the check, so a non-null cached value implies c_3
     * is non-null.
     */
    private boolean a(Context context) {
        if (a != null) return a;

        if (context == null) {
            Logger.ww(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        c_3 = context.getApplicationContext();

        a = cn.jpush.android.t.a_2.g(context);
        return a;
    }

    /**
     * Runs at most once per instance, because b_3 is set before any work and never cleared. A
     * failure partway through is swallowed and not retried.
     */
    private void b(final Context context) {
        Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            // 检测是否已经初始化
            if (b_3 != null) return;

            b_3 = true;

            // The dynamic update step needs both the support flag and a core version of at least
            // 220.
            if (JPushConstants.SUPPORT_DY && JConstants.SDK_VERSION_INT >= 220) {
                JCoreHelper.updateDy(context, 2);
            }

            // vtype stays 0 by default and becomes 1 when the core version is 220 or more. A
            // mismatch between the two version codes forces 2 whatever the core version is. For
            // example, core 230 with matching codes gives 1, and any mismatch gives 2.
            int vtype = 0;
            cn.jpush.android.o.b.a(context, 0, true);

            // The reflective call comes after the first o.b call and before the version reporting
            // below.
            c(context);

            Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            if (JConstants.SDK_VERSION_INT >= 220) {
                vtype = 1;
            }
            if (cn.jpush.android.l.a_2.a != JPushConstants.SDK_VERSION_CODE) {
                vtype = 2;
            }

            Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + "" + StringDecoder.decode("") + vtype);
            // The same call is reachable later on its own through a separate action in
            // handleAction.
            cn.jpush.android.o.d.a().a(context, null);
            JCoreHelper.reportSdkType(context, StringDecoder.decode(""), 1, vtype, cn.jpush.android.l.a_2.a);

            // 后台可获取 LBS 时启动
            if (JPushConstants.canGetLbsInBackGround(context)) {
                cn.jpush.android.b.d.a(context).a();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the string read from the bundle as is; a missing key passes null on to the cache.
     */
    private static void b(Context context, Bundle bundle) {
        if (bundle == null) {
            Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        String registrationId = bundle.getString(StringDecoder.decode(""));
        Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + registrationId);
        cn.jpush.android.cache.a_2.c(context, registrationId);
    }

    /**
     * 反射调用一些方法
     */
    private void c(final Context context) {
        try {
            Class.forName(StringDecoder.decode(""))
                    .getDeclaredMethod(StringDecoder.decode(""), Context.class).invoke(null, context);
        } catch (Throwable e) {
        }
    }

    /**
     * The cache flag is set to true before the id is checked, so it stays set even when the id is
     * rejected.
     */
    private static void c(Context context, Bundle bundle) {
        if (bundle == null) {
            Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        cn.jpush.android.cache.a_2.b(context, true);
        String regId = bundle.getString(StringDecoder.decode(""));
        String segment = StringDecoder.decode("");
        // The pattern joins four decoded pieces with the same decoded segment placed between each
        // pair.
        Pattern pGoogle = Pattern.compile(StringDecoder.decode("") + segment + StringDecoder.decode("") + segment
                + StringDecoder.decode("") + segment + StringDecoder.decode(""));
        // A null id makes matcher throw; handleAction's outer catch then logs it.
        if (pGoogle.matcher(regId).matches()) {
            String localRegId = cn.jpush.android.cache.a_2.g(context);
            // The id is stored only when it matches the pattern and differs from the one already
            // cached.
            if (!regId.equals(localRegId)) {
                Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + regId);
                cn.jpush.android.cache.a_2.b(context, regId);
            } else {
                Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + localRegId);
            }
        } else {
            Logger.ee(StringDecoder.decode(""), StringDecoder.decode("") + regId);
        }
    }

    /**
     * Each path returns null. Any Throwable from a branch is caught at the end and logged by its
     * message.
     */
    @Override
    public Object handleAction(Context context, String action, Object param) {
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + action);

        try {
            // A false availability result ends every action here, before the action name is even
            // checked.
            if (!a(context)) return null;

            if (context == null) {
                // Reaching this point means a(context) returned true, which happens only after c_3
                // was set, so the fallback is non-null.
                context = c_3;
            }

            if (TextUtils.isEmpty(action)) {
                Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
                return null;
            }

            // bundle is null for any other param type; the branches that take a JPushResponse or
            // an Intent read param directly.
            Bundle bundle = (param instanceof Bundle) ? (Bundle) param : null;

            if (action.equals(StringDecoder.decode(""))) {
                b(context);
            } else if (action.equals(StringDecoder.decode(""))) {
                // When this flag is set, the 2006 status is reported with 1 and the branch returns
                // before storing or firing the event. Otherwise it reports 0, stores 0 and fires
                // the event with 1. The 2007 branch below mirrors this, storing 1 and firing 0.
                if (cn.jpush.android.cache.a_2.b(context, 0)) {
                    cn.jpush.android.o.b.b(context, 2006, 1,
                            StringDecoder.decode(""));
                    return null;
                }
                cn.jpush.android.o.b.b(context, 2006, 0,
                        StringDecoder.decode(""));
                cn.jpush.android.cache.a_2.a(context, 0);
                JCoreManager.onEvent(context, StringDecoder.decode(""), 1, null, null, new Object[0]);
            } else if (action.equals(StringDecoder.decode(""))) {
                if (cn.jpush.android.cache.a_2.b(context, 0)) {
                    cn.jpush.android.o.b.b(context, 2007, 1,
                            StringDecoder.decode(""));
                    return null;
                }

                Logger.dd(StringDecoder.decode(""), StringDecoder.decode(""));
                cn.jpush.android.o.b.b(context, 2007, 0,
                        StringDecoder.decode(""));
                cn.jpush.android.cache.a_2.a(context, 1);
                JCoreManager.onEvent(context, StringDecoder.decode(""), 0, null, null, new Object[0]);
            } else if (action.equals(StringDecoder.decode(""))) {
                cn.jpush.android.o.b.a(context);
            } else if (action.equals(StringDecoder.decode(""))) {
                cn.jpush.android.cache.a_2.b(context, false);
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    // -1 marks a missing key, so an id of -1 itself is never passed on.
                    long id = bundle.getLong(StringDecoder.decode(""), -1L);
                    if (id != -1L) {
                        cn.jpush.android.b.d.a(context).a(id);
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                a(context, bundle);
            } else if (action.equals(StringDecoder.decode(""))) {
                d.a().a(context, bundle);
            } else if (action.equals(StringDecoder.decode(""))) {
                c(context, bundle);
            } else if (action.equals(StringDecoder.decode(""))) {
                b(context, bundle);
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    int newSize = bundle.getInt(StringDecoder.decode(""), -1);
                    // Only positive sizes are applied; zero, negatives and a missing key (-1) are
                    // ignored.
                    if (newSize > 0) {
                        cn.jpush.android.b.d.a(context).a(newSize);
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    // A missing key counts as enabled. The state is stored first, then one of the
                    // two calls is made.
                    boolean enableState = bundle.getBoolean(StringDecoder.decode(""), true);
                    cn.jpush.android.cache.a_2.c(context, enableState);
                    if (!enableState) {
                        Logger.dd(StringDecoder.decode(""), StringDecoder.decode(""));
                        cn.jpush.android.b.d.a(context).b();
                    } else {
                        Logger.dd(StringDecoder.decode(""), StringDecoder.decode(""));
                        cn.jpush.android.b.d.a(context).a();
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    boolean enableState = bundle.getBoolean(StringDecoder.decode(""), true);
                    // res and pName only choose and fill the log line, and the state applied below
                    // does not depend on them.
                    boolean res = cn.jpush.android.l.a_2.a();
                    String pName = cn.jpush.android.t.a_2.c(context);
                    if (!context.getPackageName().equals(pName)) {
                        Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + enableState + StringDecoder.decode("") + res);
                    } else {
                        Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + enableState);
                    }
                    try {
                        // The static flag is assigned before the enable or disable call, so that
                        // call sees the new value.
                        JPushConstants.THIRD_ENABLE = enableState;
                    } catch (Throwable e) {
                    }
                    if (enableState) {
                        cn.jpush.android.s.c.a().i(context);
                    } else {
                        cn.jpush.android.s.c.a().g(context);
                    }

                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    String notiContentTitle = bundle.getString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(notiContentTitle)) {
                        cn.jpush.android.b.d.a(context).a(notiContentTitle);
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {// 处理角标
                if (bundle != null) {
                    // A missing key gives 0. The same value is written to preferences and passed
                    // as both numeric arguments.
                    int badge = bundle.getInt(StringDecoder.decode(""));
                    Sp.set(context, Key.BadgeCurNum().set(badge));
                    cn.jpush.android.o.b.a(context, null, badge, badge);
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (param instanceof JPushResponse) {
                    a(context, (JPushResponse) param);
                }
            } else if (action.equals(StringDecoder.decode(""))) {// 超时处理
                if (bundle != null) {
                    // Both default to -1 when absent; a cmd of -1 is ignored by the timeout
                    // switch.
                    int cmd = bundle.getInt(StringDecoder.decode(""), -1);
                    long rId = bundle.getLong(StringDecoder.decode(""), -1L);
                    a(context, cmd, rId);
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                // The bundle is passed unchecked, so it may be null here.
                cn.jpush.android.r.a_2.a(context, bundle);
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    // The serializable is cast directly; a value of another type throws, and the
                    // outer catch handles it.
                    JPushLocalNotification localNotificationModel = (JPushLocalNotification) bundle.getSerializable(StringDecoder.decode(""));
                    cn.jpush.android.m.a_2.a(context).a(context, localNotificationModel);
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    // getLong returns 0 when the key is absent, and 0 is passed on as is.
                    long value = bundle.getLong(StringDecoder.decode(""));
                    cn.jpush.android.m.a_2.a(context).a(context, value);
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                cn.jpush.android.m.a_2.a(context).b(context);
            } else if (action.equals(StringDecoder.decode(""))) {
                // This is the same cache flag that filters command 3 packets. When it is set, this
                // branch stops before parsing anything.
                if (cn.jpush.android.cache.a_2.d(context)) {
                    Logger.dd(StringDecoder.decode(""), StringDecoder.decode(""));
                    return null;
                }
                if (bundle != null) {
                    String value = bundle.getString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(value)) {
                        Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        return null;
                    }
                    // Parses with the package name, the app key and 0. A null result is skipped,
                    // and info.a(context) runs before the object is passed on.
                    cn.jpush.android.d.d info = cn.jpush.android.d.d.a(value, context.getPackageName(),
                            JCoreHelper.getAppKey(context), 0L);
                    if (info != null) {
                        info.a(context);
                        cn.jpush.android.o.b.a(context, info);
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                if (bundle != null) {
                    int type = bundle.getInt(StringDecoder.decode(""), -1);
                    String msg = bundle.getString(StringDecoder.decode(""));
                    Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + type + StringDecoder.decode("") + msg);
                    // Stored only when the type is non-negative and the message is non-empty; the
                    // type is kept as its decimal string, so 3 becomes "3".
                    if (type >= 0 && !TextUtils.isEmpty(msg)) {

                        cn.jpush.android.cache.a_2.a(context, "" + type, msg);

                    }
                }
            } else if (StringDecoder.decode("").equals(action)) {
                if (bundle != null) {
                    cn.jpush.android.s.c.a().a(context, bundle);
                }
            } else if (StringDecoder.decode("").equals(action)) {

                String hmsg = bundle.getString(StringDecoder.decode(""));
                String pkg = bundle.getString(StringDecoder.decode(""));
                String xmsg = bundle.getString(StringDecoder.decode(""));
                byte type = bundle.getByte(StringDecoder.decode(""));

                Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + hmsg + StringDecoder.decode("") + pkg + StringDecoder.decode("") + xmsg);
                // An empty xmsg ends the branch. Otherwise an empty hmsg falls back to the package
                // name, an empty pkg to the app key, and a missing type byte reads as 0.
                if (TextUtils.isEmpty(xmsg)) {
                    return null;
                }

                cn.jpush.android.d.b.a(context, 2, xmsg,
                        TextUtils.isEmpty(hmsg) ? context.getPackageName() : hmsg,
                        TextUtils.isEmpty(pkg) ? JCoreHelper.getAppKey(context) : pkg,
                        0L, type);

            } else if (StringDecoder.decode("").equals(action)) {
                if (bundle != null) {
                    boolean isforeground = bundle.getBoolean(StringDecoder.decode(""));

                    // -1 means no state has been reported yet, so only the first foreground report
                    // triggers this call. A trace: true from -1 triggers it and sets 0, then false
                    // sets 1, and a later true does not trigger it again but still runs the call
                    // below.
                    if (JPushConstants.isForeGround == -1 && isforeground) {
                        Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        cn.jpush.android.b.d.a(context).a();
                    }

                    JPushConstants.isForeGround = isforeground ? 0 : 1;

                    Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + JPushConstants.isForeGround);
                    if (isforeground) {
                        cn.jpush.android.o.b.a(context, 1, false);
                    }
                }
            } else if (action.equals(StringDecoder.decode(""))) {
                boolean isPSavail = cn.jpush.android.cache.a_2.d(context);
                // Reports 1 when the flag is set and 0 otherwise.
                cn.jpush.android.o.b.b(context, 2003, isPSavail ? 1 : 0, isPSavail ?
                        StringDecoder.decode("") : StringDecoder.decode(""));
            } else if (action.equals(StringDecoder.decode(""))) { //tcp 连接状态
                boolean isTCPEnable = JPushConstants.isTcpConnected();
                // The code is inverted relative to the flag: 0 when connected and 1 when not.
                cn.jpush.android.o.b.b(context, 2004,
                        isTCPEnable ? 0 : 1,
                        isTCPEnable ? StringDecoder.decode("") : StringDecoder.decode(""));
            } else if (action.equals(StringDecoder.decode(""))) {
                String regStatus = JCoreHelper.getRegistrationID(context);
                // The code is always 0, and the registration id is passed as the message, even
                // when it is empty.
                cn.jpush.android.o.b.b(context, 2005, 0, regStatus);
            } else if (StringDecoder.decode("").equals(action)) {//设置连接状态
                if (bundle != null) {
                    try {
                        int connectionState = bundle.getInt(StringDecoder.decode(""));
                        int typePushservice = bundle.getInt(StringDecoder.decode(""));
                        String gMessage = bundle.getString(StringDecoder.decode(""));

                        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + connectionState
                                + StringDecoder.decode("") + typePushservice
                                + StringDecoder.decode("") + gMessage);
                        // Only -1, 0, 1, 2000, 2001 and 2002 go on. Any other state returns here,
                        // and 19 also triggers d() first. For example, 5 returns immediately,
                        // while 19 calls d() and then returns.
                        if (connectionState != -1 && connectionState != 0 && connectionState != 1
                                && connectionState != 2000 && connectionState != 2001 && connectionState != 2002) {
                            if (connectionState == 19) {
                                cn.jpush.android.m.a_2.a(context).d(context);
                            }
                            return null;
                        }
                        // 2000 sets the preference to false, makes the callback and stops. The
                        // other three set it to true. 2002 always stops after its callback, and
                        // 2001 stops after its callback unless the service type is 1. 0 makes its
                        // callback and continues.
                        if (connectionState == 2000 || connectionState == 2001 || connectionState == 0 || connectionState == 2002) {
                            // UPS 回调
                            if (connectionState == 2000) {
                                Sp.set(context, Key.UPSRegister().set(false));
                                UPSPushHelper.upsCallBack(context, 0, StringDecoder.decode(""), typePushservice, gMessage);
                                return null;
                            }
                            Sp.set(context, Key.UPSRegister().set(true));
                            if ((typePushservice != 1 && connectionState == 2001) || connectionState == 2002) {
                                UPSPushHelper.upsCallBack(context, 0, StringDecoder.decode(""), typePushservice, gMessage);
                                return null;
                            }
                            if (connectionState == 0) {
                                UPSPushHelper.upsCallBack(context, 0, StringDecoder.decode(""), typePushservice, gMessage);
                            }
                        }

                        // Reached for -1, 0 and 1, and for 2001 with service type 1. That last
                        // case skips every callback and is only forwarded here.
                        cn.jpush.android.o.b.b(context, connectionState, typePushservice, gMessage);
                        if (connectionState == 1) {// 连接上之后
                            // Only 1 and -1 change the connection flag, which the 2004 status
                            // branch reads; 1 also triggers h().
                            JPushConstants.setTcpConnected(true);
                            cn.jpush.android.s.c.a().h(context);
                        } else if (connectionState == -1) {// 掉线之后
                            JPushConstants.setTcpConnected(false);
                        }
                    } catch (Throwable throwable) {
                        Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
                    }
                }
            } else if (StringDecoder.decode("").equals(action)) {
                if (param instanceof Intent) {
                    Intent intentService = (Intent) param;
                    String aString = intentService.getAction();
                    Logger.dd(StringDecoder.decode(""), StringDecoder.decode("") + aString);
                    // instanceof has already excluded null, so the extras are always taken from
                    // the intent; getExtras may still return null.
                    if (StringDecoder.decode("").equals(aString)) {
                        Bundle bundleService = intentService != null ? intentService.getExtras() : new Bundle();
                        cn.jpush.android.s.c.a().b(context, bundleService);
                    }
                }
            } else if (StringDecoder.decode("").equals(action)) {
                cn.jpush.android.s.c.a().b(context);
            } else if (StringDecoder.decode("").equals(action)) {
                cn.jpush.android.s.c.a().c(context);
            } else if (StringDecoder.decode("").equals(action)) {
                cn.jpush.android.s.c.a().d(context);
            } else if (StringDecoder.decode("").equals(action)) {
                if (bundle != null) {
                    String pkgName = bundle.getString(StringDecoder.decode(""));
                    // pkgName is null when the key is absent and is passed on unchecked.
                    cn.jpush.android.s.c.a().a(context, pkgName, bundle);
                }
            } else if (StringDecoder.decode("").equals(action)) {
                cn.jpush.android.o.d.a().a(context, null);
            } else if (StringDecoder.decode("").equals(action)) {
                if (bundle != null) {
                    int state = bundle.getInt(StringDecoder.decode(""));

                    // The state defaults to 0. When this flag is set, the callback reports 1 and
                    // the branch returns before storing or firing the event; otherwise it reports
                    // 0 and goes on. With no bundle, the callback is skipped but the store and
                    // event still happen.
                    if (cn.jpush.android.cache.a_2.b(context, 1)) {
                        UPSPushHelper.upsCallBack(context, state, StringDecoder.decode(""), 1, JCoreHelper.getRegistrationID(context));
                        return null;
                    }
                    UPSPushHelper.upsCallBack(context, state, StringDecoder.decode(""), 0, JCoreHelper.getRegistrationID(context));
                }
                cn.jpush.android.cache.a_2.a(context, true);
                JCoreManager.onEvent(context, StringDecoder.decode(""), 1, null, null, new Object[0]);
            } else if (StringDecoder.decode("").equals(action)) {
                // 此动作不做处理
            } else if (StringDecoder.decode("").equals(action)) {
                if (bundle != null) {
                    int state = bundle.getInt(StringDecoder.decode(""));
                    // Mirrors the branch above, but stores false and fires the event with 0.
                    if (cn.jpush.android.cache.a_2.b(context, 1)) {
                        UPSPushHelper.upsCallBack(context, state, StringDecoder.decode(""), 1, JCoreHelper.getRegistrationID(context));
                        return null;
                    }
                    UPSPushHelper.upsCallBack(context, state, StringDecoder.decode(""), 0, JCoreHelper.getRegistrationID(context));
                }
                cn.jpush.android.cache.a_2.a(context, false);
                JCoreManager.onEvent(context, StringDecoder.decode(""), 0, null, null, new Object[0]);
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }

        return null;
    }

    /**
     * Parses the intent. For a matching action where k is not 1, the click is reported, by one of
     * two paths depending on X, and o.b.d runs. A result of 2 ends handling there. Every other
     * case ends with the final call.
     */
    @Override
    public void handleNotificationIntent(Context context, Intent intent) {
        cn.jpush.android.d.d messageInfo = cn.jpush.android.o.b.a(context, intent);
        Logger.i(StringDecoder.decode(""), StringDecoder.decode("") + messageInfo);

        if (StringDecoder.decode("").equals(intent.getAction()) && messageInfo.k != 1) {
            //上报通知点击
            if (messageInfo.X == 0) {
                cn.jpush.android.helper.c.a(messageInfo.c_3, 1000, context);
            } else {
                JPushInterface.reportNotificationOpened(context, messageInfo.c_3, messageInfo.X);
            }

            int result = cn.jpush.android.o.b.d(context, messageInfo);
            Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + result);
            if (result == 2) {
                return;
            }
        }

        cn.jpush.android.o.b.a(context, intent.getAction(), messageInfo, intent);
    }

    @Override
    public ProxyActivityAction getPushActivity(Context context) {
        // A new instance is created on each call.
        return new cn.jpush.android.ui.c();
    }

    @Override
    public ProxyActivityAction getPopWinActivity(Context context) {
        return new cn.jpush.android.ui.b();
    }

    @Override
    public String getSdkVersion(String buildId) {
        // buildId is ignored, and the static version field is returned.
        return cn.jpush.android.l.a_2.b_3;
    }

    @Override
    public Object beforLogin(Context context, String p, int vc, String vn) {
        // The availability result is not checked here. The call only fills the cache and the
        // stored context, and a null context is not replaced by it.
        a(context);
        if (context == null) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        if (!TextUtils.isEmpty(vn)) {
            // The first name needs vc of at least 16. An unmatched or lower value returns null,
            // and an empty vn is logged as an error.
            if (StringDecoder.decode("").equals(vn)) {
                if (vc >= 16) {
                    return cn.jpush.android.s.c.a().e(context);
                }
            } else if (StringDecoder.decode("").equals(vn)) {
                return cn.jpush.android.s.c.a().f(context);
            }
        } else {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return null;
    }

    @Override
    public void onJPushMessageReceive(Context context, JPushMessageReceiver jPushMessageReceiver, Intent intent) {
        // The application context is passed instead of the caller's context.
        cn.jpush.android.helper.a_2.a().a(context.getApplicationContext(), jPushMessageReceiver, intent);
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        cn.jpush.android.helper.a_2.a(context, message);
    }

    @Override
    public void onTagAliasResponse(Context context, long requestId, int errorCode, Intent intent) {
        cn.jpush.android.r.c.a().a(context.getApplicationContext(), requestId, errorCode, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // The arrived and opened callbacks share one helper and differ only in the decoded third
        // argument.
        cn.jpush.android.helper.a_2.a(context, message, StringDecoder.decode(""));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        cn.jpush.android.helper.a_2.a(context, message, StringDecoder.decode(""));
    }

    @Override
    public void setAliasAndTags(Context context, String nAlias, Set<String> tags, CallBackParams params) {
        cn.jpush.android.r.a_2.a(context, nAlias, tags, params);
    }

    @Override
    public void onMultiAction(Context context, Intent intent) {
        cn.jpush.android.helper.a_2.a(context, intent);
    }

}
