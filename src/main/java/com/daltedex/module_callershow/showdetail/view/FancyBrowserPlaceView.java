/*
 * Shows one show item full screen inside a vertical browser, hosting whichever content it is given
 * (a shared FancyBrowserPlayerView, a PoolBallView, a PanoramaView or a draw ad) in its containers
 * and drawing either a normal overlay (state 2) or a preview overlay (state 3) over it. The owner
 * first calls bindModel to fill texts, cover and tags. It then calls one of bindPlayer,
 * bindPoolBall, bindPanorama or playAd. The content calls back through IVideoStateHook to drive
 * the loading spinner and cover, while button, tap and guide actions are forwarded to the
 * VideoPlaceListener. Preview/normal toggles and reward-ad lock changes are shared with sibling
 * pages through CsBus and GlobalCacheManager. Every Rx subscription is kept in
 * mCompositeSubscription, which onDetachedFromWindow clears.
 */
package com.daltedex.module_callershow.showdetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norveza.danmuku.DanMuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.MediaView;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_callershow.commercial.ShowListAdCacheManager;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.search.tag.Label;
import com.daltedex.module_callershow.search.tag.taginfo.TagInfoActivity;
import com.daltedex.module_callershow.showdetail.GlobalCacheManager;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showdetail.view.guide.GuideCacheManager;
import com.daltedex.module_callershow.showdetail.view.guide.ScrollGuideView;
import com.daltedex.module_callershow.util.DetailDanmuViewUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventMarkedChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventPreviewNormalToggle;
import com.daltedex.module_callershow.util.RxBus.events.EventTTRewardAdLock;
import com.daltedex.module_callershow.util.TextUtil;
import com.daltedex.module_callershow.widget.gravityball.PoolBallView;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyPlayerStateSync;
import com.google.android.flexbox.FlexboxLayout;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samlss.lighter.Lighter;
import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;
import me.samlss.lighter.shape.RectShape;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IVideoStateHook so the player, pool ball and panorama can report rendering and
 * buffering back to this page, and IFancyPlayerStateSync so the owner can drive guides, preview
 * and reward-ad views.
 */
public class FancyBrowserPlaceView extends ConstraintLayout implements IVideoStateHook, IFancyPlayerStateSync {
    private static final String TAG = "";

    /**
     * Holds 2 while the normal overlay is shown and 3 while the preview overlay is shown. It
     * starts at 0, so the first changeToState call with 2 or 3 always applies.
     */
    private int mCurrentState;

    /**
     * Set by each bind* method. Every use is null-checked, so clicks made before binding do
     * nothing beyond stats.
     */
    private VideoPlaceListener mVideoPlaceListener;

    private ShowItem mShowItem;

    private FrameLayout mPlayerContainer;
    private FrameLayout mVideoAdContainer;
    private FrameLayout mPanoramaContainer;
    private ViewGroup mPreviewLayout;
    private ViewGroup mNormalLayout;
    private ViewGroup mAdInfoLayout;

    private View mPreviewSetWrapper;

    private TextView mTitleTv;
    private TextView mCurrentUsingHintTv;
    private TextView mSourceTv;
    private View mNormalSetWrapper;
    private View mNormalSetWallWrapper;
    private View mSetLockscreenWrapper;
    private View mShareWrapper;
    private TextView mLikeCountTv;
    private ImageView mLikeStatusIv;
    private View mLikeWrapper;

    private LottieAnimationView mLoadingAnimationView;

    private ImageView mCoverIv;

    private View mAdNormalLockView;
    private View mAdPreviewLockView;
    private View mAdNormalHintView;
    private View mAdPreviewHintView;

    private DanMuView mDanMuView;

    private FancyBrowserPlayerView mFancyBrowserPlayerView;
    private PoolBallView mPoolBallView;

    private ScrollGuideView mScrollGuideView;

    /**
     * Blocks a second like request while one is in flight; both the result and the error callback
     * of toggleLikeState reset it.
     */
    private boolean mIsTogglingLikeState = false;
    /**
     * Limits the page to one floating heart animation at a time; it is reset when that animation
     * ends.
     */
    private boolean mIsHeartShown = false;
    /**
     * Holds the loading, bus and tag-query subscriptions. clear() in onDetachedFromWindow
     * unsubscribes all of them but leaves the container usable for later additions.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private boolean mIsAdContained = false;
    /**
     * Time of the last accepted ad click, used by the 500 ms debounce in playAd.
     */
    private long mLastAdClickTs;
    /**
     * switchLoading pushes into this subject, and the subscription made in
     * initLoadingActionSubscription filters repeats with distinctUntilChanged. For example, true,
     * true, false starts the spinner once and stops it once.
     */
    private final PublishSubject<Boolean> loadingAction = PublishSubject.create();

    public FancyBrowserPlaceView(Context context) {
        this(context, null);
    }

    public FancyBrowserPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and caches its children, then attaches every click and gesture handler.
     * The loading subscription is made last, after mLoadingAnimationView has been found.
     */
    public FancyBrowserPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init layout
        inflate(context, R.layout.cs_view_fancy_browser_place_layout, this);
        mPlayerContainer = (FrameLayout) findViewById(R.id.layout_fancy_browser_video_container);
        mVideoAdContainer = (FrameLayout) findViewById(R.id.layout_video_ad_container);
        mPanoramaContainer = (FrameLayout) findViewById(R.id.fl_panorama_container);
        // Tag chips go into this FlexboxLayout. It must be found here, before any bindModel call
        // runs queryTag.
        labelContainer = findViewById(R.id.flexbox_content);
        View interceptView = findViewById(R.id.intercept_view);
        // The default onDown of SimpleOnGestureListener returns false, so the touch listener
        // returns false on ACTION_DOWN. Making the view clickable lets its own onTouchEvent claim
        // the gesture, so the detector keeps getting the later events it needs to recognise taps.
        interceptView.setClickable(true);

