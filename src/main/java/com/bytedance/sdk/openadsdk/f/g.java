/*
 * Mutes and restores the music stream through AudioManager and reports music-volume changes to a
 * listener. Muting saves the current volume in a and sets the stream to 0; unmuting restores a, or
 * a computed fallback, then resets a to -1. e() registers a receiver that holds this object
 * weakly, and f() unregisters it and drops the listener, so f only acts after a successful e. The
 * receiver forwards a level to the listener only when it differs from the last level kept in h.
 */
package com.bytedance.sdk.openadsdk.f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;

public class g {

    private AudioManager e;

    // 静音之前保存的之前音量 取消静音是需要调回来
    private int a = -1;

    /**
     * True only from a successful registration in e until f unregisters; f checks it first.
     */
    private boolean f = false;

    private f b_3;

    private a_2 c;

    private Context d;

    /**
     * Set by every mute or restore that reaches setStreamVolume, and cleared when c() reads it.
     */
    private boolean g = false;

    /**
     * Last volume the receiver read, -1 until the first broadcast is handled.
     */
    private int h = -1;

    public g(Context context) {
        this.d = context;
        e = (AudioManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
    }

    public int a() {
        return h;
    }

    public void a(int lastVolume) {
        this.h = lastVolume;
    }

    public int b() {
        return a;
    }

    public void b(int savedVolume) {
        this.a = savedVolume;
    }

    public boolean c() {
        // 是否由本类调整过音量 读取后清除旧值
        if (g) {
            g = false;
            return true;
        }
        return false;
    }

    public int d() {
        // Fallback of 15 when the manager is missing or the query throws.
        int maxVolume = 15;
        try {
            if (e != null) {
                maxVolume = e.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Throwable e) {
            u.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return maxVolume;
    }

    public void a(boolean muted) {
        a(muted, false);
    }

    public void a(boolean muted, boolean fromReceiver) {
        if (e == null) {
            return;
        }
        if (muted) {
            int current = g();
            // A current volume of 0 keeps the earlier saved value, so muting twice does not
            // overwrite it with 0.
            if (current != 0) {
                a = current;
            }
            u.b(StringDecoder.decode(""), StringDecoder.decode(""));
            e.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            g = true;
        } else {
            int targetVolume = a;
            int flag = 0;
            if (targetVolume == 0) {
                // A saved 0 restores max/15 and shows the system volume UI: a max of 15 gives 1, a
                // max of 30 gives 2.
                targetVolume = d() / 15;
                flag = AudioManager.FLAG_SHOW_UI;
            } else if (targetVolume == -1) {
                // -1 means nothing was saved; only a receiver-originated call sets a fallback
                // level, otherwise unmute leaves the volume and g untouched.
                if (!fromReceiver) {
                    return;
                }
                targetVolume = d() / 15;
                flag = AudioManager.FLAG_SHOW_UI;
            }
            u.b(StringDecoder.decode(""), StringDecoder.decode("") + targetVolume + StringDecoder.decode("") + a);
            // Reset so that a later unmute without a new mute is treated as nothing saved.
            a = -1;
            e.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, flag);
            g = true;
        }
    }

    public void a(f listener) {
        this.b_3 = listener;
    }

    public void e() {
        try {
            c = new a_2(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            d.registerReceiver(c, filter);
            f = true;
        } catch (Throwable e) {
            u.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    public void f() {
        if (f) {
            try {
                d.unregisterReceiver(c);
                // If unregistering throws, the listener and the flag keep their values.
                b_3 = null;
                f = false;
            } catch (Throwable e) {
                u.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    public int g() {
        int volume = -1;
        try {
            if (e != null) {
                volume = e.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Throwable e) {
            u.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return volume;
    }

    public f h() {
        return b_3;
    }

    private static class a_2 extends BroadcastReceiver {

        private WeakReference<g> a;

        public a_2(g controller) {
            this.a = new WeakReference<>(controller);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (StringDecoder.decode("").equals(action)) {
                    // A missing extra defaults to -1, which never equals STREAM_MUSIC.
                    int streamType = intent.getIntExtra(StringDecoder.decode(""), -1);
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        u.b(StringDecoder.decode(""), StringDecoder.decode(""));
                        g controller = a.get();
                        if (controller != null) {
                            f listener = controller.h();
                            if (listener != null) {
                                int volume = controller.g();
                                // Two broadcasts at the same level forward only the first; a read
                                // failure of -1 is stored but not forwarded.
                                if (volume != controller.a()) {
                                    controller.a(volume);
                                    if (volume >= 0) {
                                        listener.c(volume);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                u.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }
}
