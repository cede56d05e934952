/*
 * Runs on a background NETWORK thread, because the Geocoder lookup can block on network I/O. Only
 * the network provider's last known fix is used; no fresh fix is requested.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.model.ModelManager;

import java.io.IOException;
import java.util.List;

/**
 * Where the phone is, for local search results: its last known place and that place's city, kept in
 * prefs ("websearch_locate_city", "_latitude", "_longitude"); the listener hears the new place on
 * the main thread. Without a known place or the location permission nothing changes.
 */
public class WebSearchLocateManager {
    private static final String TAG = "WebSearchLocateManager";
    private static final WebSearchLocateManager sInst = new WebSearchLocateManager();

    public interface LocateListener {
        void onLocated(String city, Double latitude, Double longtitude);
    }

    public static WebSearchLocateManager getInst() {
        return sInst;
    }

    public void update(final LocateListener listener) {
        BackgroundExecutor.execute(() -> {
            Context context = ModelManager.getContext();
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // The context must be non-null for this lookup to work.
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    // Without a last known fix, the method returns without calling the listener
                    // and leaves the prefs as they were.
                    return;
                }
                String city = "";
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    // A missing locality leaves city as "", which is still stored and replaces any
                    // earlier city.
                    city = addresses.get(0).getLocality();
                }
                final String located = city;
                // The prefs are written before the listener is posted, so a listener that reads
                // them sees the new place. Coordinates are stored as strings.
                PrefUtil.setKey("websearch_locate_city", located);
                PrefUtil.setKey("websearch_locate_latitude", String.valueOf(location.getLatitude()));
                PrefUtil.setKey("websearch_locate_longitude", String.valueOf(location.getLongitude()));
                UiThreadExecutor.execute(() -> listener.onLocated(located, location.getLatitude(), location.getLongitude()));
            } catch (SecurityException | IllegalArgumentException | IOException e) {
                TLog.e(TAG, "locate failed: " + e);
            }
        }, BackgroundExecutor.ThreadType.NETWORK);
    }
}
