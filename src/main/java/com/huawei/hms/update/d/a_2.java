/*
 * Forwards three broadcast actions to a Handler. Each matched action's extras Bundle is posted as
 * a Message with what 101, 102 or 103 respectively, and any other action is ignored.
 */
package com.huawei.hms.update.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hunting.matrix_callershow.StringDecoder;

public class a_2 extends BroadcastReceiver {
  /**
   * Must be non-null, since onReceive calls sendMessage on it without a check.
   */
  private Handler a;

  public a_2(Handler handler) {
    this.a = handler;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    // reading an extra fails early on malformed intents
    try {
      // The result is discarded. Any exception is logged and the intent dropped before its action
      // is inspected.
      intent.getStringExtra(StringDecoder.decode(""));
    } catch (Exception e) {
      com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
      return;
    }

    String action = intent.getAction();
    if (StringDecoder.decode("").equals(action)) {
      Bundle bundle = intent.getExtras();
      // An intent without extras sends nothing, because the handler receives the Bundle in obj.
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 101;
      message.obj = bundle;
      // The message is queued to the Handler's looper, so it is processed there rather than inside
      // onReceive.
      a.sendMessage(message);
    } else if (StringDecoder.decode("").equals(action)) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 102;
      message.obj = bundle;
      a.sendMessage(message);
    } else if (StringDecoder.decode("").equals(action)) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 103;
      message.obj = bundle;
      a.sendMessage(message);
    }
  }
}
