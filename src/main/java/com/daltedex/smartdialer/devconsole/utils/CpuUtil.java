/*
 * Reads a process's stat line and sums two of its time fields, returning 0 on any failure.
 */
package com.daltedex.smartdialer.devconsole.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtil {
    /** The CPU time (user + system, in clock ticks) the process has used, from /proc; 0 when unknown. */
    public static long getProcCpuTime(int pid) {
        if (pid <= 0) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            // The name in parentheses may hold spaces or ')', so fields are split after the last
            // ')', skipping it and the space after it.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            // After the name: state is field 0, utime field 11 and stime field 12.
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
