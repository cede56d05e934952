/*
 * Builds an ordered list of step codes for an update flow and stores it on the u object. The steps
 * depend on whether updateInfo.e() is empty, the package state reported by g, and an installed
 * version code. It then starts a bridge activity for the first step, with the update info as an
 * extra, for a result under requestCode.
 */
package com.huawei.hms.update.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.c.g;
import com.huawei.hms.update.e.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
  /**
   * Start update activity to update.
   *
   * @param activity    The activity module.
   * @param requestCode The request code.
   * @param updateInfo  The update Info.
   */
  public static void a(final Activity activity, int requestCode, u updateInfo) {
    // A null activity or null info returns without starting anything.
    if (activity == null || updateInfo == null) {
      return;
    }

    List<Integer> list = new ArrayList<>();
    g.a_2 state = b(activity);
    com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + state);

    // An empty e() gives a single step: 5 when the state is g.a_2.a, 4 otherwise. A non-empty e()
    // always ends the list with step 6.
    if (TextUtils.isEmpty(updateInfo.e())) {
      if (state == g.a_2.a) {
        list.add(5);
      } else {
        list.add(4);
      }
    } else {
      if (state == g.a_2.c || state == g.a_2.b_3) {
        list.add(6);
      } else {
        // the installed version decides which step comes first
        if (a(activity)) {
          list.add(0);
          list.add(6);
        } else {
          list.add(5);
          list.add(6);
        }
      }
    }

    updateInfo.a(list);

    // start update activity
    Intent intent = BridgeActivity.getIntentStartBridgeActivity(activity, com.huawei.hms.update.e.a_2.a(list.get(0)));
    intent.putExtra(StringDecoder.decode(""), updateInfo);
    activity.startActivityForResult(intent, requestCode);
  }

  private static boolean a(Context context) {
    g utils = new g(context);
    int version = utils.b(StringDecoder.decode(""));
    com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + version);
    // A version code of 70203000 or higher puts step 0 before 6; anything lower puts step 5 before
    // 6.
    return version >= 70203000;
  }

  private static g.a_2 b(Context context) {
    g utils = new g(context);
    return utils.a(StringDecoder.decode(""));
  }
}
