/*
 * One shared instance is reached through aspectOf(). Both advice methods feed one helper, which
 * tags the event with the literal type "fragment" and the action "resume" or "pause".
 */
package com.cloud.autotrack.tracer.aspect;

import com.cloud.autotrack.tracer.collect.core.TrackCollector;

import org.aspectj.lang.JoinPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The page tracer's advice, woven into tracked fragments' onResume and onPause: it records the
 * fragment shown or left.
 */
public class FragmentTraceAspect {
    private static final FragmentTraceAspect sInstance = new FragmentTraceAspect();

    public static FragmentTraceAspect aspectOf() {
        return sInstance;
    }

    public void onFragmentResume(JoinPoint joinPoint) {
        record("resume", joinPoint);
    }

    public void onFragmentPause(JoinPoint joinPoint) {
        record("pause", joinPoint);
    }

    private static void record(String action, JoinPoint joinPoint) {
        Map<String, String> data = new HashMap<>();
        // getThis() is dereferenced without a check, so this advice expects an instance join
        // point; the target is stored as the fragment's fully qualified class name.
        data.put("target", joinPoint.getThis().getClass().getName());
        TrackCollector.getInstance().record("fragment", action, data);
    }
}
