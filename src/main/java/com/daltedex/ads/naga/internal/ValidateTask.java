/*
 * Asks a server to confirm the reward for a shown ad and passes the outcome to the dispatcher. The
 * request URL comes from buildReportParams with the task's timeout, and a JSON status of 0 means
 * the reward is confirmed. Any exception leaves the reward unconfirmed. The dispatcher is notified
 * only while the ad's rewardedCount is below 1.
 */
package com.daltedex.ads.naga.internal;

import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public class ValidateTask implements Runnable {

    public final AdRewardDispatcher loader;
    public final RequestParams ad;
    public final long timeout;

    public ValidateTask(AdRewardDispatcher loader, RequestParams ad, long timeout) {
        this.loader = loader;
        this.ad = ad;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        AdInfo3 adInfo = ad.response.adInfo;
        boolean rewarded = false;
        try {
            String result = NagaUtils.fetchUrlContent(AdRewardDispatcher.buildReportParams(loader,
                                                                                ad,
                                                                                adInfo,
                                                                                timeout));
            JSONObject json = new JSONObject(result);
            // A missing status field defaults to -1, so it is treated like any other non-zero
            // status as not rewarded.
            int status = json.optInt(StringDecoder.decode(""), -1);
            rewarded = status == 0;
        } catch (Exception e) {
            // a failed request leaves the reward unconfirmed
        } finally {
            // Because this runs in finally, success, a non-zero status and a thrown exception all
            // notify the dispatcher once the count check passes. A rewardedCount of 1 or more
            // suppresses the notification entirely.
            if (adInfo.rewardedCount < 1) {
                loader.notifyAdRewarded(rewarded, loader.appKey, loader.count);
            }
        }
    }
}
