/*
 * Handles player broadcasts by binding to LiteMusicService and acting on its Player binder once
 * connected. One action only records a statistic, one skips to the next track, and one toggles
 * play or pause for the Music carried in the intent. The action and the extra are read up front
 * and captured by the connection callback.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final Music music = intent.getParcelableExtra(StringDecoder.decode(""));
        Log.d(getClass().getSimpleName(), StringDecoder.decode("") + action);
        Intent serviceIntent = new Intent(context, LiteMusicService.class);
        // Bound through the application context because a receiver's own context may not bind
        // services; flags 0 omit BIND_AUTO_CREATE, so the callback runs only once the service
        // exists through some other start or binding.
        context.getApplicationContext().bindService(serviceIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for a binder returned within the same process.
                LiteMusicService.Player player = (LiteMusicService.Player) service;
                if (StringDecoder.decode("").equals(action)) {
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                } else if (StringDecoder.decode("").equals(action)) {
                    player.next();
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                } else if (StringDecoder.decode("").equals(action)) {
                    // A toggle without a Music extra is ignored.
                    if (music == null) {
                        return;
                    }
                    if (player.isPlaying(music)) {
                        player.pause();
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                    } else {
                        player.play(music);
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, 0);
    }
}
