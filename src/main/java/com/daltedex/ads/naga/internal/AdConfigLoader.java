/*
 * Loads ad configuration from the network on a worker thread and keeps only the ads that are
 * usable. FetchRunnable fetches the response text and stores elapsed-time marks in the shared
 * params. It then parses the JSON into a ConfigResponse, checks the server code and filters the
 * ads with filterAds. A response with ads left is posted to the main handler as a ResponseTask;
 * each failure becomes an AdError2 given to dispatchResult.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Iterator;

import org.json.JSONObject;

public class AdConfigLoader extends AdRequestBase {

    public AdConfigLoader(Context context) {
        super(context);
    }

    // Drops ads that do not match the requested type or lack the content their type needs.
    public static boolean filterAds(AdConfigLoader adRequester, ConfigResponse response) {
        // Returns false at once when there is nothing to filter. Otherwise it removes entries from
        // response.data.ads in place, so the caller's list is changed.
        if (response == null || response.data == null || response.data.ads == null || response.data.ads.isEmpty()) {
            return false;
        }

        // Walking with an explicit iterator allows entries to be removed during the loop.
        Iterator<AdData2> iterator = response.data.ads.iterator();
        while (iterator.hasNext()) {
            AdData2 adData = iterator.next();
            // An ad is also removed when its type differs from the loader's own type field.
            if (adData == null || adData.type != adRequester.type || adData.info == null || adData.content == null) {
                iterator.remove();
                continue;
            }

            AdInfo3 adInfo = adData.info;
            if (adInfo.type == 1) {
                if (TextUtils.isEmpty(adInfo.url)) {
                    iterator.remove();
                }
            } else if (adInfo.type == 3) {
                boolean result = TextUtils.isEmpty(adInfo.title) && TextUtils.isEmpty(adInfo.description);
                result = result && !UrlHelper.isHttpUrl(adInfo.landingUrl);
                result = result && !URLUtil.isNetworkUrl(adInfo.downloadUrl);
                result = result && (adInfo.clickUrls == null || adInfo.clickUrls.isEmpty());
                if (result) {
                    iterator.remove();
                }
            } else if (adInfo.type == 4) {
                // A type 4 ad needs landing info with an http url. Any info type other than 1, 3
                // or 4 is removed below.
                if (adInfo.landingInfo == null || !UrlHelper.isHttpUrl(adInfo.landingInfo.url)) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        // True only when at least one ad survived the filter.
        return !response.data.ads.isEmpty();
    }

    public class FetchRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Each stage is followed by an elapsedRealtime mark in params, giving four marks:
                // before the fetch, after the fetch, after the empty check, and after parsing.
                long time1 = SystemClock.elapsedRealtime();
                params.addParam(StringDecoder.decode(""), String.valueOf(time1));

                // The raw response text is stored in placementId and parsed below.
                placementId = NagaUtils.fetchUrlContent(buildRequestParams());

                long time2 = SystemClock.elapsedRealtime();
                params.addParam(StringDecoder.decode(""), String.valueOf(time2));

                if (TextUtils.isEmpty(placementId)) {
                    throw new AdException(AdError2.EMPTY_RESPONSE);
                }
                long time3 = SystemClock.elapsedRealtime();
                params.addParam(StringDecoder.decode(""), String.valueOf(time3));

                RequestParams requestParams = params;
                ConfigResponse response;
                try {
                    response = new ConfigResponse();
                    JSONObject object = new JSONObject(placementId);
                    // A missing code reads as -1, which is then treated as a server error.
                    response.code = object.optInt(StringDecoder.decode(""), -1);
                    response.message = object.optString(StringDecoder.decode(""));
                    // Data is parsed only for code 0. If code is 0 but there is no data object,
                    // response.data stays null and filterAds then leads to NO_FILL.
                    if (response.code == 0) {
                        JSONObject dataObject = object.optJSONObject(StringDecoder.decode(""));
                        if (dataObject != null) {
                            response.data = new ConfigDataParser(requestParams).parse(dataObject.toString());
                        }
                    }
                } catch (Exception e) {
                    // An AdException from the parser keeps its own reason; any other failure
                    // becomes PARSE_ERROR.
                    if (e instanceof AdException) {
                        throw (AdException) e;
                    }
                    throw new AdException(AdError2.PARSE_ERROR);
                }
                long time4 = SystemClock.elapsedRealtime();
                params.addParam(StringDecoder.decode(""), String.valueOf(time4));

                if (response.code != 0) {
                    // The server's own code and message are copied onto the error before it is
                    // thrown.
                    AdError2 error = AdError2.SERVER_ERROR;
                    error.code = response.code;
                    error.message = response.message;
                    throw new AdException(error);
                }

                if (!filterAds(AdConfigLoader.this, response)) {
                    throw new AdException(AdError2.NO_FILL);
                }

                // A successful result is delivered on the main thread through mainHandler.
                mainHandler.post(new ResponseTask(AdConfigLoader.this, response));

            } catch (AdException e) {
                // Both known and unexpected failures end in dispatchResult; any exception that is
                // not an AdException is reported as INTERNAL_ERROR.
                dispatchResult(e.reason);
            } catch (Exception e) {
                dispatchResult(AdError2.INTERNAL_ERROR);
            }
        }

    }
}
