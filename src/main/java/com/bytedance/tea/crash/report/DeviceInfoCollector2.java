/*
 * Gathers facts about the app and the device into one JSONObject held by the instance. collect
 * creates a collector and runs each put step in turn on that object: app and build info, display,
 * locale and time zone, ROM and process info, device id, network operator, and finally custom data
 * from the crash handler. Each step catches its own errors, so one failing source leaves the rest
 * in place. Afterwards, merge layers a caller's map over the result and turns some entries into
 * integers, and the label methods add one more field.
 */
package com.bytedance.tea.crash.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.handler.CrashHandler;
import com.bytedance.tea.crash.util.ClientUtils;
import com.bytedance.tea.crash.util.ErrorReporter;
import com.bytedance.tea.crash.util.ProcessUtils;
import com.bytedance.tea.crash.util.RomUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is collecting general device information.
 */
public final class DeviceInfoCollector2 {
    /**
     * Names of entries that merge tries to store as integers when they appear in the caller's map.
     */
    private static final String[] intKeys = {
            StringDecoder.decode( "" ),
            StringDecoder.decode( "" ),
            StringDecoder.decode( "" ),
            StringDecoder.decode( "" )
    };

    /**
     * Shared output filled by collect and later changed by merge and the label methods. Callers
     * receive this same instance.
     */
    private JSONObject result = new JSONObject();
    private Context context;

    public DeviceInfoCollector2(Context context) {
        this.context = context;
    }

    /**
     * Every step writes into the object returned by getJson, so a later step overwrites any key
     * that an earlier step also set.
     */
    public static DeviceInfoCollector2 collect(Context context) {
        DeviceInfoCollector2 c = new DeviceInfoCollector2(context);
        JSONObject json = c.getJson();
        c.putAppInfo( json );
        c.putDisplayInfo( json );
        c.putLocaleInfo( json );
        c.putRomInfo( json );
        c.putDeviceId( json );
        c.putOperatorInfo( json );
        c.putCustomInfo( json );
        return c;
    }


