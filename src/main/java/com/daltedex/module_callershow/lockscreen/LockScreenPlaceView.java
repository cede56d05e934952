/*
 * bindModel always loads the cover picture, then either hides the video or points it at the show's
 * local file and starts it looping.
 */
package com.daltedex.module_callershow.lockscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.util.ResourceUtil;

/** One lock-screen show: its downloaded video, looping, or else its picture. */
public class LockScreenPlaceView extends FrameLayout {
    private ImageView mCover;
    private VideoView mVideo;

    public LockScreenPlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cs_lockscreen_place_view, this);
        mCover = (ImageView) findViewById(R.id.cover);
        mVideo = (VideoView) findViewById(R.id.video);
    }

    public void bindModel(ShowItem item) {
        Glide.with(getContext()).load(item.getCoverUrl()).into(mCover);
        // Only TYPE_NORMAL shows have a downloaded video looked up by show id; other types, or no
        // file, leave the cover alone visible.
        String path = item.getType() == ShowItem.TYPE_NORMAL
                ? ResourceUtil.getVideoFilePathByShowId(String.valueOf(item.getShowId())) : null;
        if (TextUtils.isEmpty(path)) {
            mVideo.setVisibility(GONE);
            return;
        }
        mVideo.setVisibility(VISIBLE);
        // The listener is set before the path so it is in place when preparation finishes; the
        // mute setting is read then, not at bind time.
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                float volume = CSLockScreenUtil.getMuteConfiguration() ? 0f : 1f;
                mp.setVolume(volume, volume);
            }
        });
        mVideo.setVideoPath(path);
        // VideoView holds the start request until the player is prepared.
        mVideo.start();
    }
}
