/*
 * Keeps loaded rewarded video ads under integer ids and turns ad callbacks into result callbacks.
 * A RewardedVideoLoadListener stores each loaded RewardedAdImpl in the shared map under the next
 * counter value and reports its extra JSON and id. RewardedVideoListenerAdapter turns the reward
 * event into a success or failure result.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.RewardedVideoAd;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoManager {
    public static final RewardedVideoManager INSTANCE = new RewardedVideoManager();

    /**
     * Ids start at 0 and rise by one for each stored ad; getAndAdd keeps them distinct across
     * threads.
     */
    public AtomicInteger counter = new AtomicInteger(0);

    /**
     * Wrapped with Collections.synchronizedMap, so single get and put calls lock on the map.
     */
    public Map<Integer, RewardedVideoAd> ads = Collections.synchronizedMap(new HashMap<Integer, RewardedVideoAd>());

    public interface LoadCallback {
    }

    public interface RewardCallback {
    }

    public class RewardedVideoLoadListener implements NagaAdLoader.RewardedVideoAdListener {
        public final LoadCallback loadCallback;

        public RewardedVideoLoadListener(LoadCallback loadCallback) {
            this.loadCallback = loadCallback;
        }

        @Override
        public void onRewardedVideoAdCached() {
        }

        @Override
        public void onRewardedVideoAdLoaded(RewardedVideoAd rewardedVideoAd) {
            // Only a RewardedAdImpl is stored. Any other ad reports id -1 together with an error
            // message.
            if (rewardedVideoAd instanceof RewardedAdImpl) {
                RequestParams requestParams = ((RewardedAdImpl) rewardedVideoAd).params;
                String extraJson = null;
                if (requestParams != null) {
                    extraJson = requestParams.data.info.extraJson;
                    // If the JSON cannot be parsed or updated, the original extraJson is passed on
                    // unchanged. Otherwise the request id is added to it.
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        jsonObject.put(StringDecoder.decode(""), requestParams.id);
                        extraJson = jsonObject.toString();
                    } catch (JSONException ignored) {
                    }
                }
                // The ad is stored before the callback runs, so the receiver can look the ad up
                // with the id it is given.
                int requestId = counter.getAndAdd(1);
                ads.put(requestId, rewardedVideoAd);
                ((LoadResultCallback) loadCallback).onResult(extraJson, requestId, null);
            } else {
                ((LoadResultCallback) loadCallback).onResult(null, -1, StringDecoder.decode(""));
            }
        }

        @Override
        public void onError(int i, String s) {
            ((LoadResultCallback) loadCallback).onResult(null, -1, i + " " + s);
        }
    }

    public static class RewardedVideoListenerAdapter implements RewardedVideoAd.AdListener {

        public final RewardCallback callback;

        public RewardedVideoListenerAdapter(final RewardCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdExposed() {

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onAdDismiss() {
        }

        @Override
        public void onAdRewarded(boolean success, String name, int amount) {
            // A null callback drops the reward event. A failure passes a fixed message instead of
            // null.
            if (callback != null) {
                if (success) {
                    ((RewardResultCallback) callback).onResult(true, null);
                } else {
                    ((RewardResultCallback) callback).onResult(false, StringDecoder.decode(""));
                }
            }
        }

        @Override
        public void onVideoError() {

        }
    }

}
