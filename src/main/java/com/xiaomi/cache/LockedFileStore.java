/*
 * Keeps per-event counter records in a text file, merges new CountInfo values into it and reads
 * them back as JSON strings. saveRecords locks a companion file, loads the existing key/value
 * lines with readMap, folds each incoming record into that map through accumulate, and rewrites
 * the whole file with writeMap. readRecords takes the same lock and splits each line into a record
 * key and a time pair. It rebuilds a CountInfo from them with parseRecord and applyRange and emits
 * that record's JSON. The key is the text built by formatRecord, so formatRecord and parseRecord
 * must agree on field order.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.xiaomi.log.Logger2;
import com.xiaomi.push.IoUtil;
import com.xiaomi.stats.BaseInfo;
import com.xiaomi.stats.CountInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LockedFileStore {
    /**
     * Copies the two parsed longs onto the record as startTime and endTime. It returns null if
     * either the record or the parsed pair is null, so the caller drops the line.
     */
    private static CountInfo applyRange(CountInfo countinfo, String s) {
        if (countinfo == null) {
            return null;
        }
        long al[] = parseLongPair(s);
        if (al == null) {
            return null;
        }
        countinfo.startTime = al[0];
        countinfo.endTime = al[1];
        return countinfo;
    }

    /**
     * Builds the map key from eventType, pkgName, version and count, in the order parseRecord
     * reads them back. Records equal in all four fields share one line and have their times
     * summed.
     */
    public static String formatRecord(CountInfo countinfo) {
        return countinfo.eventType + StringDecoder.decode("") + countinfo.pkgName
                + StringDecoder.decode("") + countinfo.version + StringDecoder.decode("")
                + countinfo.count;
    }

    /**
     * Returns an empty list when the path is empty or the file is absent. Any failure while
     * reading is logged, and the lines collected so far are still returned.
     */
    public static List<String> readRecords(Context context, String s) {
        BufferedReader bufferedreader = null;
        ArrayList<String> arraylist = new ArrayList<>();
        if (!TextUtils.isEmpty(s) && (new File(s)).exists()) {
            File file = null;
            RandomAccessFile randomaccessfile = null;
            FileLock filelock = null;
            try {
                // a separate lock file guards access to the record file
                file = new File((new StringBuilder()).
                        append(s).
                        append(StringDecoder.decode("")).
                        toString());
                IoUtil.prepareFile(file);
                randomaccessfile = new RandomAccessFile(file, StringDecoder.decode(""));
                // FileChannel.lock blocks until the exclusive lock is granted, so reading waits
                // for any saveRecords on the same path that already holds the lock to finish its
                // rewrite.
                filelock = randomaccessfile.getChannel().lock();
                bufferedreader = new BufferedReader(new FileReader(s));
                for (String s1 = null; (s1 = bufferedreader.readLine()) != null; ) {
                    String as[] = s1.split(StringDecoder.decode(""));
                    // Lines without both a non-empty key and a non-empty value are skipped rather
                    // than failing the whole read.
                    if (as.length >= 2 && !TextUtils.isEmpty(as[0]) && !TextUtils.isEmpty(as[1])) {
                        CountInfo countinfo = applyRange(parseRecord(as[0]), as[1]);
                        if (countinfo != null) {
                            arraylist.add(countinfo.toJsonString());
                        }
                    }
                }
            } catch (Exception exception) {
                Logger2.logError(exception);
            } finally {
                if (filelock != null && filelock.isValid()) {
                    try {
                        filelock.release();
                    } catch (IOException ioexception) {
                        Logger2.logError(ioexception);
                    }
                }
                IoUtil.closeQuietly(randomaccessfile);
                IoUtil.closeQuietly(bufferedreader);
                if (file != null) {
                    // The lock file is removed after each read, and saveRecords calls prepareFile
                    // on it again before locking.
                    file.delete();
                }
            }
        }
        return arraylist;
    }

    /**
     * Replaces the file with every map entry, one key, separator and value per line, in HashMap
     * iteration order. An empty or null map leaves the existing file untouched.
     */
    private static void writeMap(String s, HashMap<String, String> hashmap) {
        if (!TextUtils.isEmpty(s) && hashmap != null && hashmap.size() != 0) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter bufferedwriter = null;
            try {
                bufferedwriter = new BufferedWriter(new FileWriter(file));
                for (Iterator<String> iterator = hashmap.keySet().iterator(); iterator.hasNext(); ) {
                    String s1 = iterator.next();
                    String s2 = hashmap.get(s1);
                    bufferedwriter.write((new StringBuilder()).append(s1).append(StringDecoder.decode("")).append(s2).toString());
                    bufferedwriter.newLine();
                }
            } catch (Exception exception) {
                Logger2.logError(exception);
            } finally {
                IoUtil.closeQuietly(bufferedwriter);
            }
        }
    }

    /**
     * Does nothing for an empty path or an empty array. Elements are cast to CountInfo, so an
     * element of another BaseInfo type throws ClassCastException. The Throwable handler logs it,
     * and the file is then not rewritten.
     */
    public static void saveRecords(String s, BaseInfo abaseinfo[]) {
        if (abaseinfo != null && abaseinfo.length > 0 && !TextUtils.isEmpty(s)) {
            RandomAccessFile randomaccessfile = null;
            FileLock filelock = null;
            try {
                File file = new File((new StringBuilder()).
                        append(s).
                        append(StringDecoder.decode("")).
                        toString());
                IoUtil.prepareFile(file);
                randomaccessfile = new RandomAccessFile(file, StringDecoder.decode(""));
                filelock = randomaccessfile.getChannel().lock();
                // The file is read while the lock is held, so the merge sees the current contents
                // and no other locked save runs between this read and the rewrite.
                HashMap<String, String> hashmap = readMap(s);
                BaseInfo abaseinfo1[] = abaseinfo;
                int i = abaseinfo1.length;
                for (int j = 0; j < i; j++) {
                    CountInfo countinfo = (CountInfo) abaseinfo1[j];
                    if (countinfo != null) {
                        String s1 = formatRecord(countinfo);
                        long l = countinfo.startTime;
                        long l1 = countinfo.endTime;
                        // Only records with a positive startTime and a non-negative endTime are
                        // merged.
                        if (!TextUtils.isEmpty(s1) && l > 0L && l1 >= 0L) {
                            accumulate(hashmap, s1, l, l1);
                        }
                    }
                }

                writeMap(s, hashmap);
            } catch (Throwable throwable) {
                Logger2.logDebug(StringDecoder.decode(""));
            } finally {
                if (filelock != null && filelock.isValid()) {
                    try {
                        filelock.release();
                    } catch (IOException ioexception) {
                        Logger2.logError(ioexception);
                    }
                }
                IoUtil.closeQuietly(randomaccessfile);
            }
        }
    }

    /**
     * Adds the new start and end values to the pair already stored under the same key. Example: a
     * stored pair of 100 and 5 plus an incoming 20 and 3 gives 120 and 8. A missing, unparsable or
     * out-of-range stored value (first not positive or second negative) is discarded, and the
     * incoming pair is stored as it is.
     */
    private static void accumulate(HashMap<String, String> hashmap, String s, long l, long l1) {
        long al[] = null;
        String s1 = hashmap.get(s);
        StringBuilder stringbuilder;
        if (TextUtils.isEmpty(s1)) {
            stringbuilder = new StringBuilder();
        } else {
            al = parseLongPair(s1);
            if (al == null || al[0] <= 0L || al[1] < 0L) {
                stringbuilder = new StringBuilder();
            } else {
                l += al[0];
                l1 += al[1];
                stringbuilder = new StringBuilder();
            }
        }
        hashmap.put(s, stringbuilder.append(l).append(StringDecoder.decode("")).append(l1).toString());
    }

    /**
     * Returns {0, 0} when the text splits into fewer than two parts. It returns null when parsing
     * throws, including for null input or a non-numeric part. accumulate rejects a zero first
     * value, but applyRange accepts it.
     */
    protected static long[] parseLongPair(String s) {
        long al[] = new long[2];
        try {
            String as[] = s.split(StringDecoder.decode(""));
            if (as.length >= 2) {
                al[0] = Long.parseLong(as[0].trim());
                al[1] = Long.parseLong(as[1].trim());
            }
        } catch (Exception exception) {
            Logger2.logError(exception);
            al = null;
        }
        return al;
    }

    /**
     * A later line with a repeated key overwrites the earlier one. A missing file yields an empty
     * map, so the first save starts from nothing.
     */
    private static HashMap<String, String> readMap(String s) {
        BufferedReader bufferedreader = null;
        HashMap<String, String> hashmap = new HashMap<>();
        if (!TextUtils.isEmpty(s) && (new File(s)).exists()) {
            try {
                bufferedreader = new BufferedReader(new FileReader(s));
                for (String s1 = null; (s1 = bufferedreader.readLine()) != null; ) {
                    String as[] = s1.split(StringDecoder.decode(""));
                    if (as.length >= 2 && !TextUtils.isEmpty(as[0]) && !TextUtils.isEmpty(as[1])) {
                        hashmap.put(as[0], as[1]);
                    }
                }
            } catch (Exception exception) {
                Logger2.logError(exception);
            } finally {
                IoUtil.closeQuietly(bufferedreader);
            }
        }

        return hashmap;
    }

    /**
     * Returns null for empty input, which parseRecord treats as an invalid record. String.split
     * treats the decoded separator as a regular expression.
     */
    private static String[] splitLine(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            return s.split(StringDecoder.decode(""));
        }
    }

    /**
     * Needs at least four non-empty fields, and the first, third and fourth must parse as ints.
     * Otherwise the exception is logged and null is returned, so the line is skipped.
     */
    private static CountInfo parseRecord(String s) {
        CountInfo countinfo = null;
        try {
            String as[] = splitLine(s);
            if (as != null && as.length >= 4 && !TextUtils.isEmpty(as[0]) && !TextUtils.isEmpty(as[1]) && !TextUtils.isEmpty(as[2]) && !TextUtils.isEmpty(as[3])) {
                countinfo = CountInfo.create();
                countinfo.eventType = Integer.parseInt(as[0]);
                countinfo.pkgName = as[1];
                countinfo.version = Integer.parseInt(as[2]);
                countinfo.count = Integer.parseInt(as[3]);
            }
        } catch (Exception exception) {
            Logger2.logDebug(StringDecoder.decode(""));
        }
        return countinfo;
    }
}
