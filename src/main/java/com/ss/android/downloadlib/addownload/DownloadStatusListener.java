/*
 * On every status change, looks up the ad record for the task and sends an ad event whose extras
 * carry the previous and current status.
 */
package com.ss.android.downloadlib.addownload;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadad.api.info.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.stats.AdEventSender;
import com.ss.android.socialbase.downloader.downloader.DownloadStatusChangeListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStatusListener implements DownloadStatusChangeListener {
    @Override
    public void onDownloadStatusChanged(DownloadInfo task, int currentStatus, int previousStatus) {
        DownloadModelManager modelManager = DownloadModelManager.getInstance();
        // The looked-up record is passed to the sender exactly as returned.
        AdDownloadInfo downloadInfo = modelManager.findDownloadInfo(task);
        JSONObject extraData = new JSONObject();
        // A JSONException is only printed, so the event is still sent, possibly without these
        // fields.
        try {
            extraData.putOpt(StringDecoder.decode(""), previousStatus);
            extraData.putOpt(StringDecoder.decode(""), currentStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventSender sender = AdEventSender.getInstance();
        sender.sendAdEventWithExtras(StringDecoder.decode(""), extraData, downloadInfo);
    }
}
