/*
 * Runs one upload of collected EventRecords for an app id and channel. It may first set up the
 * device id, then groups the records into an EventBatch through EventBatchFactory and applies the
 * mode. It then serializes and encrypts the batch and passes the bytes to the ReportService
 * obtained from ReportClient. When sending fails, the same items go to a new SendTask on
 * TaskExecutor; an empty batch ends the run without sending.
 */
package com.huawei.hianalytics.startup;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.config.ReportConfig;
import com.huawei.hianalytics.device.DeviceIdUtil;
import com.huawei.hianalytics.core.util.Crypto;
import com.huawei.hianalytics.core.util.SpUtil;
import com.huawei.hianalytics.core.util.TaskExecutor;
import com.huawei.hianalytics.log.HiLog;
import com.huawei.hianalytics.model.EventBatch;
import com.huawei.hianalytics.model.EventItem;
import com.huawei.hianalytics.model.EventRecord;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

class UploadTask implements SendJob {
    private Context appContext;
    private String appId;
    private String channel;
    private List<EventRecord> events;
    private int mode = -1;
    private ReportService storage;

    UploadTask(Context context, List<EventRecord> events, String appId, String channel, int mode) {
        this.appContext = context.getApplicationContext();
        this.events = events;
        this.appId = appId;
        this.storage = ReportClient.getInstance(context);
        this.channel = channel;
        this.mode = mode;
    }

    /**
     * Only mode 2 has any effect: it fetches a device id, stores it in ReportConfig and passes it
     * to SpUtil.clearPreferences. Every other value, including the default of -1, does nothing.
     */
    private void handleMode(int mode) {
        if (mode == 2) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            String deviceId = DeviceIdUtil.getDeviceId(this.appContext);
            ReportConfig.setDeviceId(deviceId);
            SpUtil.clearPreferences(this.appContext, deviceId);
        }
    }

    /**
     * Returns false without sending when the batch yields no JSON or the charset is unsupported;
     * otherwise it returns whatever sendRequest reports.
     */
    private boolean sendBatch(EventBatch eventBatch) {
        JSONObject json = eventBatch.toJson();
        if (json == null) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            return false;
        }
        String body = json.toString();
        try {
            byte[] data = Crypto.encrypt(body.getBytes(StringDecoder.get("")));
            return this.storage.sendRequest(data, this.appId, this.channel);
        } catch (UnsupportedEncodingException e) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
            return false;
        }
    }

    @Override
    public void run() {
        HiLog.d(StringDecoder.get(""), StringDecoder.get(""), this.appId, this.channel);
        // Device id setup runs only for one fixed app id, only while ReportConfig holds no device
        // id, and always before the batch is built.
        if (StringDecoder.get("").equals(this.appId) && TextUtils.isEmpty(ReportConfig.getDeviceId())) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            new DeviceIdInit(this.appContext).init();
        }
        EventBatch build = EventBatchFactory.build(this.events, this.appId, this.channel);
        // Mode handling runs before the empty check, so mode 2 takes effect even when nothing is
        // sent.
        handleMode(this.mode);
        EventItem[] items = build.getItems();
        if (items.length == 0) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
            return;
        }
        boolean sendBatch = sendBatch(build);
        HiLog.d(StringDecoder.get(""), StringDecoder.get(""), Boolean.valueOf(sendBatch));
        if (!sendBatch) {
            // retry later with the unsent items
            TaskExecutor.execute(new SendTask(this.appContext, items, this.channel, this.appId));
        }
    }
}
