package com.daltedex.eden;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Method;

public class Utils {

    public static String getSerial(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return StringDecoder.decode("");
        }
        String serial = Build.SERIAL;
        if (StringDecoder.decode("").equals(serial)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ActivityCompat.checkSelfPermission(context, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                } else {
                    serial = getSystemPropertyV2(StringDecoder.decode(""));
                }
            } else {
                serial = getSystemPropertyV2(StringDecoder.decode(""));
            }
        }
        return serial;
    }

    public static String getSSN(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            if (ActivityCompat.checkSelfPermission(context, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                return tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            //ignore
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return StringDecoder.decode("");
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        if (tm == null) {
            return StringDecoder.decode("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(context, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                return String.valueOf(tm.getImei());
            }
            return StringDecoder.decode("");
        }
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            return StringDecoder.decode("");
        }

    }

    public static String getMncSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        String mncSim = "";
        if (null != tm) {
            try {
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    mncSim = tm.getSimOperator();
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return mncSim;
    }

    public static String getSystemPropertyV2(String key) {
        try {
            Class clazz = Build.class;
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(""), String.class);
            method.setAccessible(true);
            String value = String.valueOf(method.invoke(clazz, key));
            if (StringDecoder.decode("").equals(value)) {
                value = StringDecoder.decode("");
            }
            return value;
        } catch (Exception e) {
            return StringDecoder.decode("");
        }
    }
}
