/*
 * Builds a JSON request for control server data for one tu and posts it. The request holds a
 * network mode taken from the network class, a fixed list of placement IDs, a timestamp in
 * seconds, the local IP address and the auth token. The post runs on the calling thread before the
 * Observable is created, so the network work happens at call time and not on subscription. The
 * parsed ControlServerData is then emitted through Observable.just.
 */
package com.daltedex.dialer.commercial.strategy.presenters;

import android.os.Build;
import android.util.Log;

import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.retrofit.NetHandler;
import com.daltedex.dialer.commercial.util.NetworkUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

public class CommercialDataManagerImpl {
    private static String TAG = StringDecoder.decode("");

    public static Observable getControlServerData(int tu) {
        // Stays empty when the network class is outside 0 to 4.
        String networkMode = "";
        int networkType    = NetworkUtil.getNetworkClass();
        if (networkType == 4) {
            networkMode = StringDecoder.decode("");
        } else if (networkType == 1) {
            networkMode = StringDecoder.decode("");
        } else if (networkType == 2) {
            networkMode = StringDecoder.decode("");
        } else if (networkType == 3) {
            networkMode = StringDecoder.decode("");
        } else if (networkType == 0) {
            networkMode = StringDecoder.decode("");
        }
        // The same five placement IDs are sent with every request, whatever the tu.
        int[] placementIds = {1, 100, 101, 107, 109};

        String url = (StringDecoder.decode("") + StringDecoder.decode(""));

        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), tu);
        params.put(StringDecoder.decode(""), -1);
        params.put(StringDecoder.decode(""), 2);
        params.put(StringDecoder.decode(""), 1);

        // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
        params.put(StringDecoder.decode(""), System.currentTimeMillis() / 1000);

        // Below API 19 the IDs are sent as one text value, comma-joined as 1,100,101,107,109
        // between a decoded prefix and suffix. From API 19 on, the int array itself is handed to
        // JSONObject to serialise.
        if (Build.VERSION.SDK_INT < 19) {
            StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
            for (int i = 0; i < placementIds.length; i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(placementIds[i]);
            }
            builder.append(StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), builder.toString());
        } else {
            params.put(StringDecoder.decode(""), placementIds);
        }

        String local_ip_address = NetworkUtil.getLocalIPAddress();
        params.put(StringDecoder.decode(""), local_ip_address);

        params.put(StringDecoder.decode(""), CommercialManager.CommercialWrapper.getAuthToken());

        params.put(StringDecoder.decode(""), networkMode);

        params.put(StringDecoder.decode(""), StringDecoder.decode(""));

        JSONObject jsonObject = new JSONObject(params);

        // Blocks until the server responds, so the caller must not be on the UI thread.
        String responseWithPatchV = NetHandler.postRequest(url, jsonObject.toString());

        Log.i(TAG, StringDecoder.decode("") + responseWithPatchV);

        // The parsed result is wrapped as is.
        ControlServerData controlServerData = ControlServerData.fromJson(responseWithPatchV);
        return Observable.just(controlServerData);
    }
}
