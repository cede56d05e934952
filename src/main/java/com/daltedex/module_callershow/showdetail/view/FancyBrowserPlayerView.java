/*
 * Wraps an IjkVideoView, inflated from a layout, in a frame view that plays one caller-show video
 * and relays playback events to outside listeners. A bind call stores the URL, list position,
 * state-sync object and video-state hook. After that, playVideo starts playback, while pause,
 * resume and resumeForce check the player's reported state and show or hide the play icon through
 * the state sync. Player callbacks arrive through the VideoStateListener methods and are mostly
 * passed on to the hook. Completion goes to the hosting Context when it implements
 * IFancyBrowserVideoLoopHook. Detaching from the window stops the player.
 */
package com.daltedex.module_callershow.showdetail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.controller.CallerShowBehaviorManager;
import com.daltedex.module_callershow.showdetail.handler.TugHandler;
import com.daltedex.module_callershow.widget.ijkplayer.IjkVideoView;
import com.daltedex.module_callershow.widget.ijkplayer.VideoStateListener;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyBrowserVideoLoopHook;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyPlayerStateSync;
import com.hunting.matrix_callershow.StringDecoder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FancyBrowserPlayerView extends FrameLayout implements View.OnClickListener, VideoStateListener{
    private final static String TAG = "";
    private IjkVideoView mPlayer;//播放器
    private ShowItem mShowItem;
    private IVideoStateHook mIVideoStateHook;
    private IPageFocusListener mPageFocusListener;
    private boolean isErrorHappen;
    private String mUrl;
    private int mPositionInList;
    private IFancyPlayerStateSync mStateSync;
    private int mPreStaus;

    public FancyBrowserPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public FancyBrowserPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and registers itself as the player's state listener, so
     * every VideoStateListener callback below comes from this player; the screen is kept on while
     * the view is shown.
     */
    public FancyBrowserPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cs_layout_fancy_browser_player, this);
        mPlayer = (IjkVideoView) findViewById(R.id.layout_fancy_browser_player);
        mPlayer.setVideoStateListener(this);
        setKeepScreenOn(true);
    }

    public void setPageFocusListener(IPageFocusListener listener){
        mPageFocusListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs before purge so the player is still referenced when it is logged; purge then stops
        // playback so a detached page does not keep playing.
        recordPlayerDuration();
        TLog.i(TAG, StringDecoder.decrypt(""));
        purge();
    }

    /**
     * Binding by URL alone clears the item and resets the position to 0, so getVideoUrl returns
     * null and onSeekComplete marks nothing; the URL is kept as given until playVideo checks it.
     */
    public void bind(String url, IFancyPlayerStateSync stateSync, IVideoStateHook iVideoStateHook){
        mPositionInList = 0;
        mIVideoStateHook = iVideoStateHook;
        mStateSync = stateSync;
        mShowItem = null;
        mUrl = url;
    }

    public void bind(ShowItem item, int pos, IFancyPlayerStateSync stateSync, IVideoStateHook iVideoStateHook){
        mPositionInList = pos;
        mIVideoStateHook = iVideoStateHook;
        mStateSync = stateSync;
        mShowItem = item;
        mUrl = item.getVideoUrl();
        TLog.i(TAG, StringDecoder.decrypt(""), mUrl);
        // A URL with the decoded prefix is replaced by the local file path TugHandler holds for
        // this item; playVideo repeats the same check just before playing.
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith(StringDecoder.decrypt(""))){
            mUrl = TugHandler.getInstance().getLocalFilePath(mShowItem);
        }
        TLog.i(TAG, StringDecoder.decrypt(""),mUrl);
    }


    /**
     * Resumes only when the player reports state 4; in any other state the call is logged and
     * nothing else happens.
     */
    public void resume(){
        TLog.i(TAG, StringDecoder.decrypt(""));
        int state = getPlayerState();
        if (state != 4){
            TLog.i(TAG, StringDecoder.decrypt(""), state);
            return;
        }
        mPlayer.resume();
        if (mIVideoStateHook != null){
            mIVideoStateHook.onPlayResume();
        }
        if (mStateSync != null){
            mStateSync.setPlayIconVisibility(GONE);
        }

    }

    public void resumeForce(){
        TLog.i(TAG, StringDecoder.decrypt(""));
        // Unlike resume, this returns early while the play icon is visible, and pause shows that
        // icon, so a video the user paused stays paused; otherwise the same state-4 check applies.
        if (mStateSync != null && mStateSync.isPlayIconVisible()){
            TLog.i(TAG, StringDecoder.decrypt(""));
            return;
        }
        int state = getPlayerState();
        TLog.i(TAG, StringDecoder.decrypt(""), getPlayerState());
        if (state != 4){
            TLog.i(TAG, StringDecoder.decrypt(""),state);
            return;
        }
        mPlayer.resume();
        if (mIVideoStateHook != null){
            mIVideoStateHook.onPlayResume();
        }
        if (mStateSync != null){
            mStateSync.setPlayIconVisibility(GONE);
        }
    }


    public void pause(){
        int state = mPlayer.getState();
        TLog.i(TAG, StringDecoder.decrypt(""), state);
        // Pauses only from state 3 and then shows the play icon; pauseForce pauses regardless of
        // state and leaves the icon alone.
        if (state != 3){
            return;
        }
        mPlayer.pause();
        if (mStateSync != null){
            mStateSync.setPlayIconVisibility(VISIBLE);
        }
    }

    public void pauseForce(){
        mPlayer.pause();
    }

    public void mute(){
        mPlayer.setMute(true);
    }

    public void playVideo(){
        TLog.i(TAG, StringDecoder.decrypt(""),mUrl);
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith(StringDecoder.decrypt(""))){
            mUrl = TugHandler.getInstance().getLocalFilePath(mShowItem);
        }
        TLog.i(TAG, StringDecoder.decrypt(""),mUrl);
        // The play icon is hidden before starting; an exception thrown by play is logged and
        // swallowed, so the caller gets no sign of the failure.
        if (mStateSync != null){
            mStateSync.setPlayIconVisibility(GONE);
        }
        try {
            mPlayer.play(mUrl, this);
        }catch (Exception e){
            TLog.printStackTrace(e);
        }
    }

    public void setLooping(boolean isLoop){
        TLog.i(TAG, StringDecoder.decrypt(""), isLoop);
        mPlayer.setLooping(isLoop);
    }

    public void setIsLoop(boolean isLoop) {
        if (mPlayer != null) {
            mPlayer.setIsLoop(isLoop);
        }
    }

    /**
     * Returns 0 when there is no player, which fails the state-4 check in resume and resumeForce.
     */
    public int getPlayerState(){
        if (mPlayer == null){
            return 0;
        }
        return mPlayer.getState();
    }

    /**
     * Returns the item's own URL, not the local path that bind may have stored in mUrl, and null
     * after a URL-only bind.
     */
    public String getVideoUrl(){
        return mShowItem == null ? null : mShowItem.getVideoUrl();
    }

    private void onTapVideo(){
        int state = getPlayerState();
        TLog.i(TAG, StringDecoder.decrypt(""), state);
    }

    @Override
    public void onClick(View v) {
        onTapVideo();
    }

    private void recordPlayerDuration(){
        TLog.i(TAG, StringDecoder.decrypt(""),mPlayer);
    }

    /**
     * Buffering start and end are relayed to the hook; buffering progress is ignored.
     */
    @Override
    public void onBufferingStart() {
        if(mIVideoStateHook != null){
            mIVideoStateHook.onBufferingStart();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onBufferingEnd() {
        if(mIVideoStateHook != null){
            mIVideoStateHook.onBufferingEnd();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        return false;
    }

    @Override
    public void onSeekComplete() {
        // Marks the bound show as played in CallerShowBehaviorManager; after a URL-only bind there
        // is no item and nothing is marked.
        if (mShowItem != null){
            CallerShowBehaviorManager.getInstance().markItemAsPlayDone(mShowItem.getShowId());
        }
    }

    @Override
    public void onRenderingStart() {
        TLog.i(TAG, StringDecoder.decrypt(""));
        if (mIVideoStateHook != null){
            mIVideoStateHook.onRenderingStart();
        }
        isErrorHappen = false;
        // If the page has lost window focus by the time the first frame renders, playback is
        // paused at once, without showing the play icon, so a video that finished preparing in the
        // background does not keep playing unseen.
        if (mPageFocusListener != null && !mPageFocusListener.hasWindowFocus()){
            TLog.i(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            pauseForce();
        }
    }

    @Override
    public void onSeekRenderingStart() {

    }

    @Override
    public void onCompletion() {
        TLog.i(TAG, StringDecoder.decrypt(""));
        // Completion is reported to the hosting Context only when it implements
        // IFancyBrowserVideoLoopHook; otherwise an error is logged.
        if (getContext() != null && getContext() instanceof IFancyBrowserVideoLoopHook){
            ((IFancyBrowserVideoLoopHook) getContext()).onPlayCompletion();
        }else {
            TLog.e(TAG, StringDecoder.decrypt(""));
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        TLog.i(TAG, StringDecoder.decrypt(""));
        if(mIVideoStateHook != null){
            mIVideoStateHook.onSurfaceDestroyed();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        TLog.i(TAG, StringDecoder.decrypt(""));
    }

    @Override
    public boolean onError(int code, int extra) {
        TLog.i(TAG, StringDecoder.decrypt(""), code, extra);

        // Only error code -10000 shows a centred toast; the method returns false for every code.
        if (code == -10000){
            ToastUtil.showMessageInCenter(getContext(), StringDecoder.decrypt(""));
        }
        return false;
    }

    /**
     * Also called from onDetachedFromWindow; does nothing when the player is absent.
     */
    public void purge() {
        TLog.i(TAG, StringDecoder.decrypt(""));
        if (mPlayer != null){
            mPlayer.stop();
        }
    }


    /**
     * Returns 0 when there is no player.
     */
    public long getCurrentPosition() {
        if (mPlayer == null){
            return 0;
        }else {
            return mPlayer.getCurrentPosition();
        }
    }

    public boolean isPlaying() {
        if (mPlayer == null){
            return true;
        }else {
            return mPlayer.isPlaying();
        }
    }

    /**
     * This and the following methods forward UI requests to the bound hook and do nothing when no
     * hook is bound.
     */
    public void mockPreview() {
        if (mIVideoStateHook != null){
            mIVideoStateHook.mockPreview();
        }
    }

    /**
     * Flips the mute state and returns the state after the flip, true meaning muted, as mute()
     * sets it.
     */
    public boolean toggleSound(){
        mPlayer.toggleMute();
        return mPlayer.isMute();
    }

    public void setAsUsingItem(ShowItem itemClick) {
        if (mIVideoStateHook != null){
            mIVideoStateHook.setAsUsingItem();
        }
    }

    public void displaySetHint() {
        if (mIVideoStateHook != null){
            mIVideoStateHook.displaySetHint();
        }
    }

    public void displayScrollHint() {
        if (mIVideoStateHook != null){
            mIVideoStateHook.displayScrollHint();
        }
    }

    public void hideScrollHint(){
        if (mIVideoStateHook != null){
            mIVideoStateHook.hideScrollHint();
        }
    }

    public boolean isScrollHintDisplaying() {
        if (mIVideoStateHook != null){
            return mIVideoStateHook.isScrollHintDisplaying();
        }
        return true;
    }

    /**
     * Same forwarding pattern for the reward-ad lock and hint overlays.
     */
    public void hideTTRewardAdLock() {
        if (mIVideoStateHook != null){
            mIVideoStateHook.hideTTRewardAdLock();
        }
    }

    public void hideTTRewardAdHint() {
        if (mIVideoStateHook != null){
            mIVideoStateHook.hideTTRewardAdHint();
        }
    }
}
