/*
 * Turns one ad-server response, given as a JSON string, into a ReportEvent tied to the parser's
 * AdSource. parseAdItem reads the top-level scalars, then two optional nested objects: a control
 * block becomes an AdControlConfig plus an absolute expiry time, and an ad block becomes an
 * AdInfo3 with its own nested media, style, config, landing and preload sections. Each nested
 * object is reserialized and reparsed before its fields are copied into a fresh holder. A missing
 * key falls back to an org.json opt default or an explicit one, a missing nested section leaves
 * its field unset, and a malformed document or a bad required element throws JSONException to the
 * caller.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * The only state is the AdSource handed in at construction, so one parser can serve any number of
 * parseAdItem calls for the same source.
 */
public class AdResponseParser {

    /**
     * Copied onto every ReportEvent this parser builds, so events can be traced back to the source
     * that produced them.
     */
    public AdSource adSource;

    public AdResponseParser(AdSource source) {
        this.adSource = source;
    }

    /**
     * Parses an ad response JSON string into a ReportEvent.
     *
     * @param json the raw response JSON
     * @return a instance of ReportEvent
     * @throws JSONException if the JSON is malformed
     */
    @NonNull
    public ReportEvent parseAdItem(String json) throws JSONException {
        // The event is filled in place and returned only at the end; if any step throws
        // JSONException, the half-built event is discarded and the caller gets the exception
        // instead.
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.source = adSource;
        reportEvent.rawJson = json;
        // This constructor throws JSONException on text that is not a JSON object, before any
        // field beyond source and rawJson is set.
        JSONObject eventJson = new JSONObject(json);
        // The opt getters never throw for a missing key: optInt yields 0, optDouble yields NaN and
        // optString yields an empty string, so a response with only some of these keys still
        // parses.
        reportEvent.code = eventJson.optInt(StringDecoder.decode(""));
        reportEvent.price = eventJson.optDouble(StringDecoder.decode(""));
        reportEvent.requestId = eventJson.optString(StringDecoder.decode(""));
        reportEvent.placement = eventJson.optString(StringDecoder.decode(""));
        // The control section is optional; when it is absent, controlConfig stays unset and
        // expireTime is never computed.
        JSONObject ecJson = eventJson.optJSONObject(StringDecoder.decode(""));
        if (ecJson != null) {
            String ec = ecJson.toString();
            AdControlConfig ctrl = new AdControlConfig();
            {
                // The section is turned back into text and parsed into a new JSONObject, and the
                // limits are then read from that copy, not from ecJson.
                JSONObject ecObject = new JSONObject(ec);
                // Without a value, the expiry and the show and click limits become -1, and the
                // priority falls back to 2 instead of optInt's usual 0.
                ctrl.expireSeconds = ecObject.optInt(StringDecoder.decode(""), -1);
                ctrl.showLimit = ecObject.optInt(StringDecoder.decode(""), -1);
                ctrl.clickLimit = ecObject.optInt(StringDecoder.decode(""), -1);
                ctrl.priority = ecObject.optInt(StringDecoder.decode(""), 2);
                if (ecObject.has(StringDecoder.decode(""))) {
                    ctrl.displayMode = ecObject.optInt(StringDecoder.decode(""));
                } else {
                    ctrl.displayMode = ecObject.optInt(StringDecoder.decode(""));
                }
            }
            // The config is stored first because the expiry line below reads expireSeconds back
            // through reportEvent.controlConfig; it turns seconds into an elapsed-realtime
            // deadline, e.g. expireSeconds 300 gives now + 300000 ms, while the -1 default gives
            // now - 1000 ms. The product 1000 * expireSeconds is computed as an int before being
            // added to the long clock value.
            reportEvent.controlConfig = ctrl;
            // expiry time in elapsed-realtime milliseconds
            reportEvent.expireTime = SystemClock.elapsedRealtime() + 1000 * reportEvent.controlConfig.expireSeconds;
        }
        // The ad section is optional too; when absent, adInfo stays unset and only the top-level
        // fields and extraInfo are filled.
        JSONObject fJson = eventJson.optJSONObject(StringDecoder.decode(""));
        if (fJson != null) {
            String f = fJson.toString();
            AdInfo3 info = new AdInfo3();
            {
                JSONObject fObject = new JSONObject(f);
                // Scalar fields use the plain opt defaults: missing ints and appSize become 0 and
                // missing strings become empty, so none of these string fields is null after
                // parsing.
                info.adId = fObject.optInt(StringDecoder.decode(""));
                info.campaignId = fObject.optInt(StringDecoder.decode(""));
                info.token = fObject.optString(StringDecoder.decode(""));
                info.title = fObject.optString(StringDecoder.decode(""));
                info.type = fObject.optInt(StringDecoder.decode(""));
                info.description = fObject.optString(StringDecoder.decode(""));
                info.width = fObject.optInt(StringDecoder.decode(""));
                info.height = fObject.optInt(StringDecoder.decode(""));
                info.iconUrl = fObject.optString(StringDecoder.decode(""));
                info.imageUrl = fObject.optString(StringDecoder.decode(""));
                info.clickUrl = fObject.optString(StringDecoder.decode(""));
                info.deeplink = fObject.optString(StringDecoder.decode(""));
                info.packageName = fObject.optString(StringDecoder.decode(""));
                // optDouble returns NaN for a missing key, and the cast keeps it, so a response
                // without a rating yields Float.NaN here rather than 0.
                info.rating = (float)fObject.optDouble(StringDecoder.decode(""));
                info.buttonText = fObject.optString(StringDecoder.decode(""));
                info.brandName = fObject.optString(StringDecoder.decode(""));
                info.actionType = fObject.optInt(StringDecoder.decode(""));
                info.materialType = fObject.optInt(StringDecoder.decode(""));
                info.videoUrl = fObject.optString(StringDecoder.decode(""));
                info.videoDuration = fObject.optInt(StringDecoder.decode(""));
                info.appName = fObject.optString(StringDecoder.decode(""));
                info.appSize = fObject.optLong(StringDecoder.decode(""));
                info.appVersion = fObject.optString(StringDecoder.decode(""));
                info.downloadUrl = fObject.optString(StringDecoder.decode(""));
                info.orientation = fObject.optInt(StringDecoder.decode(""));
                // These reads pass explicit fallbacks: skipMode 2, skipDelay 0, scale 1.0 and zero
                // for all three reward values.
                info.skipMode = fObject.optInt(StringDecoder.decode(""), 2);
                info.skipDelay = fObject.optInt(StringDecoder.decode(""), 0);
                info.scale = (float) fObject.optDouble(StringDecoder.decode(""), 1.0);
                info.rewardType = fObject.optInt(StringDecoder.decode(""), 0);
                info.rewardAmount = fObject.optInt(StringDecoder.decode(""), 0);
                info.rewardDelay = fObject.optInt(StringDecoder.decode(""), 0);

                // Each tracking list follows the same rule: an absent array leaves the field
                // untouched, an empty array gives an empty list, and elements are copied in order.
                // getString throws JSONException for an element it cannot return as text, which
                // aborts the whole parse.
                JSONArray arr1 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr1 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr1.length(); i++) {
                        arr.add(arr1.getString(i));
                    }
                    info.showTrackUrls = arr;
                }

                JSONArray arr2 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr2 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr2.length(); i++) {
                        arr.add(arr2.getString(i));
                    }
                    info.clickTrackUrls = arr;

                }

                JSONArray arr3 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr3 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr3.length(); i++) {
                        arr.add(arr3.getString(i));
                    }
                    info.startTrackUrls = arr;

                }

                JSONArray arr4 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr4 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr4.length(); i++) {
                        arr.add(arr4.getString(i));
                    }
                    info.completeTrackUrls = arr;

                }

                JSONArray arr5 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr5 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr5.length(); i++) {
                        arr.add(arr5.getString(i));
                    }
                    info.downloadStartTrackUrls = arr;

                }

                JSONArray arr6 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr6 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr6.length(); i++) {
                        arr.add(arr6.getString(i));
                    }
                    info.downloadFinishTrackUrls = arr;

                }

                JSONArray arr7 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr7 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr7.length(); i++) {
                        arr.add(arr7.getString(i));
                    }
                    info.installStartTrackUrls = arr;

                }

                JSONArray arr8 = fObject.optJSONArray(StringDecoder.decode(""));
                if (arr8 != null) {
                    ArrayList<String> arr = new ArrayList<>();

                    for (int i = 0; i < arr8.length(); i++) {
                        arr.add(arr8.getString(i));
                    }
                    info.installFinishTrackUrls = arr;

                }

                // The main media object fills url, content and its own show and click lists; when
                // absent, info.media stays unset.
                JSONObject adMediaInfo = fObject.optJSONObject(StringDecoder.decode(""));
                if (adMediaInfo != null) {
                    String adMedia = adMediaInfo.toString();
                    AdMediaInfo adInfo = new AdMediaInfo();
                    {
                        JSONObject adObject = new JSONObject(adMedia);
                        adInfo.url = adObject.optString(StringDecoder.decode(""));
                        adInfo.content = adObject.optString(StringDecoder.decode(""));
                        JSONArray aArr1 = adObject.optJSONArray(StringDecoder.decode(""));
                        if (aArr1 != null) {
                            ArrayList<String> aArr = new ArrayList<>();

                            for (int i = 0; i < aArr1.length(); i++) {
                                aArr.add(aArr1.getString(i));
                            }
                            adInfo.showUrls = aArr;

                        }

                        JSONArray aArr2 = adObject.optJSONArray(StringDecoder.decode(""));
                        if (aArr2 != null) {
                            ArrayList<String> aArr = new ArrayList<>();

                            for (int i = 0; i < aArr2.length(); i++) {
                                aArr.add(aArr2.getString(i));
                            }
                            adInfo.clickUrls = aArr;

                        }
                    }
                    info.media = adInfo;
                }

                // The end card has the same shape as the main media and is read the same way into
                // a separate AdMediaInfo.
                JSONObject endcardMediaInfo = fObject.optJSONObject(StringDecoder.decode(""));
                if (endcardMediaInfo != null) {
                    String endcardMedia = endcardMediaInfo.toString();
                    AdMediaInfo endcardInfo = new AdMediaInfo();
                    {
                        JSONObject adObject = new JSONObject(endcardMedia);
                        endcardInfo.url = adObject.optString(StringDecoder.decode(""));
                        endcardInfo.content = adObject.optString(StringDecoder.decode(""));
                        JSONArray eArr1 = adObject.optJSONArray(StringDecoder.decode(""));
                        if (eArr1 != null) {
                            ArrayList<String> eArr = new ArrayList<>();

                            for (int i = 0; i < eArr1.length(); i++) {
                                eArr.add(eArr1.getString(i));
                            }
                            endcardInfo.showUrls = eArr;

                        }

                        JSONArray eArr2 = adObject.optJSONArray(StringDecoder.decode(""));
                        if (eArr2 != null) {
                            ArrayList<String> eArr = new ArrayList<>();

                            for (int i = 0; i < eArr2.length(); i++) {
                                eArr.add(eArr2.getString(i));
                            }
                            endcardInfo.clickUrls = eArr;

                        }
                    }
                    info.endcardMedia = endcardInfo;
                }

                // The style section carries its own defaults that differ from optInt's 0:
                // countdown 5, duration 10 and position 2.
                JSONObject styleMediaInfo = fObject.optJSONObject(StringDecoder.decode(""));
                if (styleMediaInfo != null) {
                    String styleInfo = styleMediaInfo.toString();
                    AdStyleInfo styleI = new AdStyleInfo();
                    {
                        JSONObject sObject = new JSONObject(styleInfo);
                        styleI.countdown = sObject.optInt(StringDecoder.decode(""), 5);
                        styleI.duration = sObject.optInt(StringDecoder.decode(""), 10);
                        styleI.title = sObject.optString(StringDecoder.decode(""));
                        // Both colour reads pass a decoded fallback string, which is used only
                        // when the key is missing from the style object.
                        styleI.textColor = sObject.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        styleI.backgroundColor = sObject.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        styleI.buttonText = sObject.optString(StringDecoder.decode(""));
                        styleI.iconUrl = sObject.optString(StringDecoder.decode(""));
                        styleI.layout = sObject.optInt(StringDecoder.decode(""));
                        styleI.position = sObject.optInt(StringDecoder.decode(""), 2);

                        // A negative position from the server is replaced with the default as
                        // well, e.g. -1 becomes 2, while 0 and larger values are kept.
                        styleI.position = styleI.position < 0 ? 2 : styleI.position;

                        // The style may carry a nested media object, parsed like the main media
                        // and stored only on the style.
                        JSONObject sortedStyleMediaInfo = sObject.optJSONObject(StringDecoder.decode(""));
                        if (sortedStyleMediaInfo != null) {
                            String sortedStyleMedia = sortedStyleMediaInfo.toString();
                            AdMediaInfo sortedStyleMediaInfo2 = new AdMediaInfo();

                            {
                                JSONObject adObject = new JSONObject(sortedStyleMedia);
                                sortedStyleMediaInfo2.url = adObject.optString(StringDecoder.decode(""));
                                sortedStyleMediaInfo2.content = adObject.optString(StringDecoder.decode(""));
                                JSONArray eArr1 = adObject.optJSONArray(StringDecoder.decode(""));
                                if (eArr1 != null) {
                                    ArrayList<String> eArr = new ArrayList<>();

                                    for (int i = 0; i < eArr1.length(); i++) {
                                        eArr.add(eArr1.getString(i));
                                    }
                                    sortedStyleMediaInfo2.showUrls = eArr;

                                }

                                JSONArray eArr2 = adObject.optJSONArray(StringDecoder.decode(""));
                                if (eArr2 != null) {
                                    ArrayList<String> eArr = new ArrayList<>();

                                    for (int i = 0; i < eArr2.length(); i++) {
                                        eArr.add(eArr2.getString(i));
                                    }
                                    sortedStyleMediaInfo2.clickUrls = eArr;

                                }
                            }
                            styleI.media = sortedStyleMediaInfo2;
                        }
                    }
                    info.style = styleI;
                }

                // Config reads use fallbacks of 5 and 10 for the durations, 0.75 for ratio and 3.5
                // for rating, unlike the top-level rating, which falls back to NaN.
                JSONObject cfgMediaInfo = fObject.optJSONObject(StringDecoder.decode(""));
                if (cfgMediaInfo != null) {
                    String cfgInfo = cfgMediaInfo.toString();
                    AdConfig cfg = new AdConfig();
                    {
                        JSONObject cObject = new JSONObject(cfgInfo);
                        cfg.minDuration = cObject.optInt(StringDecoder.decode(""), 5);
                        cfg.maxDuration = cObject.optInt(StringDecoder.decode(""), 10);
                        // optBoolean with true means sound stays off unless the server sends a
                        // false value for this key.
                        cfg.muted = cObject.optBoolean(StringDecoder.decode(""), true);
                        cfg.mode = cObject.optInt(StringDecoder.decode(""));
                        cfg.title = cObject.optString(StringDecoder.decode(""));
                        cfg.subtitle = cObject.optString(StringDecoder.decode(""));
                        cfg.ratio = (float) cObject.optDouble(StringDecoder.decode(""), 0.75);
                        cfg.rating = (float) cObject.optDouble(StringDecoder.decode(""), 3.5);

                        JSONArray cArr1 = cObject.optJSONArray(StringDecoder.decode(""));
                        if (cArr1 != null) {
                            ArrayList<String> cArr = new ArrayList<>();

                            for (int i = 0; i < cArr1.length(); i++) {
                                cArr.add(cArr1.getString(i));
                            }
                            cfg.showUrls = cArr;

                        }

                        JSONArray cArr2 = cObject.optJSONArray(StringDecoder.decode(""));
                        if (cArr2 != null) {
                            ArrayList<String> cArr = new ArrayList<>();

                            for (int i = 0; i < cArr2.length(); i++) {
                                cArr.add(cArr2.getString(i));
                            }
                            cfg.clickUrls = cArr;

                        }
                    }
                    info.config = cfg;
                }

                // The landing section is parsed into AdLandingInfo with scalar fields first and
                // then up to seven URL lists, each one set only when its array is present.
                JSONObject lInfo = fObject.optJSONObject(StringDecoder.decode(""));
                if (lInfo != null) {
                    String lStr = lInfo.toString();
                    AdLandingInfo info2 = new AdLandingInfo();
                    {
                        JSONObject lobject = new JSONObject(lStr);
                        info2.type = lobject.optInt(StringDecoder.decode(""));
                        // The value read here is not stored in any field of info2.
                        lobject.optInt(StringDecoder.decode(""));
                        info2.url = lobject.optString(StringDecoder.decode(""));
                        info2.title = lobject.optString(StringDecoder.decode(""));
                        info2.mode = lobject.optInt(StringDecoder.decode(""));


                        JSONArray lArr1 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr1 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr1.length(); i++) {
                                lArr.add(lArr1.getString(i));
                            }
                            info2.openUrls = lArr;

                        }

                        JSONArray lArr2 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr2 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr2.length(); i++) {
                                lArr.add(lArr2.getString(i));
                            }
                            info2.loadUrls = lArr;

                        }

                        JSONArray lArr3 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr3 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr3.length(); i++) {
                                lArr.add(lArr3.getString(i));
                            }
                            info2.finishUrls = lArr;

                        }

                        JSONArray lArr4 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr4 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr4.length(); i++) {
                                lArr.add(lArr4.getString(i));
                            }
                            info2.closeUrls = lArr;

                        }

                        JSONArray lArr5 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr5 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr5.length(); i++) {
                                lArr.add(lArr5.getString(i));
                            }
                            info2.errorUrls = lArr;

                        }

                        JSONArray lArr6 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr6 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr6.length(); i++) {
                                lArr.add(lArr6.getString(i));
                            }
                            info2.clickUrls = lArr;

                        }

                        JSONArray lArr7 = lobject.optJSONArray(StringDecoder.decode(""));
                        if (lArr7 != null) {
                            ArrayList<String> lArr = new ArrayList<>();

                            for (int i = 0; i < lArr7.length(); i++) {
                                lArr.add(lArr7.getString(i));
                            }
                            info2.downloadUrls = lArr;

                        }
                    }
                    info.landing = info2;
                }

                // A missing flag reads as false through optBoolean and a missing type as 0.
                info.cacheEnabled = fObject.optBoolean(StringDecoder.decode(""));
                info.cacheType = fObject.optInt(StringDecoder.decode(""));

                // preload items; entries that fail to parse are skipped
                JSONArray preloadArray = fObject.optJSONArray(StringDecoder.decode(""));
                // preloadList stays null when the array is absent, but becomes an empty list when
                // the array is present and every entry is dropped.
                ArrayList<PreloadItem> preloadList = null;
                if (preloadArray != null) {
                    preloadList = new ArrayList<>();

                    for (int i = 0; i < preloadArray.length(); i++) {
                        // This call sits outside the try block, so an entry that is not a JSON
                        // object throws JSONException out of parseAdItem instead of being skipped.
                        JSONObject preloadObj = preloadArray.getJSONObject(i);
                        PreloadItem preloadItem = null;
                        try {
                            // url and fileName are required: getString throws for a missing key,
                            // the catch below resets the item to null, and only that entry is
                            // skipped.
                            String url = preloadObj.getString(StringDecoder.decode(""));
                            String fileName = preloadObj.getString(StringDecoder.decode(""));
                            String mimeType = preloadObj.optString(StringDecoder.decode(""));

                            // When no MIME type is given, one is derived from the URL through
                            // RequestBuilder.guessMimeType.
                            if (TextUtils.isEmpty(mimeType)) {
                                mimeType = RequestBuilder.guessMimeType(url);
                            }

                            // An empty URL also leaves preloadItem null, so such entries are
                            // silently left out of the list.
                            if (!TextUtils.isEmpty(url)) {
                                preloadItem = new PreloadItem(url, fileName, mimeType);
                            }
                        } catch (JSONException e) {
                            preloadItem = null;
                        }
                        if (preloadItem != null) {
                            preloadList.add(preloadItem);
                        }
                    }
                }
                info.preloadList = preloadList;
            }
            // Assigned only after every nested section succeeded; a thrown exception leaves no
            // partial AdInfo3 on a returned event.
            reportEvent.adInfo = info;
        }

        // ext is null when the section is absent; it is passed on as is, and AdExtraInfo is always
        // constructed, so extraInfo is never null on a returned event.
        JSONObject ext = eventJson.optJSONObject(StringDecoder.decode(""));
        // The extra info also receives the config from the AdManager singleton, so that instance
        // must be obtainable whenever a response is parsed.
        reportEvent.extraInfo = new AdExtraInfo(ext, AdManager.getInstance().getConfig());
        return reportEvent;
    }
}
