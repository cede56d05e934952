/*
 * Holds the content of one share, fixed at construction, and sends it to a ShareSDK platform
 * chosen by channel name. The platform's listener maps its error, complete and cancel events onto
 * the caller's IShareCallback, each with the channel and link. A separate static helper skips
 * ShareSDK and opens the system chooser instead.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hunting.matrix_callershow.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Shares a page (title, text, image, link) to a channel through ShareSDK. */
public class ShareUtil {
    private final Context mContext;
    private final String mTitle;
    private final String mDescription;
    private final String mImageUrl;
    private final String mUrl;
    private final String mWebLabel;
    private final String mImagePath;

    public ShareUtil(Context context, String title, String description, String imageUrl, String url,
                     String webLabel, String imagePath) {
        mContext = context;
        mTitle = title;
        mDescription = description;
        mImageUrl = imageUrl;
        mUrl = url;
        mWebLabel = webLabel;
        mImagePath = imagePath;
    }

    /** Shares to the channel's platform; a channel with no platform fails at once. */
    public void doShare(final String channel, final IShareCallback callback, boolean withLink) {
        // The channel string is the platform name ShareSDK looks up; an unknown name gives null,
        // and the fail path below runs without any listener being set.
        Platform platform = ShareSDK.getPlatform(mContext, channel);
        if (platform == null) {
            callback.onShareFail(channel, mUrl);
            return;
        }
        // Set before share is called, so the outcome of this call reaches the callback.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                callback.onShareFail(channel, mUrl);
            }

            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                callback.onShareSucceed(channel, mUrl);
            }

            @Override
            public void onCancel(Platform p, int action) {
                callback.onShareCancel(channel, mUrl);
            }
        });
        Platform.ShareParams params = new Platform.ShareParams();
        // Only the text carries the link: with withLink true, title "A", description "B", url "u"
        // and label "L" give "A B u L"; with false, just "A B".
        params.text = withLink ? mTitle + " " + mDescription + " " + mUrl + " " + mWebLabel : mTitle + " " + mDescription;
        params.imageUrl = mImageUrl;
        params.imagePath = mImagePath;
        platform.share(params);
    }

    /** Opens the system's share page with an invitation to the app. */
    public static void launchSharePage(Activity activity, String from) {
        // The shared text is only the app's name, and from becomes the chooser's title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(send, from));
    }
}
