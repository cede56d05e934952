/*
 * Looks up the size of each requested file name inside one configured directory and passes the
 * names, paired with their sizes, down the task chain. configure must first supply the base
 * directory and a relative path, and invoke then casts the request to a list of file names.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizeUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSizeTask extends Invocation {

    private File dir;
    private String relativePath;

    @Override
    public Object invoke(
            TaskChain taskChain,
            Object request) throws Throwable {

        return collectFileSizes(taskChain, (List<String>) request);
    }

    @Override
    protected void configure(Object... params) {
        super.configure(params);

        dir = (File) params[0];
        relativePath = (String) params[1];
    }

    public Object collectFileSizes(
            TaskChain<List<Pair<String, Long>>> taskChain,
            List<String> filenames) throws Exception {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                filenames);

        // The base directory and the relative path are joined once, and each name is resolved
        // against that same parent.
        File parentDir = new File(dir, relativePath);

        List<Pair<String, Long>> result = new ArrayList<>();
        for (String filename : filenames) {

            File file = new File(parentDir, filename);
            Long size = FileSizeUtils.getSize(file);

            // When getSize gives null the pair holds 0, so each input name, including a repeated
            // one, yields exactly one pair in input order.
            Pair<String, Long> item = new Pair<String, Long>(filename, size == null ? 0 : size);
            result.add(item);
        }

        return taskChain.proceed(result);
    }
}
