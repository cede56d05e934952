/*
 * Cleans cached resource files for each component according to a server-supplied clean
 * configuration, then uploads statistics about the result. applyComponents first walks the
 * configuration on the calling thread. It renames each targeted directory or version and collects
 * a PendingUpdate for each rename. The deletions then run on a shared executor, and each one
 * writes a row to StatisticsDatabase. reportStatistics later drains those rows, wraps them with
 * device and app data, serializes them and posts them in up to three attempts.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.callback.ProcessorCallback;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.json.NetworkClient;
import com.bytedance.sdk.openadsdk.preload.geckox.i.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.AppUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizeUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ThreadPools;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PackageUpdater {

  /**
   * Returns without work on a null or empty map. An exception during collection leaves nothing
   * pending, so no deletion is scheduled. Once collection succeeds, the renames have already
   * happened and deletion continues asynchronously, so the files may still exist when this
   * returns.
   */
  public static void applyComponents(
          final Context context,
          Map<String, ComponentModel.CleanConfig> components,
          File accessKeyDir,
          final ProcessorCallback callback
  ) {
    if (components == null || components.isEmpty()) {
      return;
    }

    List<PendingUpdate> pending = null;
    try {
      pending = collectPendingUpdates(components, accessKeyDir);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (pending == null) {
      return;
    }
    // Copied into a final local so the anonymous Runnable can capture it.
    final List<PendingUpdate> pendingList = pending;

    ThreadPools.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Exceptions from the deletion pass are logged, not propagated. A throw stops the rest
          // of this batch but does not escape the executor task.
          applyPendingUpdates(context, pendingList, callback);
        } catch (Exception e) {
          GeckoLogger.log(
              StringDecoder.decode(""),
              "",
              e);
        }
      }
    });
  }

  /**
   * Deletes each renamed path in list order and records one statistics row per item. The callback
   * fires only for successful deletions, once per item, so a version clean that removed three
   * versions of one file reports that file name three times.
   */
  private static void applyPendingUpdates(Context context, List<PendingUpdate> pendingList, ProcessorCallback callback) {
    if (pendingList == null || pendingList.isEmpty()) {
      return;
    }

    for (PendingUpdate item : pendingList) {
      File dstFile = item.file;
      // The uptime clock brackets only the delete call, so the recorded duration is the deletion
      // time in milliseconds and is unaffected by wall-clock changes.
      long startTime = SystemClock.uptimeMillis();
      boolean success = FileUtils2.delete(dstFile);
      long endTime = SystemClock.uptimeMillis();

      if (!success) {
        // Failure row: status 201 with error code 601. The trailing 1 is stored as the clean
        // strategy.
        StatisticsDatabase.getInstance(context).insertRecord(
            item.componentName, item.fileName, item.type,
            201,
            item.version,
            601,
            StringDecoder.decode(""),
            endTime - startTime,
            1);
      } else {
        if (callback != null) {
          callback.onChannelCleaned(item.fileName);
        }
        // Success row: status 200, error code 0 and no description. drainRecords later turns code
        // 0 into a null error code.
        StatisticsDatabase.getInstance(context).insertRecord(
            item.componentName, item.fileName, item.type,
            200,
            item.version,
            0, null,
            endTime - startTime,
            1);
      }
    }
  }

  /**
   * Builds the pending list by renaming targets under accessKeyDir/componentName/fileName. A
   * component is skipped if its directory is missing, lies outside accessKeyDir or has no filters.
   * Within a component, only the first filter for a given file name is used.
   */
  private static List<PendingUpdate> collectPendingUpdates(Map<String, ComponentModel.CleanConfig> components, File accessKeyDir) {
    List<PendingUpdate> pending = new ArrayList<>();
    for (Map.Entry<String, ComponentModel.CleanConfig> componentEntry : components.entrySet()) {
      String componentName = componentEntry.getKey();
      File componentDir = new File(accessKeyDir, componentName);
      // Names such as .. resolve outside accessKeyDir after canonicalization, so they are rejected
      // before anything is renamed.
      if (!isInsideDir(accessKeyDir, componentDir) || !componentDir.isDirectory()) {
        continue;
      }
      ComponentModel.CleanConfig componentConfig = componentEntry.getValue();
      if (componentConfig == null || componentConfig.filters == null || componentConfig.filters.isEmpty()) {
        continue;
      }
      List<ComponentModel.CleanFilter> filters = componentConfig.filters;
      // Records the file names already handled in this component, so any later filter with the
      // same name is skipped entirely.
      Set<String> handledNames = new HashSet<>();
      for (ComponentModel.CleanFilter filter : filters) {
        String fileName = filter.name;
        if (handledNames.contains(fileName)) {
          continue;
        }
        handledNames.add(fileName);

        int cleanType = filter.cleanType;
        List<Long> versions = filter.versions;
        File fileResDir = new File(componentDir, fileName);
        if (!isInsideDir(componentDir, fileResDir)) {
          continue;
        }

        switch (cleanType) {
          // Type 3 targets the file's whole directory, and version is recorded as 0 because no
          // single version applies.
          case 3: {
            // the whole directory is renamed and removed
            File srcFile = new File(componentDir, fileName);
            File dstFile = new File(componentDir, fileName + StringDecoder.decode(""));
            // After this rename the directory no longer sits under its original name while it
            // waits for the asynchronous delete.
            srcFile.renameTo(dstFile);
            pending.add(new PendingUpdate(componentName, fileName, cleanType, 0L, dstFile));
            break;
          }

          case 1: {
            // only the listed versions are removed
            if (versions == null) {
              break;
            }
            // Available versions come from FileSizeUtils.listVersions on the file's directory. A
            // null or empty list means there is nothing to clean.
            List<Long> avl = FileSizeUtils.listVersions(fileResDir);
            if (avl == null || avl.isEmpty()) {
              break;
            }
            // Only exact matches are removed. With versions [3, 7] and available [3, 5, 7],
            // directories 3 and 7 are renamed and queued, and 5 stays.
            for (Long version : avl) {
              if (!versions.contains(version)) {
                continue;
              }
              String dstFileName = version.toString() + StringDecoder.decode("");
              File srcFile = new File(fileResDir, version.toString());
              File dstFile = new File(fileResDir, dstFileName);
              srcFile.renameTo(dstFile);
              pending.add(new PendingUpdate(componentName, fileName, cleanType, version.longValue(), dstFile));
            }
            break;
          }

          case 2: {
            // versions older than the first listed one are removed
            if (versions == null) {
              break;
            }
            List<Long> avl = FileSizeUtils.listVersions(fileResDir);
            if (avl == null || avl.isEmpty()) {
              break;
            }
            for (Long version : avl) {
              // Only the first listed version acts as a threshold. With versions [5] and available
              // [3, 5, 7], only 3 is strictly smaller, so only 3 is queued.
              if (versions.get(0).longValue() <= version.longValue()) {
                continue;
              }
              String dstFileName = version.toString() + StringDecoder.decode("");
              File srcFile = new File(fileResDir, version.toString());
              File dstFile = new File(fileResDir, dstFileName);
              srcFile.renameTo(dstFile);
              pending.add(new PendingUpdate(componentName, fileName, cleanType, version.longValue(), dstFile));
            }
            break;
          }

          // Unknown clean types are ignored, but the file name still counts as handled.
          default:
            break;
        }
      }
    }
    return pending;
  }

  /**
   * Compares canonical paths, so links and .. segments are resolved first. The base gets a
   * trailing separator so that /a/bc is not counted as inside /a/b. A path equal to the base is
   * not inside it, and an IOException from canonicalization counts as outside.
   */
  private static boolean isInsideDir(File baseDir, File child) {
    try {
      String basePath = baseDir.getCanonicalPath();
      String childPath = child.getCanonicalPath();
      return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns all stored rows and removes them in one call, so a second call returns only rows
   * inserted since.
   */
  public static List<StatisticModel.PackageStatisticModel> loadStatistics(Context context) {
    return StatisticsDatabase.getInstance(context).drainRecords();
  }

  /**
   * Does nothing when the config is disabled or no rows are stored. Rows are removed from the
   * database when loaded, before sending, so if all three attempts throw they are not kept for a
   * later run and only the serialized content is logged.
   */
  public static void reportStatistics(GeckoConfig config) {
    if (!config.isEnabled()) {
      return;
    }

    Common common = new Common(
        config.getAppVersion(),
        config.getDeviceId(),
        config.getAccessKey(),
        DeviceUtils.getDeviceInfo(config.getContext()),
        AppUtils.getAppInfo(config.getContext()),
        config.getAppKey(),
        config.getChannel()
    );
    StatisticModel data = new StatisticModel();
    data.common = common;
    data.packages.addAll(loadStatistics(config.getContext()));
    if (data.packages.isEmpty()) {
      return;
    }

    String url = StringDecoder.decode("") + config.getHost() + StringDecoder.decode("");
    String content = NetworkClient.getInstance().getSerializer().toJson(data);
    // Up to three attempts with no delay between them. The first attempt that returns without
    // throwing ends the method.
    for (int i = 0; i < 3; i++) {
      try {
        sendStatistics(config, url, content);
        return;
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    GeckoLogger.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            content);
  }

  /**
   * Succeeds only on HTTP 200 with a JSON body whose integer status field is 0. Any other status
   * code, a body that is not a JSON object, a missing field or a nonzero value throws, and the
   * retry loop in reportStatistics catches it.
   */
  private static void sendStatistics(GeckoConfig config, String url, String content) throws Exception {
    HttpResponse response = config.getStrategy().doPost(url, content);

    if (response.code != 200) {
      throw new NetworkErrorException(StringDecoder.decode("") + response.code
          + StringDecoder.decode("") + url);
    }

    JSONObject respJson = new JSONObject(response.body);
    int errno = respJson.getInt(StringDecoder.decode(""));
    if (errno != 0) {
      throw new RuntimeException(StringDecoder.decode(""));
    }
  }

  /**
   * One renamed target awaiting deletion. type is the clean type, version is 0 for whole-directory
   * cleans, and file is the renamed path to delete.
   */
  private static class PendingUpdate {
    String componentName;
    String fileName;
    int type;
    long version;
    File file;

    PendingUpdate(String componentName, String fileName, int type, long version, File file) {
      this.componentName = componentName;
      this.fileName = fileName;
      this.type = type;
      this.version = version;
      this.file = file;
    }
  }
}
