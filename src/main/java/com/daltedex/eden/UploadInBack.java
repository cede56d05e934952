package com.daltedex.eden;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.eden.mdid.OaidManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测并等待机会静默上传标识。
 */
public class UploadInBack {

    private static final String PATH_UPLOAD = StringDecoder.decode("");
    private static final String PRIVACY_KEY = StringDecoder.decode("");

    private SharedPreferences mSp;
    private long lastCheckTime = 0;
    private boolean acceptedPrivacy = false;
    private boolean privacySet = false;

    private ExecutorService mPool = Executors.newSingleThreadExecutor();
    private OkHttpClient mOkHttpClient;

    private UploadInBack() {
        mOkHttpClient = new OkHttpClient.Builder().build();
    }

    public static UploadInBack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setAcceptedPrivacy(boolean acceptedPrivacy) {
        this.acceptedPrivacy = acceptedPrivacy;
        privacySet = true;
        if (mSp != null) {
            mSp.edit().putInt(PRIVACY_KEY, acceptedPrivacy ? 1 : 0).apply();
        }
    }

    /**
     * 检测并静默上传标识。每20分钟最多检查一次
     *
     * @param token sign
     * @param force 忽略20分钟限制
     */
    public void checkAndUpload(String token, boolean force) {
        if (EdenActive.sAssist == null || EdenActive.sAssist.getContext() == null) {
            return;
        }
//        0.数据有效，同时上传服务有效
        if (TextUtils.isEmpty(token)) {
            return;
        }
//        1.时准备
        if (mSp == null) {
            mSp = EdenActive.sAssist.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
            if (privacySet) {
                setAcceptedPrivacy(acceptedPrivacy);
            } else {
                acceptedPrivacy = mSp.getInt(PRIVACY_KEY, 0) == 1;
            }
        }

        if (!force && Math.abs(System.currentTimeMillis() - lastCheckTime) < TimeUnit.MINUTES.toMillis(20)) {
            // 20分钟内，不能重复判断
            if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return;
        }

        doCheckAndUpload(EdenActive.sAssist.getContext(), token);
    }

    private void doCheckAndUpload(@NonNull Context context, String token) {
//        2.检测数据项，是否有获取标识未上传
        String deviceId = "";
        boolean devIdValid = false;
        if ("".equals(mSp.getString(StringDecoder.decode(""), ""))) {
            // 没有上传过
            if (acceptedPrivacy || EdenActive.sAssist.ignorePrivacyPolicy()) {
                // 已接受隐私协议
                deviceId = Utils.getDeviceId(context);
                if (TextUtils.isEmpty(deviceId) || StringDecoder.decode("").equals(deviceId) || StringDecoder.decode("").equals(deviceId)) {
                    deviceId = "";
                } else {
                    devIdValid = true;
                }
            }
        }

        String serialUploaded = mSp.getString(StringDecoder.decode(""), "");
        String serial = Utils.getSerial(context);
        boolean serValid = false;

        if ("".equals(serialUploaded) && !TextUtils.isEmpty(serial) && !StringDecoder.decode("").equals(serial) && !StringDecoder.decode("").equals(serial)) {
            serValid = true;
        } else {
            serial = "";
        }

        String oaidUploaded = mSp.getString(StringDecoder.decode(""), "");
        String oaid = OaidManager.getLastOAID();
        boolean oaidValid = false;
        if ("".equals(oaidUploaded) && !TextUtils.isEmpty(oaid)) {
            oaidValid = true;
        } else {
            oaid = "";
        }

        if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        lastCheckTime = System.currentTimeMillis();
        final String finalDeviceId = deviceId;
        final String finalSerial = serial;
        final String finalOaid = oaid;
//        3.进行上传，如果有有效的上传数据
        if (devIdValid || serValid || oaidValid) {
            if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + deviceId + StringDecoder.decode("") + serial + StringDecoder.decode("")
                        + oaid);
            }
            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        upload(token, finalDeviceId, finalSerial, finalOaid);
                    } catch (Exception e) {
                        if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
                            Log.e(StringDecoder.decode(""), e.toString());
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("ApplySharedPref")
    @WorkerThread
    public void upload(String token, @Nullable String deviceId, @Nullable String serial, @Nullable String oaid) throws JSONException, IOException {
        if (deviceId == null && serial == null && oaid == null) {
            // 参数全无
            return;
        }

        if (EdenActive.sAssist == null) {
            return;
        }

//        构建上传json数据
        JSONObject jData = new JSONObject();
        if (!TextUtils.isEmpty(deviceId)) {
            jData.put(StringDecoder.decode(""), deviceId);
        }
        if (!TextUtils.isEmpty(serial)) {
            jData.put(StringDecoder.decode(""), serial);
        }
        if (!TextUtils.isEmpty(oaid)) {
            jData.put(StringDecoder.decode(""), oaid);
        }


        String sURL = StringDecoder.decode("").concat(EdenActive.sAssist.getServerAddress()).concat(PATH_UPLOAD);
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode("")), jData.toString());
        Request request = new Request.Builder()
                .url(sURL)
                .addHeader(StringDecoder.decode(""), StringDecoder.decode("") + token)
                .put(body)
                .build();

        if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + jData.toString());
        }

        Call call = mOkHttpClient.newCall(request);
        Response response = call.execute();
        if (response.body() == null) {
            if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + response.code() + StringDecoder.decode("") + response.message());
            }
            return;
        }
        String body_s = response.body().string();
        if (EdenActive.sAssist != null && EdenActive.sAssist.isDebugMode()) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + body_s);
        }
        if (response.code() == 200) {
            JSONObject jStatus = new JSONObject(body_s);
            int result = jStatus.getInt(StringDecoder.decode(""));
            if (result == 0) {
                //                成功上传后，标记上传标志
                SharedPreferences.Editor editor = mSp.edit();
                if (!TextUtils.isEmpty(deviceId)) {
                    editor.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (!TextUtils.isEmpty(serial)) {
                    editor.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (!TextUtils.isEmpty(oaid)) {
                    editor.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                editor.commit();
            }
        }
    }

    private static class SingletonHolder {
        private static UploadInBack INSTANCE = new UploadInBack();
    }
}
