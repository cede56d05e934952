package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.executor.ThreadTask;
import com.bytedance.sdk.openadsdk.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class FileCacheManager implements CacheStrategy {

  @Override
  public void trim(final File fileDir) throws IOException {
    final ThreadTask<Void> task = new ThreadTask<>(new CleanupTask(fileDir), 1, 2);
    TaskExecutor.getInstance().execute(new PrioritizedTask(task.getPriority()) {
      @Override
      public void run() {
        task.run();
      }
    });
  }

  /**
   * Whether a cache with the given total size and file count is within the limit.
   */
  protected abstract boolean isWithinLimit(long totalSize, int cacheCount);

  /**
   * Whether trimming can stop after the given file was handled.
   */
  protected abstract boolean shouldKeepFile(File lastUsage, long totalSize, int cacheCount);

  protected abstract void trimFiles(List<File> files);

  private class CleanupTask implements Callable {

    private final File file;

    private CleanupTask(File file) {
      this.file = file;
    }

    @Override
    public Object call() throws Exception {
      return evict();
    }

    public Void evict() throws Exception {
      evictAndTrim(file);
      return null;
    }
  }

  /**
   * Returns the cache file with the specified URL in the cache directory, or null if
   * the specified file does not exist.
   */
  public File getCachedFile(String url, File fileDir) throws IOException {
    return findFileByName(url, fileDir);
  }

  /**
   * Finds the file in the cache directory whose name equals the given URL, and returns null
   * if there is none.
   */
  private File findFileByName(String url, File cacheDir) {
    List<File> files = FileUtils2.listFiles(cacheDir);
    if (files != null && files.size() > 0) {
      for (File file : files) {
        if (file != null && url.equals(file.getName())) {
          Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
          return file;
        }
      }
    }
    return null;
  }

  /**
   * Handles the given file, then trims the files left in its directory.
   */
  private void evictAndTrim(File file) throws IOException {
    try {
      FileUtils2.deleteFile(file);
    } catch (Throwable e) {
      Logger2.e(StringDecoder.decode(""), StringDecoder.decode(""),
          e);
    }
    List<File> files = FileUtils2.listFiles(file.getParentFile());
    Logger2.d(StringDecoder.decode(""),
        StringDecoder.decode("")
            + files.size());
    trimFiles(files);
  }

  long totalSize(List<File> fileList) {
    long result = 0;
    for (File f : fileList) {
      result += f.length();
    }
    return result;
  }
}
