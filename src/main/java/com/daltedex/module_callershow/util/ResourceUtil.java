package com.daltedex.module_callershow.util;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

/** Where the files a show downloaded lie: the folder named by its id under the caller-show folder. */
public class ResourceUtil {

    /** The show's video, the largest file of its folder; the empty string until it is downloaded. */
    public static String getVideoFilePathByShowId(String showId) {
        return largestFileIn(showId);
    }

    /** The show's panorama picture; the empty string until it is downloaded. */
    public static String getPanoramaFilePathByShowId(int showId) {
        return largestFileIn(String.valueOf(showId));
    }

    private static String largestFileIn(String showId) {
        File root = ExternalStorage.getDirectory(StringDecoder.decode(""));
        File[] files = root == null ? null : new File(root, showId).listFiles();
        File largest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0 && (largest == null || file.length() > largest.length())) {
                    largest = file;
                }
            }
        }
        return largest == null ? "" : largest.getAbsolutePath();
    }
}
