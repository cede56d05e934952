/*
 * Renders throwables and thread stacks as text or JSON for crash reports. getStackTraceString uses
 * the platform printStackTrace unless a StackOverflowError sits within the first 22 links of the
 * cause chain. In that case printThrowable and the recursive printCause write a capped trace in
 * the standard layout, sharing one identity set so cycles stop. dumpAllThreads snapshots every
 * live thread, drops ignored or caller-named threads, and formats each remaining stack.
 * isOutOfMemory walks the cause chain with the same bound as isStackOverflow.
 */
package com.bytedance.tea.crash.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

public final class StackTraces {
    /**
     * Wraps the writer so printing code can lock on it and write lines through one object.
     */
    private static class LinePrinter {
        private final PrintWriter writer;

        LinePrinter(PrintWriter printWriter) {
            this.writer = printWriter;
        }

        Object getLock() {
            return this.writer;
        }

        void println(Object object) {
            this.writer.println(object);
        }
    }

    /**
     * Concatenates every element's formatted text with no separator of its own, so an empty array
     * gives an empty string.
     */
    public static String formatElements(StackTraceElement[] elements) {
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement appendElement : elements) {
            appendElement(appendElement, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * Appends class, method, file and line number, each preceded by a decoded literal with one
     * more at the end, and returns the same builder so calls can chain.
     */
    public static StringBuilder appendElement(StackTraceElement element, StringBuilder builder) {
        String className = element.getClassName();
        builder.append(StringDecoder.decode(""));
        builder.append(className);
        builder.append(StringDecoder.decode(""));
        builder.append(element.getMethodName());
        builder.append(StringDecoder.decode(""));
        builder.append(element.getFileName());
        builder.append(StringDecoder.decode(""));
        builder.append(element.getLineNumber());
        builder.append(StringDecoder.decode(""));
        return builder;
    }

    @NonNull
    public static String getStackTraceString(@NonNull Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        String obj;
        try {
            // Overflow traces can hold thousands of frames, so they get the capped printer instead
            // of the full platform output.
            if (isStackOverflow(th)) {
                printThrowable(th, printWriter);
            } else {
                th.printStackTrace(printWriter);
            }
            obj = stringWriter.toString();
            return obj;
        } catch (Exception e) {
            // Any failure while printing yields an empty string instead of propagating, which
            // keeps the @NonNull contract; the finally block still closes the writer.
            return "";
        } finally {
            printWriter.close();
        }
    }

    /**
     * Returns null if the thread map is missing or anything throws. The result holds the total
     * thread count before filtering, then an array of per-thread objects; a thread is skipped when
     * its name is ignored or when it equals, starts with or ends with str.
     */
    @Nullable
    public static JSONObject dumpAllThreads(String str) {
        try {
            Map allStackTraces = Thread.getAllStackTraces();
            JSONObject result = new JSONObject();
            if (allStackTraces == null) {
                return null;
            }
            result.put(StringDecoder.decode(""), allStackTraces.size());
            JSONArray threads = new JSONArray();
            for (Map.Entry entry : (Set<Map.Entry>) allStackTraces.entrySet()) {
                JSONObject threadInfo = new JSONObject();
                Thread thread = (Thread) entry.getKey();
                String name = thread.getName();
                if (isIgnoredThread(name) || (str != null && (str.equals(name) || name.startsWith(str) || name.endsWith(str)))) {
                    continue;
                }
                // Each thread is labeled with its name and id joined by decoded literals.
                threadInfo.put(StringDecoder.decode(""), thread.getName() + StringDecoder.decode("") + thread.getId() + StringDecoder.decode(""));
                int i = 0;
                StackTraceElement[] stackTraceElements = (StackTraceElement[]) entry.getValue();
                // A thread with a null trace keeps hasFrames true and is still listed without
                // frames, while a non-null but empty trace drops the thread.
                boolean hasFrames = true;
                if (stackTraceElements != null) {
                    JSONArray frames = new JSONArray();
                    int length = stackTraceElements.length;
                    while (i < length) {
                        StackTraceElement stackTraceElement = stackTraceElements[i];
                        // Frames here omit the file name, unlike appendElement.
                        frames.put(stackTraceElement.getClassName() + StringDecoder.decode("") + stackTraceElement.getMethodName() + StringDecoder.decode("") + stackTraceElement.getLineNumber() + StringDecoder.decode(""));
                        i++;
                    }
                    threadInfo.put(StringDecoder.decode(""), frames);
                    if (frames.length() <= 0) {
                        hasFrames = false;
                    }
                }
                if (hasFrames) {
                    threads.put(threadInfo);
                }
            }
            result.put(StringDecoder.decode(""), threads);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Matches the name exactly, or against each entry used as a prefix; an empty name can only
     * match exactly.
     */
    private static boolean isIgnoredThread(String name) {
        Set<String> ignoredNames = ThreadNameFilter.getIgnoredNames();
        if (ignoredNames.contains(name)) {
            return true;
        }
        for (String prefix : ignoredNames) {
            if (!TextUtils.isEmpty(name) && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOutOfMemory(Throwable th) {
        if (th == null) {
            return false;
        }
        // The counter bounds the walk so a cyclic cause chain cannot loop forever. The i > 20
        // check runs after testing the current throwable, so at most 22 throwables are inspected,
        // and errors from getCause are swallowed.
        int i = 0;
        try {
            while (th != null) {
                if (th instanceof OutOfMemoryError) {
                    return true;
                }
                if (i > 20) {
                    return false;
                }
                i++;
                th = th.getCause();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static void printThrowable(Throwable th, PrintWriter printWriter) {
        if (th != null && printWriter != null) {
            LinePrinter linePrinter = new LinePrinter(printWriter);
            // Identity comparison, not equals, tracks which throwables were already printed, so a
            // cause or suppressed cycle is reported once instead of recursing forever.
            Set seen = Collections.newSetFromMap(new IdentityHashMap());
            seen.add(th);
            // Locking on the writer keeps the lines of one trace together if other code prints to
            // the same writer under that lock.
            synchronized (linePrinter.getLock()) {
                linePrinter.println(th);
                StackTraceElement[] stackTrace = th.getStackTrace();
                int i = 0;
                for (StackTraceElement stackTraceElement : stackTrace) {
                    // Frames at indices 0 to 256 are printed, 257 in all. At index 257 the loop
                    // prints how many remain and stops; for example, 1000 frames give 257 lines
                    // plus a count of 743.
                    if (i > 256) {
                        linePrinter.println(StringDecoder.decode("") + (stackTrace.length - i) + StringDecoder.decode(""));
                        break;
                    }
                    linePrinter.println(StringDecoder.decode("") + stackTraceElement);
                    i++;
                }
                // getSuppressed exists only from API 19, so older devices skip suppressed
                // throwables; they are indented one tab deeper.
                if (Build.VERSION.SDK_INT >= 19) {
                    Throwable[] suppressed = th.getSuppressed();
                    for (Throwable suppressedThrowable : suppressed) {
                        printCause(suppressedThrowable, linePrinter, stackTrace, StringDecoder.decode(""), "\t", seen);
                    }
                }
                Throwable cause = th.getCause();
                if (cause != null) {
                    printCause(cause, linePrinter, stackTrace, StringDecoder.decode(""), "", seen);
                }
            }
        }
    }

    /**
     * Prints one suppressed or cause throwable relative to the trace that encloses it. It then
     * recurses into that throwable's own suppressed and cause throwables, passing its trace as the
     * new enclosing one.
     */
    private static void printCause(Throwable th, LinePrinter linePrinter, StackTraceElement[] enclosingTrace, String caption, String prefix, Set<Throwable> set) {
        // An already printed throwable gets one line with its text between decoded literals and no
        // further recursion.
        if (set.contains(th)) {
            linePrinter.println(StringDecoder.decode("") + th + StringDecoder.decode(""));
            return;
        }
        set.add(th);
        StackTraceElement[] stackTrace = th.getStackTrace();
        // Both traces are capped at 256 frames before comparison, so frames past the cap never
        // count as shared.
        int length = Math.min(stackTrace.length, 256);
        int enclosingLength = Math.min(enclosingTrace.length, 256);
        int last = length - 1;
        int m = last;
        int n = enclosingLength - 1;
        // Walk back over the frames shared with the enclosing trace
        while (m >= 0 && n >= 0 && stackTrace[m].equals(enclosingTrace[n])) {
            m--;
            n--;
        }
        // For example, an own trace of 10 frames whose last 3 match the enclosing trace's last 3
        // ends with m = 6, so frames 0 to 6 are printed and 3 are reported as shared.
        int framesInCommon = last - m;
        linePrinter.println(prefix + caption + th);
        int suppressedIndex = 0;
        for (int i = 0; i <= m; i++) {
            linePrinter.println(prefix + StringDecoder.decode("") + stackTrace[i]);
        }
        // When the cap cut frames, their count is printed without the indent prefix.
        if (length < stackTrace.length) {
            linePrinter.println(StringDecoder.decode("") + (stackTrace.length - length) + StringDecoder.decode(""));
        }
        if (framesInCommon != 0) {
            linePrinter.println(prefix + StringDecoder.decode("") + framesInCommon + StringDecoder.decode(""));
        }
        if (Build.VERSION.SDK_INT >= 19) {
            Throwable[] suppressed = th.getSuppressed();
            int suppressedCount = suppressed.length;
            while (suppressedIndex < suppressedCount) {
                printCause(suppressed[suppressedIndex], linePrinter, stackTrace, StringDecoder.decode(""), prefix + "\t", set);
                suppressedIndex++;
            }
        }
        // Suppressed throwables nest a tab deeper, while the cause keeps the current prefix.
        th = th.getCause();
        if (th != null) {
            printCause(th, linePrinter, stackTrace, StringDecoder.decode(""), prefix, set);
        }
    }

    /**
     * Uses the same bounded walk as isOutOfMemory and inspects at most 22 throwables, but has no
     * catch around getCause.
     */
    private static boolean isStackOverflow(Throwable throwable) {
        int i = 0;
        Throwable th = throwable;
        while (th != null) {
            if ((th instanceof StackOverflowError)) {
                return true;
            }
            if (i > 20) {
                return false;
            }
            th = th.getCause();
            i++;
        }
        return false;
    }
}
