/*
 * Fetches the remote config once from a URL with device parameters appended, and installs it on
 * the owning ConfigManager when the response's status field is 200. Any failure leaves the current
 * config in place. In every case the task clears owner.fetchTask if it still points to itself,
 * which lets getConfig start a new fetch later.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.NagaAds;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class ConfigFetchTask implements Runnable {
    public final ConfigManager owner;

    public ConfigFetchTask(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String url = StringDecoder.decode("");
        try {
            String ret = NagaUtils.fetchUrlContent(RequestBuilder.addParams(url, NagaUtils.collectDeviceParams(NagaAds.getContext())));
            ConfigManager manager = owner;
            JSONObject json = new JSONObject(ret);
            // A status other than 200 gives a null config, which setConfig ignores.
            AdConfig config = json.getInt(StringDecoder.decode("")) == 200
                    ? new AdExtraInfo(json.getJSONObject(StringDecoder.decode("")), manager.emptyConfig) : null;
            owner.setConfig(config);
        } catch (Throwable e) {
            // a failed fetch keeps the current config
        } finally {
            // The identity check avoids clearing a newer task that replaced this one.
            if (owner.fetchTask == this) {
                owner.fetchTask = null;
            }
        }
    }

}