        // onSingleTapConfirmed fires only for a tap that did not turn into a double tap, so a
        // double tap likes without also toggling the overlay.
        final GestureDetector detector = new GestureDetector(getContext(), new
                GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        TLog.i(TAG, StringDecoder.decrypt(""));
                        hideScrollHint();

                        // Flips between normal and preview. The new state goes into
                        // GlobalCacheManager so pages bound later start in it, and the bus event
                        // makes other attached pages flip too. From state 0 a tap does nothing.
                        if (mCurrentState == 2) {
                            changeToState(3);
                            GlobalCacheManager.getInstance().setState(3);
                            CsBus.getIns().post(new EventPreviewNormalToggle(true));
                        } else if (mCurrentState == 3) {
                            changeToState(2);
                            GlobalCacheManager.getInstance().setState(2);
                            CsBus.getIns().post(new EventPreviewNormalToggle(false));
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        TLog.i(TAG, StringDecoder.decrypt(""));
                        hideScrollHint();
                        // A double tap only ever likes and never unlikes. The request is silent,
                        // so a failure shows no toast and the result callback plays no second
                        // heart; the heart below plays at once either way.
                        boolean likedState = mShowItem.getHasLiked() == 1;
                        if (!likedState) {
                            toggleLikeState(true);
                        }
                        playHeartAnimation();
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        TLog.i(TAG, StringDecoder.decrypt(""));
                        return super.onDown(e);
                    }
                });
        interceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        // init layouts
        mPreviewLayout = (ViewGroup) findViewById(R.id.preview_view_layout);
        mNormalLayout = (ViewGroup) findViewById(R.id.normal_view_layout);
        mAdInfoLayout = (ViewGroup) findViewById(R.id.ad_info_layout);

        // set wrapper in preview mode
        mPreviewSetWrapper = mPreviewLayout.findViewById(R.id.cs_pv_set_wrapper);
        // The preview overlay's set button forwards the same request as the normal set button,
        // with mode 2.
        mPreviewSetWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideScrollHint();
                if (mVideoPlaceListener != null) {
                    // The second argument selects the set action: 2 on both set buttons and in the
                    // set-hint overlay, 1 on the wallpaper button, 3 on the lock-screen button.
                    mVideoPlaceListener.onSetWrapperClick(mShowItem, 2);
                }
            }
        });

        // inflate texts
        mTitleTv = (TextView) mNormalLayout.findViewById(R.id.title_tv);
        mCurrentUsingHintTv = (TextView) findViewById(R.id.current_using_hint_tv);
        mSourceTv = (TextView) findViewById(R.id.source_tv);

        // inflate buttons
        mNormalSetWrapper = mNormalLayout.findViewById(R.id.set_wrapper);
        mNormalSetWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideScrollHint();
                if (mVideoPlaceListener != null) {
                    mVideoPlaceListener.onSetWrapperClick(mShowItem, 2);
                }

                // The stat block runs after the listener call and inside try/catch, so a missing
                // mShowItem or a failing recorder cannot stop the click from being delivered.
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decrypt(""),mShowItem.getShowId());
                    map.put(StringDecoder.decrypt(""),mShowItem.getCatId());
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    // Records whether the reward-ad lock was showing at the moment of the click.
                    map.put(StringDecoder.decrypt(""),mAdNormalLockView.getVisibility() == View.VISIBLE);
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decrypt(""), map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        mNormalSetWallWrapper = mNormalLayout.findViewById(R.id.set_wallpaper_wrapper);
        mNormalSetWallWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other set buttons, this one leaves the scroll hint in place.
                if (mVideoPlaceListener != null) {
                    mVideoPlaceListener.onSetWrapperClick(mShowItem, 1);
                }
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decrypt(""),mShowItem.getShowId());
                    map.put(StringDecoder.decrypt(""),mShowItem.getCatId());
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    map.put(StringDecoder.decrypt(""),mAdNormalLockView.getVisibility() == View.VISIBLE);
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decrypt(""), map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        mSetLockscreenWrapper = mNormalLayout.findViewById(R.id.set_lock_screen_wrapper);
        mSetLockscreenWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlaceListener != null) {
                    mVideoPlaceListener.onSetWrapperClick(mShowItem, 3);
                }
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decrypt(""),mShowItem.getShowId());
                    map.put(StringDecoder.decrypt(""),mShowItem.getCatId());
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    map.put(StringDecoder.decrypt(""),mAdNormalLockView.getVisibility() == View.VISIBLE);
                    map.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decrypt(""), map);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        mShareWrapper = mNormalLayout.findViewById(R.id.share_count_wrapper);
        mShareWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a bound item; before bindModel or bindPlayer a click is ignored.
                if (mShowItem == null) {
                    return;
                }

                if (mVideoPlaceListener != null) {
                    // The share count TextView is passed along so the listener can update the
                    // shown count itself.
                    mVideoPlaceListener.onShareClick(mShowItem, (TextView) mNormalLayout.findViewById(R.id.share_count_tv));
                }
            }
        });

        mLikeCountTv = (TextView) mNormalLayout.findViewById(R.id.like_count_tv);
        mLikeStatusIv = (ImageView) mNormalLayout.findViewById(R.id.heart_icon_iv);
        mLikeWrapper = mNormalLayout.findViewById(R.id.like_count_wrapper);
        mLikeWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowItem == null) {
                    return;
                }
                // A like-button click is not silent: a failure shows a toast, and a successful
                // like plays the heart.
                toggleLikeState(false);
            }
        });

        mLoadingAnimationView = (LottieAnimationView) mNormalLayout.findViewById(R.id.loading_view);
        mCoverIv = (ImageView) findViewById(R.id.video_cover_iv);

        // Both overlays contain views with the ids ad_lock and ad_hint, so each one is looked up
        // inside its own layout to get separate instances.
        mAdNormalLockView = mNormalLayout.findViewById(R.id.ad_lock);
        mAdPreviewLockView = mPreviewLayout.findViewById(R.id.ad_lock);
        mAdNormalHintView = mNormalLayout.findViewById(R.id.ad_hint);
        mAdPreviewHintView = mPreviewLayout.findViewById(R.id.ad_hint);
        mDanMuView = (DanMuView) mNormalLayout.findViewById(R.id.view_danmu);

        // When the remote controller value equals the decoded constant, the lock-screen button is
        // hidden for the life of this view; any other value leaves it shown.
        String style = CallerEntry.getControllerValue(StringDecoder.decrypt(""));
        if(StringDecoder.decrypt("").equals(style)){
            mSetLockscreenWrapper.setVisibility(GONE);
        }

        // Subscribing at construction lets bind* calls toggle the spinner even before the view is
        // attached.
        initLoadingActionSubscription();

    }

    /**
     * prepare() runs before the danmu list is handed over, so the view is ready to draw it.
     */
    public void showDanmu() {
        mDanMuView.setVisibility(VISIBLE);
        mDanMuView.prepare();
        DetailDanmuViewUtil.showDanmu(mDanMuView, DetailDanmuViewUtil.getDanmus());
    }

    /**
     * play ad as one video
     */
    public void playAd(DrawAdModel drawAdModel) {
        // Replaces any player content with a draw ad. mIsAdContained is raised, and the spinner is
        // stopped here because ads send no buffering callbacks.
        StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), 1);

        mIsAdContained = true;
        switchLoading(false);

        TextView titleTv = (TextView) mAdInfoLayout.findViewById(R.id.title_tv);
        titleTv.setText(drawAdModel.getTitle());
        TextView likeCountView = (TextView) mAdInfoLayout.findViewById(R.id.ad_like_count_tv);
        mAdInfoLayout.findViewById(R.id.ad_heart_icon_iv).setVisibility(VISIBLE);
        likeCountView.setText(TextUtil.number2text(drawAdModel.getLikeCount()));

        View adCheckWrapper = mAdInfoLayout.findViewById(R.id.ad_check_wrapper);
        TextView adSourceTv = (TextView) mAdInfoLayout.findViewById(R.id.ad_source_tv);
        ImageView adIconView = (ImageView) mAdInfoLayout.findViewById(R.id.ad_icon);
        View adClickAreaView = mAdInfoLayout.findViewById(R.id.ad_click_area_view);

        // The source label is first made visible, then hidden again just below when the ad has no
        // source text.
        adSourceTv.setVisibility(VISIBLE);
        adCheckWrapper.setVisibility(VISIBLE);
        adClickAreaView.setVisibility(VISIBLE);

        String source = drawAdModel.getSource();
        if (!TextUtils.isEmpty(source)) {
            adSourceTv.setVisibility(VISIBLE);
            adSourceTv.setText(source);
        } else {
            adSourceTv.setVisibility(GONE);
        }

        // Both containers are emptied so a player or an earlier ad view is detached before the new
        // ad media is added.
        mPlayerContainer.removeAllViews();
        mVideoAdContainer.removeAllViews();

        final AD ad = drawAdModel.getAD();

        // The click area and the check button both forward to mPlayerContainer, so every ad click
        // passes through one debounce and one click report.
        adClickAreaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.i(TAG, StringDecoder.decrypt(""));
                mPlayerContainer.performClick();
            }
        });

        adCheckWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.i(TAG, StringDecoder.decrypt(""));
                mPlayerContainer.performClick();
            }
        });

        mPlayerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.i(TAG, StringDecoder.decrypt(""));
                // ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() - mLastAdClickTs < 500L) {
                    return;
                }
                mLastAdClickTs = System.currentTimeMillis();
                StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), 1);
                ShowListAdCacheManager.getInstance().onNativeClicked(v, ad);
            }
        });

        // Exposure is reported once per playAd call, against the container that also takes the
        // clicks.
        ShowListAdCacheManager.getInstance().onNativeExposed(mPlayerContainer, ad);

        // The raw ad type picks the rendering. TTFeedAd supplies its own view and logo bitmap, and
        // NativeAd supplies Media wrapped in a new MediaView. For any other type, or a NativeAd
        // without media, the container stays empty; the icon view is only made visible in the
        // TTFeedAd branch.
        Object raw = ad.getRaw();
        if (raw instanceof TTFeedAd) {
            adIconView.setVisibility(VISIBLE);
            TTFeedAd ttDrawAd = (TTFeedAd) raw;
            Bitmap adLogo = ttDrawAd.getAdLogo();

            adIconView.setImageBitmap(adLogo);
            mVideoAdContainer.addView(ttDrawAd.getAdView());


        } else if (raw instanceof NativeAd) {
            Media media = ((NativeAd) raw).getMedia();
            if (media != null) {
                MediaView mediaView = new MediaView(getContext());
                mediaView.setMedia(media);
                mVideoAdContainer.addView(mediaView);
            }
        }
    }

    public boolean isAdShown() {
        return mIsAdContained;
    }

    /**
     * Adds a temporary 175 dp Lottie view centered in the page, plays it once and removes it when
     * it ends.
     */
    private void playHeartAnimation() {
        if (mIsHeartShown) {
            return;
        }

        mIsHeartShown = true;
        final LottieAnimationView img = new LottieAnimationView(getContext());
        // ConstraintSet rules are keyed by view id, so the runtime-created view needs a generated
        // id before it is connected.
        img.setId(generateViewId());
        LayoutParams params = new LayoutParams(DimentionUtil.dp2px(175), DimentionUtil.dp2px(175));
        addView(img, params);

        // If building or applying the constraints throws, the error is only logged; the heart view
        // stays added with default placement.
        try {
            ConstraintSet set = new ConstraintSet();
            set.clone(this);
            set.connect(img.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(img.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(img.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(img.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.applyTo(this);
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decrypt("") + e.getMessage());
        }

        LottieAnimUtils.startLottieAnim(img, StringDecoder.decrypt(""), false);
        img.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag before removal lets the next like or double tap start a new
                // heart.
                mIsHeartShown = false;
                removeView(img);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Both bus subscriptions are made again on every attach, because onDetachedFromWindow clears
     * the composite.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final Subscription ttRewardAdLockSubscription = CsBus.getIns().toObservable(EventTTRewardAdLock.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventTTRewardAdLock>() {
                    @Override
                    public void call(EventTTRewardAdLock eventTTRewardAdLock) {
                        // Only the hide direction is handled here; an event asking to show leaves
                        // the lock and hint views as they are, and checkAdViewState decides when
                        // they appear.
                        if (!eventTTRewardAdLock.shouldShowDisplay()) {
                            hideTTRewardAdHint();
                            hideTTRewardAdLock();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, StringDecoder.decrypt("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(ttRewardAdLockSubscription);

        final Subscription previewNormalToggleSubscription = CsBus.getIns().toObservable(EventPreviewNormalToggle.class)
                .filter(new Func1<EventPreviewNormalToggle, Boolean>() {
                    @Override
                    public Boolean call(EventPreviewNormalToggle eventPreviewNormalToggle) {
                        // The filter runs before the hop to the main thread. Pages with no item or
                        // with type 1 ignore the toggle. An event this view posted itself arrives
                        // after its own changeToState, so the early return there makes it a no-op.
                        if (mShowItem == null || mShowItem.getType() == 1) {
                            TLog.i(TAG, StringDecoder.decrypt(""));
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventPreviewNormalToggle>() {
                    @Override
                    public void call(EventPreviewNormalToggle eventPreviewNormalToggle) {
                        if (eventPreviewNormalToggle.isInPreviewMode()) {
                            changeToState(3);
                        } else {
                            changeToState(2);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, StringDecoder.decrypt(""));
                    }
                });
        mCompositeSubscription.add(previewNormalToggleSubscription);
    }

    /**
     * Sends the opposite of the current like state through the listener and applies the server
     * result on the main thread. silence suppresses both the failure toast and the heart on
     * success.
     */
    private void toggleLikeState(final boolean silence) {
        TLog.i(TAG, StringDecoder.decrypt(""));
        hideScrollHint();
        if (mIsTogglingLikeState) {
            return;
        }
        mIsTogglingLikeState = true;

        final int showId = mShowItem.getShowId();
        // The request asks for !wasLiked. The returned Boolean, not the requested value, becomes
        // the stored state.
        final boolean wasLiked = mShowItem.getHasLiked() == 1;

        // The stat value is 0 when unliking and the show id when liking.
        StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), wasLiked ? 0 : showId);

        if (mVideoPlaceListener == null) {
            // Without a listener no request is made, and the in-flight flag set above is not
            // reset.
            return;
        }
        mVideoPlaceListener.changeLikeState(showId, !wasLiked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The count is adjusted locally by one rather than refetched. For example,
                        // 10 with the like succeeding shows 11, and 10 with the result false shows
                        // 9.
                        mShowItem.setHasLiked(result ? 1 : 0);
                        if (result) {
                            mShowItem.setLikeCount(mShowItem.getLikeCount() + 1);
                        } else {
                            mShowItem.setLikeCount(mShowItem.getLikeCount() - 1);
                        }

                        HashMap<String, Object> map = new HashMap<>();
                        map.put(StringDecoder.decrypt(""),mShowItem.getShowId());
                        map.put(StringDecoder.decrypt(""),mShowItem.getCatId());
                        NewStatRecorder.recordEvent(StringDecoder.decrypt(""),result?StringDecoder.decrypt(""):StringDecoder.decrypt(""),map);

                        actAsLiked(result);
                        displayLikeCount(mShowItem.getLikeCount());
                        mIsTogglingLikeState = false;

                        if (result && !silence) { //if unlike, no icon playing
                            playHeartAnimation();
                        }

                        // Broadcasts the new like state for this show id so other screens
                        // listening on CsBus can update.
                        CsBus.getIns().post(new EventMarkedChanged(mShowItem.getShowId(), result));

                        TLog.i(TAG, StringDecoder.decrypt(""));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mIsTogglingLikeState = false;
                        if (throwable instanceof NetworkErrorException) {
                            TLog.e(TAG, StringDecoder.decrypt("") + ((NetworkErrorException) throwable).getErrorMsg());
                        }
                        if (!silence) {
                            ToastUtil.showMessageInCenter(getContext(), StringDecoder.decrypt(""));
                        }

                        // Re-enables the like button after a failure.
                        mLikeWrapper.setClickable(true);
                    }
                });
    }

    private void actAsLiked(boolean isLiked) {
        mLikeStatusIv.setImageResource(isLiked ? R.drawable.cs_show_liked_icon : R.drawable.cs_heart_empty);
    }

    /**
     * Shows one overlay and hides the other. A repeated state returns early. A value other than 2
     * or 3 changes no layout but is still stored, after checkUsingState has refreshed the using
     * hint.
     */
    public void changeToState(int state) {
        if (mCurrentState == state) {
            return;
        }
        switch (state) {
            case 3:
                mPreviewLayout.setVisibility(VISIBLE);
                mNormalLayout.setVisibility(GONE);
                break;
            case 2:
                mNormalLayout.setVisibility(VISIBLE);
                mPreviewLayout.setVisibility(GONE);
                break;
        }
        // The using hint lives outside both overlays, so it is refreshed on every real state
        // change.
        checkUsingState(mShowItem);
        mCurrentState = state;
    }

    /**
     * Fills texts, counts, cover and like icon for the item, and restores the shared
     * preview/normal state. Types 0, 2 and 3 show the normal overlay, and any other type shows
     * only the ad info layout. queryTag runs in every case.
     */
    public void bindModel(ShowItem item) {
        mShowItem = item;
        // For type 2 items or transparent-theme categories the wallpaper button is hidden; nothing
        // in this class shows it again.
        if (isGravityItem() || CallerShowThemeManager.getInst().isTranparentTheme(item.getCatId())) {
            if (mNormalSetWallWrapper != null) {
                mNormalSetWallWrapper.setVisibility(GONE);
            }
        }
        if (item.getType() == 0) {
            mAdInfoLayout.setVisibility(GONE);
            mNormalLayout.setVisibility(VISIBLE);
            mTitleTv.setText(item.getTitle());
            displayLikeCount(item.getLikeCount());
            ((TextView) mNormalLayout.findViewById(R.id.share_count_tv)).setText(String.valueOf(mShowItem.getShareCount()));

            // The source image is cached on disk and center-cropped into the cover, which stays up
            // until rendering starts.
            Glide.with(getContext())
                    .load(item.getCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(mCoverIv);

            switchLoading(true);
            // Applies the state last chosen by any page. If this view already has that state,
            // changeToState returns without touching the layouts.
            changeToState(GlobalCacheManager.getInstance().getState());
            actAsLiked(item.getHasLiked() == 1);

            if (TextUtils.isEmpty(item.getSource())) {
                mSourceTv.setVisibility(GONE);
            } else {
                mSourceTv.setVisibility(VISIBLE);
                // The source is shown after a decoded prefix, and is hidden when the item has
                // none.
                mSourceTv.setText(StringDecoder.decrypt("") + item.getSource());
            }
        } else if (item.getType() == 2) {
            mAdInfoLayout.setVisibility(GONE);
            mNormalLayout.setVisibility(VISIBLE);
            mTitleTv.setText(item.getTitle());
            displayLikeCount(item.getLikeCount());
            ((TextView) mNormalLayout.findViewById(R.id.share_count_tv)).setText(String.valueOf(mShowItem.getShareCount()));

            Glide.with(getContext())
                    .load(item.getCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(mCoverIv);

            // For type 2 the cover is loaded but hidden right away, and no spinner is started
            // here; bindPoolBall later shows it again.
            mCoverIv.setVisibility(GONE);

            changeToState(GlobalCacheManager.getInstance().getState());
            actAsLiked(item.getHasLiked() == 1);

            if (TextUtils.isEmpty(item.getSource())) {
                mSourceTv.setVisibility(GONE);
            } else {
                mSourceTv.setVisibility(VISIBLE);
                mSourceTv.setText(StringDecoder.decrypt("") + item.getSource());
            }
        } else if (item.getType() == 3) {
            mAdInfoLayout.setVisibility(GONE);
            mNormalLayout.setVisibility(VISIBLE);
            mTitleTv.setText(item.getTitle());
            displayLikeCount(item.getLikeCount());
            ((TextView) mNormalLayout.findViewById(R.id.share_count_tv)).setText(String.valueOf(mShowItem.getShareCount()));

            // Type 3 starts the spinner without loading a cover; bindPanorama stops it once the
            // panorama is added.
            switchLoading(true);
            changeToState(GlobalCacheManager.getInstance().getState());
            actAsLiked(item.getHasLiked() == 1);

            if (TextUtils.isEmpty(item.getSource())) {
                mSourceTv.setVisibility(GONE);
            } else {
                mSourceTv.setVisibility(VISIBLE);
                mSourceTv.setText(StringDecoder.decrypt("") + item.getSource());
            }
        } else {
            mAdInfoLayout.setVisibility(VISIBLE);
            mNormalLayout.setVisibility(GONE);
        }
        queryTag();
    }

    /**
     * Only type 2 counts as a gravity item, and it requires a bound item.
     */
    private boolean isGravityItem() {
        return mShowItem != null && mShowItem.getType() == 2;
    }

    private void displayLikeCount(int likeCount) {
        mLikeCountTv.setText(TextUtil.number2text(likeCount));
    }

    /**
     * Shows which setting this item is currently used for, but only after the preference flag has
     * been set to true; otherwise the hint is hidden. Ad views are rechecked only in the first
     * case.
     */
    private void checkUsingState(ShowItem item) {
        if (item == null) {
            return;
        }

        boolean isSettingDone = PrefUtil.getKeyBoolean(StringDecoder.decrypt(""), false);

        if (isSettingDone) {
            // An empty or null result means the item is not in use, which hides the hint.
            String usingHint = UsingShowItemManager.getInstance().getUsingType(item.getShowId());
            if (TextUtils.isEmpty(usingHint)) {
                mCurrentUsingHintTv.setVisibility(GONE);
            } else {
                mCurrentUsingHintTv.setVisibility(VISIBLE);
                mCurrentUsingHintTv.setText(usingHint);
            }

            checkAdViewState();
        } else {
            mCurrentUsingHintTv.setVisibility(GONE);
        }
    }

    /**
     * CommercialUtil decides the hint and the lock separately, and each decision is applied to the
     * normal and preview copies together.
     */
    private void checkAdViewState() {
        if (CommercialUtil.needShowTTDrawAdHint()) {
            mAdNormalHintView.setVisibility(VISIBLE);
            mAdPreviewHintView.setVisibility(VISIBLE);
        } else {
            mAdNormalHintView.setVisibility(GONE);
            mAdPreviewHintView.setVisibility(GONE);
        }

        if (CommercialUtil.needShowTTDrawAdLock()) {
            mAdNormalLockView.setVisibility(VISIBLE);
            mAdPreviewLockView.setVisibility(VISIBLE);
        } else {
            mAdNormalLockView.setVisibility(GONE);
            mAdPreviewLockView.setVisibility(GONE);
        }
    }

    /**
     * The player is shared between pages. It is first bound to this item, with this view as both
     * callback targets, and then taken off its old parent, since a view with a parent cannot be
     * added again.
     */
    public void bindPlayer(ShowItem item, int position, FancyBrowserPlayerView player, VideoPlaceListener l) {
        mIsAdContained = false;
        TLog.i(TAG, StringDecoder.decrypt(""), item);
        // The cover stays visible until onRenderingStart hides it.
        mCoverIv.setVisibility(VISIBLE);

        mVideoPlaceListener = l;
        mShowItem = item;

        mFancyBrowserPlayerView = player;
        mFancyBrowserPlayerView.bind(item, position, this, this);

        if(player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }

        // Playback is started before the player is added, and the spinner keeps showing until
        // rendering or buffering callbacks arrive.
        player.playVideo();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPlayerContainer.addView(player, layoutParams);

        checkUsingState(mShowItem);
        checkAdViewState();
    }

    /**
     * Stops the spinner at once, moves the shared pool ball view into the player container and
     * starts its ball view. onRenderStart is reported immediately, since no render callback is
     * awaited.
     */
    public void bindPoolBall(ShowItem item, int position, PoolBallView poolBallView, VideoPlaceListener l) {
        switchLoading(false);
        mIsAdContained = false;
        TLog.i(TAG, StringDecoder.decrypt(""), item);
        mCoverIv.setVisibility(VISIBLE);

        mVideoPlaceListener = l;
        mShowItem = item;
        mPoolBallView = poolBallView;
        mPoolBallView.setIVideoStateHook(this);
        if(poolBallView.getParent() != null) {
            ((ViewGroup) poolBallView.getParent()).removeView(poolBallView);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The pool ball is added with the container's default layout params.
        mPlayerContainer.addView(poolBallView);
        mPoolBallView.getBallView().onStart();

        checkUsingState(mShowItem);
        checkAdViewState();
        if(mVideoPlaceListener != null){
            mVideoPlaceListener.onRenderStart();
        }
    }

    /**
     * Hides the cover at once but adds the panorama view only from the play callback. That
     * callback empties the panorama container, detaches the view from any old parent, shows it,
     * stops the spinner and reports render start.
     */
    public void bindPanorama(ShowItem item, int position, final PanoramaView panoramaView, VideoPlaceListener l) {
        TLog.i(TAG, StringDecoder.decrypt(""), item);
        mIsAdContained = false;
        mCoverIv.setVisibility(GONE);
        mVideoPlaceListener = l;
        mShowItem = item;

        checkUsingState(mShowItem);
        checkAdViewState();

        panoramaView.setStateHook(this);
        panoramaView.play(new Action0() {
            @Override
            public void call() {
                mPanoramaContainer.removeAllViews();
                if(panoramaView.getParent() != null) {
                    ((ViewGroup) panoramaView.getParent()).removeView(panoramaView);
                }

                mPanoramaContainer.addView(panoramaView);
                mPanoramaContainer.setVisibility(VISIBLE);
                switchLoading(false);

                if(mVideoPlaceListener != null){
                    mVideoPlaceListener.onRenderStart();
                }
            }
        });
    }

    /**
     * Called by the bound content when its first frame renders: the spinner and cover are removed
     * and the listener is told.
     */
    @Override
    public void onRenderingStart() {
        TLog.i(TAG, StringDecoder.decrypt(""));
        switchLoading(false);
        mCoverIv.setVisibility(GONE);

        if(mVideoPlaceListener!=null){
            mVideoPlaceListener.onRenderStart();
        }
    }

    /**
     * Called once from the constructor. Each distinct true starts the looping loading animation,
     * and each distinct false cancels it and hides the view.
     */
    private void initLoadingActionSubscription() {
        Subscription subscription = loadingAction
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLoadingStart) {
                        if (isLoadingStart) {
                            TLog.i(TAG, StringDecoder.decrypt(""));
                            mLoadingAnimationView.setVisibility(VISIBLE);
                            LottieAnimUtils.startLottieAnim(mLoadingAnimationView, StringDecoder.decrypt(""), true);
                        } else {
                            TLog.i(TAG, StringDecoder.decrypt(""));
                            mLoadingAnimationView.cancelAnimation();
                            mLoadingAnimationView.setVisibility(GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, StringDecoder.decrypt("") + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * All spinner changes go through the subject, so calls from any thread are applied on the main
     * thread.
     */
    private void switchLoading(boolean isLoadingStart) {
        loadingAction.onNext(isLoadingStart);
    }

    /**
     * Buffering start and end map straight onto the spinner, and repeated calls are filtered out
     * downstream.
     */
    @Override
    public void onBufferingStart() {
        switchLoading(true);
    }

    @Override
    public void onBufferingUpdate(int progress) {
    }

    @Override
    public void onBufferingEnd() {
        switchLoading(false);
    }

    @Override
    public void onSurfaceDestroyed() {
        TLog.i(TAG, StringDecoder.decrypt(""));
    }

    @Override
    public void onPlayResume() {
        TLog.i(TAG, StringDecoder.decrypt(""));
    }

    /**
     * Switches to preview without saving the state in GlobalCacheManager or posting the toggle
     * event, so only this page changes. It also stops future scroll hints.
     */
    @Override
    public void mockPreview() {
        GuideCacheManager.getInstance().disableScrollHint();
        changeToState(3);
    }

    /**
     * Refreshes the using hint and likes the item silently if it is not liked yet, so setting a
     * show also marks it as liked.
     */
    @Override
    public void setAsUsingItem() {
        checkUsingState(mShowItem);
        displaySetDone();

        if (mShowItem.getHasLiked() != 1) {
            toggleLikeState(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes the bus, loading and tag-query subscriptions, so no callback touches this
        // view after it leaves the window.
        mCompositeSubscription.clear();
        if(mDanMuView != null){
            mDanMuView.release();
        }
    }

    //////////////////////////// CONTROLLER STATE CHANGE START /////////////////////////////////////

    private void displaySetDone() {
    }

    @Override
    public boolean isPlayIconVisible() {
        return false;
    }

    @Override
    public void setPlayIconVisibility(int visibility) {
    }

    //////////////////////////// CONTROLLER STATE CHANGE END ///////////////////////////////////////

    @Override
    public void displaySetHint() {
        // Dims the page with the Lighter library and highlights the normal set button, with a 22
        // dp corner rectangle and the hint tip layout offset from it. A click inside the guide
        // requests a set with mode 2 and records the click. The same map is recorded once as shown
        // below.
        final Map<String, Object> recordMap = new HashMap<>();
        recordMap.put(StringDecoder.decrypt(""), 2);
        Lighter.with(this)
                .setAutoNext(true)
                .setOnClickListener(new OnLighterViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mVideoPlaceListener != null) {
                            mVideoPlaceListener.onSetWrapperClick(mShowItem, 2);
                            NewStatRecorder.recordEvent(StringDecoder.decrypt(""),recordMap);
                        }
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.cs_color_guide))
                .addHighlight(new LighterParameter.Builder()
                        .setHighlightedViewId(R.id.set_wrapper)
                        .setTipLayoutId(R.layout.cs_layout_set_hint)
                        .setLighterShape(new RectShape(DimentionUtil.dp2px(22), DimentionUtil.dp2px(22), 0.f))
                        .setTipViewRelativeDirection(2)
                        .setTipViewRelativeOffset(new MarginOffset(0, DimentionUtil.dp2px(40), 0, DimentionUtil.dp2px(24)))
                        .build())
                .show();

        NewStatRecorder.recordEvent(StringDecoder.decrypt(""),recordMap);
        StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    @Override
    public void displayScrollHint() {
        // Shows the scroll guide only while GuideCacheManager still allows it, and only if one is
        // not already attached to this page.
        if (!GuideCacheManager.getInstance().isShouldDisplayScrollHint()
                || mScrollGuideView != null) {
            return;
        }

        mScrollGuideView = new ScrollGuideView(getContext());
        mScrollGuideView.setAlpha(0f);
        mScrollGuideView.setId(generateViewId());
        // The guide is 194 x 30 dp and is centered horizontally 110 dp above the bottom. It fades
        // in over 400 ms while its own animation runs.
        LayoutParams params = new LayoutParams(DimentionUtil.dp2px(194), DimentionUtil.dp2px(30));
        addView(mScrollGuideView, params);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(mScrollGuideView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(mScrollGuideView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(mScrollGuideView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DimentionUtil.dp2px(110));
        set.applyTo(this);

        mScrollGuideView.animate().alpha(1.f).setDuration(400).setInterpolator(new LinearInterpolator()).start();
        mScrollGuideView.startAnim();
    }

    @Override
    public void hideScrollHint() {
        // The scroll hint is disabled globally even if none is showing, so the first tap, like or
        // set click on any page stops future hints.
        GuideCacheManager.getInstance().disableScrollHint();
        if (mScrollGuideView != null && mScrollGuideView.getParent() != null) {
            ((ViewGroup) mScrollGuideView.getParent()).removeView(mScrollGuideView);
            mScrollGuideView = null;
        }
    }

    @Override
    public boolean isScrollHintDisplaying() {
        // Reports true only while a guide view exists and is still attached.
        return mScrollGuideView != null && mScrollGuideView.getParent() != null;
    }

    /**
     * Both lock copies are null-checked, so these hide methods are safe to call in any order
     * relative to construction.
     */
    @Override
    public void hideTTRewardAdLock() {
        if (mAdNormalLockView != null) {
            mAdNormalLockView.setVisibility(GONE);
        }

        if (mAdPreviewLockView != null) {
            mAdPreviewLockView.setVisibility(GONE);
        }
    }

    @Override
    public void hideTTRewardAdHint() {
        if (mAdNormalHintView != null) {
            mAdNormalHintView.setVisibility(GONE);
        }

        if (mAdPreviewHintView != null) {
            mAdPreviewHintView.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ——————————————————————————————————————————————————标签————————————————————————————————————————————————————————————————————————————————————————
     */

    String[] test = {StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""),
            StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""),
            StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""),
            StringDecoder.decrypt(""), StringDecoder.decrypt("")};
    /**
     * When true, labels come from test and every chip opens the tag page for the same decoded
     * name.
     */
    boolean istest = false;
    private FlexboxLayout labelContainer;


    /**
     * Opens the tag info page on a new task, then finishes the detail activity when that activity
     * hosts this view.
     */
    private void goTagInfoPage(final String labelName) {
        TagInfoActivity.startOnNewTask(getContext(), labelName);

        if (getContext() instanceof ShowDetailActivity) {
            ((ShowDetailActivity) getContext()).finish();
        }
    }


    /**
     * Adds one tag chip and records an exposure event for it. clear empties the container first,
     * which queryTag requests only for index 0.
     */
    private void addLabel(boolean clear, final String label) {
        if (clear) {
            labelContainer.removeAllViews();
        }
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt(""), label);
        NewStatRecorder.recordEvent(StringDecoder.decrypt(""), StringDecoder.decrypt(""), map);
        View flexView = View.inflate(getContext(), R.layout.item_flex_view, null);
        labelContainer.addView(flexView);
        TextView tvLabel = flexView.findViewById(R.id.tv_tag);
        // Labels longer than 6 characters are cut to their first 6, between a decoded prefix and
        // suffix. For example, an 8-character label shows only its first 6 characters, while a
        // 4-character label is shown whole after the prefix.
        if (label.length() > 6) {
            tvLabel.setText(StringDecoder.decrypt("") + label.substring(0, 6) + StringDecoder.decrypt(""));
        } else {
            tvLabel.setText(StringDecoder.decrypt("") + label);

        }
        // The listener captures the full label, so a truncated chip still opens the page for the
        // complete name.
        tvLabel.setOnClickListener(v -> {
            if (istest) {
                goTagInfoPage(StringDecoder.decrypt(""));
            } else {
                Map<String, Object> map1 = new HashMap<>();
                map1.put(StringDecoder.decrypt(""), label);
                NewStatRecorder.recordEvent(StringDecoder.decrypt(""), StringDecoder.decrypt(""), map1);
                goTagInfoPage(label);

            }
        });

    }

    /**
     * Asks the server for this show's tags and adds up to 20 chips on the main thread. Responses
     * whose resultCode is not 2000 are ignored, and errors are only logged.
     */
    private void queryTag() {
        if (mShowItem == null) return;
        Subscription subscription = NetHandler.createService(CallerService.class)
                .queryTag(CallerEntry.getToken(), mShowItem.getShowId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<Label>>>() {
                    @Override
                    public void call(BaseResponse<List<Label>> labelResponse) {
                        TLog.i(TAG, StringDecoder.decrypt(""));
                        StringBuilder tagUiDataList = new StringBuilder();
                        if (labelResponse.resultCode == 2000) {
                            List<Label> labelList = labelResponse.result;
                            if (istest) {
                                // In test mode the sample labels are used only when the server
                                // returns an empty list.
                                if (labelList.size() == 0) {
                                    for (int i = 0; i < test.length; i++) {
                                        addLabel(i == 0, test[i]);
                                    }
                                }
                            } else {
                                if (labelList.size() > 0) {
                                    // show at most 20 labels
                                    int max = labelList.size() > 20 ? 20 : labelList.size();

                                    for (int i = 0; i < max; i++) {
                                        if (!TextUtils.isEmpty(labelList.get(i).labelList)){
                                            addLabel(i == 0, labelList.get(i).labelList);
                                        }
                                        // Every name up to the cap, including empty ones that got
                                        // no chip, is joined with a decoded separator for the stat
                                        // event.
                                        tagUiDataList.append(labelList.get(i).labelList).append(StringDecoder.decrypt(""));
                                    }
                                    try {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(StringDecoder.decrypt(""), tagUiDataList.toString());
                                        NewStatRecorder.recordEvent(StringDecoder.decrypt(""),
                                                StringDecoder.decrypt(""),
                                                map);
                                    }catch (Exception e){}

                                }

                            }


                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, StringDecoder.decrypt("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        // Kept in the composite so a reply arriving after detach is dropped.
        mCompositeSubscription.add(subscription);
    }


}
