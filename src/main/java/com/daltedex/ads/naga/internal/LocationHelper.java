/*
 * Holds a lazily created singleton with location fields, plus a static lookup of the last known
 * location for a named provider. getLastLocation first calls checkPermission, which maps two
 * provider names to permission checks done through NagaUtils. Only when that passes does it query
 * LocationManager. Any other provider name, a missing permission, or an exception from the system
 * call all yield null.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hunting.matrix_callershow.StringDecoder;

public class LocationHelper {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly built object.
     */
    public static volatile LocationHelper instance;

    public long locationTime;
    public long interval;
    public Location lastLocation;

    /**
     * The unlocked first check skips synchronization once the instance exists. The second check,
     * inside the lock, stops two racing threads from each creating one.
     */
    public static LocationHelper getInstance() {
        if (null == instance) {
            synchronized (LocationHelper.class) {
                if (null == instance) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null without touching LocationManager when checkPermission fails. SecurityException,
     * IllegalArgumentException and NullPointerException from the lookup are caught and also end in
     * null.
     */
    public static Location getLastLocation(Context context, String provider) {
        if (!checkPermission(context, provider)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode(""));
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException ignore) {
            String ignore2 = StringDecoder.decode("") + provider + StringDecoder.decode("");
        } catch (IllegalArgumentException ignore2) {
            String ignore1 = StringDecoder.decode("") + provider + StringDecoder.decode("");
        } catch (NullPointerException ignore4) {
            String ignore3 = StringDecoder.decode("") + provider + StringDecoder.decode("");
        }
        return null;
    }

    /**
     * The provider must be non-null because equals is called on it. The first matched name passes
     * if either of two permissions is held, the second name needs one permission, and any other
     * name gives false.
     */
    private static boolean checkPermission(Context context, String provider) {
        boolean hasPermission = false;

        if (provider.equals(StringDecoder.decode(""))) {
            hasPermission = NagaUtils.hasPermission(context, StringDecoder.decode(""))
                    || NagaUtils.hasPermission(context, StringDecoder.decode(""));
        } else if (provider.equals(StringDecoder.decode(""))) {
            hasPermission = NagaUtils.hasPermission(context, StringDecoder.decode(""));
        }

        return hasPermission;
    }
}
