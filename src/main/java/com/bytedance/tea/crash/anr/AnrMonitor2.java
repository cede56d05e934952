/*
 * Detects ANRs in the application process and uploads one report for each. start() arms one
 * trigger: below API 21 a FileObserver on a fixed path, otherwise an AnrWatchTask that polls
 * report. report gathers LooperMonitor message history, pending messages, the main thread stack
 * and the process error state, then assembles, logs, uploads and notifies listeners. With type
 * 200, parseTraceFile may replace the live stack with a thread block read from a trace file.
 * lastAnrTime is persisted in SharedPreferences so that duplicate detection survives restarts.
 */
package com.bytedance.tea.crash.anr;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.FileObserver;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashListener;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.report.ReportBuilder;
import com.bytedance.tea.crash.runtime.assembly.CrashEnvironment;
import com.bytedance.tea.crash.upload.CrashUploader2;
import com.bytedance.tea.crash.util.ErrorReporter;
import com.bytedance.tea.crash.util.FileUtils2;
import com.bytedance.tea.crash.util.IoUtils;
import com.bytedance.tea.crash.util.StackTraces;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnrMonitor2 {

    /**
     * Created only below API 21.
     */
    private anrFileObserver fileWatcher;
    private final Context appContext;
    /**
     * Loaded from prefs in the constructor and updated by parseTraceFile; 0 turns off the
     * 20-second duplicate check.
     */
    private volatile long lastAnrTime;
    /**
     * Created only on API 21 and above; its constructor already schedules the polling.
     */
    private AnrWatchTask pollTask;
    private volatile boolean started = false;
    private final SharedPreferences prefs;
    static volatile boolean includeStack = true;

    public AnrMonitor2(Context context) {
    	
        // Only an Application context is accepted; null or any other Context throws.
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        appContext = context;
        prefs = appContext.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        lastAnrTime = prefs.getLong(StringDecoder.decode(""), 0);
        // LooperMonitor records from here on, and report later reads it through toJsonArray,
        // buildSnapshot and getPendingMessages.
        LooperMonitor.start(100,100);
    }

    public void start() {
        // The flag is set only after a trigger exists, so repeated calls create no second observer
        // or poller.
        if (started) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            fileWatcher = new anrFileObserver(this,
                    StringDecoder.decode(""),
                    FileObserver.CLOSE_WRITE);
            fileWatcher.startWatching();
        } else {
            pollTask = new AnrWatchTask(this);
        }
        started = true;
    }

    /**
     * Returns false only when no process error state is found, which lets the poller try again.
     * Otherwise it returns true, even when no stack was built or when assembly or upload threw,
     * because those throwables go to ErrorReporter.
     */
    boolean report(int type, String extra, int pid) {
        JSONObject mainTrace = null;

        JSONArray messages = LooperMonitor.toJsonArray();
        // One uptime value feeds both the snapshot and the pending-message list, so both describe
        // the same moment.
        long now = SystemClock.uptimeMillis();
        JSONObject summary = LooperMonitor.buildSnapshot(now);
        JSONArray pending = LooperMonitor.getPendingMessages(100, now);

        // A JSONException leaves mainTrace null, so only a trace-file stack can still produce a
        // report.
        try {
            // try get main thread stack
            mainTrace = AnrHelper.getMainThreadStack(includeStack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pid argument is passed to getProcessError as its reason.
        String error = AnrHelper.getProcessError(appContext, pid);
        if(TextUtils.isEmpty(error))
        	return false;
       
        // Any type other than 200 keeps the live stack; an empty or failed parse also keeps it.
        if (type == 200) {
            // prefer the stack parsed from the trace file when it belongs to this process
            JSONObject trace = parseTraceFile(extra, Process.myPid(), appContext.getPackageName());
            if (trace != null && trace.length() > 0) {
                mainTrace = trace;
            }
        }

        // Without a stack nothing is uploaded, yet true is still returned.
        if (mainTrace != null && mainTrace.length() > 0) {
            try {
                mainTrace.put(StringDecoder.decode(""), Process.myPid());
                mainTrace.put(StringDecoder.decode(""), appContext.getPackageName());
                mainTrace.put(StringDecoder.decode(""), 0);

                ReportBuilder rb = new ReportBuilder(new JSONObject());
                rb.putValue(StringDecoder.decode(""), mainTrace.toString());
                rb.putValue(StringDecoder.decode(""), 1);
                rb.putValue(StringDecoder.decode(""), System.currentTimeMillis());
                rb.putValue(StringDecoder.decode(""), StringDecoder.decode(""));
                rb.putValue(StringDecoder.decode(""), messages);
                rb.putValue(StringDecoder.decode(""), summary);
                rb.putValue(StringDecoder.decode(""), pending);
                rb.putValue(StringDecoder.decode(""), System.currentTimeMillis());
                rb.putValue(StringDecoder.decode(""), System.currentTimeMillis());
                rb.putValue(StringDecoder.decode(""), error);
                rb.putValue(StringDecoder.decode(""), StackTraces.dumpAllThreads(null));

                // Order is assemble, log, upload, notify; a throw at any step skips the remaining
                // ones, including the listeners.
                ReportBuilder report = CrashEnvironment.getInstance().assemble(CrashType.ANR, rb);
                FileUtils2.appendLogLine(appContext, CrashType.ANR.getName(), null);
                CrashUploader2.getInstance().upload(report.getJson());
                notifyListeners(error);
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
        }
        return true;
    }
    
    /**
     * Runs inside report's try block, so a listener that throws stops the later listeners and is
     * caught by ErrorReporter.
     */
    private static void notifyListeners(String error) {
        for (CrashListener listener : CrashContext.getCustomParamManager().getCrashListeners()) {
            listener.onCrash(CrashType.ANR, error, null);
        }
    }

    /**
     * Returns null for an empty name, a missing or unreadable file, a header line not found, a pid
     * or package mismatch, a duplicate within 20 seconds, or no matching thread block. Any
     * exception, including a parse failure, also gives null. The reader is closed in finally on
     * every path.
     */
    public JSONObject parseTraceFile(String name, int pid, String pkgName) {
        if(TextUtils.isEmpty(name))
        	return null;
        File cacheFile = new File(name);
        if(!cacheFile.exists() || !cacheFile.canRead())
        	return null;
        BufferedReader br = null;

        long anrTraceMatchedTime = 0;
        try {
        	br = new BufferedReader(new FileReader(cacheFile));
        	Pattern TIME_OFFSET_PATTERN = Pattern.compile(StringDecoder.decode(""));
            Pattern TAGS_PATTERN = Pattern.compile(StringDecoder.decode(""));
            Pattern PID_PATTERN = Pattern.compile(StringDecoder.decode(""));
            Pattern THREAD_TAG_PATTERN = Pattern.compile(StringDecoder.decode(""));
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""),Locale.US);
            // matchLine consumes lines up to and including the first match, so each later search
            // starts after the previous header.
            Object[] objects = matchLine(br, TIME_OFFSET_PATTERN);
            long timeOffset = -1;
            if (null == objects) {
                return null;
            }
           // Field 2 of the split header is kept in timeOffset and later compared with pid; fields
           // 4 and 5, joined by a space, are parsed as the ANR time.
           timeOffset = Long.parseLong(objects[1].toString().split(StringDecoder.decode(""))[2]);
           anrTraceMatchedTime = dateFormat.parse(objects[1].toString().split(StringDecoder.decode(""))[4] + " " + objects[1].toString().split(StringDecoder.decode(""))[5]).getTime();

           objects = matchLine(br, PID_PATTERN);
           if (null == objects) {
               return null;
           }

           String pidPkg = objects[1].toString().split(StringDecoder.decode(""))[2];
           // Both the pid and the package name (case-insensitive) must match, otherwise the trace
           // belongs to another process.
           if (timeOffset != pid || !pidPkg.equalsIgnoreCase(pkgName)) {
               return null;
           }
            // Example: lastAnrTime 1,000,000 and a trace time of 1,015,000 differ by 15,000, under
            // 20,000, so the trace is skipped; 1,025,000 would pass.
            if (0 != lastAnrTime && Math.abs(lastAnrTime - anrTraceMatchedTime) < 20000) {
                // avoid processing same anr twice in 20 seconds
                return null;
            }
            // Recorded before any thread block is found, so a trace with no matching thread still
            // counts toward the duplicate check.
            lastAnrTime = anrTraceMatchedTime;
            if (prefs != null) {
                // apply() writes asynchronously, so the in-memory field is already updated when
                // this returns.
                prefs.edit().
                        putLong(StringDecoder.decode(""), lastAnrTime)
                        .apply();
            }


            boolean findMainThread = false;

            JSONObject mainTrace = new JSONObject();
            
            mainTrace.put(StringDecoder.decode(""), anrTraceMatchedTime);
            // walk the thread blocks until the wanted thread's stack is found
            while (true) {
                // matchLine returns the Pattern object itself, so the identity check ends the loop
                // at end of file or at a TAGS_PATTERN line met before the next thread line.
                if (null == (objects = matchLine(br, TAGS_PATTERN, THREAD_TAG_PATTERN)) || objects[0] != THREAD_TAG_PATTERN) {
                    break;
                }
                String threadTag = "";
                // The tag is the first match with its first and last characters stripped.
                Pattern p = Pattern.compile(StringDecoder.decode(""));
                Matcher m = p.matcher(objects[1].toString());
                if (m.find()) {
                    threadTag = m.group();
                    threadTag = threadTag.substring(1, threadTag.length() - 1);
                }
                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(objects[1].toString());
                int tid = -1;
                if (m.find()) {
                    String tidMatched = m.group();
                    // tid is the text after the first delimiter, parsed as an int; non-numeric
                    // text throws, and parseTraceFile then returns null.
                    tid = Integer.parseInt(tidMatched.substring(tidMatched.indexOf(StringDecoder.decode("")) + 1));
                }

                // The block is read even when it is rejected, so the next matchLine starts at the
                // following block.
                String content = readBlock(br);
                // A block is kept only when it has a tid, a non-empty tag equal (ignoring case) to
                // the decoded name, and non-empty content.
                if (tid != -1 && !TextUtils.isEmpty(threadTag) && !TextUtils.isEmpty(content) &&  threadTag.equalsIgnoreCase(StringDecoder.decode(""))) {
                    mainTrace.put(StringDecoder.decode(""), content);
                    findMainThread = true;
                    break;
                }
            }
            if (findMainThread) {
                mainTrace.put(StringDecoder.decode(""), 1);
                return mainTrace;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	IoUtils.closeQuietly(br);
    	}
        return null;
    }
    

    /**
     * For each line, the patterns are tried in order and the whole line must match, not just a
     * substring. Returns the matching pattern and the line. Returns null for no patterns, at end
     * of file, or when a read throws, since that throwable is swallowed.
     */
    private Object[] matchLine(final BufferedReader bufferedReader, Pattern ... patterns) throws IOException {
        if (null == bufferedReader || null == patterns || patterns.length <= 0) {
            return null;
        }

        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                for (Pattern pattern : patterns) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        return new Object[]{pattern, line};
                    }
                }
            }
        } catch (Throwable e) {
            ;
        }

        return null;
    }
    

    /**
     * Collects lines up to a blank or whitespace-only line or end of file, each followed by a
     * newline. The blank line is consumed but left out, so a blank first line gives "".
     */
    private String readBlock(final BufferedReader bufferedReader) throws IOException {
    	if (null == bufferedReader) {
    		return null;
    	}

    	StringBuilder stringBuilder = new StringBuilder();
    	String line = null;
    	while ( (line = bufferedReader.readLine()) != null ) {
    		if (line.trim().length() <= 0) {
    			break;
    		}
    		stringBuilder.append(line).append("\n");
    	}
    	return stringBuilder.toString();
   }
}