    /**
     * Reads this package's PackageInfo and adds the app label only when the label is a resource id
     * above 0. It then adds a fixed number, two decoded constants, the OS version, SDK level,
     * model, brand, manufacturer and ABI list. An exception, such as a missing package entry,
     * silently drops the rest of this step.
     */
    @SuppressLint( "MissingPermission" )
    private void putAppInfo(JSONObject result ) {
        try {
            final String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo( packageName, 0 );
            String appName = null;

            if (info.applicationInfo != null && info.applicationInfo.labelRes > 0) {
                appName = context.getString( info.applicationInfo.labelRes );
                result.put( StringDecoder.decode( "" ), appName );
            }
            result.put( StringDecoder.decode( "" ), 22130 );

            result.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));
            result.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));
            result.put( StringDecoder.decode( "" ), getOsVersion() );
            result.put( StringDecoder.decode( "" ), Build.VERSION.SDK_INT);
            result.put( StringDecoder.decode( "" ), Build.MODEL);
            result.put( StringDecoder.decode( "" ), Build.BRAND);
            result.put( StringDecoder.decode( "" ), Build.MANUFACTURER);

            String cpuAbi = getCpuAbi();

            result.put( StringDecoder.decode( "" ), cpuAbi );
        } catch ( Exception ignore ) {
        }
    }


    /*
     * Returns the device's supported CPU ABIs.
     */
    private String getCpuAbi() {
        // On API 21 and up, when the list is not empty, joins every supported ABI in order with a
        // decoded separator. For example, three ABIs a, b, c give a, separator, b, separator, c.
        // Older devices fall back to the single CPU_ABI. An empty result or an exception returns a
        // decoded fallback string.
        try {
            StringBuilder abi = new StringBuilder();

            if ( ( Build.VERSION.SDK_INT >= 21 ) && ( Build.SUPPORTED_ABIS.length > 0 ) ) {
                for ( int i = 0; i < Build.SUPPORTED_ABIS.length; i++ ) {
                    abi.append( Build.SUPPORTED_ABIS[i] );
                    // Leaves out the separator after the last ABI.
                    if ( i != Build.SUPPORTED_ABIS.length - 1 ) {
                        abi.append( StringDecoder.decode( "" ));
                    }
                }
            } else {
                abi = new StringBuilder( Build.CPU_ABI );
            }


            if ( TextUtils.isEmpty( abi.toString() ) ) {
                return StringDecoder.decode( "" );
            }

            return abi.toString();
        } catch ( Exception e ) {
            ErrorReporter.report( e );
        }

        return StringDecoder.decode( "" );
    }

    /**
     * 对外接口提供 给外部提供设置参数
     */
    private void putCustomInfo( JSONObject result ) {

        // Reads extra data from the global CrashHandler. With no handler, no map or a null target,
        // nothing is written.
        CrashHandler config = CrashContext.getCrashHandler();
        if ( config == null || result == null ) {
            return;
        }

        Map<String, Object> map = config.getCustomData();

        if ( map == null ) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = map.keySet();
            // Empty keys and null values are skipped; the remaining entries go in as one nested
            // object under a single key.
            for ( String key : keys ) {

                if ( TextUtils.isEmpty( key ) ) {
                    continue;
                }

                Object value = map.get( key );
                if ( value != null ) {
                    jsonObject.put( key, value );
                }
            }
            result.put( StringDecoder.decode( "" ), jsonObject );
        } catch ( Exception e ) {
            ErrorReporter.report( e );
        }
    }

    /**
     * Returns Build.VERSION.RELEASE unchanged if it contains one decoded string; otherwise it
     * appends another decoded string.
     */
    private String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (version.contains(StringDecoder.decode( "" ))) {
            return version;
        }
        return version + StringDecoder.decode( "" );
    }

    /**
     * Names the density only for 120, 240 and 320 dpi. Any other value, such as 480, keeps the
     * name from the first decode.
     */
    private void putDisplayInfo(JSONObject result ) {
        try {
            DisplayMetrics info = context.getResources().getDisplayMetrics();
            int dpi = info.densityDpi;
            String name = StringDecoder.decode( "" );
            switch ( dpi ) {
                case 120:
                    name = StringDecoder.decode( "" );
                    break;
                case 320:
                    name = StringDecoder.decode( "" );
                    break;
                case 240:
                    name = StringDecoder.decode( "" );
                    break;
            }


            // Height comes first, then width, joined by a decoded separator.
            String resolution =
                    info.heightPixels + StringDecoder.decode( "" ) +
                    info.widthPixels;
            result.put(StringDecoder.decode( "" ), dpi);
            result.put(StringDecoder.decode( "" ), name);
            result.put(StringDecoder.decode( "" ), resolution);
        } catch (Exception ignore) {
        }
    }

    /**
     * Language comes from the resource configuration, while region comes from the JVM default
     * locale, so the two can disagree. Empty values are left out.
     */
    private void putLocaleInfo(JSONObject result) {
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if ( !TextUtils.isEmpty( language ) ) {
                result.put( StringDecoder.decode( "" ), language );
            }
            String region = Locale.getDefault().getCountry();
            if ( !TextUtils.isEmpty( region ) ) {
                result.put( StringDecoder.decode( "" ), region );
            }
            // time_zone
            TimeZone zone = TimeZone.getDefault();
            // Integer division truncates toward zero and ignores daylight saving. An offset of
            // +5:30 gives 5 and -3:30 gives -3. The result is then clamped to -12..12, so a +13 or
            // +14 zone reports 12.
            int timeZone = zone.getRawOffset() / ( 60 * 60 * 1000 );
            if ( timeZone < -12 ) {
                timeZone = -12;
            }

            if ( timeZone > 12 ) {
                timeZone = 12;
            }
            result.put( StringDecoder.decode( "" ), timeZone );
        } catch ( Exception ignore ) {
        }
    }

    /**
     * Builds one ROM string. If RomUtils finds a vendor class, a decoded tag is added. Otherwise,
     * if it reports a debug build, another tag is added. Otherwise the system property is used,
     * with a decoded tag in front when RomUtils.isMiui accepts it and a decoded separator after it
     * when it is non-empty. The incremental build value is always appended.
     */
    private void putRomInfo(JSONObject result) {

        StringBuilder sb = new StringBuilder();

        try {
            if ( RomUtils.hasVendorClass() ) {
                sb.append( StringDecoder.decode( "" ) );
            } else {
                if ( RomUtils.isDebugBuild() ) {
                    sb.append( StringDecoder.decode( "" ));
                } else {
                    String miui = RomUtils.getSystemProperty();
                    if ( RomUtils.isMiui( miui ) ) {
                        sb.append( StringDecoder.decode( "" ) );
                    }
                    if ( !TextUtils.isEmpty( miui ) ) {
                        sb.append( miui ).append( StringDecoder.decode( "" ));
                    }
                }
            }

            sb.append( Build.VERSION.INCREMENTAL );

            // Empty only when no branch added anything and INCREMENTAL is empty.
            if ( sb.length() > 0 ) {
                result.put( StringDecoder.decode( "" ), sb.toString() );
            }
            // Sits in the same try block, so a Throwable while building the ROM string also skips
            // the process info.
            result.put( StringDecoder.decode( "" ), ProcessUtils.getProcessInfo() );
        } catch ( Throwable ignore ) {
        }
    }



    /**
     * Stores whatever ClientUtils.getDeviceId returns; a null id leaves no entry, because
     * JSONObject.put with null removes the key. JSON errors are only printed.
     */
    private void putDeviceId(JSONObject result ) {
        try {
            result.put( StringDecoder.decode( "" ), ClientUtils.getDeviceId( context ) );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    private void putOperatorInfo(JSONObject result) {
        try {
            // The telephony service is looked up by a decoded name and cast; a null service adds
            // nothing.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode( "" ));
            if ( tm != null ) {
                String operatorName = tm.getNetworkOperatorName();
                // The operator name and the operator code are each added only when non-empty, so
                // blank values leave their keys out.
                if ( !TextUtils.isEmpty( operatorName ) ) {
                    result.put( StringDecoder.decode( "" ), operatorName );
                }
                String operator = tm.getNetworkOperator();
                if ( !TextUtils.isEmpty( operator ) ) {
                    result.put( StringDecoder.decode( "" ), operator );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }




    /**
     * A null map returns the collected result unchanged. Otherwise, keys not already present are
     * copied in, so collected values win over the caller's.
     */
    public JSONObject merge( @Nullable Map<String, Object> customContext) {
        try {
            if (customContext == null) {
                return result;
            }
            for (Map.Entry<String, Object> entry : customContext.entrySet()) {
                String key = entry.getKey();
                if (!result.has( key )) {
                    result.put( key, entry.getValue() );
                }
            }

            int len=intKeys.length;
            // Each intKeys name present in the map overwrites the result with its parsed int. For
            // example, "42" becomes 42, while "abc" or a non-String value is stored as given.
            for(int i=0; i<len; i++){
                String parameterName = intKeys[i];
                if(customContext.containsKey( parameterName )) {
                    try {
                        // A non-String value fails the cast and non-numeric text fails parseInt;
                        // both go to the catch, which stores the raw value.
                        int value = Integer.parseInt( (String) customContext.get(parameterName ) );
                        result.put( parameterName, value );
                    }catch (Exception e) {
                        // 转换错误了就保持原样
                        result.put( parameterName, customContext.get( parameterName ) );
                    }
                }
            }


            // When one decoded key is present and another is absent, the first key's text is
            // parsed into an int. A parse failure here escapes to the outer catch and skips the
            // step below.
            if(customContext.containsKey( StringDecoder.decode( "" ))) {
                if(!customContext.containsKey(StringDecoder.decode( "" ))) {
                    int value = Integer.parseInt( (String) customContext.get( StringDecoder.decode( "" ) ) );
                    result.put(StringDecoder.decode( "" ), value);
                }
            }

            // Stores the map's value under one decoded key, then removes a decoded key from the
            // result.
            if(customContext.containsKey(StringDecoder.decode( "" ))) {
                result.put(StringDecoder.decode( "" ), customContext.get( StringDecoder.decode( "" )));
                result.remove(StringDecoder.decode( "" ));
            }
        } catch ( Throwable ignore ) {
        }
        // Returns the shared object, so every merge call changes the collector's own state.
        return result;
    }

    /**
     * Always writes the label, even empty text; a null label removes the key, as JSONObject.put
     * does with null.
     */
    public JSONObject putLabel(String label) {
        try {
            result.put( StringDecoder.decode( "" ), label );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes only a non-empty label, so null or empty input leaves any existing value in place.
     */
    public JSONObject putLabelIfPresent( String label ) {
        try {
            if ( !TextUtils.isEmpty( label ) ) {
                result.put( StringDecoder.decode( "" ), label );
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the live object, not a copy.
     */
    public JSONObject getJson() {
        return result;
    }
}
