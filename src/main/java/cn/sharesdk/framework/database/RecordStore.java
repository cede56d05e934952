/*
 * Saves timestamped log text through DatabaseManager2, deletes entries by id, and reads every
 * entry back as RecordBatch groups of up to 100 ids, with their texts joined by newlines. Every
 * public method locks on RecordStore.class, either as a synchronized static method or in an
 * explicit block, so saving, deleting and batching never interleave. loadAllBatches checks the row
 * count before it runs the batching query.
 */
package cn.sharesdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.sharesdk.framework.utils.d;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;

public class RecordStore {
    /**
     * Not assigned, so it holds Java's default of 0.
     */
    public static int STATE_NONE;
    public static int STATE_READY = 1;
    public static int STATE_DONE = 2;

    public static synchronized long saveEntry(Context context, String log, long time) {
        // Null, empty or whitespace-only logs are rejected with -1, the same value a failed insert
        // returns.
        if (log == null || log.trim().isEmpty()) {
            return -1;
        }
        
        DatabaseManager2 dm = DatabaseManager2.getInstance(context);
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), time);
        values.put(StringDecoder.decode(""), log.toString());
        return dm.insert(StringDecoder.decode(""), values);
    }

    /**
     * The ids are joined into a where clause, each one wrapped in decoded text. A null list
     * returns 0 without touching the database.
     */
    public static long deleteEntries(Context context, ArrayList<String> ids) {
        synchronized (RecordStore.class) {
            if (ids != null) {
                StringBuilder idsStr = new StringBuilder();
                for (int i = 0; i < ids.size(); i++) {
                    idsStr.append(StringDecoder.decode("")).append(ids.get(i)).append(StringDecoder.decode(""))
                            .append(StringDecoder.decode(""));
                }
                String ids2 = idsStr.toString();
                // Drops the last character that the loop appended.
                ids2 = ids2.substring(0, idsStr.length() - 1);

                DatabaseManager2 dm = DatabaseManager2.getInstance(context);
                int count = dm.delete(StringDecoder.decode(""), StringDecoder.decode("") + ids2
                        + StringDecoder.decode(""), null);
                d.a().i(StringDecoder.decode(""), new Object[]{count});

                return count;
            }
        }
        
        return 0;
    }

    /**
     * Selects three decoded columns from the log table. Only column 0 (the id) and column 2 (the
     * text) are read.
     */
    private static ArrayList<RecordBatch> queryBatches(Context context, String selection, String[] selectionArgs) {
        synchronized (RecordStore.class) {
            ArrayList<RecordBatch> batchList = new ArrayList<RecordBatch>();
            RecordBatch batch = new RecordBatch();
            StringBuilder body = new StringBuilder();

            DatabaseManager2 dm = DatabaseManager2.getInstance(context);
            Cursor cursor = dm.query(StringDecoder.decode(""), new String[] {
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")}, selection, selectionArgs, null);

            // rows are grouped into batches of at most 100 entries
            while (cursor != null && cursor.moveToNext()) {
                batch.ids.add(cursor.getString(0));
                // On the 100th row the text is appended without a newline and the batch is closed.
                // For example, 250 rows give batches of 100, 100 and 50.
                if (batch.ids.size() == 100) {
                    body.append(cursor.getString(2));
                    batch.content = body.toString();
                    batchList.add(batch);
                    batch = new RecordBatch();
                    body = new StringBuilder();
                } else {
                    body.append(cursor.getString(2)).append("\n");
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // The leftover batch ends with a newline from the else branch, and substring strips
            // it. The block is skipped when no rows are left over, so exactly 200 rows give two
            // batches.
            if (batch.ids.size() != 0) {
                String body2 = body.toString();
                batch.content = body2.substring(0, body.length() - 1);
                batchList.add(batch);
            }
            
            return batchList;
        }
    }

    public static synchronized ArrayList<RecordBatch> loadAllBatches(Context context) {
        DatabaseManager2 dm = DatabaseManager2.getInstance(context);
        // An empty table returns an empty list without running the batching query.
        if (dm.count(StringDecoder.decode("")) > 0) {
            return queryBatches(context, null, null);
        } else {
            return new ArrayList<RecordBatch>();
        }
    }
}
