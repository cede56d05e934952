/*
 * Removes outdated version directories under a root directory and keeps only the highest numbered
 * one. Both entry points first try a non-blocking DirectoryLock and then take a FileLock2 on lock
 * paths under the root, releasing them in reverse order. cleanAsync deletes stale versions through
 * LockManager on a background executor, while tryClean clears the whole root synchronously.
 * selectStaleVersions sorts subdirectories by name into kept, stale and directly deleted groups.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import com.bytedance.sdk.openadsdk.preload.geckox.lock.DirectoryLock;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLock2;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockManager;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CleanExecutors;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.Logger2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ThreadPools;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class VersionCleaner {

  /**
   * Runs on the CleanExecutors executor. Any throwable is wrapped with the root path and logged,
   * so it never escapes the task.
   */
  public static void cleanAsync(final String rootDir) {
    CleanExecutors.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        try {
          cleanVersions(rootDir);
        } catch (Throwable t) {
          Logger2.log(new RuntimeException(StringDecoder.decode("") + rootDir, t));
        }
      }
    });
  }

  private static void cleanVersions(String rootDir) throws Exception {
    final DirectoryLock directoryLock = DirectoryLock.tryLock(
        rootDir + File.separator + StringDecoder.decode("")
    );
    // A null lock means the directory lock was not acquired, so the clean is skipped instead of
    // waiting.
    if (directoryLock == null) {
      return; // acquiring lock failed
    }
    try {
      FileLock2 fileLock = FileLock2.lock(
          rootDir + File.separator + StringDecoder.decode("")
      );
      try {
        List<File> staleVersions = listVersionDirs(rootDir);
        if (staleVersions == null || staleVersions.isEmpty()) {
          return; // A uncleaned update version does not exist
        }
        for (File staleVersion : staleVersions) {
          // Deletion goes through LockManager on a path inside each stale directory instead of
          // deleting the directory here.
          LockManager.deleteDirAsync(staleVersion.getAbsolutePath() + File.separator + StringDecoder.decode(""));
        }
      } finally {
        fileLock.unlock();
      }
    } finally {
      directoryLock.unlock();
    }
  }

  /**
   * Returns true both when the root was cleared and when the directory lock was not acquired.
   * Returns false only when locking or unlocking throws, because errors while clearing the
   * directory are ignored.
   */
  public static boolean tryClean(final String rootDir) {
    try {
      DirectoryLock directoryLock = DirectoryLock.tryLock(
          rootDir + File.separator + StringDecoder.decode("")
      );
      if (directoryLock == null) {
        return true; // acquiring lock failed
      }
      try {
        FileLock2 fileLock = FileLock2.lock(
            rootDir + File.separator + StringDecoder.decode("")
        );
        try {
          FileUtils2.clearDirectory(new File(rootDir));
        } catch (Throwable ignored) {
        } finally {
          fileLock.unlock();
        }
      } finally {
        directoryLock.unlock();
      }
    } catch (Throwable ignored) {
      return false;
    }
    return true;
  }

  private static List<File> listVersionDirs(String rootDir) {
    File rootDirFile = new File(rootDir);
    File[] versionDirs = rootDirFile.listFiles(new FileFilter() {
      @Override
      public boolean accept(File pathname) {
        return pathname.isDirectory();
      }
    });
    // With no subdirectories, or just one, there is nothing older to remove, so null is returned
    // and the caller exits.
    if (versionDirs == null || versionDirs.length == 0 || versionDirs.length == 1) {
      return null;
    }
    return selectStaleVersions(versionDirs);
  }

  /**
   * Keeps the largest plain numeric name as newest and returns every other numeric name as stale.
   * Example: for directories 3, 7, 5 in that order, 3 becomes newest, then 7 replaces it and
   * pushes 3 to stale, then 5 is not newer so it is stale too. The result is [3, 5], and 7 is
   * kept.
   */
  private static List<File> selectStaleVersions(File[] versionDirs) {
    long newestVersion = -1L;
    File newestVersionDir = null;
    List<File> unknownFiles = new ArrayList<>();
    List<File> staleVersions = new ArrayList<>();

    for (File versionDir : versionDirs) {
      String name = versionDir.getName();
      // Names with this suffix are set aside until the newest version is known, because whether
      // they are deleted depends on it.
      if (name.endsWith(StringDecoder.decode(""))) {
        unknownFiles.add(versionDir); // clean later
      } else if (name.endsWith(StringDecoder.decode(""))) {
        // Names matching this second suffix check are deleted at once, without comparing versions.
        deleteAsync(versionDir);
      } else {
        try {
          long l = Long.parseLong(name); // parse the version number
          if (l <= newestVersion) {
            // not the latest
            staleVersions.add(versionDir);
          } else {
            if (newestVersionDir == null) {
              // latest
              newestVersion = l;
              newestVersionDir = versionDir;
            } else {
              staleVersions.add(newestVersionDir); // mark as deleted
              newestVersion = l;
              newestVersionDir = versionDir;
            }
          }
        } catch (Exception e) {
          // Unknown filename =====> clean asynchronously
          deleteAsync(versionDir);
        }
      }
    }
    // A set-aside name is kept only if the number before the marker is greater than the newest
    // version. With newest 7, a name starting with 9 stays, while one starting with 7 or 3 is
    // deleted.
    for (File file : unknownFiles) {
      String dirName = file.getName();
      String prefix;
      int idx = dirName.indexOf(StringDecoder.decode(""));
      // With no marker in the name no version can be read, so the directory is deleted.
      if (idx == -1) {
        deleteAsync(file);
        continue;
      }
      prefix = dirName.substring(0, idx);
      long version = -1;
      try {
        // An unparsable prefix leaves version at -1. newestVersion starts at -1 and only grows, so
        // the directory is deleted.
        version = Long.parseLong(prefix);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      if (version <= newestVersion) {
        // not the latest，delete it
        deleteAsync(file);
      }
    }
    return staleVersions;
  }

  /**
   * Deletes on the shared ThreadPools executor without waiting for or checking the result. The
   * task may run after cleanVersions has released its locks.
   */
  private static void deleteAsync(final File versionDir) {
    ThreadPools.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        FileUtils2.delete(versionDir);
      }
    });
  }
}
