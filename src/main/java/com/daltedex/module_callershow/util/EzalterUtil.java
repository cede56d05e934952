/*
 * Thin static wrappers over the EzalterClient singleton. They trigger diversions for parameters,
 * read a parameter's value by division name, and hold a local switch.
 */
package com.daltedex.module_callershow.util;

import com.daltedex.ezalter.EzalterClient;

import java.util.ArrayList;

public class EzalterUtil {
    public static String SINGLE_RES_NAME = "DIV_BOOKSTORE_NEW_20190830";
    public static String SINGLE_RES_PAR = "bookstore_new_20190830";
    public static final String EZ_NEED_VR_DIV = "DIV_ADD_VR";
    public static final String EZ_NEED_VR_PRA = "add_vr";
    public static final String KEY_DRAW_FIRST = "draw_first_1129";
    public static final String DIV_AD_102812_20191119 = "DIV_AD_102812_20191129";


    public static void triggerDiv(ArrayList<String> pars) {
        EzalterClient.getInstance().triggerDiversion(pars);
    }

    /**
     * Wraps a single parameter in a one-element list so that it goes through the list overload.
     */
    public static void triggerDiv(String par) {
        ArrayList<String> pars = new ArrayList<>();
        pars.add(par);
        triggerDiv(pars);
    }

    /**
     * Returns whatever the client returns for this division and parameter, with no default applied
     * here.
     */
    public static String getValue(String div_name, String param_name) {
        return EzalterClient.getInstance().getParamValue(div_name, param_name);
    }

    /**
     * This switch always returns false, so SystemDailingPermissionStrategy.isOsvForceEnable
     * returns false on every device.
     */
    public static boolean isForceEnableForUnder9(){
        return false;
    }

}
