/*
 * Copies the located city into the search's city key; an empty located city leaves the last stored
 * city in place.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;

/** The life services' settings: the city the search looks in follows the phone's located city. */
public class TouchLifeManager {
    public static void updateCityForSuperSearch(Context context) {
        String city = PrefUtil.getKeyString("websearch_locate_city", "");
        if (!city.isEmpty()) {
            PrefUtil.setKey("supersearch_city", city);
        }
    }
}
