/*
 * Plain holder for five long counters (start offset, downloaded, total, remaining and elapsed),
 * each starting at 0. No method derives one value from another, so callers must keep them
 * consistent.
 */
package com.huawei.updatesdk.sdk.service.download.bean;

public class ProgressCounters {
    private long startOffset = 0;

    private long downloaded = 0;

    private long total = 0;

    /**
     * Stored exactly as set; it is not recomputed from total minus downloaded when either changes.
     */
    private long remaining = 0;

    private long elapsed = 0;

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
}
