/*
 * Shows one image or video, taken from a URL in the launching intent, on a full-screen page.
 * onCreate reads the URL and type, finds the views, then picks a mode. Type 0 downloads the image
 * on a new thread and shows it via a post back to the UI thread. Every other type, including a
 * missing one, sends a broadcast and plays the URL with ExoPlayer. onStop pauses playback and
 * notes whether it was playing so onResume can restart it; onDestroy sends a second broadcast for
 * type 1 and releases the player.
 */
package com.daltedex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MediaPreviewActivity extends Activity {

    /**
     * Saved play flag, window and position: releasePlayer fills them and initPlayer applies them
     * when it creates a player.
     */
    private boolean bPlayWhenReady = true;
    private int iCurrentWindow;
    private long lPlaybackPosition;

    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    private ImageView mImageView;
    private Uri mUri;
    /**
     * Stays -1 until the intent is read; only EXTRA_TYPE_IMAGE selects image mode, and every other
     * value selects video mode.
     */
    private int mMediaType = -1;
    /**
     * Set by onStop when playback was running and consumed by onResume, so only auto-paused
     * playback resumes.
     */
    private boolean mNeedReplay;

    private ImageView mCloseView;

    public static final int EXTRA_TYPE_IMAGE = 0;
    public static final int EXTRA_TYPE_VIDEO = 1;

    public static final String EXTRA_MEDIA_URL = StringDecoder.decode("");
    public static final String EXTRA_MEDIA_TYPE = StringDecoder.decode("");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);

        initData();
        initViews();
        bindEvents();
    }

    private void initData() {
        String url = getIntent().getStringExtra(EXTRA_MEDIA_URL);
        mMediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, -1);

        mPlayerView = findViewById(R.id.player_view);
        mImageView = findViewById(R.id.image_view);
        mCloseView = findViewById(R.id.media_page_close);
        // A missing or empty url is replaced by a fixed decoded string, so Uri.parse never
        // receives null from here.
        mUri = Uri.parse(TextUtils.isEmpty(url) ? StringDecoder.decode("") : url);
    }

    private void initViews() {
        if(mMediaType == EXTRA_TYPE_IMAGE) {
            // Image mode hides the close button; tapping the image goes back instead.
            mCloseView.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);

            // Network reads cannot run on the main thread, so the download uses its own thread and
            // the bitmap is handed back through post, which runs on the UI thread.
            new Thread(() -> {
                try {
                    URL url = new URL(mUri.toString());
                    InputStream is = url.openStream();
                    // decodeStream returns null for undecodable data, which leaves the image view
                    // empty.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    mPlayerView.post(() -> mImageView.setImageBitmap(bitmap));
                } catch (IOException e) {
                    // An I/O failure is only printed; no error is shown and the page stays blank.
                    e.printStackTrace();
                }
            }).start();

            mImageView.setOnClickListener(v -> onBackPressed());
        } else {
            // Sent as video mode starts; onDestroy sends its counterpart only when the type is
            // exactly 1.
            Intent intent = new Intent(StringDecoder.decode(""));
            sendBroadcast(intent);

            mPlayerView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            initPlayer();
        }
    }

    private void initPlayer() {
        // The player is built once; the state restore runs only at creation, while the source is
        // prepared on every call.
        if(mPlayer == null) {
            // player built from the default renderers, a track selector and a load control
            mPlayer = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this),
                    new DefaultTrackSelector(),
                    new DefaultLoadControl());
            mPlayerView.setPlayer(mPlayer);
            // restore the saved play state and position
            mPlayer.setPlayWhenReady(bPlayWhenReady);
            mPlayer.seekTo(iCurrentWindow, lPlaybackPosition);
        }

        MediaSource mediaSource = buildMediaSource(mUri);
        // In ExoPlayer's prepare(source, resetPosition, resetState), false keeps the position just
        // sought to, and true drops state left from any earlier source.
        mPlayer.prepare(mediaSource, false, true);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Progressive media is fetched over HTTP with a fixed user-agent string.
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(StringDecoder.decode(""))).createMediaSource(uri);
    }

    private void bindEvents() {
        mCloseView.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPlayer != null && mNeedReplay) {
            mPlayer.setPlayWhenReady(true);
            mNeedReplay = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mPlayer != null) {
            // Only playback that was set to play is marked for replay, so a video the user paused
            // stays paused on return.
            if (mPlayer.getPlayWhenReady()) {
                mNeedReplay = true;
            }
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if(mMediaType == EXTRA_TYPE_VIDEO) {
            Intent intent = new Intent(StringDecoder.decode(""));
            sendBroadcast(intent);
        }
        super.onDestroy();
        // Runs after the closing broadcast and super.onDestroy, so the player lives until the page
        // is fully torn down.
        releasePlayer();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // Position, window and play flag are copied before release, because the player cannot
            // be queried afterwards.
            lPlaybackPosition = mPlayer.getCurrentPosition();
            iCurrentWindow = mPlayer.getCurrentWindowIndex();
            bPlayWhenReady = mPlayer.getPlayWhenReady();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Zero animation resources make the page close with no transition.
        overridePendingTransition(0, 0);
    }
}
