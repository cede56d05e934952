/*
 * Measures, for each configured subdirectory name under a root directory, the size of every child
 * directory directly inside it, and passes the resulting map down the task chain. configure must
 * run before invoke, because it sets the root and the list of names that collectDirectorySizes
 * reads. invoke casts the request to a String, and that String is used only for logging.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectorySizeTask extends Invocation {

    private File rootDir;
    private List<String> subDirs;

    @Override
    public Object invoke(
            TaskChain taskChain,
            Object request) throws Throwable {

        return collectDirectorySizes(taskChain, (String) request);
    }

    @Override
    protected void configure(Object... params) {
        super.configure(params);

        // params[0] must be a File and params[1] a List of names, in that order; other types fail
        // here with ClassCastException.
        rootDir = (File) params[0];
        subDirs = (List<String>) params[1];
    }

    public Object collectDirectorySizes(
            TaskChain<Map<String, List<Pair<String, Long>>>> taskChain,
            String request)
            throws Exception {

        GeckoLogger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                request);

        Map<String, List<Pair<String, Long>>> map = new HashMap<>();

        for (String dir : subDirs) {

            File parentDir = new File(rootDir, dir);

            // File.list returns null when the path does not denote a readable directory, so a
            // missing subdirectory produces an empty list rather than an error.
            String[] list = parentDir.list();

            List<Pair<String, Long>> pairs = new ArrayList<>();
            if (list != null && list.length > 0) {
                for (String filename : list) {
                    File child = new File(parentDir, filename);
                    // Plain files directly inside the subdirectory are skipped and only child
                    // directories are measured; a null size leaves that child out of the list.
                    if (child.isDirectory()) {
                        Long size = FileSizeUtils.getSize(child);
                        if (size != null) {
                            Pair<String, Long> item = new Pair<>(filename, size);
                            pairs.add(item);
                        }
                    }
                }
            }
            // Every configured name gets an entry, even an empty one; for example, subDirs [a, b]
            // with only a/x present gives {a=[(x, size)], b=[]}. A repeated name overwrites its
            // earlier entry.
            map.put(dir, pairs);
        }

        return taskChain.proceed(map);
    }
}
