/*
 * Turns download and install callbacks for one ad into reports. Each instance holds the ad model,
 * a bundle of URL lists and the application context. Each reporting callback picks one list from
 * the bundle (click, impression, close or download URLs) and passes it with result flags and the
 * ad model to NagaUtils, to AdStrategy, or to a ReportTask queued on the shared executor. Cancel,
 * progress, pending and resume report nothing.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdEventTracker implements DownloadObserver {

    @NonNull
    public final AdInfo2 adModel;

    @NonNull
    public final Context appContext;

    @NonNull
    public final StringListsBundle reportConfig;

    public AdEventTracker(@NonNull AdInfo2 adModel, @NonNull StringListsBundle reportConfig, @NonNull Context context) {
        this.adModel = adModel;
        this.reportConfig = reportConfig;
        // Keeps the application context rather than the passed one, so the tracker does not hold
        // on to a shorter-lived context such as an activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onStarted(@NonNull AdInfo receivedModel) {
        AdInfo2 localModel = adModel;
        AdStrategy strategy = AdStrategy.Holder.INSTANCE;
        HashMap<String, String> params = NagaUtils.toParamMap(localModel.extras);
        // Start and stop send the same event code 1 with a map built from the ad extras. The only
        // difference is this boolean entry: false here and true on stop.
        params.put(StringDecoder.decode(""), String.valueOf(false));
        strategy.report(1, params, localModel);
    }

    @Override
    public void onStopped(@NonNull AdInfo receivedModel) {
        AdInfo2 localModel = adModel;
        AdStrategy strategy = AdStrategy.Holder.INSTANCE;
        HashMap<String, String> params = NagaUtils.toParamMap(localModel.extras);
        params.put(StringDecoder.decode(""), String.valueOf(true));
        strategy.report(1, params, localModel);
    }

    @Override
    public void onSuccess(@NonNull AdInfo receivedModel, @NonNull DownloadResult result) {
        boolean fetchSuccess = true;
        boolean fetchFailedFromNet = false;
        boolean fetchCacheSuccess = true;

        StringListsBundle entity = reportConfig;
        AdInfo2 localModel = adModel;
        // Success is reported as fetched and served from cache, not failed from the network,
        // against the click URLs.
        NagaUtils.reportLoadResult(fetchSuccess, null, fetchCacheSuccess, fetchFailedFromNet, localModel, entity.clickUrls);

        // A second report, a video event, goes against the impression URLs with both timings zero
        // and the byte size of the downloaded content.
        NagaUtils.reportVideoEvent(true, null, true, adModel, reportConfig.impressionUrls, 0L, 0L, FileHashUtils.sizeOf(result.content));
    }

    @Override
    public void onCancel(@NonNull AdInfo info) {
    }

    @Override
    public void startTask(@NonNull AdInfo receivedModel, @NonNull InstallResult result, @NonNull File file, @NonNull String id) {
        AdConstants source = AdConstants.DEFAULT;
        // Mode 1 in the ad's builder config selects ALTERNATE as the source, and any other value
        // keeps DEFAULT. onReport chooses the same way.
        if (receivedModel.builder.config.mode == 1) {
            source = AdConstants.ALTERNATE;
        }
        boolean success = result.success;
        SourceType sourceType = result.source;
        AdType adType = receivedModel.format;
        boolean cached = result.cached;
        String path = file.getPath();
        AdInfo2 model = adModel;
        ArrayList<String> closeUrls = reportConfig.closeUrls;
        // Every value the report needs is read here, and the report runs on the shared executor,
        // so this callback does not wait for it.
        ExecutorHolder.EXECUTOR.execute(new ReportTask(sourceType, path, success, adType, cached, model, source, closeUrls, id));
    }

    @Override
    public void onReport(@NonNull AdInfo receivedModel, @NonNull InstallResult result, @NonNull File file, @NonNull String id) {
        AdConstants source = AdConstants.DEFAULT;
        if (receivedModel.builder.config.mode == 1) {
            source = AdConstants.ALTERNATE;
        }
        // Unlike startTask, this goes through NagaUtils rather than the executor. It uses the
        // download URLs and passes the absolute file path rather than getPath.
        NagaUtils.runAdTask(result.success, receivedModel.format, result.source, adModel, reportConfig.downloadUrls, source, result.cached, id, file.getAbsolutePath());
    }

    @Override
    public void onProgress(@NonNull String url, @NonNull AdInfo receivedModel, long totalLength, long downLength, @NonNull File file) {

    }

    @Override
    public void onComplete(@NonNull String url, @NonNull AdInfo receivedModel, @NonNull File file) {
        // Completion is reported as a success with the cache flag false and the from-network flag
        // true.
        NagaUtils.reportLoadResult(true, null, false, true, adModel, reportConfig.clickUrls);

    }

    @Override
    public void onError(@Nullable String reason, @NonNull AdInfo receivedModel, @Nullable TaskSource oldFlag, @NonNull File file) {
        // A non-null reason marks the failure as coming from the network. A null reason reports it
        // as not from the network.
        boolean fromNet = reason != null;

        StringListsBundle entity = reportConfig;
        NagaUtils.reportLoadResult(false, oldFlag, false, fromNet, adModel, entity.clickUrls);
    }

    @Override
    public void onPending(@NonNull String url, @NonNull AdInfo receivedModel, long totalLength, long downLength, @NonNull File file) {
    }

    @Override
    public void onResume(@NonNull String url, @NonNull AdInfo receivedModel, long totalLength, long downLength, @NonNull File file) {

    }

    @Override
    public void onRetry(@NonNull String url, @NonNull AdInfo receivedModel, @NonNull DownloadResult result) {
        // Read from the elapsed-realtime clock, the same monotonic base the duration below is
        // computed against.
        long startTime = SystemClock.elapsedRealtime();

        boolean isSuccess = result.success;
        DownloadResult.DownloadResultCode status = result.code;
        boolean onRetry = false;

        // The duration sent is now minus the model's startTime minus its endTime, with endTime
        // also passed on its own. For example, now 10000, startTime 4000 and endTime 1500 give
        // 4500. The retry flag sent is always false.
        NagaUtils.reportVideoEvent(isSuccess, status, onRetry, adModel, reportConfig.impressionUrls, startTime - receivedModel.startTime - receivedModel.endTime, receivedModel.endTime, FileHashUtils.sizeOf(result.content));
    }
}
