/*
 * Every woven listener reaches this one shared instance through aspectOf(). Each passes a join
 * point whose this is the listener and whose only argument is the clicked View, which is the shape
 * aroundClick reads.
 */
package com.cloud.autotrack.tracer.aspect;

import android.content.res.Resources;
import android.view.View;

import com.cloud.autotrack.tracer.collect.core.TrackCollector;
import com.cloud.typedef.TrackType;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The click tracer's around advice, woven into the app's click handlers: it records the click (the
 * handler's class and the clicked view's id name) and then proceeds, so the click body runs.
 */
public class ClickTraceAspect {
    private static final ClickTraceAspect sInstance = new ClickTraceAspect();

    public static ClickTraceAspect aspectOf() {
        return sInstance;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        Map<String, String> data = new HashMap<>();
        Object target = joinPoint.getThis();
        if (target != null) {
            data.put("target", target.getClass().getName());
        }
        Object[] args = joinPoint.getArgs();
        if (args != null && args.length > 0 && args[0] instanceof View) {
            data.put("view", viewName((View) args[0]));
        }
        // The record is made before proceed, so a click is logged even when the handler then
        // throws.
        TrackCollector.getInstance().record(TrackType.CLICK, "click", data);
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Example: a view with NO_ID gives its simple class name, such as "ImageView"; an id that has
     * a resource entry gives that entry name; an id with no entry gives its decimal value.
     */
    private static String viewName(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
