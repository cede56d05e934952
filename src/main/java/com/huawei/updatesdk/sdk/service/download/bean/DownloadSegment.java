/*
 * Describes one byte range of a split download: its index, owning thread id, start and end offsets
 * and the bytes fetched so far. Only the fetched-bytes count can change after construction. A
 * static counter shared by all instances hands out ids under a lock.
 */
package com.huawei.updatesdk.sdk.service.download.bean;

import com.huawei.updatesdk.sdk.support.util.id.IdGenerator;

public class DownloadSegment {
    private static int sIdCounter = IdGenerator.initialId();
    private static final Object sIdLock = new Object();
    /**
     * The no-argument constructor leaves index and threadId at -1 and all offsets at 0.
     */
    private int index = -1;
    private int threadId = -1;
    private long start = 0;
    private long end = 0;
    private long downloaded = 0;

    public DownloadSegment() {
    }

    public DownloadSegment(int index, int threadId, long start, long end) {
        this.index = index;
        this.threadId = threadId;
        this.start = start;
        this.end = end;
    }

    public static int generateId() {
        synchronized (sIdLock) {
            sIdCounter++;
            // Incrementing Integer.MAX_VALUE wraps to MIN_VALUE, and the counter then restarts
            // from IdGenerator.initialId() instead of returning MIN_VALUE.
            if (sIdCounter == Integer.MIN_VALUE) {
                sIdCounter = IdGenerator.initialId();
            }

            return sIdCounter;
        }
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDownloaded() {
        return downloaded;
    }
}
