/*
 * Builds a crash report as a JSONObject through chained put methods that each return the builder.
 * createReport fills the core crash fields from a throwable, a thread and a context. The other
 * methods add device info, time, messages, lists and maps on top. Most writes go through putValue,
 * which reports JSON errors instead of throwing, so a bad value loses only its own field.
 */
package com.bytedance.tea.crash.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.tea.crash.handler.info.ThrowableInfo;
import com.bytedance.tea.crash.util.ErrorReporter;
import com.bytedance.tea.crash.util.ProcessInfoUtils;
import com.bytedance.tea.crash.util.StackTraces;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    /**
     * The second constructor wraps the given object without copying, so writes land in the
     * caller's object.
     */
    protected JSONObject json;

    public ReportBuilder() {
        json = new JSONObject();
    }

    public ReportBuilder( JSONObject json ) {
        this.json = json;
    }

    public static ReportBuilder createReport( long launchTime,
                                               Context context, @Nullable Thread t, @NonNull Throwable throwable ) {
        // A launchTime of 0 is replaced by the current time, so that field and the creation-time
        // field then hold nearly the same value.
        long time = launchTime;
        if ( launchTime == 0 ) {
            time = System.currentTimeMillis();
        }
        ReportBuilder builder = new ReportBuilder();

        builder.putValue( StringDecoder.decode( "" ), 1 );
        builder.putValue( StringDecoder.decode( "" ), StringDecoder.decode( "" ));

        builder.putValue( StringDecoder.decode( "" ), System.currentTimeMillis() );

        // Report crash stack
        builder.putValue( StringDecoder.decode( "" ), StackTraces.getStackTraceString( throwable ) );

        // Report crash isOutOfMemory
        builder.putValue( StringDecoder.decode( "" ), StackTraces.isOutOfMemory( throwable ) );

        builder.putValue( StringDecoder.decode( "" ), time );

        builder.putValue( StringDecoder.decode( "" ), ProcessInfoUtils.getProcessName( context ) );

        // The flag is added only outside the main process; in the main process the key is simply
        // absent.
        if ( !ProcessInfoUtils.isMainProcess( context ) ) {
            builder.putValue( StringDecoder.decode( "" ), 1 );
        }
        // Memory data is written straight into this builder's object.
        ProcessInfoUtils.appendMemoryInfo( context, builder.getJson() );

        // A null thread gives a null name, so the thread-name field is left out and dumpAllThreads
        // receives null.
        String threadName = t == null ? null : t.getName();
        if ( threadName != null ) {
            builder.putValue( StringDecoder.decode( "" ), threadName );
        }

        builder.putValue( StringDecoder.decode( "" ), StackTraces.dumpAllThreads( threadName ) );

        return builder;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Nests the collector's live object, so later changes to the collector also show up in the
     * report.
     */
    public ReportBuilder putDeviceInfo( DeviceInfoCollector2 deviceInfoCollector ) {
        putValue( StringDecoder.decode( "" ), deviceInfoCollector.getJson() );
        return this;
    }

    /**
     * Stores the raw milliseconds and also a text form, built with a decoded pattern in the
     * default locale and time zone.
     */
    public ReportBuilder putTime( long time ) {

        try {
            putValue( StringDecoder.decode( "" ), time );

            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode( "" ), Locale.getDefault());
            String crashTime = sdf.format( new Date( time ));
            putValue( StringDecoder.decode( "" ), crashTime );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportBuilder putString( @NonNull String crashSolverMessage ) {
        // TextUtils.isEmpty also accepts null, so null or empty text writes nothing.
        if ( !TextUtils.isEmpty( crashSolverMessage ) ) {
            putValue( StringDecoder.decode( "" ), crashSolverMessage );
        }
        return this;
    }

    public ReportBuilder putThrowableInfo( ThrowableInfo throwableInfo ) {
        putValue( StringDecoder.decode( "" ), throwableInfo.getName() );
        putValue( StringDecoder.decode( "" ), throwableInfo.getDetail() );
        return this;
    }

    /**
     * A null map still writes an empty array. Otherwise each entry becomes an object holding the
     * key and its Integer value. Any error is swallowed and leaves the field unwritten.
     */
    public ReportBuilder putIntMap(Map<String, Integer> map) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (map == null) {
                json.put(StringDecoder.decode( "" ), jsonArray);
                return this;
            }

            Set<String> strings = map.keySet();
            for (String s : strings) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode( "" ), s);
                jsonObject.put(StringDecoder.decode( "" ), map.get(s));
                jsonArray.put(jsonObject);
            }

            json.put(StringDecoder.decode( "" ), jsonArray);
        } catch (Exception e) {
        }
        return this;
    }

    public ReportBuilder putIntStringMap( Map<Integer, String> map ) {
        // A null or empty map writes nothing. Integer keys become decimal strings, so 7 becomes
        // "7" and a null key becomes "null".
        if ( map != null && map.size() > 0 ) {
            JSONObject jsonObject = new JSONObject();
            for ( Integer s : map.keySet() ) {

                try {
                    jsonObject.put( String.valueOf( s ), map.get( s ) );
                } catch ( JSONException e ) {
                    ErrorReporter.report( e );
                }
            }
            try {
                json.put( StringDecoder.decode( "" ), jsonObject );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Writes directly to the object; a null message removes that key.
     */
    public ReportBuilder putCodeAndMessage( int code, String message ) {
        try {

            json.put( StringDecoder.decode( "" ), code );
            json.put( StringDecoder.decode( "" ), message );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportBuilder putStringList(List<String> uids) {
        JSONArray jsonArray = new JSONArray();

        // Always writes an array, so null or empty input still produces an empty one.
        if (uids != null && !uids.isEmpty()) {

            for (String recentUid : uids) {
                jsonArray.put(recentUid);
            }
            putValue( StringDecoder.decode( "" ), jsonArray);
            return this;
        }
        putValue( StringDecoder.decode( "" ), jsonArray);
        return this;
    }

    public ReportBuilder putJson( JSONObject jsonObject ) {
        putValue( StringDecoder.decode( "" ), jsonObject );
        return this;
    }

    public ReportBuilder putStringArray(List<String> uidList) {

        JSONArray jsonArray = new JSONArray();

        // Unlike putStringList, a null list throws NullPointerException here.
        for (String s : uidList) {
            jsonArray.put( s );
        }
        putValue( StringDecoder.decode( "" ), jsonArray );
        return this;
    }

    public ReportBuilder putStringMap( Map<? extends String, ? extends String> stats ) {

        // A null map writes nothing; each pair is copied into a nested object, and a failing pair
        // is only printed.
        if ( stats != null ) {
            JSONObject jsonObject = new JSONObject();
            for ( String key : stats.keySet() ) {
                try {
                    jsonObject.put( key, stats.get( key ) );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
            putValue( StringDecoder.decode( "" ), jsonObject );
        }
        return this;
    }

    /**
     * Errors are reported and never thrown, so chained calls go on; a null value removes the name,
     * as JSONObject.put does.
     */
    public void putValue( @NonNull String name, @Nullable Object value ) {
        try {
            json.put( name, value );
        } catch ( Exception e ) {
            ErrorReporter.report( e );
        }
    }
}
