/*
 * Reads a share link through NetCallerShowManager when the paste button is tapped, plays the
 * resulting video in the preview, and lets the user pass it to ShowDetailActivity as a show of
 * their own. mVideoUrl is the state these steps share. showVideo sets it, and the set button reads
 * it; that button is visible only when the url is non-empty.
 */
package com.daltedex.module_callershow.mycallershow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.mycallershow.util.NetCallerShowManager;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;

/**
 * A caller show from a short-video share link: the link copied last is read from the clipboard, its video
 * plays here, and "set" opens it in the detail page.
 */
public class NetCallerShowDetailActivity extends BaseAppCompatActivity {
    private VideoView mPreview;
    private TextView mHint;
    private View mSetBtn;
    private String mVideoUrl;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the caller is not an activity, since only then is
     * it needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NetCallerShowDetailActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_net_caller_show);
        mPreview = (VideoView) findViewById(R.id.cs_net_show_video);
        mHint = (TextView) findViewById(R.id.cs_net_show_hint);
        mSetBtn = findViewById(R.id.cs_net_show_set);
        findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.cs_net_show_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readLink();
            }
        });
        mSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowItem item = new ShowItem();
                // The id comes from the link, so the same link always gives the same id. The
                // result is never positive, even for Integer.MIN_VALUE, whose absolute value stays
                // negative.
                item.setShowId(-Math.abs(mVideoUrl.hashCode()));
                item.setVideoUrl(mVideoUrl);
                item.setCatId(SourceManagerFactory.CAT_ID_SELF);
                ShowDetailActivity.start(NetCallerShowDetailActivity.this, item);
            }
        });
    }

    private void readLink() {
        NetCallerShowManager.readClipBoard(this, new NetCallerShowManager.URLCallBack() {
            @Override
            public void onGeted(final String videoUrl, boolean isHavePrefix) {
                // The callback may run off the main thread, so the views are updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideo(videoUrl);
                    }
                });
            }
        });
    }

    private void showVideo(String videoUrl) {
        mVideoUrl = videoUrl;
        // An empty or null url counts as no link. The hint says so, the set button hides, and the
        // preview is not restarted.
        boolean found = !TextUtils.isEmpty(videoUrl);
        mHint.setText(found ? R.string.cs_net_show_found : R.string.cs_net_show_no_link);
        mSetBtn.setVisibility(found ? View.VISIBLE : View.GONE);
        if (found) {
            mPreview.setVideoPath(videoUrl);
            mPreview.start();
        }
    }
}
