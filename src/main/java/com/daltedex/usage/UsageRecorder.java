/*
 * Appends usage events to a private file as JSON lines and later posts them all as one JSON array.
 * record and upload are both static synchronized and share the class lock, so no record can be
 * appended between upload reading the file and deleting it. initialize must run first; until then
 * record and send do nothing. Each upload response can also reset the clock offset that timestamps
 * later records.
 */
package com.daltedex.usage;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps usage records in a file of the app, one JSON object a line, and uploads them to the
 * assist's server with the account token; an upload that succeeds clears the file.
 */
public class UsageRecorder {
    private static final String RECORD_FILE = "usage_records";
    /**
     * Set by initialize; every file and network step goes through it, so the null checks in record
     * and send guard the whole class.
     */
    private static AbsUsageAssist sAssist;
    /**
     * Server time minus device time in milliseconds, written on the upload thread and read by
     * record on others, hence volatile; zero until a response carries a Date header.
     */
    private static volatile long sTimeOffset;

    public static void initialize(AbsUsageAssist assist) {
        sAssist = assist;
    }

    /**
     * Each call opens the file in append mode, writes one line and closes it; any failure, a JSON
     * error included, is printed and that event is lost.
     */
    public static synchronized void record(String type, String path, Map<String, Object> values) {
        if (sAssist == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", type);
            record.put("path", path);
            record.put("value", new JSONObject(values));
            record.put("timestamp", getReasonableTime());
            FileWriter writer = new FileWriter(recordFile(), true);
            writer.write(record.toString() + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void send(boolean realTime) {
        if (sAssist == null || TextUtils.isEmpty(sAssist.getServerAddress())) {
            return;
        }
        // A new thread per call; two sends close together queue on the class lock inside upload
        // instead of posting at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    /**
     * Reads every line as stored; a missing file gives an empty list, which upload treats as
     * nothing to send.
     */
    static synchronized List<String> pendingRecords() throws IOException {
        List<String> lines = new ArrayList<>();
        File file = recordFile();
        if (file.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
            reader.close();
        }
        return lines;
    }

    private static synchronized void upload() {
        try {
            List<String> lines = pendingRecords();
            if (lines.isEmpty()) {
                return;
            }
            // Plain HTTP to the assist's host and port, path /statistic/usage.
            URL url = new URL("http://" + sAssist.getServerAddress() + ":" + sAssist.getHttpPort() + "/statistic/usage");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(sAssist.getUrlConnectTimeout());
            connection.setReadTimeout(sAssist.getUrlReadTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The token travels as an auth_token cookie; a 401 reply is how a rejected token is
            // reported back.
            connection.setRequestProperty("Cookie", "auth_token=" + sAssist.getToken());
            OutputStream out = connection.getOutputStream();
            // Each stored line is already a JSON object, so joining with commas inside brackets
            // makes a JSON array: lines {a} and {b} give [{a},{b}].
            out.write(("[" + TextUtils.join(",", lines) + "]").getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // getDate is the Date header in milliseconds or 0 when absent, so only a dated reply
            // moves the offset: server 1,000,500 against device 1,000,000 gives +500, and later
            // timestamps run 500 ms ahead.
            long serverDate = connection.getDate();
            if (serverDate > 0) {
                sTimeOffset = serverDate - System.currentTimeMillis();
            }
            // Only a 200 clears the file; any other code, 401 included, keeps every record for the
            // next try.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                sAssist.onTokenInvalid();
            } else if (code == HttpURLConnection.HTTP_OK) {
                recordFile().delete();
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The device time corrected by the server's clock seen at the last upload. */
    public static long getReasonableTime() {
        return System.currentTimeMillis() + sTimeOffset;
    }

    /**
     * Built from the assist's context on each call, so initialize must have run.
     */
    private static File recordFile() {
        return new File(sAssist.getContext().getFilesDir(), RECORD_FILE);
    }
}
