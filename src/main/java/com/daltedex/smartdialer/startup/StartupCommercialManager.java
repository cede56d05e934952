/*
 * Decides whether to launch the full-screen StartupCommercialActivity for ad channel 102026 and
 * passes it the ad control data. showStartup takes a one-time path: it fetches control data on an
 * io thread, then on the main thread either starts the activity or sends a broadcast when there is
 * no data. decideShowCommercialAdAndCacheInfo serves later starts. It checks the ad switch, a
 * first-start flag, two Controller results and a minimum gap since the last exposure that
 * onExposed recorded, then launches through show. map turns control data entries into CsDataItem
 * objects. The methods share state only through preference keys.
 */
package com.daltedex.smartdialer.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.ads.platform.impl.naga.NagaAdReqEntity;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.tools.SSPStat;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartupCommercialManager {
    public static final String STARTUP_URL = "https://interaction.bayimob.com/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&1=1";
    private static final String KEY_TIME = "ads_exposed_time_";
    private static StartupCommercialManager sInst;

    private StartupCommercialManager() {
    }

    /**
     * Lazy single instance; the second null check inside the lock stops a thread that waited on
     * the lock from building a second instance.
     */
    public static StartupCommercialManager getInstance() {
        if (sInst == null) {
            synchronized (StartupCommercialManager.class) {
                if (sInst == null) {
                    sInst = new StartupCommercialManager();
                }
            }
        }
        return sInst;
    }

    /**
     * setFlags replaces any flags the helper already put on the intent with NEW_TASK alone, which
     * lets a non-activity context start the page.
     */
    public void showStartupExternalLink(Context context, String url) {
        Intent intent = IntentUtil.viewLinkInOurWebPage(url, (String) null, false, false, false);
        intent.putExtra("EXTRA_HARDWARE_ACCELERATED", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void firstShowCommercial() {
        // subscribeOn moves the fetch onto an io thread, and observeOn delivers the result on the
        // main thread so the activity is started from there.
        Observable.create(new Observable.OnSubscribe<ControlServerData>() {
            @Override
            public void call(Subscriber<? super ControlServerData> subscriber) {
                ControlServerData controlServerData = CommercialDataManagerImpl.getInst().
                        getAndCacheControlServerData(102026,
                                new int[]{1, 100, 101, 107, 118},
                                0, null);
                subscriber.onNext(controlServerData);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ControlServerData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ControlServerData controlServerData) {
                        if (controlServerData != null) {
                            // The flag is cleared only when data arrived, so a null result leaves
                            // it true and the next showStartup call tries again.
                            PrefUtil.setKey("first_show_startup_ad", false);
                            SSPStat.getInst().ready(102026,
                                    1, 0,
                                    CommercialDataManagerImpl.getInst().getCk(102026),
                                    CommercialDataManagerImpl.getInst().getPck(102026));
                            try {
                                Bundle b = new Bundle();
                                b.putSerializable(StartupCommercialActivity.EXTRA_DATA, controlServerData);
                                b.putInt(StartupCommercialActivity.EXTRA_MADB, 5);
                                Intent intent = new Intent(TPApplication.getAppContext(), StartupCommercialActivity.class);
                                intent.putExtras(b);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TPApplication.getAppContext().startActivity(intent);
                                TLog.e("chao", "start");
                            } catch (Exception e) {
                            }
                        } else {
                            // With no data, a broadcast on this action goes out in place of the
                            // activity.
                            Intent intent = new Intent();
                            intent.setAction("com.hunting.startup");
                            TPApplication.getAppContext().sendBroadcast(intent);
                        }
                    }
                });
    }

    public void showStartup() {
        // Defaults to true, so this path runs until a fetch first returns data.
        boolean isFirstShowStartupAd = PrefUtil.getKeyBoolean("first_show_startup_ad", true);
        if (isFirstShowStartupAd){
            firstShowCommercial();
        }
    }

    public void decideShowCommercialAdAndCacheInfo(Context context, boolean isfirstShow) {
        // The trigger is recorded before any gate, so every call counts.
        SSPStat.getInst().trigger(0, 102026);

        if (!AdGateUtil.isAdOpen()) {
            return;
        }

        // On the very first call the flag is only consumed and nothing shows; ads can appear from
        // the second call on.
        boolean showAdForFirstTime = PrefUtil.getKeyBoolean("first_show_startup", true);
        if (showAdForFirstTime) {
            PrefUtil.setKey("first_show_startup", false);
            return;
        } else if (!Controller.getInst().getResult("smartdialer_ad").equals("show_ad")) {
            return;
        } else if (!Controller.getInst().getResult("startup_ad").equals("show_ad")) {
            return;
        }

        SSPStat.getInst().inventory(0, 102026);
        ControlServerData controlServerData = CommercialDataManagerImpl.getInst().getControlServerData(102026, -1);
        // show_interval is in seconds and is checked only when it is positive. Example: last
        // exposure at T and interval 600 means calls up to T + 600000 ms return early. A stored
        // time of 0 or one in the future fails the first test, so it never suppresses.
        if (controlServerData != null && controlServerData.show_interval > 0) {
            long expiredTime = PrefUtil.getKeyLong(KEY_TIME + 102026, 0L);
            long currentTime = System.currentTimeMillis();

            if (expiredTime < currentTime && currentTime < expiredTime + controlServerData.show_interval * 1000L) {
                return;
            }
        }

        SSPStat.getInst().ready(102026,
                1, 0,
                CommercialDataManagerImpl.getInst().getCk(102026),
                CommercialDataManagerImpl.getInst().getPck(102026));

        show(context, controlServerData, 5);
    }

    /**
     * The channel is appended to the key, but the interval checks read only the key for 102026.
     */
    public void onExposed(int channel) {
        PrefUtil.setKey(KEY_TIME + channel, System.currentTimeMillis());
    }

    /**
     * True when now lies outside the window (stored, stored + timeout). Example: stored 1000,
     * timeout 500: now 1200 gives false, now 1600 gives true.
     */
    public boolean isTimeoutFromExposed(long timeout) {
        long expiredTime = PrefUtil.getKeyLong(KEY_TIME + 102026, 0L);
        long currentTime = System.currentTimeMillis();
        return !(expiredTime < currentTime && currentTime < expiredTime + timeout);

    }

    /**
     * Does nothing for null data, and any exception from starting the activity is swallowed.
     */
    private static void show(Context context, ControlServerData d, int adFrom) {
        if (d != null) {
            try {
                Bundle b = new Bundle();
                b.putSerializable(StartupCommercialActivity.EXTRA_DATA, d);
                b.putInt(StartupCommercialActivity.EXTRA_MADB, adFrom);

                Intent intent = new Intent(context, StartupCommercialActivity.class);
                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for null input, an empty list when dataId is null, and skips null entries.
     */
    public static List<CsDataItem> map(ControlServerData serverData) {
        if (serverData == null) {
            return null;
        }
        List<CsDataItem> csDataItemList = new ArrayList<>();
        if (serverData.dataId != null) {
            for (ControlServerData.DataId dataId : serverData.dataId) {

                if (dataId != null) {
                    // For platform 118 the placement is replaced by a JSON request string built
                    // from the placement id, liids and the server's tu.
                    if (dataId.adPlatformId == 118) {
                        NagaAdReqEntity nagaAdReqEntity = new NagaAdReqEntity(dataId.placementId, dataId.liids, serverData.tu, "");
                        String json = nagaAdReqEntity.toJsonString();
                        csDataItemList.add(new CsDataItem(dataId.adPlatformId,
                                dataId.style, json, 0));

                    } else {

                        csDataItemList.add(new CsDataItem(dataId.adPlatformId,
                                dataId.style, dataId.placementId, 0));
                    }
                }
            }
        }
        return csDataItemList;
    }

}
