/*
 * Trims a cache directory by total byte size, with an 80 MB cap when no size or a non-positive one
 * is given. When the listed files reach the cap, files are deleted in one of two ways. In list
 * order, deletion runs until the total drops below half the cap. In oldest-modified-first order,
 * it runs until the total is at most 18 MB. The sortByModified flag picks the mode and stays set.
 * getCachedFile is overridden to return null, so this cache never reports a hit by name.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FileSizeCache extends FileCacheManager {

  protected long maxBytes;
  private volatile boolean sortByModified = false;

  public FileSizeCache() {
    // 80 * 1024 * 1024 is 83886080 bytes; the int product fits before it widens to long.
    maxBytes = 80 * 1024 * 1024; // 80M by default
  }

  public FileSizeCache(long maxBytes, boolean sortByModified) {
    this.maxBytes = maxBytes;
    if (maxBytes <= 0){
      this.maxBytes = 80 * 1024 * 1024; // 80M by default
    }
    this.sortByModified = sortByModified;
  }

  @Override
  protected boolean isWithinLimit(long totalSize, int cacheCount) {
    // The check is strict: a total of exactly maxBytes counts as over the limit and triggers
    // trimming.
    return totalSize < maxBytes;
  }

  @Override
  protected boolean shouldKeepFile(File lastUsage, long totalSize, int cacheCount) {
    Logger2.d(StringDecoder.decode(""),StringDecoder.decode("") + maxBytes);
    // Trimming stops below half the cap, which is 41943040 bytes with the default.
    return totalSize < maxBytes / 2;
  }

  @Override
  public File getCachedFile(String url, File fileDir) throws IOException {
    return null;
  }

  @Override
  public void trimFiles(List<File> files) {
    if (sortByModified){
      trimByModifiedOrder(files);
    }else {
      trimBySize(files);
    }
  }

  private void trimBySize(List<File> files) {
    if (files == null || files.size() == 0) {
      return;
    }
    long totalSize = totalSize(files);
    Logger2.i(StringDecoder.decode(""),StringDecoder.decode("")
        + totalSize / 1024 / 1024
        + StringDecoder.decode(""));
    int cacheCount = files.size();
    // withinLimit is computed once; when it is true, the loop below visits every file but deletes
    // none.
    boolean withinLimit = isWithinLimit(totalSize, cacheCount);
    if (withinLimit){
      Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + withinLimit);
    }else {
      Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + withinLimit);
    }
    for (File f : files) {
      if (!withinLimit) {
        Logger2.i(StringDecoder.decode(""),StringDecoder.decode(""));
        long fileSize = f.length();
        if (f.delete()) {
          cacheCount--;
          totalSize -= fileSize;
          Logger2.i(StringDecoder.decode(""),StringDecoder.decode("")
              + totalSize / 1024 / 1024 + StringDecoder.decode(""));
        }else {
          Logger2.d(StringDecoder.decode(""),StringDecoder.decode("") + f
              + StringDecoder.decode(""));
        }
        // Example with the default cap: from 90 MB of files, files are deleted in list order until
        // less than 40 MB remain, so more than 50 MB is removed.
        boolean shouldKeep = shouldKeepFile(f, totalSize, cacheCount);
        if (shouldKeep){
          Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + totalSize / 1024 / 1024
              + StringDecoder.decode("") + maxBytes / 1024 / 1024
              + StringDecoder.decode("") + shouldKeep);
          return;
        }
      }
    }
  }

  private void trimByModifiedOrder(List<File> files) {
    try {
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
            // Unlike trimBySize, this path tracks only totalSize and does not decrement the count.
            totalSize -= fileSize;
            Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + totalSize / 1024f / 1024f
                + StringDecoder.decode(""));
          }else {
            Logger2.d(StringDecoder.decode(""),StringDecoder.decode("") + leastRecentlyUsedFile
                + StringDecoder.decode(""));
          }
          // This mode stops at isUnderByteLimit rather than shouldKeepFile, so its stop point does
          // not follow maxBytes.
          boolean shouldKeep = isUnderByteLimit(totalSize);
          if (shouldKeep){
            Logger2.i(StringDecoder.decode(""),StringDecoder.decode("") + totalSize / 1024f / 1024f
                + StringDecoder.decode("") + maxBytes / 1024f / 1024f
                + StringDecoder.decode("") + shouldKeep);
            return;
          }
        }
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Sets the fixed stop point for modified-order trimming at 18874368 bytes (18 × 1024 × 1024),
   * inclusive; subclasses can override it.
   */
  protected boolean isUnderByteLimit(long totalSize){
    Logger2.d(StringDecoder.decode(""),StringDecoder.decode("")
        + maxBytes + StringDecoder.decode("") + "");
    return totalSize <= 18874368L; // 18 MB
  }
}
