/*
 * Hands out candidate hosts one at a time for retries. The constructor orders hosts untroubled
 * first, then slow, then failed, keeping input order within each group. The slow and failed sets
 * are static, so marks made through any candidate reorder rotators built later but not existing
 * ones. next walks the list for maxRounds passes and stamps each candidate with its overall
 * position.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class HostRotator {
    // 黑名单
    private static final Set<String> failedHosts = new HashSet<String>();
    // 灰名单
    private static final Set<String> slowHosts = new HashSet<String>();

    /**
     * next writes sequence, which equals the number of next calls made before this one.
     */
    public class HostCandidate {
        final String host;
        int sequence;

        HostCandidate(String host) {
            this.host = host;
        }

        // 标记黑名单
        void markFailed() {
            failedHosts.add(host);
        }

        // 标记灰名单
        void markSlow() {
            slowHosts.add(host);
        }

        @Override
        public String toString() {
            return host;
        }
    }

    // 尝试轮数
    private final int maxRounds;

    private final ArrayList<HostCandidate> candidates;
    private final int size;

    // round 和 index 共同决定下次的候选
    // 总顺位 sequence = round * host-size + index
    private int round;
    /**
     * The slot last returned within the current round, or -1 right after a wrap.
     */
    private int index = -1;

    HostRotator(@NonNull List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        size = hosts.size();

        // sort
        candidates = new ArrayList<HostCandidate>(size);
        ArrayList<HostCandidate> slows = null;
        ArrayList<HostCandidate> faileds = null;
        for (String host : hosts) {
            final HostCandidate hostCandidate = new HostCandidate(host);
            if (failedHosts.contains(host)) {
                if (faileds == null) {
                    faileds = new ArrayList<HostCandidate>();
                }
                faileds.add(hostCandidate);
            } else if (slowHosts.contains(host)) {
                if (slows == null) {
                    slows = new ArrayList<HostCandidate>();
                }
                slows.add(hostCandidate);
            } else {
                candidates.add(hostCandidate);
            }
        }
        if (slows != null) {
            candidates.addAll(slows);
        }
        if (faileds != null) {
            candidates.addAll(faileds);
        }

        Integer configuredRounds = CacheSettings.logLevel;
        // A positive CacheSettings.logLevel sets the round count. Otherwise a list of two or more
        // hosts gets one pass, and a single host gets two.
        maxRounds = configuredRounds != null && configuredRounds > 0 ? configuredRounds : size >= 2 ? 1 : 2;
    }

    /**
     * A single host given directly is tried only once.
     */
    HostRotator(@NonNull String host) {
        candidates = new ArrayList<HostCandidate>(1);
        candidates.add(new HostCandidate(host));
        size = 1;
        maxRounds = 1;
    }

    boolean hasMore() {
        return round < maxRounds;
    }

    HostCandidate next() {
        if (!hasMore()) {
            throw new NoSuchElementException();
        }

        // Returning the last slot wraps at once. With 3 hosts, calls return slots 0, 1, 2 with
        // sequences 0, 1, 2, and the third call bumps round to 1, ending a one-round rotator after
        // 3 calls. With 1 host, every call completes a round.
        int last = index + 1;
        if (last >= size - 1) {
            index = -1;
            ++round;
        } else {
            index = last;
        }

        final HostCandidate hostCandidate = candidates.get(last);
        hostCandidate.sequence = round * size + index;
        return hostCandidate;
    }
}
