/*
 * Started for a result with the size the popup measured. onCreate starts cleaning on an IO thread,
 * then shows and records that size at once without waiting for the cleaning. The done button
 * returns RESULT_OK.
 */
package com.daltedex.ots.install;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_ots.R;

/**
 * Cleans the junk the install popup found and says how much it freed; done returns to the popup,
 * which then closes.
 */
public class PopupInstallCleanActivity extends BaseAppCompatActivity {
    private static final String KEY_CACHE_SIZE = "key_cache_size";

    public static void startActivity(Activity activity, int cacheSize, int requestCode) {
        Intent intent = new Intent(activity, PopupInstallCleanActivity.class);
        intent.putExtra(KEY_CACHE_SIZE, cacheSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_clean);
        // The size comes from the caller and is not measured here; a missing extra shows 0.
        int cacheSize = getIntent().getIntExtra(KEY_CACHE_SIZE, 0);
        // Runs off the main thread, so the screen appears before the files are gone.
        BackgroundExecutor.execute(InstallUtil::cleanCache, BackgroundExecutor.ThreadType.IO);
        ((TextView) findViewById(R.id.tv_clean_result)).setText("已清理 " + cacheSize + " M垃圾");
        StatRecorder.record("path_matrix_scene", "key_install_clean_done", cacheSize);
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            // RESULT_OK is the signal the calling popup reads to close itself.
            setResult(RESULT_OK);
            finish();
        });
    }
}
