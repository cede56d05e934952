/*
 * Builds the parameters for one ad load. fromSlot copies app-wide identity fields from the global
 * NagaOptions and placement fields from the given slot into a new request, and passes the request
 * type through unchanged.
 */
package com.daltedex.ads.naga.internal;

import static com.hunting.matrix_callershow.StringDecoder.decode;

import com.daltedex.ads.naga.NagaAdSlot;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;

public class AdRequest {

    public String appId;
    public String appChannel;
    public String deviceId;
    public String phoneNumber;
    public String userId;
    public String token;
    public String oaid;

    public int requestType;
    public String placementId;
    public String placementItemIds;
    public String mediaExtra;
    public String rewardName;
    public int rewardAmount;

    /**
     * slot must be non-null, because it is dereferenced without a check.
     */
    public static AdRequest fromSlot(int requestType, NagaAdSlot slot) {
        final AdRequest adRequest = new AdRequest();
        adRequest.requestType = requestType;
        final NagaOptions options = NagaAds.getOptions();
        // Without global options, appId, appChannel, deviceId, phoneNumber, token and oaid stay
        // null. userId always comes from the slot instead.
        if (options != null) {
            adRequest.appId = options.getAppId();
            adRequest.appChannel = options.getAppChannel();
            adRequest.deviceId = options.getDeviceId();
            adRequest.phoneNumber = options.getPhoneNumber();
            adRequest.token = options.getToken();
            adRequest.oaid = options.getOaid();
        }

        adRequest.placementId = slot.getPlacementId();
        final String placementItemIdSeparator = decode("");
        String placementItemIds = null;
        final String[] itemIds = slot.getPlacementItemIds();
        // Item ids are joined with the decoded separator: with separator S, [a, b, c] becomes
        // aSbSc and [a] becomes a. An empty array gives an empty string, and a null array leaves
        // placementItemIds null.
        if (itemIds != null) {
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < itemIds.length; i++) {
                if (i > 0) {
                    stringBuilder.append(placementItemIdSeparator);
                }
                stringBuilder.append(itemIds[i]);
            }
            placementItemIds = stringBuilder.toString();
        }
        adRequest.placementItemIds = placementItemIds;
        adRequest.userId = slot.getUserId();
        adRequest.mediaExtra = slot.getMediaExtra();
        adRequest.rewardAmount = slot.getRewardAmount();
        adRequest.rewardName = slot.getRewardName();
        return adRequest;
    }
}
