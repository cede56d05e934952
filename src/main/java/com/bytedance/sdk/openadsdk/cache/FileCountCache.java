/*
 * Trims a cache directory by file count: once more than maxCount files are listed, files are
 * deleted until at most keepCount remain. trimFiles runs after the base class's delete step and
 * picks either list order or oldest-modified-first order. Modified order is used once and then the
 * flag is cleared, so later trims use list order.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FileCountCache extends FileCacheManager {

  private int maxCount = 15;
  private int keepCount = 3;
  private volatile boolean sortByModified = false;

  /**
   * maxCount must be positive or the constructor throws; keepCount is stored as given.
   */
  public FileCountCache(int maxCount, int keepCount) {
    if (maxCount <= 0) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    this.maxCount = maxCount;
    this.keepCount = keepCount;
  }

  public FileCountCache(int maxCount, int keepCount,boolean sortByModified) {
    if (maxCount <= 0) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    this.maxCount = maxCount;
    this.keepCount = keepCount;
    this.sortByModified = sortByModified;
  }

  @Override
  protected boolean isWithinLimit(long totalSize, int cacheCount) {
    // The check is inclusive: with maxCount 15, exactly 15 files is within the limit and nothing
    // is deleted.
    return cacheCount <= maxCount;
  }

  @Override
  protected boolean shouldKeepFile(File lastUsage, long totalSize, int cacheCount) {
    // Returning true ends the deletion loop; with keepCount 3, trimming stops once the count
    // reaches 3.
    return cacheCount <= keepCount;
  }

  @Override
  protected void trimFiles(List<File> files) {
    if (sortByModified){
      trimByModifiedOrder(files);
      // Clearing the flag means only the first trim after construction runs in modified order.
      sortByModified = false;
    }else {
      trimByCount(files);
    }
  }

  private void trimByCount(List<File> files) {
    long totalSize = totalSize(files);
    int cacheCount = files.size();
    // Example: with maxCount 15, keepCount 3 and 16 files, the loop deletes files in list order
    // until the count falls to 3, which takes 13 deletions when every delete succeeds.
    if (!isWithinLimit(totalSize, cacheCount)) {
      File leastRecentlyUsedFile;
      Iterator<File> oldest = files.iterator();
      while (oldest.hasNext()) {
        leastRecentlyUsedFile = oldest.next();
        long fileSize = leastRecentlyUsedFile.length();
        if (leastRecentlyUsedFile.delete()) {
          cacheCount--;
          totalSize -= fileSize;
          Logger2.i(StringDecoder.decode(""), StringDecoder.decode("") + leastRecentlyUsedFile
              + StringDecoder.decode(""));
        } else {
          // A failed delete leaves the count unchanged, so the loop moves on to the next file.
          Logger2.i(StringDecoder.decode(""), StringDecoder.decode("") +leastRecentlyUsedFile
              + StringDecoder.decode(""));
        }
        if (shouldKeepFile(leastRecentlyUsedFile, totalSize, cacheCount)) {
          break;
        }
      }
    }
  }

  private void trimByModifiedOrder(List<File> files) {
    try {
      //order files by last modified time, oldest first
      if (files == null || files.size() == 0) {
        return;
      }
      long totalSize = totalSize(files);
      int cacheCount = files.size();
      boolean withinLimit = isWithinLimit(totalSize, cacheCount);
      if (withinLimit){
        Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + withinLimit);
        return;
      }
      // The TreeMap orders entries by lastModified ascending, so iteration visits the oldest files
      // first.
      Map<Long,File> map = new TreeMap<>();
      for (File f : files){
        map.put(f.lastModified(),f);
      }
      for (Map.Entry<Long, File> entry : map.entrySet()) {
        if (entry != null) {
          if (withinLimit){
            break;
          }
          Long lastModified = entry.getKey();
          Logger2.d(StringDecoder.decode(""),StringDecoder.decode("") + lastModified);
          File leastRecentlyUsedFile = entry.getValue();
          long fileSize = leastRecentlyUsedFile.length();
          if (leastRecentlyUsedFile.delete()) {
            cacheCount--;
            totalSize -= fileSize;
            Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + cacheCount);
          }else {
            Logger2.d(StringDecoder.decode(""),StringDecoder.decode("") + leastRecentlyUsedFile
                + StringDecoder.decode(""));
          }
          if (shouldKeepFile(leastRecentlyUsedFile,totalSize,cacheCount)){
            Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + cacheCount
                + StringDecoder.decode("") + maxCount + StringDecoder.decode("") + keepCount);
            // Any exception ends the trim quietly and leaves the files not yet reached in place.
            return;
          }
        }
      }
    } catch (Throwable ignored) {
    }
  }

}
