/*
 * Stores clean outcomes in a local SQLite table so PackageUpdater can collect them and upload them
 * later. One lazily created helper per process writes one row for each insertRecord call.
 * drainRecords reads every row into PackageStatisticModel objects and then deletes all rows, so
 * the next drain starts from an empty table.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CursorUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

class StatisticsDatabase extends SQLiteOpenHelper {

  /**
   * Volatile so that the double-checked locking in getInstance sees a fully constructed helper.
   */
  private static volatile StatisticsDatabase instance;

  private StatisticsDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public static StatisticsDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (StatisticsDatabase.class) {
        if (instance == null) {
          // The helper is built from the application context. The file name includes the process
          // name, so each process gets its own database file.
          instance = new StatisticsDatabase(
              context.getApplicationContext(),
              StringDecoder.decode("")
                      + DeviceUtils.getProcessName(context)
                      + StringDecoder.decode(""),
              null, 1);
        }
      }
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Creates the table schema from a single decoded SQL statement at database version 1.
    db.execSQL(StringDecoder.decode(""));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Insert failures, including failure to open the database, are logged and swallowed, so a
   * statistics error never reaches the deletion loop that calls this.
   */
  void insertRecord(
      String componentName,
      String fileName,
      int cleanType,
      int cleanStatus,
      long latestVersion,
      int errorCode,
      String errorDesc,
      long cleanDuration,
      int cleanStrategy
  ) {
    ContentValues values = new ContentValues();
    values.put(StringDecoder.decode(""), componentName);
    values.put(StringDecoder.decode(""), fileName);
    values.put(StringDecoder.decode(""), cleanType);
    values.put(StringDecoder.decode(""), cleanStatus);
    values.put(StringDecoder.decode(""), latestVersion);
    values.put(StringDecoder.decode(""), errorCode);
    values.put(StringDecoder.decode(""), errorDesc);
    values.put(StringDecoder.decode(""), cleanDuration);
    values.put(StringDecoder.decode(""), cleanStrategy);
    try {
      SQLiteDatabase sqLiteDatabase = getWritableDatabase();
      sqLiteDatabase.insert(StringDecoder.decode(""), null, values);
    } catch (Exception e) {
      GeckoLogger.log(
              StringDecoder.decode(""),
              StringDecoder.decode(""),
              e);
    }
  }

  List<StatisticModel.PackageStatisticModel> drainRecords() {
    Cursor c = null;
    List<StatisticModel.PackageStatisticModel> pack = new ArrayList<>();
    try {
      SQLiteDatabase sqLiteDatabase = getWritableDatabase();
      // Queries all rows and all columns with no ordering.
      c = sqLiteDatabase.query(StringDecoder.decode(""), null, null, null, null, null, null);
      if (c == null) {
        return pack;
      }
      while (c.moveToNext()) {
        String access_key = c.getString(c.getColumnIndex(StringDecoder.decode("")));
        String cleanChannel = c.getString(c.getColumnIndex(StringDecoder.decode("")));
        int cleanStatus = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
        int cleanType = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
        long latestVersion = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
        int errorCode = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
        String errorDesc = c.getString(c.getColumnIndex(StringDecoder.decode("")));
        int cleanStrategy = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
        long cleanDuration = c.getLong(c.getColumnIndex(StringDecoder.decode("")));

        StatisticModel.PackageStatisticModel model = new StatisticModel.PackageStatisticModel();
        model.accessKey = access_key;
        model.channel = cleanChannel;
        model.statsType = cleanType;
        model.id = latestVersion;
        // Error code 0 marks success and becomes null in the report. Any other code is sent as its
        // decimal string, so 601 becomes "601".
        model.errCode = errorCode == 0 ? null : String.valueOf(errorCode);
        model.errMsg = errorDesc;
        // The stored clean status (200 or 201 from PackageUpdater) goes into the model's cleanType
        // field. The stored clean type goes to statsType, and the version goes to id.
        model.cleanType = cleanStatus;
        model.cleanDuration = cleanDuration;
        model.cleanStrategy = cleanStrategy;
        pack.add(model);
      }
      // delete all
      SQLiteDatabase sqLiteDatabase1 = getWritableDatabase();
      // A null where clause deletes every row in the table.
      sqLiteDatabase1.delete(StringDecoder.decode(""), null, null);
    } catch (Exception e) {
      // An exception before the delete leaves all rows in place for the next drain, and the rows
      // parsed before the failure are still returned.
      GeckoLogger.log(
              StringDecoder.decode(""),
              StringDecoder.decode(""),
              e);
    }
    // Closes the cursor after the try block on both the normal and the exception path. The early
    // return for a null cursor skips this.
    CursorUtils.close(c);
    return pack;
  }
}
