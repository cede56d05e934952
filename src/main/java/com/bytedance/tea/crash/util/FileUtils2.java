/*
 * File helpers for the crash module: writing or appending text, deleting files and directory
 * trees, reading whole files, and storing or loading crash records as JSON.
 * writeJsonRecordWithExtra builds a four-key JSON object and writes it through writeFile, and
 * readCrashInfo reads a file back through readFile and copies selected keys into a CrashData.
 * readCrashInfo, writeJsonRecordWithExtra, appendLogLine and readFirstLineTokens catch their
 * errors. writeFile, readLines and readFile let IOException reach the caller.
 */
package com.bytedance.tea.crash.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.tea.crash.report.CrashData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public class FileUtils2 {

    public static void writeFile(@NonNull File file, @NonNull String text, boolean append)
            throws IOException {
        // Null or empty text returns before anything is touched, so neither the file nor its
        // parent directories are created.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Creates any missing parent directories so the stream can open. The mkdirs result is not
        // checked, so a failure shows up as an exception from FileOutputStream.
        file.getParentFile().mkdirs();

        OutputStream out = null;

        try {
            out = new FileOutputStream(file, append);
            // getBytes() encodes with the platform default charset.
            out.write(text.getBytes());
            out.flush();
        } finally {
            // Runs even when write or flush throws, so the stream is closed on every path.
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFileAtPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final File file = new File(path);

        // Gives false both for a missing file and for a delete that fails.
        return file.exists() && file.delete();
    }

    /**
     * @param file the file to be deleted.
     * @return <b>true</b> if delete successfully; <b>false</b> otherwise.
     */
    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * With recursive false, or for a plain file, only this one entry is deleted, so a non-empty
     * directory then fails. In recursive mode, a path that is neither a file nor a directory, such
     * as a missing one, counts as success.
     */
    public static boolean deleteRecursively(@NonNull File file, boolean recursive) {
        if (!recursive || file.isFile()) {
            return deleteFile(file);
        } else if (!file.isDirectory()) {
            return true;
        }

        boolean result = true;
        final File[] subFiles = file.listFiles();
        // listFiles returns null on an I/O error; the loop then deletes nothing and falls through
        // to deleting the directory itself.
        for (int i = 0; subFiles != null && i < subFiles.length; ++i) {
            if (subFiles[i].isFile()) {
                // The non-short-circuit & keeps trying the remaining entries after a failure while
                // remembering it. For example, with three children where the second fails, all
                // three are attempted and the result is false.
                result = result & deleteFile(subFiles[i]);
            } else {
                result = result & deleteRecursively(subFiles[i], true);
            }
        }
        // The directory goes last, after its children, because File.delete fails on a non-empty
        // directory.
        result = result & deleteFile(file);

        return result;
    }

    /**
     * A null or empty path returns null; a missing file throws FileNotFoundException. readLine
     * strips the terminators and sep is added after every line, including the last, so lines a and
     * b with sep "\n" give "a\nb\n".
     */
    public static String readLines(String path, String sep) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);

        final StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                if (sep != null) {
                    sb.append(sep);
                }
            }

            return sb.toString();
        } finally {
            IoUtils.closeQuietly(br);
        }
    }

    /**
     * A null separator joins the lines with nothing between them, so a JSON document spread over
     * several lines still arrives as one parseable string.
     */
    public static String readFile(String path) throws IOException {
        return readLines(path, null);
    }

    /**
     * Any failure ends in the catch below and yields null: an empty path, where readFile returns
     * null and the JSONObject constructor throws, a missing file, or invalid JSON. Missing keys
     * take the defaults of optString and optBoolean.
     */
    public static CrashData readCrashInfo(String logPath) {
        try {
            final String content = readFile(logPath);

            final JSONObject json = new JSONObject(content);
            CrashData crashData = new CrashData();
            crashData.setProcessName(json.optString(StringDecoder.decode("")));
            crashData.setExtras(json.optJSONObject(StringDecoder.decode("")));
            crashData.setThreadName(json.optString(StringDecoder.decode("")));
            crashData.setForeground(json.optBoolean(StringDecoder.decode(""), false));
            return crashData;
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static String writeJsonRecord(
            File crashDir,
            String logPathName,
            String logType,
            JSONObject logData,
            boolean includeLog
    ) {
        return writeJsonRecordWithExtra(crashDir, logPathName,
                logType, logData, null, includeLog);
    }

    /**
     * Writes one crash record, replacing any earlier content of the file. It returns the absolute
     * path whether or not the JSON step or the write succeeded.
     */
    public static String writeJsonRecordWithExtra(
            File crashDir,
            String logPathName,
            String logType,
            JSONObject logData,
            String extraData,
            boolean includeLog
    ) {
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }

        final File logFile = new File(crashDir, logPathName);

        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), logType);
            json.put(StringDecoder.decode(""), logData);
            // A null extra is stored as an empty string so the key is present in every record.
            json.put(StringDecoder.decode(""), extraData == null ? "" : extraData);
            json.put(StringDecoder.decode(""), includeLog);

            writeFile(logFile, json.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return logFile.getAbsolutePath();
    }

    public static void appendLogLine(Context context, String tag, String msg) {
        try {
            // Each line holds the time in milliseconds, the tag and the message, separated by
            // single spaces, with a null tag or message replaced by a decoded placeholder; tag T
            // and message m give "<millis> T m\n".
            final String line = System.currentTimeMillis()
                    + " " + (tag == null ? StringDecoder.decode("") : tag)
                    + " " + (msg == null ? StringDecoder.decode("") : msg) + "\n";
            // Appends, so earlier log lines are kept.
            writeFile(CrashFiles.getLogFile(context), line, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first line and splits it on single spaces. If a decoded marker occurs after
     * index 0, everything up to two characters past its start is dropped; a marker at index 5
     * keeps the text from index 7. A marker at index 0 is not stripped. An empty file makes
     * readLine return null, which is caught, and the method returns null.
     */
    @Nullable
    public static String[] readFirstLineTokens(String filePath) {
        BufferedReader input = null;

        try {
            input = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000);
            String line = input.readLine();

            final int p = line.indexOf(StringDecoder.decode(""));

            if (p > 0) {
                line = line.substring(p + 2);
            }

            return line.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(input);
        }

        return null;
    }
}
