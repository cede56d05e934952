/*
 * Hands out, on each call to next, the next URL from the input package's patch URL list, paired
 * with the package. shouldRetry uses the same counter to decide whether another attempt is
 * possible. next advances urlIndex, and shouldRetry compares it with the list size.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.TaskBase;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class PatchUrlTask extends TaskBase {

    /**
     * Position of the next patch URL; the post-increment means the first call reads index 0.
     */
    private int urlIndex = 0;

    @Override
    protected Object next() {
        return nextPatchUrl();
    }

    protected Pair<Uri, UpdatePackage> nextPatchUrl() {

        UpdatePackage updatePackage = (UpdatePackage) getInput();
        return new Pair<>(Uri.parse(updatePackage.getPatch().getUrlList().get(urlIndex++)), updatePackage);

    }

    // Retries with the next URL only for download or patch failures while URLs remain.
    @Override
    protected boolean shouldRetry(Throwable e) {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                e);

        List<String> urlList = (((UpdatePackage) getInput()).getPatch()).getUrlList();

        // With 3 URLs, a failure after the third call sees urlIndex 3, so no further retry is
        // allowed. Errors other than the two exception types never retry.
        return urlIndex < urlList.size() && (e instanceof DownloadException
                || e instanceof PatchException);

    }
}
