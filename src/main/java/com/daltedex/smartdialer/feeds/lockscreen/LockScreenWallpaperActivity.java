package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * The lock-screen page shown when the screen goes off: the system wallpaper (the window shows it
 * through) over the keyguard; a touch leaves it.
 */
public class LockScreenWallpaperActivity extends Activity {
    private static final String EXTRA_FROM_USER = "from_user";

    public static void startActivity(Context context, boolean fromUser) {
        Intent intent = new Intent(context, LockScreenWallpaperActivity.class)
                .putExtra(EXTRA_FROM_USER, fromUser)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View page = new View(this);
        page.setOnClickListener(v -> finish());
        setContentView(page);
    }
}
