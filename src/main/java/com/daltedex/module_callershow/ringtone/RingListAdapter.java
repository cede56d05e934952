/*
 * Drives a RecyclerView list of ringtones mixed with native ad rows and one trailing footer or
 * no-more row, and handles playback, favourites, the set-as-ringtone flow and first-use guides for
 * those rows. update() rebuilds the shared items list, with ring beans first and AD objects
 * spliced in at fixed offsets; getItemViewType maps each position to one of four holders, and
 * onBindViewHolder wires each ring row's clicks. Playback goes through a LiteMusicService.Player
 * handed in by notifyPlayerConnectSuccess, whose play and pause callbacks update the beans' play
 * flags and the expanded row. Setting a ringtone runs permission checks, then setRing, which
 * downloads the file when needed and passes it to setSystemRing, which applies it and saves the
 * status that getRingStatus reads back. Ad rows rely on the presenter given to update(), and
 * playback stays silent until a player has been connected.
 */
package com.daltedex.module_callershow.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.ad.AdUtils;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.ModuleAdsUtils;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.ringtone.audio.OnVolumeListener;
import com.daltedex.module_callershow.ringtone.audio.VolumeManager;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.counter.MusicCounter;
import com.daltedex.module_callershow.ringtone.datasource.DatabaseManager;
import com.daltedex.module_callershow.ringtone.guide.GuideView;
import com.daltedex.module_callershow.ringtone.guide.GuideViewHelper;
import com.daltedex.module_callershow.ringtone.guide.LightType;
import com.daltedex.module_callershow.ringtone.guide.style.CenterBottomStyle;
import com.daltedex.module_callershow.ringtone.litePlayer.LiteMusicService;
import com.daltedex.module_callershow.ringtone.litePlayer.Music;
import com.daltedex.module_callershow.ringtone.litePlayer.OnMusicStateListener;
import com.daltedex.module_callershow.ringtone.ring.RingRewardUtil;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.ringtone.widget.RingtoneSetting;
import com.daltedex.module_callershow.showlist.ShowListCallback;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.alonepermission.AloneRingTonePermission;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;
import com.iflytek.lib.localringset.callback.RingtoneSetCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code passed with PERMISSIONS_STORAGE to Fragment.requestPermissions in
     * setRingWrapperStep2, so the fragment's permission result arrives with this value.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static String[] PERMISSIONS_STORAGE = {
            StringDecoder.decode(""),
            StringDecoder.decode("")};

    public static final int PERMISSION_REQ_CODE = 132;
    private static final String TAG = StringDecoder.decode("");
    /**
     * Set to true just before callRingtonePermission launches the separate ringtone permission
     * flow in setRingWrapper. It is public and static, so it outlives this adapter instance and
     * can be read from elsewhere; nothing in this class resets it.
     */
    public static boolean sStartForPermission = false;
    /**
     * Modes passed to update() and setMode. Only MODE_COLLECTION changes behaviour: it drops the
     * extra trailing row, and unfavouriting a ring removes its row.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_COLLECTION = 1;
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder return null.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NO_MORE = 2;
    public static final int TYPE_AD = 3;
    private static Set<Integer> sDefaultIds = new HashSet<>();

    static {
        sDefaultIds.add(1);
        sDefaultIds.add(2);
    }

    /**
     * Whether more pages exist. When false, the last adapter position becomes TYPE_NO_MORE. It is
     * changed only through setNoMoreData and setNoMoreDataAndRefresh.
     */
    private boolean mHasMoreData = true;
    /**
     * Backing list shared by every method. Entries are ShowRingModel.ResultBean.DataBean or AD, so
     * reads check the type before casting.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Together with mPosition, the show id and adapter position of the row last seen playing.
     * setPlayState uses them to clear the previous row, and -1 or an empty id means none.
     */
    private String mPlayingId;
    /**
     * Show id of the row whose button panel is expanded. The player's onPlay callback sets it to
     * the ring that starts, so the playing row is the one that opens; empty or null means no row
     * is expanded.
     */
    private String mExpandRingId;
    private int mPosition = -1;
    /**
     * Together with mClickItem, the row the user last tapped or that setClickItem chose. The
     * set-ringtone flow acts on mClickItem after permission screens return, and
     * openRequestPermission needs mClickPosition to be 0 or more.
     */
    private int mClickPosition = -1;
    private ShowRingModel.ResultBean.DataBean mClickItem;
    /**
     * Bean whose play flag setPlayState changed last.
     */
    private ShowRingModel.ResultBean.DataBean mPlayClickItem;
    private boolean isCollection;
    private Context mContext;
    private Fragment mFragment;
    private OnAdapterListener mAdapterListener;
    private ShowListCallback mCallback;
    private LiteMusicService.Player player;
    public int mTypeId = -1;
    private String mSearchText;
    private CommercialAdPresenter mAdPresenter;
    /**
     * Timestamp set by stopAnim when it starts the looping animation, and reset to 0 when it shows
     * the stopped state.
     */
    long startTime = 0;
    /**
     * Counts plays per show id. Once isLocked() reports true, startPlay shows an unlock dialog
     * instead of playing.
     */
    private MusicCounter musicCounter = new MusicCounter();

    public MusicCounter getMusicCounter() {
        return musicCounter;
    }

    /**
     * Holds the rewarded video ad requested by setRingVideoAd.
     */
    private VideoAdAdapter videoAdAdapter;

    /**
     * The context is later cast to Activity and FragmentActivity for guides, dialogs and the done
     * dialog, so it must be a FragmentActivity. pref is opened here because guide and set-ring
     * code read and write it; instance field initializers such as PREF_NAME have already run by
     * this point.
     */
    public RingListAdapter(Context context, Fragment fragment, int typeId) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mTypeId = typeId;
        pref = mContext.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * Keeps the player for startPlay, pausePlay and isPlaying, and registers a listener so rows
     * follow actual playback instead of only the taps made in this list.
     */
    public void notifyPlayerConnectSuccess(LiteMusicService.Player player) {
        this.player = player;
        player.addMusicStateListener(new OnMusicStateListener() {
            @Override
            public void onPlay(Music music) {
                String id = music.getMusicId();
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + id);
                // A ring that is not in the current list gets index -2 and is ignored, for example
                // after update() replaced the items.
                int index = getIndexById(id);
                if (index >= 0) {
                    // The old expanded row is refreshed before mExpandRingId changes. Its rebind
                    // runs on the next layout, after the new id is stored, so the old row
                    // collapses while the playing row expands.
                    closeLastExpendState();
                    mExpandRingId = id;
                    setPlayState(index, true);
                }
            }

            @Override
            public void onPause(Music music) {
                String id = music.getMusicId();
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + id);
                int index = getIndexById(id);
                if (index >= 0) {
                    // Pausing clears the play flag but leaves mExpandRingId as it is, so the
                    // paused row stays expanded.
                    setPlayState(index, false);
                }
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onPlayAllFinish() {

            }
        });
    }


    /**
     * Refreshes the currently expanded row, if it is in the list, so it redraws using whatever
     * mExpandRingId holds at bind time.
     */
    private void closeLastExpendState() {
        int position = getIndexById(mExpandRingId);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan for the ring row with this show id, skipping AD entries. It returns -2 for an
     * empty id or no match, so callers test for an index of 0 or more. Example: for items [ring A,
     * ring B, AD, ring C] and the id of C, it returns 3.
     */
    private int getIndexById(String ringId) {
        if (TextUtils.isEmpty(ringId)) {
            return -2;
        }
        for (int i = 0; i < items.size(); i++) {
            // 这里可能出现两种：ShowRingModel.ResultBean.DataBean, AD
            if (items.get(i) instanceof ShowRingModel.ResultBean.DataBean) {
                if (ringId.equals(((ShowRingModel.ResultBean.DataBean) items.get(i)).getShow_id())) {
                    return i;
                }
            }
        }
        return -2;
    }

    /**
     * Each flag is true when the show id stored under one preference key equals this item's id;
     * saveRingStatus stores ids under preference keys in the same way. info.isInUse() then drives
     * the used label and the checked icon in onBindViewHolder. A null show id throws, because
     * equals is called on it.
     */
    private RingtoneSetting.RingInfo getRingStatus(ShowRingModel.ResultBean.DataBean item) {
        String showId = item.getShow_id();
        RingtoneSetting.RingInfo info = new RingtoneSetting.RingInfo(
                showId,
                showId.equals(PrefUtil.getKeyString(StringDecoder.decode(""), "")),
                showId.equals(PrefUtil.getKeyString(StringDecoder.decode(""), "")),
                showId.equals(PrefUtil.getKeyString(StringDecoder.decode(""), "")),
                showId.equals(PrefUtil.getKeyString(StringDecoder.decode(""), ""))
        );

        return info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout is inflated per view type; an unknown type falls through to null.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_ring, parent, false);
            return new NormalVH(view);
        } else if (TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_footer, parent, false);
            return new FooterVH(view);
        } else if (TYPE_NO_MORE == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_no_more, parent, false);
            return new NoMoreVH(view);
        } else if (TYPE_AD == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_ring_ad, parent, false);
            return new AdVH(view);
        }
        return null;
    }

    private GuideViewHelper guideViewHelperPlay;
    private GuideViewHelper guideViewHelperSet;


    /**
     * Highlights the whole row, with the given hint view placed by CenterBottomStyle at a 40 dp
     * offset, fillet corners and a mask alpha of 200. mContext must be an Activity for the cast.
     */
    private GuideViewHelper guideViewHelper(final RecyclerView.ViewHolder holder, View view, GuideView.OnDismissListener listener) {
        GuideViewHelper  guideViewHelper = new GuideViewHelper((Activity) mContext)
                .addView(holder.itemView, new CenterBottomStyle(view, DimentionUtil.dp2px(40)))
                .type(LightType.FILLET)
                .alpha(200)
                .onDismiss(listener);
        return guideViewHelper;
    }

    /**
     * PREF_NAME is used only by showGuideSetRing. FIRST_GUIDE is the boolean key, defaulting to
     * true, that each guide checks before it shows.
     */
    final String PREF_NAME = StringDecoder.decode("");
    final String FIRST_GUIDE = StringDecoder.decode("");
    private SharedPreferences pref;

    /**
     * Guide state. Play mode is on from showGuidePlay until showGuideSetRing; set-ringtone mode is
     * on until row 0's set button is tapped. controller holds the page built in guide() so that
     * the page's click handler can remove it.
     */
    private boolean isInGuidePlayMode = false;
    private boolean isInGuideSetRingtoneMode = false;
    private Controller controller = null;

    /**
     * Shows the play hint on the row only while FIRST_GUIDE is still true. Tapping the hint
     * performs the row's own click, which moves on to showGuideSetRing. It sets isInGuidePlayMode,
     * which showGuideSetRing relies on because it dismisses guideViewHelperPlay.
     */
    private void showGuidePlay(RecyclerView.ViewHolder holder) {
        SharedPreferences prefs = pref;
        boolean in = prefs.getBoolean(FIRST_GUIDE, true);
        if (!in) {
            return;
        }

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

        ViewGroup parent = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.cs_layout_guide_play, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to the row makes a tap on the hint behave like a real tap, including
                // the guide-mode branch in the row listener.
                holder.itemView.performClick();
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            }
        });
        // No dismiss listener is attached; showGuideSetRing closes this helper explicitly.
        guideViewHelperPlay = guideViewHelper(holder, view, null);
        guideViewHelperPlay.postShow();
        isInGuidePlayMode = true;
    }


    /**
     * Reached only from the row click while isInGuidePlayMode is true, so showGuidePlay has
     * already created guideViewHelperPlay. The play guide is closed first, even when the
     * FIRST_GUIDE check stops the set-ringtone guide from showing.
     */
    private void showGuideSetRing(RecyclerView.ViewHolder holder) {

        guideViewHelperPlay.viewDismiss();
        isInGuidePlayMode = false;

        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean in = prefs.getBoolean(FIRST_GUIDE, true);
        if (!in) {
            return;
        }

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        ViewGroup parent = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_set_ring, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row's set-ringtone icon routes into the isInGuideSetRingtoneMode
                // branch of that icon's listener, which ends the guide.
                holder.itemView.findViewById(R.id.iv_set_ring).performClick();
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            }
        });
        guideViewHelperSet = guideViewHelper(holder, view, null);
        guideViewHelperSet.postShow();

        isInGuideSetRingtoneMode = true;
    }

    /**
     * Reads a counter from preferences and treats odd values as locked: 3 gives true, 4 gives
     * false, and the default 0 gives false. The result shows or hides the lock icon on expanded
     * rows that are not in use.
     */
    private boolean isInLockedState() {
        int action = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
        return action % 2 == 1;
    }

    /**
     * 暂停播放
     */
    private void pausePlay(int postion) {
        // The position is not used: the player pauses its current track, and the registered
        // onPause callback then clears that row's play flag. Nothing happens before
        // notifyPlayerConnectSuccess.
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Public entry used after a level is unlocked. It counts a play for mClickItem here, then
     * passes fromQueue so the inner startPlay does not count it a second time. It does nothing
     * when no row has been tapped.
     */
    public void startPlay(boolean fromQueue) {
        if (mClickItem != null) {
            musicCounter.increase(mClickItem.getShow_id());
            startPlay(mClickItem.getShow_id(), fromQueue);
        }
    }

    /**
     * Plays the ring with this id and queues every ring row after it. Example: for items [A, B,
     * AD, C] and the id of B, the queue is [B, C] and B plays. When MusicCounter reports locked,
     * UnlockLevelDialog is shown instead; its upgrade button runs a rewarded video ad whose
     * completion calls startPlay(true).
     */
    private void startPlay(String musicId, boolean fromQueue) {
        int index = getIndexById(musicId);
        if (index < 0) {
            return;
        }

        if (musicCounter.isLocked()) {
            new UnlockLevelDialog(mContext, musicCounter.level(), new UnlockLevelDialog.OnClickUpgradeListener() {
                @Override
                public void onUpgrade() {
                    unlockLevelVideoAd();
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), musicCounter.level());
                }
            }).show();
        } else {
            // Plays started from a tap are counted here; callers that pass fromQueue have already
            // counted.
            if (!fromQueue) {
                musicCounter.increase(musicId);
            }
            // AD entries are skipped, so the queue holds only rings. index points at a ring row,
            // so the first entry is the tapped ring.
            List<Music> addMusicList = new ArrayList<>();
            for (int i = index; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof ShowRingModel.ResultBean.DataBean) {
                    addMusicList.add(new Music((ShowRingModel.ResultBean.DataBean) object));
                }
            }
            ShowRingModel.ResultBean.DataBean clickItem = (ShowRingModel.ResultBean.DataBean) items.get(index);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), clickItem.getShow_id());

            // Without a connected player nothing plays, although the play has already been counted
            // and the stat recorded.
            if (player != null) {
                player.addToQueue(addMusicList, true);
                player.play(addMusicList.get(0));
            }
        }
    }

    /**
     * True when either the bean's own flag, set by setPlayState, or the player reports this ring
     * as playing.
     */
    private boolean isPlaying(ShowRingModel.ResultBean.DataBean currentItem) {
        if (currentItem.isPlay() || (player != null && player.isPlaying(new Music(currentItem)))) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ring rows: this branch fills in the text, play state, used label and expand panel, then
        // attaches click listeners that capture this bind's position and item.
        if (holder instanceof NormalVH) {
            final NormalVH handler = (NormalVH) holder;
            final ShowRingModel.ResultBean.DataBean item = (ShowRingModel.ResultBean.DataBean) items.get(position);
            // A null entry is logged, and the row keeps whatever it showed from an earlier bind.
            if (item == null) {
                Log.e(TAG, StringDecoder.decode("") + position);
                return;
            }
            // The search keyword is coloured in the name and author, matching ASCII letters in
            // either case.
            highlight(handler.ringName, item.getName(), mSearchText);
            highlight(handler.ringAuthor, item.getAuthor(), mSearchText);
            handler.playCountTv.setText(String.valueOf(item.getPlayCountString()));
            handler.duration.setText(mContext.getString(R.string.ringtone_duration, String.valueOf(item.getDuration())));
            handler.div1.setText(mContext.getString(R.string.ringtone_div));
            handler.div2.setText(mContext.getString(R.string.ringtone_div));
            if (TextUtils.isEmpty(item.getRing_desc())) {
                handler.desc.setVisibility(View.GONE);
            } else {
                handler.desc.setVisibility(View.VISIBLE);
                handler.desc.setText(item.getRing_desc());
            }

            // A playing row also records itself in mPosition and mPlayingId, so setPlayState can
            // clear it when another ring starts.
            if (isPlaying(item)) {
                mPosition = position;
                mPlayingId = item.getShow_id();
                handler.playBtn.setImageResource(R.drawable.stop);
                startAnim(handler.anim, View.VISIBLE);
            } else {
                handler.playBtn.setImageResource(R.drawable.play_ring);
                startAnim(handler.anim, View.INVISIBLE);
            }

            // 设置已使用
            RingtoneSetting.RingInfo info = getRingStatus(item);
            if (info.isInUse()) {
                handler.usedTv.setVisibility(View.VISIBLE);
            } else {
                handler.usedTv.setVisibility(View.GONE);
            }
            // Play count is hidden when the hosting fragment's simple class name equals a fixed
            // name from StringDecoder; FooterVH binding uses the same check.
            if (mFragment != null && StringDecoder.decode("").equals(mFragment.getClass().getSimpleName())) {
                handler.playCountTv.setVisibility(View.GONE);
                handler.playCountImg.setVisibility(View.GONE);
            } else {
                handler.playCountTv.setVisibility(View.VISIBLE);
                handler.playCountImg.setVisibility(View.VISIBLE);
            }


            // 面板展开
            if (TextUtils.equals(item.getShow_id(), mExpandRingId)) {
                //RingItem如果被使用了就显式成对号，下面可以执行动画
                if (info.isInUse()) {
                    // Expanded row: a ring in use shows the checked icon, with no animation and no
                    // lock. Otherwise the set-ring animation runs and the lock icon follows
                    // isInLockedState.
                    handler.setRingIv.setImageResource(R.drawable.cs_icon_ring_checked);
                    handler.setRingLottie.setVisibility(View.GONE);
                    handler.lockedIv.setVisibility(View.GONE);
                } else {
                    handler.setRingIv.setImageResource(0);
                    handler.setRingLottie.setVisibility(View.VISIBLE);
                    startSetRingAnim(handler.setRingLottie);
                    handler.lockedIv.setVisibility(isInLockedState() ? View.VISIBLE : View.GONE);
                }

                // Favourite state is read from the database on each bind, so changes made through
                // DatabaseManager show after the next notify.
                if (DatabaseManager.ringCollected(item.getShow_id())) {
                    handler.collectIv.setImageResource(R.drawable.cs_icon_like_checked);
                } else {
                    handler.collectIv.setImageResource(R.drawable.cs_icon_like_uncheck);
                }

                NewStatRecorder.recordRingToneCore(StringDecoder.decode(""));

                // Expanded rows show the button panel and hide the more icon and the divider; the
                // collapsed branch does the reverse.
                handler.morebtnsCv.setVisibility(View.VISIBLE);
                handler.bottomLineView.setVisibility(View.GONE);
                handler.moreBtn.setVisibility(View.INVISIBLE);

                // 展开态设置音量放大
                if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                    // The volume button appears only while a preference flag is on. Its icon
                    // switches between recover and boost according to EnlargeManager, and its
                    // click passes 1 or 0 to EnlargeVolumeActivity on the same basis.
                    handler.volumeUpIv.setVisibility(View.VISIBLE);
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                } else {
                    handler.volumeUpIv.setVisibility(View.INVISIBLE);
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                }

                if (EnlargeManager.getInstance().isEnlarged()) {
                    handler.volumeUpIv.setImageResource(R.drawable.cs_icon_recover_volume);
                } else {
                    handler.volumeUpIv.setImageResource(R.drawable.cs_icon_up_volume);
                }


            } else { // 面板不展开
                // Collapsed rows cancel the set-ring animation, because a recycled holder may
                // still be running it from an expanded bind.
                handler.morebtnsCv.setVisibility(View.GONE);
                handler.moreBtn.setVisibility(View.VISIBLE);
                handler.bottomLineView.setVisibility(View.VISIBLE);
                //为RingItem设置了动画之后需要停止
                stopSetRingAnim(handler.setRingLottie);
                handler.volumeUpIv.setVisibility(View.INVISIBLE);

                NewStatRecorder.recordRingToneCore(StringDecoder.decode(""));
            }

            // Row tap: logs a stat, records the tapped row, then toggles playback. Starting a new
            // ring needs the network and goes through startPlay, whose onPlay callback then
            // expands the row.
            handler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put(StringDecoder.decode(""), position);
                        map.put(StringDecoder.decode(""), item.getShow_id());
                        map.put(StringDecoder.decode(""), item.getName());
                        NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                    } catch (Exception ignored) {
                    }

                    // 展开-播放/停止
                    mClickPosition = position;
                    mClickItem = item;

                    // During the play guide only row 0 responds. Its tap moves on to the
                    // set-ringtone guide and still toggles playback.
                    if (isInGuidePlayMode) {
                        if (position != 0) return;
                        showGuideSetRing(holder);
                    }

                    if (isPlaying(item)) {
                        pausePlay(position);
                    } else {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            Toast.makeText(mContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isCollection) {
                            NewStatRecorder.recordRingToneCore(StringDecoder.decode(""));
                        }
                        startPlay(item.getShow_id(), false);
                    }
                }
            });

            // 设为铃声
            handler.setRingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set-ringtone icon: the tapped row is stored in mClickPosition and
                    // mClickItem, which openRequestPermission and setRingWrapper read later.
                    mClickPosition = position;
                    mClickItem = item;
                    // Exceptions while building stat maps are swallowed throughout these
                    // listeners, so a failed stat never blocks the action that follows.
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put(StringDecoder.decode(""), position);
                        map.put(StringDecoder.decode(""), mClickItem.getShow_id());
                        map.put(StringDecoder.decode(""), mClickItem.getName());
                        map.put(StringDecoder.decode(""), isCollection);
                        NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                    } catch (Exception ignored) {
                    }
                    // 从我的收藏点击设为铃声
                    if (isCollection) {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                    }

                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), mClickItem.getShow_id());
                    // ---------------- 引导设置铃声弹窗开始 ----------------
                    if (isInGuideSetRingtoneMode) {
                        // While the set-ringtone guide is on, taps on other rows do nothing. Row 0
                        // ends the guide, writes false to a preference flag and opens the
                        // permission dialog, even if permissions are already granted.
                        if (position == 0) {
                            guideViewHelperSet.viewDismiss();
                            isInGuideSetRingtoneMode = false;
                            pref.edit().putBoolean(StringDecoder.decode(""), false).apply();
                            openRequestPermission(true);
                        }
                        return;
                    }
                    // ---------------- 引导设置铃声弹窗结束 ----------------

                    boolean isPermission = CallerShowUtils.allPermissionAllow(mContext);

                    // Without all caller-show permissions the permission dialog opens; otherwise
                    // setRingWrapper(false) shows the ringtone choice dialog.
                    if (!isPermission) {
                        // 未开启权限
                        openRequestPermission(true);
                    } else {
                        // 已开启权限后设置铃声
                        setRingWrapper(false);
                    }
                }
            });

            // 更多铃声设置
            handler.setToneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCollection) {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                    } else {
                        try {
                            Map<String, Object> map = new HashMap<>();
                            map.put(StringDecoder.decode(""), position);
                            map.put(StringDecoder.decode(""), mClickItem.getShow_id());
                            map.put(StringDecoder.decode(""), mClickItem.getName());
                            map.put(StringDecoder.decode(""), isCollection);
                            NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                        } catch (Exception ignored) {
                        }
                    }

                    // Only the last flag is set here, and the tone settings screen is opened with
                    // request code 10002 for its result.
                    RingtoneSetting.RingInfo info = new RingtoneSetting.RingInfo(item.getShow_id(), false, false, false, true);
                    RingtoneSetting.gotoToneSetting(mContext, info, 10002);
                    TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            });

            // 收藏
            handler.collectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favourite toggle. Unfavouriting in collection mode deletes the row from
                    // items and from the adapter; when that empties the list, getItemCount returns
                    // 0 and the listener is told.
                    if (DatabaseManager.ringCollected(item.getShow_id())) {
                        DatabaseManager.delete(item);
                        if (isCollection) {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 0);
                            items.remove(item);
                            // Uses the position captured at bind time.
                            notifyItemRangeRemoved(position, 1);
                            if (getItemCount() == 0) {
                                if (mAdapterListener != null) {
                                    mAdapterListener.onCollectionEmpty();
                                }
                            }
                        } else {
                            try {
                                Map<String, Object> map = new HashMap<>();
                                map.put(StringDecoder.decode(""), position);
                                map.put(StringDecoder.decode(""), mClickItem.getShow_id());
                                map.put(StringDecoder.decode(""), mClickItem.getName());
                                map.put(StringDecoder.decode(""), isCollection);
                                NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                            } catch (Exception ignored) {
                            }
                            // Outside collection mode the row stays in the list and only the icon
                            // changes.
                            handler.collectIv.setImageResource(R.drawable.cs_icon_like_uncheck);

                        }
                    } else {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

                        DatabaseManager.saveOrUpdate(item);

                        // Posting with zero delay runs the icon swap after the current click event
                        // has been handled, on the UI thread.
                        handler.collectIv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.collectLottie.cancelAnimation();
                                handler.collectLottie.setVisibility(View.GONE);
                                handler.collectIv.setVisibility(View.VISIBLE);
                                handler.collectIv.setImageResource(R.drawable.cs_icon_like_checked);
                            }
                        }, 0);

                        try {
                            Map<String, Object> map = new HashMap<>();
                            map.put(StringDecoder.decode(""), position);
                            map.put(StringDecoder.decode(""), mClickItem.getShow_id());
                            map.put(StringDecoder.decode(""), mClickItem.getName());
                            map.put(StringDecoder.decode(""), isCollection);
                            NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // 展开面板-上调音量
            handler.volumeUpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1 to the volume screen when volume is already enlarged, and 0
                    // otherwise.
                    if (EnlargeManager.getInstance().isEnlarged()) {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                        EnlargeVolumeActivity.start(mContext, item, 1);
                    } else {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                        EnlargeVolumeActivity.start(mContext, item, 0);
                    }
                }
            });
        } else if (holder instanceof NoMoreVH) {
            // The title is hidden when the callback reports page 1 and shown with fixed text
            // otherwise; without a callback it is shown.
            NoMoreVH handler = (NoMoreVH) holder;
            if (mCallback != null && mCallback.getCurrPage() == 1) { // 第一页不显示没有更多
                handler.tvNoMoreTitle.setVisibility(View.GONE);
            } else {
                handler.tvNoMoreTitle.setVisibility(View.VISIBLE);
                handler.tvNoMoreTitle.setText(StringDecoder.decode(""));
            }
        } else if (holder instanceof AdVH) {
            // Ad row: text, platform icon and image are filled from the AD. mAdPresenter is set by
            // the same update() call that inserted the AD rows.
            AdVH handler = (AdVH) holder;
            final AD ad = (AD) items.get(position);
            handler.setAd(ad);
            String imageUrl = ad.getImageUrl();
            TLog.d(TAG, StringDecoder.decode("") + imageUrl);
            TLog.d(TAG, StringDecoder.decode("") + ad.getType());
            handler.adTitle.setText(ad.getDesc());
            if (!TextUtils.isEmpty(ad.getTitle())) {
                String content = mContext.getString(R.string.ad_in_list, ad.getTitle().trim());
                handler.adContent.setText(content);
            }
            AdUtils.setAdPlatformIcon(ad, handler.adPlatformId);
            // Ads of type 1 get no icon image; all others load the image URL through Glide with
            // rounded corners.
            if (ad.getType() != 1) {
                Glide.with(mContext)
                        .load(imageUrl)
                        .transform(new GlideRoundTransform(mContext))
                        .into(handler.adIcon);
            }

            // A tap on the container and the native ad's own click callback both report a click to
            // the presenter; exposure is reported on each bind.
            handler.video_ad_container.setOnClickListener(v -> mAdPresenter.onNativeClicked(handler.video_ad_container, ad));
            mAdPresenter.showNativeAd(handler.video_ad_container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), ad, new GdtUnifiedListener() {
                @Override
                public void onAdExposed() {

                }

                @Override
                public void onAdClicked() {
                    mAdPresenter.onNativeClicked(handler.adIcon, ad);
                }

            });
            mAdPresenter.onNativeExposed(handler.video_ad_container, ad);
            // Ads that pass this ModuleAdsUtils check also get onExposed called on the ad itself.
            if (ModuleAdsUtils.isTouTiaoAd(ad)) {
                ad.onExposed(handler.video_ad_container);
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle());
            }
        } else if (holder instanceof FooterVH) {
            // The footer's progress bar and hint are hidden only for the fragment matched in the
            // play-count check; other screens keep the footer as inflated.
            if (mFragment != null && StringDecoder.decode("").equals(mFragment.getClass().getSimpleName())) {
                FooterVH handler = (FooterVH) holder;
                handler.bind();
            }

        }

        // 第一个按钮需要有个新手提示
        if (position == 0) {
            // Position 0 of any view type tries the first-use guide on each bind; guide() returns
            // early once its preference flags turn it off.
            guide(holder);
        }
    }

    /**
     * Shows a NewbieGuide page once. It needs one preference flag set to true and FIRST_GUIDE
     * still true, and onShowed then writes false to a preference key. Tapping the highlight clicks
     * row 0 and removes the page through controller.
     */
    private void guide(final RecyclerView.ViewHolder holder) {
        if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
            return;
        }
        SharedPreferences prefs = pref;
        boolean in = prefs.getBoolean(FIRST_GUIDE, true);
        if (!in) {
            return;
        }
        Log.d(TAG, StringDecoder.decode(""));


        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        // The highlight border is a 4 px stroke, drawn around the highlighted
                        // rectangle with corner radius 10.
                        Paint paint = new Paint();
                        paint.setColor(Color.parseColor(StringDecoder.decode("")));
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(4);
                        canvas.drawRoundRect(rectF, 10, 10, paint);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.itemView.performClick();
                        if (controller != null) {
                            controller.remove();
                        }
                    }
                })
                .build();
        // 以下是高亮区域的计算
        float yPixel = DimentionUtil.dp2px(148);
        // The rectangle spans the full display width, starting 148 dp from the top and 76 dp tall.
        // If dp2px scales by a density of 3, that is y 444 px to 672 px.
        float height = DimentionUtil.dp2px(76);
        int width = ((WindowManager) mContext.getSystemService(StringDecoder.decode(""))).getDefaultDisplay().getWidth();
        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(new RectF(0, yPixel, width, height + yPixel), HighLight.Shape.ROUND_RECTANGLE, 10, options)
                .setEverywhereCancelable(true)
                .setLayoutRes(R.layout.first_guide_next_ring);
        controller = NewbieGuide.with((Activity) mContext)
                .setLabel(StringDecoder.decode(""))
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        pref.edit().putBoolean(StringDecoder.decode(""), false).apply();
                    }

                    @Override
                    public void onRemoved(Controller controller) {

                    }
                })
                .build();
        controller.show();
    }

    /**
     * Boosts the downloaded file's volume, then applies the result. volumeUp reads the download
     * path and writes a file named after the ring into the same directory, and finish hands both
     * paths to setSystemRing. onError is empty, so a failed boost applies nothing.
     */
    private void handleRingVolumeUp(final ShowRingModel.ResultBean.DataBean showItem, final RingtoneSetting.RingInfo ringInfo, final boolean isRecord) {
        VolumeManager volumeManager = new VolumeManager(new OnVolumeListener() {

            @Override
            public void finish(String oringinFile, String volFile) {
                TLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                setSystemRing(showItem, oringinFile, volFile, ringInfo, isRecord);
            }

            @Override
            public void onError(String msg) {

            }
        });
        String tmpPath = getDownloadRingPath(showItem);
        String newPath = getDirPath();
        String newFile = toFileName(showItem.getName());
        volumeManager.volumeUp(tmpPath, newPath, newFile);
    }

    /**
     * Uses the same path formula as setRing and downRing, so it points at the file they download:
     * the directory, a separator, then the sanitized name plus the suffix from the URL.
     */
    private String getDownloadRingPath(ShowRingModel.ResultBean.DataBean showItem) {
        return getDirPath() + StringDecoder.decode("") + toFileName(showItem.getName() + parseSuffix(showItem.getUrl()));
    }

    /**
     * Replaces both slash characters with underscores so a name cannot add directories, and turns
     * "." or ".." into "_" or "__". Example: "Rock/Pop" becomes "Rock_Pop"; null stays null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = name.replace('/', '_').replace('\\', '_');
        return ".".equals(fileName) || "..".equals(fileName) ? fileName.replace('.', '_') : fileName;
    }

    /**
     * Bottom dialog asking for permissions; touching outside does not close it. Its launch button
     * opens the accessibility permission activity for a result, with code 10000 when callPhone is
     * true and 9999 otherwise, through the fragment so the fragment receives the result.
     */
    public void openRequestPermission(final boolean callPhone) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cs_dialog_request_permission_with_ad, null);
        ImageView closeIv = view.findViewById(R.id.close_itv);
        final CustomDialog dialog = new CustomDialog(mContext, mContext.getResources().getDimension(R.dimen.dialog_width), view, R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        view.findViewById(R.id.launch_request_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a tapped row there is nothing to set once the permissions return, so the
                // button does nothing.
                if (mClickPosition < 0) return;

                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                Intent intent = new Intent(mContext, AccessibilityPermissionProcessHaiLaiDianActivity.class);
                intent.putExtra(StringDecoder.decode(""), true);
                mFragment.startActivityForResult(intent, callPhone ? 10000 : 9999);
                // mClickItem is reloaded from mClickPosition, so the result handling acts on the
                // row that was tapped.
                mClickItem = (ShowRingModel.ResultBean.DataBean) items.get(mClickPosition);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), StringDecoder.decode(callPhone ? "" : ""));
                NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), StringDecoder.decode(callPhone ? "" : ""));
                NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
            }
        });
        // Records a stat that the dialog was shown.
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), StringDecoder.decode(callPhone ? "" : ""));
        NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
    }

    /**
     * Marks one row as playing or not. When play starts on a row other than mPlayingId's, the bean
     * at mPosition loses its flag and the row at the old id's index is refreshed; if mPosition
     * holds an AD, the method returns before touching the new row. mPlayingId itself is updated
     * only in onBindViewHolder.
     */
    private void setPlayState(int position, boolean isPlay) {
        // 状态变为播放
        if (isPlay) {
            Log.d(TAG, StringDecoder.decode("") + mPosition);
            // 重置前一个播放
            int position2 = getIndexById(mPlayingId);
            if (position2 >= 0 && position2 != position) {
                Object object = items.get(mPosition);
                if (object instanceof ShowRingModel.ResultBean.DataBean) {
                    ShowRingModel.ResultBean.DataBean temp = (ShowRingModel.ResultBean.DataBean) object;
                    temp.setPlay(false); // 变为非播放
                    notifyItemChanged(position2);
                } else {
                    return;
                }

            }
        }

        // position must hold a ring bean; callers pass indexes from getIndexById, which returns
        // only ring rows.
        ShowRingModel.ResultBean.DataBean item = (ShowRingModel.ResultBean.DataBean) items.get(position);
        item.setPlay(isPlay);
        notifyItemChanged(position);

        Log.d(TAG, StringDecoder.decode("") + position);
        mPosition = position;
        mPlayClickItem = item;
    }

    /**
     * Extracts a file suffix from a URL, using the static pattern and separators from
     * StringDecoder. It keeps the last split segment, then either trims that segment when the
     * pattern is found in the URL or prefixes a fixed string to part of it. When a separator is
     * absent, index [1] throws; setRing's try catches that.
     */
    private String parseSuffix(String s) {
        Matcher m = pattern.matcher(s);
        String temp = s;
        String[] array = temp.split(StringDecoder.decode(""));
        temp = array[array.length - 1];
        if (m.find()) {
            temp = temp.split(StringDecoder.decode(""))[0];
            temp = temp.split(StringDecoder.decode(""))[1];
        } else {
            temp = StringDecoder.decode("") + temp.split(StringDecoder.decode(""))[1];
        }
        return temp;
    }

    /**
     * Lets outside code choose the row to act on. mClickPosition changes only when the id is
     * found, and clickItem must be non-null.
     */
    public void setClickItem(ShowRingModel.ResultBean.DataBean clickItem) {
        mClickItem = clickItem;

        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof ShowRingModel.ResultBean.DataBean) {
                if (mClickItem.getShow_id().equals(((ShowRingModel.ResultBean.DataBean) object).getShow_id())) {
                    mClickPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * First step of applying a ring. If AloneRingTonePermission reports that its own permission
     * flow is needed, it launches that flow and stops. With isUseAd it skips the choice dialog and
     * builds a RingInfo with only the first flag set; otherwise it shows RingtoneSetting preloaded
     * with the current status and continues with the chosen info.
     */
    public void setRingWrapper(boolean isUseAd) {
        TLog.i(TAG, StringDecoder.decode("") + isUseAd);

        AloneRingTonePermission callPermission = AloneRingTonePermission.getInstance(mContext);
        TLog.i(TAG, StringDecoder.decode("") + callPermission.isRingTone());
        // 设为铃声时先判断是否有独立权限
        if (callPermission.isRingTone()) {
            sStartForPermission = true;

            callPermission.callRingtonePermission();
        } else if (isUseAd) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            RingtoneSetting.RingInfo info = new RingtoneSetting.RingInfo(mClickItem.getShow_id(), true, false, false, false);
            setRingWrapperStep2(info);
        } else {
            RingtoneSetting setting = new RingtoneSetting(mContext, getRingStatus(mClickItem),
                    new RingtoneSetting.OnChoiceAction() {
                        @Override
                        public void onSelect(RingtoneSetting.RingInfo info) {
                            setRingWrapperStep2(info);
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                        }
                    }, null);
            setting.show();
        }
    }

    /**
     * Requests a rewarded video with the value 401810 from the fragment's activity. When it
     * finishes, setRingWrapper(true) continues without the choice dialog. Nothing happens when the
     * fragment is detached.
     */
    private void setRingVideoAd() {
        if (mFragment != null && mFragment.getActivity() != null) {
            videoAdAdapter = new VideoAdAdapter(mFragment.getActivity(), 401810);
            videoAdAdapter.requestAd(new VideoRequestCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    setRingWrapper(true);
                }
            });
        }
    }

    /**
     * Same pattern for unlocking a play level, with the value 102032. On finish it shows a toast
     * and replays mClickItem through startPlay(true), which counts the play once.
     */
    private void unlockLevelVideoAd() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        VideoAdAdapter videoAdAdapter = new VideoAdAdapter(mFragment.getActivity(), 102032);
        videoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                Toast.makeText(mContext, R.string.level_unlock_success, Toast.LENGTH_SHORT).show();
                startPlay(true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), getMusicCounter().level());
            }
        });
    }

    /**
     * Second step. On API 23 and later, if either of two runtime permissions is missing, a guide
     * dialog offers to request PERMISSIONS_STORAGE through the fragment, and the ring is not set
     * in this call. Below API 23, or with both permissions granted, doSetRing applies info.
     */
    public void setRingWrapperStep2(RingtoneSetting.RingInfo info) {
        TLog.i(TAG, StringDecoder.decode("") + info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(mContext, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED)) {
            try {
                List<String> permissions = new ArrayList<>();
                permissions.add(StringDecoder.decode(""));
                permissions.add(StringDecoder.decode(""));

                new PermissionGuideDialog(mFragment.getActivity(), permissions, StringDecoder.decode("")) {
                    @Override
                    public void onPositiveClick() {
                        mFragment.requestPermissions(PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }.show();
            } catch (Exception e) {
                // Errors while building or showing the dialog, such as a detached fragment, are
                // printed and swallowed.
                e.printStackTrace();
            }
        } else {
            doSetRing(info);
        }

    }

    /**
     * Applies info to mClickItem. A missing item is reported to the crash reporter as a caught
     * exception instead of being thrown.
     */
    public void doSetRing(RingtoneSetting.RingInfo info) {
        if (mClickItem == null) {
            CrashReport.postCatchedException(new IllegalArgumentException(StringDecoder.decode("")));
        } else {
            setRing(mClickItem, info);
        }
    }

    public static class NormalVH extends RecyclerView.ViewHolder {
        LottieAnimationView playBtn;
        TextView ringName;
        TextView ringAuthor;
        LottieAnimationView anim;
        TextView playCountTv;
        ImageView playCountImg;
        TextView uploadName;
        TextView duration;
        TextView desc;
        TextView div1;
        TextView div2;
        ImageView moreBtn;
        ConstraintLayout morebtnsCv;

        ImageView setRingIv;
        TextView setRingTv;

        TextView collectTv;
        ImageView collectIv;
        View bottomLineView;

        TextView usedTv;
        TextView setToneTv;
        ImageView setToneIv;

        // 设为铃声展开时动效
        LottieAnimationView setRingLottie;
        // 收藏展开时动效
        LottieAnimationView collectLottie;

        ImageView lockedIv;

        ImageView volumeUpIv;

        /**
         * Looks each view up once per holder, so binding does not search the row again.
         */
        NormalVH(View itemView) {
            super(itemView);
            playBtn = itemView.findViewById(R.id.play_btn);
            ringName = itemView.findViewById(R.id.ring_name);
            ringAuthor = itemView.findViewById(R.id.ring_aut);
            anim = itemView.findViewById(R.id.play_anim);
            playCountTv = itemView.findViewById(R.id.play_count);
            playCountImg = itemView.findViewById(R.id.play_count_icon);
            uploadName = itemView.findViewById(R.id.upload_name);
            duration = itemView.findViewById(R.id.ring_duration);
            desc = itemView.findViewById(R.id.ring_desc);
            div1 = itemView.findViewById(R.id.div1);
            div2 = itemView.findViewById(R.id.div2);
            moreBtn = itemView.findViewById(R.id.iv_more);
            morebtnsCv = itemView.findViewById(R.id.cv_btns);
            setRingIv = itemView.findViewById(R.id.iv_set_ring);
            setRingTv = itemView.findViewById(R.id.tv_set_ring);
            collectTv = itemView.findViewById(R.id.tv_collect);
            collectIv = itemView.findViewById(R.id.iv_collect);
            bottomLineView = itemView.findViewById(R.id.view_bottom_line);
            usedTv = itemView.findViewById(R.id.tv_uesd);
            setToneTv = itemView.findViewById(R.id.tv_set_tone);
            setToneIv = itemView.findViewById(R.id.iv_set_tone);
            setRingLottie = itemView.findViewById(R.id.lottie_set_ring);
            collectLottie = itemView.findViewById(R.id.lottie_collect);
            lockedIv = itemView.findViewById(R.id.iv_ring_locked);
            volumeUpIv = itemView.findViewById(R.id.iv_volume_up);
        }
    }

    public static class NoMoreVH extends RecyclerView.ViewHolder {
        TextView tvNoMoreTitle;

        NoMoreVH(View itemView) {
            super(itemView);
            tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    public static class AdVH extends RecyclerView.ViewHolder {
        AD ad;
        ImageView adIcon;
        TextView adTitle;
        TextView adContent;

        ImageView adPlatformId;
        ViewGroup video_ad_container;

        /**
         * Ad row views are found once; setAd stores the AD being bound.
         */
        public AdVH(View itemView) {
            super(itemView);
            adIcon = itemView.findViewById(R.id.ad_icon);
            adTitle = itemView.findViewById(R.id.ad_name);
            adContent = itemView.findViewById(R.id.ad_content);
            adPlatformId = itemView.findViewById(R.id.iv_ad_platform);
            video_ad_container = itemView.findViewById(R.id.video_ad_container);
        }

        public void setAd(AD ad) {
            this.ad = ad;
        }
    }

    public static class FooterVH extends RecyclerView.ViewHolder {
        ProgressBar bar;
        TextView text;

        FooterVH(View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.holder_load_more_nearby_progress);
            text = itemView.findViewById(R.id.holder_load_more_nearby_hint);
        }

        /**
         * Hides both the progress bar and the hint, leaving an empty footer.
         */
        public void bind() {
            bar.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE starts a looping Lottie animation. Any other value hides the view with GONE,
     * including the INVISIBLE passed by onBindViewHolder.
     */
    public void startAnim(LottieAnimationView anim, int visibleState) {
        if (visibleState == View.VISIBLE) {
            anim.setVisibility(visibleState);
            LottieAnimUtils.startLottieAnim(anim, StringDecoder.decode(""), false);
            anim.loop(true);
        } else {
            anim.setVisibility(View.GONE);
        }
    }

    /**
     * With isClose, the view shows a looping animation and startTime is recorded. Otherwise
     * startTime is reset, the stop image is shown and the play animation starts.
     */
    public void stopAnim(LottieAnimationView setPlayAnim, LottieAnimationView anim, boolean isClose) {
        if (isClose) {
            setPlayAnim.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(setPlayAnim, StringDecoder.decode(""), false);
            startTime = System.currentTimeMillis();
            setPlayAnim.loop(true);
        } else {
            startTime = 0;
            long useTime = setPlayAnim.getDuration();
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + useTime);
            setPlayAnim.setImageResource(R.drawable.stop);
            startAnim(anim, View.VISIBLE);
        }
    }

    /**
     * Passes true as the third argument to LottieAnimUtils, unlike startAnim.
     */
    private void startSetRingAnim(LottieAnimationView lottieAnimationView) {

        LottieAnimUtils.startLottieAnim(lottieAnimationView, StringDecoder.decode(""), true);
    }

    private void stopSetRingAnim(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.cancelAnimation();
    }

    /**
     * Index in items for the adCount-th ad, counting from 0. The first ad goes at 6, and each
     * later one is 7 further on, or 9 when adCount is a positive multiple of 3: 0→6, 1→13, 2→20,
     * 3→29, 4→36. These indexes count earlier ads already inserted, and the recursion depth equals
     * adCount.
     */
    private int position(int adCount) {
        return adCount == 0 ? 6 : (position(adCount - 1) + (adCount > 0 && adCount % 3 == 0 ? 9 : 7));
    }

    /**
     * Replaces the list: rings first, then ads inserted in order at position(i). An ad whose index
     * is not below the current size is skipped, and because indexes only grow, so is every later
     * ad. Example: with 10 rings and 2 ads, ad 0 goes to 6 (size 11); ad 1's index 13 is not below
     * 11, so it is dropped. The mode is set before notifying, so getItemCount sees it.
     */
    public void update(List<ShowRingModel.ResultBean.DataBean> data, List<AD> adData, CommercialAdPresenter adPresenter, int mode) {
        items.clear();
        items.addAll(data);
        mAdPresenter = adPresenter;
        if (adData != null && adData.size() > 0) {
            for (int i = 0; i < adData.size(); i++) {
                int p = position(i);
                if (p < items.size()) {
                    Log.d(TAG, StringDecoder.decode("") + p);
                    items.add(p, adData.get(i));
                }
            }
        }

        setMode(mode);
        notifyDataSetChanged();
    }

    /**
     * The callback's getCurrPage decides whether the no-more title shows.
     */
    public void setCallback(ShowListCallback callback) {
        mCallback = callback;
    }

    /**
     * Stores the show id under one preference key for each flag set in info. Only set flags
     * overwrite their key, so applying a ring as the call ring leaves the other keys alone.
     * getRingStatus then marks matching rows as in use.
     */
    private void saveRingStatus(ShowRingModel.ResultBean.DataBean item, RingtoneSetting.RingInfo info) {
        String showId = item.getShow_id();

        if (info.isCallStatus()) {
            PrefUtil.setKey(StringDecoder.decode(""), showId);
        }

        if (info.isSmsStatus()) {
            PrefUtil.setKey(StringDecoder.decode(""), showId);
        }

        if (info.isAlarmStatus()) {
            PrefUtil.setKey(StringDecoder.decode(""), showId);
        }

        if (info.isToneStatus()) {
            PrefUtil.setKey(StringDecoder.decode(""), showId);
        }

        info.isInUse();
    }

    /**
     * Applies a ring and needs the network. downRing always runs. When the file was missing,
     * downRing records and applies it on success. When the file existed, it is applied now with
     * recording, and downRing fetches it again and applies it without recording. Then come the
     * reward counter, the done dialog (except for tone-only), saving to favourites and a refresh.
     * Exceptions are logged and swallowed.
     */
    private void setRing(final ShowRingModel.ResultBean.DataBean item, final RingtoneSetting.RingInfo info) {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(mContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String fileName = toFileName(item.getName() + parseSuffix(item.getUrl()));
            String pathName = getDirPath() + StringDecoder.decode("") + fileName;
            boolean isDownloaded = FileUtils.isFileExists(pathName);
            downRing(item, info, !isDownloaded);
            // The reward count increases on each attempt that gets this far, whether or not the
            // download later succeeds.
            RingRewardUtil.addCount();

            if (isDownloaded) {
                setSystemRing(item, pathName, fileName, info, true);
            }
            if (!info.isToneStatus()) { //只有在设定非多彩铃声的情况下才显示成功与否的信息
                displayDoneHintDialog();
            }

            DatabaseManager.saveOrUpdate(mClickItem);

            // Rebinds all rows, so the used label shows the status saved synchronously in the
            // existing-file case.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ex.toString());
        }
    }

    /**
     * Adds the done dialog with commitAllowingStateLoss, so the commit does not throw after the
     * activity has saved its state. mContext must be a FragmentActivity.
     */
    public void displayDoneHintDialog() {
        RingSetDoneAdDialog dialog = RingSetDoneAdDialog.newInstance(StringDecoder.decode(""));
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
    }

    /**
     * 调用系统API设置系统铃声操作
     */
    private void setSystemRing(final ShowRingModel.ResultBean.DataBean item, String gotoPath, String destFile, final RingtoneSetting.RingInfo info, final boolean isRecord) {
        // Each callback only records an outcome stat with the request code; none of them change
        // adapter state.
        RingtoneSetCallback callback = new RingtoneSetCallback() {

            @Override
            public void onRingtoneSetSuccess(int requestCode, String name, String path) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + requestCode + " " + path);
                // 设为铃声成功
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), requestCode);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRingtoneSetFailed(int requestCode, String name, String path) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + requestCode + " " + path);
                // 设为铃声失败
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), requestCode);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onSettingsPermissionDenied(int requestCode, String name, String path) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + requestCode + " " + path);
                // 修改设置权限权限
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), requestCode);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }
        };

        TLog.i(TAG, StringDecoder.decode("") + info.toString());
        // Each flag is applied on its own, so one info can set call, SMS and alarm together. The
        // tone flag is not applied here; it is only saved through saveRingStatus.
        if (info.isCallStatus()) {
            SetRingtoneUtil.setRingtone(mContext, gotoPath, destFile, callback, null);

            if (isRecord) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), 1);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }
        }

        if (info.isSmsStatus()) {
            RingtoneSetting.setSms(mContext, gotoPath, destFile, callback);

            if (isRecord) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), 1);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }
        }

        if (info.isAlarmStatus()) {
            RingtoneSetting.setAlarm(mContext, gotoPath, destFile, callback);

            if (isRecord) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(""), item.getShow_id());
                    map.put(StringDecoder.decode(""), item.getName());
                    map.put(StringDecoder.decode(""), 1);
                    map.put(StringDecoder.decode(""), isCollection);
                    NewStatRecorder.recordRingToneCore(StringDecoder.decode(""), map);
                } catch (Exception ignored) {
                }
            }
        }

        // Only recorded calls save status, so setRing's second, unrecorded pass does not overwrite
        // the preferences again.
        if (isRecord) {
            // 保存是否设置状态
            saveRingStatus(item, info);
        }
    }

    /**
     * 下载
     */
    private void downRing(final ShowRingModel.ResultBean.DataBean showItem, final RingtoneSetting.RingInfo ringInfo, final boolean isRecord) {
        // Runs the synchronous download on the scheduler from BackgroundExecutor.postui() and
        // observes on the main thread. Success calls setSystemRing straight from the download
        // listener, going through handleRingVolumeUp when EnlargeManager reports enlarged. Failure
        // emits NetworkErrorException 5001, which the subscriber only logs, and nothing is emitted
        // on success.
        Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {

            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                String fileUrl = showItem.getUrl();
                String dirPath = getDirPath();
                final String fileName = toFileName(showItem.getName() + parseSuffix(showItem.getUrl()));

                FileUtils.downloadFileSync(fileUrl, dirPath, fileName, new FileUtils.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess() {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + fileName + "  " + (ringInfo == null ? "" : ringInfo.toString()));
                        // In enlarged mode a louder copy is applied instead of the downloaded
                        // file.
                        if (EnlargeManager.getInstance().isEnlarged()) {
                            handleRingVolumeUp(showItem, ringInfo, isRecord);
                        } else {
                            String downloadName = toFileName(showItem.getName() + parseSuffix(showItem.getUrl()));
                            String downloadPath = getDirPath() + StringDecoder.decode("") + downloadName;
                            setSystemRing(showItem, downloadPath, downloadName, ringInfo, isRecord);
                        }
                    }

                    @Override
                    public void onDownloading(float progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + fileName);
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onError(new NetworkErrorException(5001, StringDecoder.decode("")));
                        }
                    }
                });
            }
        }).subscribeOn(BackgroundExecutor.postui()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Float>() {

                    @Override
                    public void onCompleted() {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
                    }

                    @Override
                    public void onNext(Float i) {
                    }
                });
    }

    /**
     * Refreshes only when the value changes. setNoMoreData changes it the same way but leaves the
     * refresh to the caller.
     */
    public void setNoMoreDataAndRefresh(boolean hasMoreData) {
        if (mHasMoreData == hasMoreData) {
            return;
        }
        mHasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean hasMoreData) {
        if (mHasMoreData == hasMoreData) {
            return;
        }
        mHasMoreData = hasMoreData;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, whatever mHasMoreData holds.
        if (items == null || items.size() == 0) {
            return 0;
        }

        // Collection mode shows exactly the items; other modes add one trailing row for the footer
        // or no-more view.
        return isCollection ? items.size() : (items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order. The last row with no more data is NO_MORE. Outside collection mode
        // with more than 10 items, the extra last row is FOOTER. Any other position past items is
        // NO_MORE; after that the entry's class decides. Example: 12 items with more data gives 13
        // rows, and row 12 is FOOTER; 5 items gives 6 rows, and row 5 is NO_MORE.
        if ((position == getItemCount() - 1) && !mHasMoreData) {
            return TYPE_NO_MORE;
        }
        if (!isCollection && items.size() > 10 && position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        if (position >= items.size()) {// 在items能取出值数量之外
            return TYPE_NO_MORE;
        }
        Object object = items.get(position);
        if (object instanceof ShowRingModel.ResultBean.DataBean) {
            return TYPE_NORMAL;
        } else if (object instanceof AD) {
            return TYPE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Any value other than MODE_COLLECTION means normal mode.
     */
    public void setMode(int mode) {
        isCollection = mode == MODE_COLLECTION;
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * Resets tracked positions and ids. Empty ids make getIndexById return -2, so no row is
     * treated as the previous playing row or as expanded.
     */
    public void clear() {
        mPosition = -1;
        mClickPosition = -1;
        mPlayingId = "";
        mExpandRingId = "";
    }

    /**
     * Stored for highlight on the next bind; the adapter does not refresh on its own.
     */
    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void onPause() {

    }

    public void onResume() {
        // Rebinds every row, so used labels, favourites and volume icons follow the preference and
        // database state that binding reads.
        notifyDataSetChanged();
    }

    /**
     * Uses a directory from ExternalStorage and falls back to one from FileUtils when that is
     * null; getDirPath assumes one of the two is non-null.
     */
    private File getDirFile() {
        File file = ExternalStorage.getDirectory(StringDecoder.decode(""));
        if (file == null) {
            file = FileUtils.getDirectory(StringDecoder.decode(""));
        }
        return file;
    }

    private String getDirPath() {
        return getDirFile().getAbsolutePath();
    }

    private File getFile(String fileName) {
        return new File(getDirFile(), fileName);
    }

    /**
     * Called when unfavouriting in collection mode leaves no rows.
     */
    public interface OnAdapterListener {
        void onCollectionEmpty();
    }

    /**
     * Used by parseSuffix to decide how the URL's last segment is cut.
     */
    static final Pattern pattern = Pattern.compile(StringDecoder.decode(""));

    /**
     * One shared span instance, reused for every highlighted TextView.
     */
    private static ForegroundColorSpan SPAN_STYLE = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("")));

    // 不区分大小写查询关键词
    private static void highlight(TextView view, String content, String key) {
        // Colours the first match of key in content, ignoring case for ASCII letters; an empty key
        // sets plain text. If the span falls out of range, the details are reported to the crash
        // reporter and the text is set without the colour.
        if (TextUtils.isEmpty(key)) {
            view.setText(content);
            return;
        }

        int start = indexOfIgnoreCase(content, key);
        if (start > -1) {
            int end = start + key.length();
            SpannableString span = new SpannableString(content);
            try {
                span.setSpan(SPAN_STYLE, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                String msg = String.format(StringDecoder.decode(""),
                        start, end, content.length(), content, key);
                CrashReport.postCatchedException(new IndexOutOfBoundsException(msg));
                e.printStackTrace();
            }
            view.setText(span);
        } else {
            view.setText(content);
        }
    }

    /**
     * Tries every start index and compares the key character by character with isSame. Starts near
     * the end fail because b never reaches the key length. Example: content "Hello World" with key
     * "wor" returns 6. Empty inputs, or a key longer than content, give -1.
     */
    private static int indexOfIgnoreCase(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return -1;
        }
        int aLength = content.length();
        int bLength = key.length();
        if (aLength < bLength) return -1;
        for (int i = 0; i < aLength; i++) {
            boolean isMatch = true;
            int a = i, b = 0;
            while (a < aLength && b < bLength) {
                if (!isSame(content.charAt(a), key.charAt(b))) {
                    isMatch = false;
                    break;
                }
                a++;
                b++;
            }
            if (isMatch && b == bLength) return i;
        }
        return -1;
    }

    /**
     * Characters match when they are equal, or when both are ASCII letters 32 apart, which is the
     * same letter in the other case ('a' is 97, 'A' is 65). Letters from other scripts match only
     * when identical.
     */
    private static boolean isSame(char a, char b) {
        if (a == b) return true;
        boolean existLetter = (('a' <= a && a <= 'z') || ('A' <= a && a <= 'Z')) && (('a' <= b && b <= 'z') || ('A' <= b && b <= 'Z'));
        return existLetter && (a - b == 32 || b - a == 32);
    }

}
