/*
 * Shows caller-show items full screen in a vertical pager and lets the user set one as caller
 * show, video wallpaper or lock screen, with coin tasks, sharing and ads alongside. A
 * SourceManagerContract chosen from the launch intent supplies cached pages through loadData, and
 * more pages when the pager nears its end; AdInsertTransformer mixes ad entries into each batch.
 * The page transformer moves one shared video player, one ball view and one panorama view between
 * pages according to each item's type. A set request runs preSetRingtone, an optional
 * default-dialer step, checkPermissions, checkExtraPermissions and doSetRingtone, which downloads
 * files if needed and then dispatches on target 1, 2 or 3. While the user is on a permission or
 * dialer screen the request waits in the mPending fields, and onResume replays it; load, download,
 * bus and preload subscriptions go into one CompositeSubscription that onDestroy clears.
 */
package com.daltedex.module_callershow.showdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdPresenter;
import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.dialog.CoinRewardDialog;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.manager.CheckLotteryEffectiveManager;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.utils.DateUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.SIMUtil;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_callershow.commercial.ShowDetailCommercialHelper;
import com.daltedex.module_callershow.commercial.ShowListAdCacheManager;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.home.HomeSwitchCacheManager;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.incomingcall.DefaultDialerReceiver;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.daltedex.module_callershow.lockscreen.managers.ShuffleManager;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.daltedex.module_callershow.model.datasource.AdInsertTransformer;
import com.daltedex.module_callershow.model.datasource.PushedItemSourceManager;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.model.datasource.SingleShowSourceManager;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.net.models.ShareModel;
import com.daltedex.module_callershow.net.models.ShareResultModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.notification.NotificationUtils;
import com.daltedex.module_callershow.notification.SwipeNotificationManager;
import com.daltedex.module_callershow.ringtone.widget.SimpleRoundProgress;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.controller.CallerShowBehaviorManager;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.DownloadingDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.SystemDailingGuideDialog;
import com.daltedex.module_callershow.showdetail.dialog.ad.CallerShowSetDoneAdDialog;
import com.daltedex.module_callershow.showdetail.dialog.ad.CallerShowSetDoneAdDialogSIM2;
import com.daltedex.module_callershow.showdetail.dialog.ad.CallerShowSetDoneCoinDialog;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideListener;
import com.daltedex.module_callershow.showdetail.handler.FullADManager;
import com.daltedex.module_callershow.showdetail.handler.TugHandler;
import com.daltedex.module_callershow.showdetail.kuaishou.DetailPageFirstBackEvent;
import com.daltedex.module_callershow.showdetail.kuaishou.ShowKsManager;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlayerView;
import com.daltedex.module_callershow.showdetail.view.VideoPlaceListener;
import com.daltedex.module_callershow.showdetail.view.guide.GuideCacheManager;
import com.daltedex.module_callershow.showdetail.view.guide.PreviewGuideView;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.DetailDanmuViewUtil;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.ResourceUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventShowDetail;
import com.daltedex.module_callershow.util.RxBus.events.EventTTRewardAdLock;
import com.daltedex.module_callershow.util.RxBus.events.EventWallpaperSet;
import com.daltedex.module_callershow.util.SerialUtil;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_callershow.wallpaper.WallpaperUtil;
import com.daltedex.module_callershow.widget.gravityball.GravityBallUtil;
import com.daltedex.module_callershow.widget.gravityball.PoolBallView;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyBrowserVideoLoopHook;
import com.daltedex.module_callershow.widget.verticalviewpager.VerticalViewPagerFixed;
import com.daltedex.permission.IPermissionGuideStrategy;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jbox2d.common.Vec2;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements VideoPlaceListener so the place views inside the pager can call back here for set,
 * share, like and render-start events. onRenderStart is what triggers the ad preload signal, and
 * changeLikeState is answered by the current source contract.
 */
public class ShowDetailActivity extends BaseAppCompatActivity implements VideoPlaceListener, IFancyBrowserVideoLoopHook {


    private static final int REQUEST_CODE_LOCK_SCREEN = 66;
    /**
     * onActivityResult reacts only to REQUEST_CODE_PERMISSION_ACTIVITY, the code
     * checkExtraPermissions passes when it opens the accessibility permission screen.
     * REQUEST_CODE_WALLPAPER is passed when the done screen opens after a wallpaper event.
     */
    private static final int REQUEST_CODE_PERMISSION_ACTIVITY = 1101;
    private static final int REQUEST_CODE_CALLER_SHOW = 67;
    private static final int REQUEST_CODE_WALLPAPER = 68;

    /**
     * Values of the TAG_PUSH_CLICK_FROM extra. The pushed-item start overload always sends
     * PUSH_CLICK_FROM_FLOAT_BANNER, and onCreate treats a missing extra as
     * PUSH_CLICK_FROM_NOTIFICATION. These values are only compared with that extra, never with
     * request codes.
     */
    public static final int PUSH_CLICK_FROM_NOTIFICATION = 66;
    public static final int PUSH_CLICK_FROM_FLOAT_BANNER = 67;

    /**
     * Intent extra keys read in onCreate and onNewIntent. TAG_CELLER_ID is also the key under
     * which saveActivityParams writes mCurrentId into the saved state.
     */
    private static final String TAG_CELLER_ID = StringDecoder.decode("");
    private static final String TAG_CAT_ID = StringDecoder.decode("");
    public static final String TAG_CAT_TYPE = StringDecoder.decode("");
    public static final String SOURCE_MANAGER = StringDecoder.decode("");
    public static final String SOURCE_UNLOCK_TASK = StringDecoder.decode("");
    public static final String TAG_ATTACH_CALLER_SHOW = StringDecoder.decode("");
    public static final String TAG_PUSH_CLICK_FROM = StringDecoder.decode("");
    /**
     * Bundle keys for a set request that is still pending. saveActivityParams writes them and
     * recoveryActivityParams reads them back, so the request survives recreation of the activity.
     */
    private static final String KEY_PENDING_SHOW_ITEM = StringDecoder.decode("");
    private static final String KEY_PENDING_KEEP = StringDecoder.decode("");
    private static final String KEY_HAS_PENDING_SETTING = StringDecoder.decode("");
    private static final String KEY_PENDING_CONTACT_MODELS = StringDecoder.decode("");

    private static final String TAG = ShowDetailActivity.class.getSimpleName();

    private ConstraintLayout mRootView;

    /**
     * Opened only when a transparent-theme item's set button is tapped on two specific
     * manufacturers, and released in either permission callback of
     * requestCameraPermissionWhenSetCLick on the same manufacturers.
     */
    Camera camera = null;


    /**
     * Created lazily on the first showAD call and reused for later reward ads. onDestroy destroys
     * it and sets it to null.
     */
    private VideoAdPresenter videoAdPresenter;

    /**
     * Opens the page for one pushed item. onCreate checks whether the contract built for this type
     * is a PushedItemSourceManager and, if it is, hands it the attached item before loading.
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not an Activity, because Android requires
     * a new task to start an activity from any other context.
     */
    public static void start(Context context, ShowItem item) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra(TAG_CAT_TYPE, SourceManagerFactory.TYPE_PUSHED_ITEM);
        intent.putExtra(TAG_ATTACH_CALLER_SHOW, item);
        intent.putExtra(TAG_PUSH_CLICK_FROM, PUSH_CLICK_FROM_FLOAT_BANNER);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * The contract passed here is read back with getSerializableExtra only for search-result and
     * tag types. For any other type onCreate builds a contract from catId and catType and ignores
     * this extra.
     */
    public static void start(Context context, int callerId, int catId, int catType, @Nullable SourceManagerContract contract) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra(TAG_CELLER_ID, callerId);
        intent.putExtra(TAG_CAT_ID, catId);
        intent.putExtra(TAG_CAT_TYPE, catType);
        intent.putExtra(SOURCE_MANAGER, contract);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the full overload with a null contract. This fits every type that builds its
     * contract from the category.
     */
    public static void start(Context context, int callerId, int catId, int catType) {
        start(context, callerId, catId, catType, null);
    }

    /**
     * Adds SOURCE_UNLOCK_TASK. When it is true, onCreate runs finishTaskWithGiftPackage one second
     * after the page is created; no contract extra is sent with it.
     */
    public static void start(Context context, int callerId, int catId, int catType, boolean unlockTask) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra(TAG_CELLER_ID, callerId);
        intent.putExtra(TAG_CAT_ID, catId);
        intent.putExtra(TAG_CAT_TYPE, catType);
        intent.putExtra(SOURCE_UNLOCK_TASK, unlockTask);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView mBackItv;
    private FancyBrowserPlayerView mFancyBrowserPlayerView;
    private PreviewGuideView mPreviewGuideView;
    private LottieAnimationView mLotteryIcon;
    private View mWechatLoginView;
    private View mRedPackage;
    private View mCoinFinishTaskText;
    private TextView mTimesText;
    /**
     * Coin amount parsed from one daily task's subtitle in initCoin, 0 until then.
     * displayDoneHintDialog passes half of it with integer division to the coin dialog, so 7
     * becomes 3.
     */
    private int mCoinNumber = 0;
    private VerticalViewPagerFixed mViewPager;
    private ShowDetailAdapter mShowDetailAdapter;
    /**
     * The accelerometer feeds the ball view. The listener is registered in onResume for category
     * 15 items and in dealBallsUI, and unregistered in onPause.
     */
    private SensorManager mSensorManager;
    private Sensor mDefaultSensor;
    private PoolBallView mPoolBallView;

    private PanoramaView mPanoramaView;

    private ImageView mSoundItv;
    /**
     * Kept so that loadData can call onPageSelected(0) directly. The list lands on position 0
     * without any page change, so the listener would otherwise skip its stats, load-more and
     * counters for the first page.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * These fields describe a set request interrupted by a permission or dialer screen.
     * checkExtraPermissions or doOpenSystemDialing fills them before the user leaves, and onResume
     * replays them. saveActivityParams keeps them across recreation.
     */
    private boolean mHasPendingSetting = false;
    private ShowItem mPendingShowItem;
    private boolean mPendingKeep;
    private List<ContactModel> mPendingContactModels;
    private long mPermissionSystem;

    /**
     * Last page number loaded. loadData raises it to the highest cached page, and each load-more
     * replaces it with the page the server reports. isSingleItem requires it to be 1, and
     * onDestroy reports it.
     */
    private int mCurrentPage = 1;
    private int mType = -3;
    /**
     * mHasMore follows the last response's hasNext. mIsLoadingMore stops onPageSelected from
     * starting a second load while one is running; both the success and the error callbacks reset
     * it.
     */
    private boolean mHasMore = true;
    private boolean mIsLoadingMore = false;
    /**
     * mCurrentId is the show id the page opened on; loadData starts the pager there. When the
     * contract is a SingleShowSourceManager, this id is passed in place of a page number when more
     * data is loaded.
     */
    private int mCatId = -1;
    private int mCurrentId = -1;

    /**
     * Position last reported by onPageScrolled. Comparing it with the next report gives the scroll
     * direction, and the page transformer uses it to find the page in focus.
     */
    private int mCurrentItem = 0;

    /**
     * True when the last scroll went to a higher position. loadDrawAd uses it to skip an empty ad
     * slot in the same direction.
     */
    private boolean isPagerScrollUp = false;
    private boolean mIsScrolled;//default is false.
    private Subscription mDrawAdSubscription;
    private SimpleRoundProgress mSimpleRoundProgress;

    /**
     * mLastIndex and mScrollPageCount count page changes. mMaxScrollCount is read from the
     * controller (2 by default) while the fields initialise, and onBackPressed compares it with
     * the watched-video count.
     */
    private int mLastIndex = 0;
    private int mScrollPageCount = 0;
    private int mMaxScrollCount = getScrollCount();
    /**
     * Set when the EventShowDetail preload signal is posted, so later render starts do not post it
     * again. onDestroy resets it.
     */
    private boolean mHasPreLoadAd = false;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Becomes true once the show the page opened with is bound to the player, and then stays true.
     * From then on every video bound is marked with markItemAsPlayBegin, including the first one.
     */
    private boolean mIsQuiteShrinkMode = false;

    /**
     * mSetFromPedding lets one replay from onResume skip the forced dialer step, and
     * preSetRingtone clears it after that single use. mSystemDialingPermissionPedding tells
     * onResume to go on with checkPermissions after the dialer screen. The dialer-changed callback
     * continues the set only while mNeedSetAfterPermission is true.
     */
    private boolean mSetFromPedding = false;
    private boolean mSystemDialingPermissionPedding = false;
    private boolean mNeedSetAfterPermission = false;

    /**
     * Result of the asynchronous lottery check; it stays false until onCheck runs. Together with a
     * stored page counter it decides whether the lottery icon shows.
     */
    private boolean mLotteryEnable = false;
    /**
     * mCurrentAdIndex is a counter driven by onPageSelected. When mUpdate is true, the page
     * transformer binds the focused page even if its offset is not exactly 0.
     */
    private boolean mUpdate;
    private int mCurrentAdIndex;

    private SourceManagerContract mSourceManagerContract;

    /**
     * Only the first loadDrawAd call of this activity records the first-show stat.
     */
    private boolean mIsFirstShowDraw = true;


    private ShowDetailCommercialHelper mShowDetailCommercialHelper;

    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * caculateKsDanmu sets mDanmuEnable on every Nth swipe, and it is cleared two seconds after a
     * danmu starts. mDanmuSub holds that two-second timer and is cancelled whenever a new page
     * takes focus.
     */
    private boolean mDanmuEnable;
    private Subscription mDanmuSub;
    private boolean isPermissionDialogShown;
    /**
     * Time the page opened. onDestroy reports how long the page stayed open based on it.
     */
    private long mTimeOpenPage;
    /**
     * Exists only while the user has been sent to change the default dialer. It is unregistered
     * before a new one is made, and in onDestroy.
     */
    DefaultDialerReceiver mDialerChangeReceiver;
    /**
     * Show ids of pages that got focus. Because it is a set, a show seen twice counts once in the
     * size that onDestroy reports.
     */
    private Set<Integer> mShowItemIds = new HashSet<>();

    /**
     * Static, so isShown() answers for whichever instance last changed it. onCreate and
     * onNewIntent set it; onStop and onDestroy clear it.
     */
    private static boolean isShown = false;
    /**
     * Time of the last gravity update. The sensor listener changes gravity at most once per 200
     * ms.
     */
    private long lastTime;

    /**
     * Saves what a recreated activity needs to resume a pending set. The contact list is cast to
     * ArrayList for putParcelableArrayList, so mPendingContactModels has to be an ArrayList or
     * null; any other List type would throw ClassCastException here.
     */
    private void saveActivityParams(Bundle outState) {
        outState.putInt(TAG_CELLER_ID, mCurrentId);
        outState.putSerializable(KEY_PENDING_SHOW_ITEM, mPendingShowItem);
        outState.putBoolean(KEY_PENDING_KEEP, mPendingKeep);
        outState.putBoolean(KEY_HAS_PENDING_SETTING, mHasPendingSetting);
        outState.putParcelableArrayList(KEY_PENDING_CONTACT_MODELS, (ArrayList<? extends Parcelable>) mPendingContactModels);
    }

    /**
     * Called from onCreate only when saved state exists and a contract was built. mPendingTarget
     * is static and not part of the bundle, so it keeps whatever value the class held.
     */
    private void recoveryActivityParams(Bundle savedInstanceState) {
        mPendingShowItem = (ShowItem) savedInstanceState.getSerializable(KEY_PENDING_SHOW_ITEM);
        mPendingKeep = savedInstanceState.getBoolean(KEY_PENDING_KEEP);
        mHasPendingSetting = savedInstanceState.getBoolean(KEY_HAS_PENDING_SETTING);
        mPendingContactModels = savedInstanceState.getParcelableArrayList(KEY_PENDING_CONTACT_MODELS);
    }


    /**
     * Reads id, category and contract from the new intent in the same way onCreate does. It does
     * not call loadData, so the pager keeps its items; the new contract serves later load-more,
     * like, share and set calls.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.i(TAG, StringDecoder.decode(""), intent.toString());
        // If the intent has no id, the previous mCurrentId stays instead of being reset to -1.
        if (intent.hasExtra(TAG_CELLER_ID)) {
            mCurrentId = intent.getIntExtra(TAG_CELLER_ID, -1);
        }
        isShown = true;
        mCatId = intent.getIntExtra(TAG_CAT_ID, -1);
        int catType = intent.getIntExtra(TAG_CAT_TYPE, SourceManagerFactory.SELF_TYPE_UPLOADED);
        TLog.i(TAG, StringDecoder.decode(""), mCatId, catType);
        // Search-result and tag types use the contract passed in the intent. Every other type gets
        // a contract from SourceManagerFactory based on category id and type.
        if (catType == SourceManagerFactory.TYPE_SEARCH_RESULT_LIST || catType == SourceManagerFactory.TYPE_TAG) {
            mSourceManagerContract = (SourceManagerContract) intent.getSerializableExtra(SOURCE_MANAGER);
        } else {
            mSourceManagerContract = SourceManagerFactory.getManagerContract(mCatId, catType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimeOpenPage = System.currentTimeMillis();
        TLog.i(TAG, StringDecoder.decode(""));
        // Clears the full-screen ad scroll flag when the page opens. onBackPressed sets it again
        // from the number of videos watched.
        FullADManager.getInstance().setScrollCountStatus(false);
        StatusBarUtil.setTransparentStatusBar(this, false);
        Intent intent = getIntent();


        if (intent.hasExtra(TAG_CELLER_ID)) {
            mCurrentId = intent.getIntExtra(TAG_CELLER_ID, -1);
        }
        isShown = true;
        PrefUtil.setKey(StringDecoder.decode(""), true);
        mCatId = intent.getIntExtra(TAG_CAT_ID, -1);
        int catType = intent.getIntExtra(TAG_CAT_TYPE, SourceManagerFactory.SELF_TYPE_UPLOADED);
        TLog.i(TAG, StringDecoder.decode(""), mCatId, catType);
        if (catType == SourceManagerFactory.TYPE_SEARCH_RESULT_LIST || catType == SourceManagerFactory.TYPE_TAG) {
            mSourceManagerContract = (SourceManagerContract) intent.getSerializableExtra(SOURCE_MANAGER);
        } else {
            mSourceManagerContract = SourceManagerFactory.getManagerContract(mCatId, catType);
        }


        // Push entry: the pushed item goes into its source manager before loadData reads from it.
        // Notification 42 and the swipe notifications are cleared, and the click source is
        // recorded.
        if (mSourceManagerContract instanceof PushedItemSourceManager) {
            PushedItemSourceManager pushedItemSourceManager = (PushedItemSourceManager) mSourceManagerContract;
            pushedItemSourceManager.onReceivePushedItem((ShowItem) intent.getSerializableExtra(TAG_ATTACH_CALLER_SHOW));

            HomeSwitchCacheManager.getInstance().setInitCatName(StringDecoder.decode(""));

            NotificationUtils.clearNotification(42);
            SwipeNotificationManager.getInstance(this).removeAllNotification();

            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));

            // An intent without the extra counts as a notification click.
            int from = intent.getIntExtra(TAG_PUSH_CLICK_FROM, PUSH_CLICK_FROM_NOTIFICATION);
            if (from == PUSH_CLICK_FROM_NOTIFICATION) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (from == PUSH_CLICK_FROM_FLOAT_BANNER) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }


        // When the activity is recreated, the contract reloads its own cache and the pending set
        // fields come back before setContentView, so loadData and onResume see them.
        if (savedInstanceState != null && mSourceManagerContract != null) {
            mSourceManagerContract.recoveryCache(savedInstanceState);
            recoveryActivityParams(savedInstanceState);
        }


        setContentView(R.layout.cs_activity_show_detail_layout);

        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), mCurrentId);
        map.put(StringDecoder.decode(""), mCatId);
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);

        NewStatRecorder.recordEvent(String.format(StringDecoder.decode(""), StringDecoder.decode(""))
        );

        // Paired with onPageClose(mCurrentPage) in onDestroy.
        CallerShowBehaviorManager.getInstance().onPageEnter(mCatId);


        mRootView = findViewById(R.id.show_detail_root_view);

        mSimpleRoundProgress = findViewById(R.id.round_process);

        // The ad helper starts fetching at once; onDestroy releases it.
        mShowDetailCommercialHelper = new ShowDetailCommercialHelper(this, mRootView);
        mShowDetailCommercialHelper.fetchAd();

        mLotteryIcon = findViewById(R.id.lottery_icon);

        mWechatLoginView = findViewById(R.id.wechat_login_icon);

        mRedPackage = findViewById(R.id.red_packet);

        mCoinFinishTaskText = findViewById(R.id.finish_task);

        mWechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallerEntry.goToEarnPage(60010);
            }
        });


        // Lottery availability arrives asynchronously. Until onCheck runs, mLotteryEnable stays
        // false and the icon cannot appear. A logged-out user with an effective lottery also sees
        // the login entry.
        new CheckLotteryEffectiveManager(new ICheckLotteryEffectiveListener() {
            @Override
            public void onCheck(boolean isEffective) {
                mLotteryEnable = isEffective;
                if (isEffective) {
                    //判断是否需要加载登录
                    if (!AccountUtil.isLogged()) {
                        mWechatLoginView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onActive(boolean isActive) {

            }
        }).checkLotteryEffective();


        // The red packet forwards to the finish-task text only while that text is visible, which
        // happens once the 30-second timer has finished. Before that, taps do nothing.
        mRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCoinFinishTaskText.getVisibility() == View.VISIBLE) {
                    mCoinFinishTaskText.performClick();
                }

            }
        });



        // Without network, only a toast shows and the lottery page is not opened.
        mLotteryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessage(ShowDetailActivity.this, StringDecoder.decode(""));
                    return;
                }
                LotteryActivity.start(6018, ShowDetailActivity.this);
            }
        });

        mBackItv = findViewById(R.id.back_itv);
        mBackItv.setTypeface(TouchPalTypeface.ICON1_V6);
        mBackItv.setText(StringDecoder.decode(""));
        mBackItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTimesText = findViewById(R.id.coin_times);

        mSoundItv = findViewById(R.id.sound_itv);
        mSoundItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFancyBrowserPlayerView != null) {
                    mFancyBrowserPlayerView.hideScrollHint();
                    // toggleSound returns the new state. When sound turns on the icon shows the
                    // turn-off image, and the reverse; the stat records 0 for on and 1 for off.
                    boolean isOn = mFancyBrowserPlayerView.toggleSound();
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), isOn ? 0 : 1);
                    if (isOn) {
                        mSoundItv.setImageResource(R.drawable.music_turn_off);
                    } else {
                        mSoundItv.setImageResource(R.drawable.music_turn_on);
                    }
                } else {
                    TLog.e(TAG, StringDecoder.decode(""));
                }
            }
        });
        // One player view is created here and moved between pages by bindPlayer, rather than one
        // per page. Looping is on, so a video repeats until the page changes.
        mFancyBrowserPlayerView = new FancyBrowserPlayerView(this);
        mFancyBrowserPlayerView.setIsLoop(true);

        // Builds the ball view and the sensor listener before the pager can bind a ball item. The
        // listener is not registered yet.
        initGravityIfNeed();
        // One panorama view is shared between pages in the same way. Its own touch tracking and
        // touch listener are turned off.
        mPanoramaView = new PanoramaView(this, null);
        mPanoramaView.setTouchTrackingEnabled(false);
        mPanoramaView.setOnTouchListener(null);


        mViewPager = findViewById(R.id.vertical_vp);

        mShowDetailAdapter = new ShowDetailAdapter();
        mViewPager.setAdapter(mShowDetailAdapter);
        // One page is kept off screen on each side, so at most three place views exist at once.
        // The shared views are bound to whichever of them has focus.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Direction comes from comparing the reported position with the previous one. ViewPager
        // reports the upper page of the visible pair, so moving from 3 to 4 reports 3 until the
        // scroll settles and then 4.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position > mCurrentItem) {
                    isPagerScrollUp = true;
                } else if (position < mCurrentItem) {
                    isPagerScrollUp = false;
                }
                mCurrentItem = position;

                // Once a drag covers a quarter of a page, the scroll hint is marked as seen and
                // hidden.
                if (positionOffset >= 0.25F) {
                    PrefUtil.setKey(StringDecoder.decode(""), true);
                    if (mFancyBrowserPlayerView != null) {
                        mFancyBrowserPlayerView.hideScrollHint();
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The impression stat is wrapped so that a bad position or a missing item cannot
                // stop the rest of this handler.
                try {
                    List<ShowItem> showItemList = mShowDetailAdapter.getShowItemList();
                    ShowItem showItem = showItemList.get(position);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(StringDecoder.decode(""), showItem.getShowId());
                    params.put(StringDecoder.decode(""), showItem.getCatId());
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    params.put(StringDecoder.decode(""), position);
                    NewStatRecorder.recordCallerShowImpression(StringDecoder.decode(""), params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ShowItem item = mShowDetailAdapter.getItem(position);
                if (item != null && CallerShowThemeManager.getInst().isTranparentTheme(item.getCatId())) {
                    NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), new HashMap<>());

                }
                TLog.i(TAG, StringDecoder.decode(""), position, mShowDetailAdapter.getCount());


                TugHandler.getInstance().cacheRecommendUrlForPosition(position);

                // More data loads when the selected page is among the last three. With 20 items,
                // selecting position 17 starts a load. A SingleShowSourceManager is asked with the
                // current show id, any other contract with the next page number.
                if (position >= mShowDetailAdapter.getCount() - 3 && mHasMore && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    Subscription subscription = mSourceManagerContract.loadShowListData((mSourceManagerContract instanceof SingleShowSourceManager) ? mCurrentId : (mCurrentPage + 1), mCatId)
                            .flatMap(new Func1<ShowListModel, Observable<List<ShowItem>>>() {
                                @Override
                                public Observable<List<ShowItem>> call(ShowListModel showListModel) {
                                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + showListModel.page + StringDecoder.decode("") + showListModel.hasNext + StringDecoder.decode("") + mSourceManagerContract.getClass().toString());
                                    // Only hasNext equal to 1 allows further loads; any other
                                    // value stops them. The page the server returns becomes
                                    // mCurrentPage.
                                    mHasMore = showListModel.hasNext == 1;
                                    mCurrentPage = showListModel.page;
                                    List<ShowItem> showItems = new ArrayList<>();
                                    for (ShowListModel.Data datum : showListModel.list) {
                                        ShowItem showItem = BeanUtil.convertShowListModelData(datum);
                                        showItems.add(showItem);
                                    }
                                    return Observable.just(showItems);
                                }
                            })
                            .compose(new AdInsertTransformer(false, mCurrentId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<ShowItem>>() {
                                @Override
                                public void call(List<ShowItem> showItems) {
                                    TLog.i(TAG, StringDecoder.decode(""));
                                    // Appends the ad-mixed batch and clears the loading flag on
                                    // the main thread.
                                    mShowDetailAdapter.appendShows(showItems);
                                    mIsLoadingMore = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.i(TAG, StringDecoder.decode(""));
                                    TLog.e(TAG, StringDecoder.decode("") + throwable.getMessage());
                                    TLog.printStackTrace(throwable);
                                    // Clearing the flag on error lets the next page selection try
                                    // again.
                                    mIsLoadingMore = false;
                                }
                            });
                    mCompositeSubscription.add(subscription);
                }


                // Counts real page changes; selecting the same position again does not add to the
                // count.
                if (mLastIndex != position) {
                    mScrollPageCount++;
                }

                mLastIndex = position;

                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + mCurrentAdIndex + StringDecoder.decode("") + position + StringDecoder.decode("") + mShowDetailAdapter.isAd(position));

                // Ad pages reset the ad counter, hide the lottery icon and return before the
                // danmu, lottery and counter logic below.
                if (mShowDetailAdapter.isAd(position)) {
                    mCurrentAdIndex = 0;
                    if (mLotteryIcon.getVisibility() == View.VISIBLE) {
                        mLotteryIcon.setVisibility(View.GONE);
                    }
                    return;
                }


                if (!isKsDanmuEnable()) caculateKsDanmu();

                // The lottery icon appears on every Nth normal page, where N is the controller
                // value plus one, or 4 when that value is missing or not a number. With N equal to
                // 4, stored counts 3, 7 and 11 become 4, 8 and 12 after the increment, so the icon
                // shows on those pages if the lottery is enabled.
                int lotteryPageSpanSize = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
                int lotterySpan = 4;

                try {
                    lotterySpan = Integer.parseInt(LotteryEntry.getControllerValue(StringDecoder.decode(""))) + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lotteryPageSpanSize++;

                if (lotteryPageSpanSize % lotterySpan == 0 && mLotteryEnable) {
                    mLotteryIcon.setVisibility(View.VISIBLE);
                } else {
                    mLotteryIcon.setVisibility(View.GONE);
                }
                PrefUtil.setKey(StringDecoder.decode(""), lotteryPageSpanSize);


                // Traced from 0, the value right after an ad page: it becomes 1, and since 1 is
                // not above 3 it is parked at -2 with mUpdate true. On the next normal page -2
                // turns back into 1 and is parked again.
                if (mCurrentAdIndex == -2) {
                    mCurrentAdIndex = 1;
                } else if (mCurrentAdIndex != -1) {
                    mCurrentAdIndex++;
                    mUpdate = false;
                }
                if (mCurrentAdIndex > 3 && !ShowListAdCacheManager.getInstance().isCacheEmpty()) {
                    mCurrentAdIndex = -1;
                    mUpdate = true;
                } else if (mCurrentAdIndex != -1) {
                    mCurrentAdIndex = -2;
                    mUpdate = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag that ends in idle without any settle means the pager did not
                        // move. Away from the first page, this shows the centre toast.
                        if (!mIsScrolled && mCurrentItem != 0) {
                            ToastUtil.showMessageInCenter(ShowDetailActivity.this, StringDecoder.decode(""));
                        }
                        mIsScrolled = true;


                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:

                        mIsScrolled = false;

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;

                        break;
                }

            }
        });
        // ViewPager calls this for every attached page on each scroll step. The code treats each
        // page view's id as its adapter position, so the page whose id equals mCurrentItem is the
        // one in focus.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {

                int currentPageId = view.getId();
                TLog.i(TAG, StringDecoder.decode(""), currentPageId);
                int deviation = Math.abs(currentPageId - mCurrentItem);
                TLog.i(TAG, StringDecoder.decode(""), position);

                // Only the focused page is bound, and only when it sits exactly in place (offset
                // 0) or mUpdate asks for a bind; every other call during a scroll does nothing.
                if ((position == 0 || mUpdate) && deviation == 0) {
                    TLog.i(TAG, StringDecoder.decode(""));
                    ShowItem item = mShowDetailAdapter.getItem(currentPageId);
                    mShowItemIds.add(item.getShowId());
                    TLog.i(TAG, StringDecoder.decode("") + item.getType());
                    // A danmu timer left from the previous page is cancelled before anything new
                    // is bound.
                    if (mDanmuSub != null && !mDanmuSub.isUnsubscribed()) {
                        mDanmuSub.unsubscribe();
                    }
                    // Type 0 binds the shared video player, type 2 the ball view and type 3 the
                    // panorama view. Any other type takes the draw-ad path.
                    if (item.getType() == 0) {
                        TLog.i(TAG, StringDecoder.decode("") + mFancyBrowserPlayerView.getVideoUrl());
                        // If the player reports state 3 and already holds this item's URL, it is
                        // left alone instead of being bound again.
                        if (mFancyBrowserPlayerView != null && 3 == mFancyBrowserPlayerView.getPlayerState() && TextUtils.equals(mFancyBrowserPlayerView.getVideoUrl(), item.getVideoUrl())) {
                            TLog.i(TAG, StringDecoder.decode(""), currentPageId);
                        } else if (mFancyBrowserPlayerView != null) {
                            mUpdate = false;
                            FancyBrowserPlaceView fancyBrowserPlaceView = (FancyBrowserPlaceView) view;
                            fancyBrowserPlaceView.bindPlayer(item, currentPageId, mFancyBrowserPlayerView, ShowDetailActivity.this);
                            // When isKsDanmuEnable allows it, the danmu shows. Two seconds later a
                            // stored count is increased and mDanmuEnable is cleared, so one swipe
                            // trigger gives one danmu.
                            if (isKsDanmuEnable()) {
                                fancyBrowserPlaceView.showDanmu();
                                // interval with take(1) works as a single delayed emission,
                                // delivered on the main thread.
                                mDanmuSub = Observable.interval(2, TimeUnit.SECONDS)
                                        .take(1)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                StatRecorder.record(StringDecoder.decode(""),
                                                        StringDecoder.decode(""),
                                                        StringDecoder.decode(""));
                                                PrefUtil.setKey(StringDecoder.decode(""),
                                                        PrefUtil.getKeyInt(StringDecoder.decode(""), 0) + 1);
                                                mDanmuEnable = false;
                                            }
                                        });
                            }
                            if (item != null) {
                                TLog.i(FullADManager.TAG, StringDecoder.decode("") + item.getShowId());
                                // Each bind adds to the watch count that onBackPressed compares
                                // with mMaxScrollCount.
                                FullADManager.getInstance().addWatchVideoCount(item.getShowId());
                            }

                            // Starts marking play-begin once the opened show comes into focus.
                            if (!mIsQuiteShrinkMode) {
                                mIsQuiteShrinkMode = mCurrentId == item.getShowId();
                            }
                            if (mIsQuiteShrinkMode) {
                                CallerShowBehaviorManager.getInstance().markItemAsPlayBegin(item.getShowId());
                            }
                        }

                        // Any running ad subscription is cancelled and the ball and panorama views
                        // are unbound, so only the video stays active.
                        if (mDrawAdSubscription != null && !mDrawAdSubscription.isUnsubscribed()) {
                            mDrawAdSubscription.unsubscribe();
                        }
                        if (mPoolBallView != null) {
                            mPoolBallView.bindItem(null);
                        }

                        if (mPanoramaView != null) {
                            mPanoramaView.bindModel(null);
                        }
                    } else if (item.getType() == 2) {
                        mUpdate = false;
                        // The ball view is already bound to this show, so the balls are not
                        // rebuilt on every transformer call.
                        if (mPoolBallView != null && mPoolBallView.getBindItem() != null && mPoolBallView.getBindItem().getShowId() == item.getShowId()) {
                            return;
                        }
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(StringDecoder.decode(""), item.getShowId());
                        params.put(StringDecoder.decode(""), item.getCatId());
                        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
                        if (mFancyBrowserPlayerView != null) {
                            // The video pauses before balls are shown, and the panorama is unbound
                            // below.
                            mFancyBrowserPlayerView.pauseForce();
                        }
                        FancyBrowserPlaceView fancyBrowserPlaceView = (FancyBrowserPlaceView) view;
                        TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + item.getTitle());
                        // The balls are rebuilt for the item, then the ball view is bound to it
                        // and placed into the focused page.
                        doAddBalls(item);
                        mPoolBallView.bindItem(item);
                        fancyBrowserPlaceView.bindPoolBall(item, currentPageId, mPoolBallView, ShowDetailActivity.this);

                        if (mPanoramaView != null) {
                            mPanoramaView.bindModel(null);
                        }
                        if (item != null) {
                            TLog.i(FullADManager.TAG, StringDecoder.decode("") + item.getShowId());
                            FullADManager.getInstance().addWatchVideoCount(item.getShowId());
                        }

                    } else if (item.getType() == 3) {
                        // The same panorama is already showing, so nothing more happens.
                        if (mPanoramaView.getShowingItem() != null && mPanoramaView.getShowingItem().getShowId() == item.getShowId()) {
                            return;
                        }
                        mPanoramaView.bindModel(item);
                        FancyBrowserPlaceView fancyBrowserPlaceView = (FancyBrowserPlaceView) view;
                        fancyBrowserPlaceView.bindPanorama(item, currentPageId, mPanoramaView, ShowDetailActivity.this);

                        // The VR hint flag is read once and stored as false right away, so the
                        // show branch runs only the first time a panorama takes focus.
                        boolean shouldShowHint = PrefUtil.getKeyBoolean(StringDecoder.decode(""), true);
                        if (shouldShowHint) {
                            PrefUtil.setKey(StringDecoder.decode(""), false);
                            showVrPanoramaHintView();
                        } else {
                            hideVrPanoramaHintView();
                        }

                        if (item != null) {
                            TLog.i(FullADManager.TAG, StringDecoder.decode("") + item.getShowId());
                            FullADManager.getInstance().addWatchVideoCount(item.getShowId());
                        }
                    } else {
                        // Draw-ad slot: every shared view is stopped or unbound first.
                        if (mPoolBallView != null) {
                            mPoolBallView.bindItem(null);
                        }
                        if (mFancyBrowserPlayerView != null) {
                            mFancyBrowserPlayerView.pauseForce();
                        }
                        if (mPanoramaView != null) {
                            mPanoramaView.bindModel(null);
                        }
                        FancyBrowserPlaceView fancyBrowserPlaceView = (FancyBrowserPlaceView) view;
                        // A page that already shows an ad keeps it; otherwise a cached ad is taken
                        // or the slot is skipped.
                        if (fancyBrowserPlaceView.isAdShown()) {
                            TLog.i(TAG, StringDecoder.decode(""), currentPageId);
                        } else {
                            loadDrawAd(fancyBrowserPlaceView);
                        }

                    }

                    // With exactly one item on the first page, swiping is turned off;
                    // preSetRingtone turns it back on.
                    if (isSingleItem()) {
                        mViewPager.setEnableScroll(false);
                    }
                }
            }
        });


        // Wallpaper-set events are debounced by 500 ms, so a burst gives one toast and one done
        // screen. The stored set type decides whether the video player is marked as in use, or the
        // panorama view when the stored item id is 20.
        Subscription subscription = CsBus.getIns().toObservable(EventWallpaperSet.class)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventWallpaperSet>() {
                    @Override
                    public void call(EventWallpaperSet eventHomeWallpaperSet) {
                        String wallPaperSetType = PrefUtil.getKeyString(StringDecoder.decode(""), "");
                        int homeWallPaperCurrentItem = PrefUtil.getKeyInt(StringDecoder.decode(""), -1);
                        ShowItem showItem = new ShowItem();
                        showItem.setShowId(homeWallPaperCurrentItem);
                        boolean equalsHome = TextUtils.equals(StringDecoder.decode(""), wallPaperSetType);
                        if (equalsHome) {
                            TLog.i(TAG, StringDecoder.decode(""));
                            if (mFancyBrowserPlayerView != null) {
                                mFancyBrowserPlayerView.setAsUsingItem(showItem);
                            }
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), homeWallPaperCurrentItem);
                            ToastUtil.showMessage(ShowDetailActivity.this, StringDecoder.decode(""));
                            // Both branches open the done screen with extra value 3 and
                            // REQUEST_CODE_WALLPAPER; onActivityResult takes no action for that
                            // code.
                            Intent intent = new Intent(ShowDetailActivity.this, TargetSetDoneActivity.class);
                            intent.putExtra(StringDecoder.decode(""), 3);
                            startActivityForResult(intent, REQUEST_CODE_WALLPAPER);
                        } else if (TextUtils.equals(StringDecoder.decode(""), wallPaperSetType)) {
                            if (mPanoramaView != null && homeWallPaperCurrentItem == 20) {
                                mPanoramaView.setAsUsingItem(showItem);
                            }

                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), homeWallPaperCurrentItem);
                            ToastUtil.showMessage(ShowDetailActivity.this, StringDecoder.decode(""));
                            Intent intent = new Intent(ShowDetailActivity.this, TargetSetDoneActivity.class);
                            intent.putExtra(StringDecoder.decode(""), 3);
                            startActivityForResult(intent, REQUEST_CODE_WALLPAPER);
                        }
                    }
                });

        mCompositeSubscription.add(subscription);

        GlobalCacheManager.getInstance().setState(2);
        // Must run after the pager, adapter and mOnPageChangeListener are set up, because its
        // result sets the list and calls onPageSelected.
        loadData();

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

        // Registered here and unregistered in onDestroy.
        registerNetworkChangeReceiver();

        // Paired with destroy() in onDestroy. loadDrawAd pops ads from this cache.
        ShowListAdCacheManager.getInstance().init();

        // For transparent-theme categories, if the checked permission is already granted the
        // request runs at once and only records its result. Otherwise a guide dialog asks first,
        // and declining it does nothing.
        if (CallerShowThemeManager.getInst().isTranparentTheme(mCatId)) {
            NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""),new HashMap<String, Object>());
            if (PermissionUtil.isPermissionGranted(StringDecoder.decode(""))) {
                requestCameraPermission();
            }else {
                List<String> permissions = new ArrayList<>();
                permissions.add(StringDecoder.decode(""));
                new PermissionGuideDialog(this, permissions, StringDecoder.decode("")) {
                    @Override
                    public void onPositiveClick() {
                        requestCameraPermission();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }.show();
            }
        }

        initCoin();


        // After an unlock-task launch, the gift-package task finishes one second later, posted on
        // the root view.
        boolean finishTask = getIntent().getBooleanExtra(SOURCE_UNLOCK_TASK, false);
        if (finishTask) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishTaskWithGiftPackage(StringDecoder.decode(""), 60005);

                }
            }, 1000);
        }


    }


    /**
     * Runs only for a logged-in user with the coin system enabled. It looks at two daily tasks.
     * One drives the counter and the 30-second timer while its current count is below its limit;
     * the other supplies mCoinNumber from its subtitle.
     */
    private void initCoin() {
        if (!AccountUtil.isLogged()) {
            return;
        }
        if (!CoinEffectiveManager.isCoinSystemEnable()) {
            return;
        }
        CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
            @Override
            public void getSuccess(CoinsUserInfo data) {
                List<CoinsUserInfo.TaskItemInfo> dailyTask = data.getDaily_task().getTasks_detail();
                for (int i = 0; i < dailyTask.size(); i++) {
                    CoinsUserInfo.TaskItemInfo taskItemInfo = dailyTask.get(i);
                    String taskId = taskItemInfo.getTask_id();
                    if (StringDecoder.decode("").equals(taskId)) {

                        // With current 2 and limit 5, the counter shows 2 and 5 joined by a
                        // separator and the timer starts. At 5 of 5 the entry stays hidden.
                        if (taskItemInfo.getCurrent() < taskItemInfo.getLimit()) {

                            mTimesText.setText(taskItemInfo.getCurrent() + StringDecoder.decode("") + taskItemInfo.getLimit());
                            findViewById(R.id.coin_enter_wrapper).setVisibility(View.VISIBLE);
                            mSimpleRoundProgress.setProgress(0);
                            timer(0);
                        }

                    } else if (StringDecoder.decode("").equals(taskId)) {
                        // A subtitle that is not a number leaves mCoinNumber at its earlier value,
                        // which is 0 at the start.
                        try {
                            mCoinNumber = Integer.parseInt(taskItemInfo.getSub_title());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));

            }

            @Override
            public void getFailed(String error) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });


        // The finish text only becomes visible when timer reaches 300, so this click claims the
        // reward after the countdown.
        mCoinFinishTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCoinViewTask();

            }
        });


    }



    /**
     * Claims one step of the view task, shows the reward, resets the countdown display and fetches
     * the task data again. Claim errors show the server message as a toast and leave the finish
     * text visible.
     */
    private void finishCoinViewTask() {
        CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), 1, 0, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean data) {
                showCoinReward(data.getCoin_num());
                mSimpleRoundProgress.setProgress(0);
                findViewById(R.id.counter_wrapper).setVisibility(View.VISIBLE);
                mCoinFinishTaskText.setVisibility(View.GONE);

                // After the reward has had sRewardShowTime (2 s) to show, the entry hides if the
                // limit is reached. Otherwise the counter text updates and a new 30-second timer
                // starts.
                CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
                    @Override
                    public void getSuccess(CoinsUserInfo data) {

                        List<CoinsUserInfo.TaskItemInfo> dailyTask = data.getDaily_task().getTasks_detail();
                        boolean isFinish = false;
                        for (int i = 0; i < dailyTask.size(); i++) {
                            CoinsUserInfo.TaskItemInfo taskItemInfo = dailyTask.get(i);
                            if (StringDecoder.decode("").equals(taskItemInfo.getTask_id())) {

                                mTimesText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (taskItemInfo.getCurrent() >= taskItemInfo.getLimit()) {
                                            hideCoinEnter();
                                        } else {
                                            mTimesText.setText(taskItemInfo.getCurrent() + StringDecoder.decode("") + taskItemInfo.getLimit());
                                            timer(0);
                                        }
                                    }
                                }, sRewardShowTime);

                                isFinish = true;
                            }
                        }

                        // If the task is missing from the new data, the entry hides at once.
                        if (!isFinish) {
                            hideCoinEnter();
                        }
                    }

                    @Override
                    public void getFailed(String error) {
                        TLog.e(ShowDetailActivity.class, StringDecoder.decode(""));
                    }
                });
            }

            @Override
            public void error(String message) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                ToastUtil.showMessage(getApplicationContext(), message);
            }
        });

    }

    /**
     * Delay between a claimed reward and the counter update, applied in finishCoinViewTask.
     */
    private static int sRewardShowTime = 2000;
    /**
     * The coin animation starts when this dialog is dismissed. With zero or fewer coins the dialog
     * never shows, so the animation does not run either.
     */
    public void showCoinReward(final int number) {


        final CoinRewardDialog coinRewardDialog = new CoinRewardDialog(this, number + "");
        coinRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTaskFinishAnimate(number, 60003);
            }
        });
        // The dismiss listener is set even when the dialog is not shown; it only fires after show.
        if (number > 0) {
            coinRewardDialog.show();
        }

    }

    private void hideCoinEnter() {
        findViewById(R.id.coin_enter_wrapper).setVisibility(View.GONE);
    }

    /**
     * The coin label floats up 30 dp over one second and then hides. A bag appears that hides
     * after one minute or on tap, and tapping it opens the earn page with the given source code.
     * The source is recorded both when the bag shows and when it is tapped.
     */
    private void showTaskFinishAnimate(final int coinNum, final int source) {

        final TextView tvCoin = (TextView) findViewById(R.id.red_packet_up);
        TextView tvCoin2 = (TextView) findViewById(R.id.red_packet_up_2);
        final ImageView imgPackage = (ImageView) findViewById(R.id.coin_detail_lucky_bag);
        // Moves from the current position to 30 dp above it on the y axis; converted to pixels for
        // the screen density.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimentionUtil.dp2px(30));

        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                tvCoin.setVisibility(View.GONE);
            }
        });

        tvCoin.setVisibility(View.VISIBLE);
        imgPackage.setVisibility(View.VISIBLE);
        tvCoin.setText(StringDecoder.decode("") + coinNum);
        tvCoin.startAnimation(translateAnimation);

        TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
        // The bag hides on its own after 60 seconds if it is not tapped.
        imgPackage.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgPackage.setVisibility(View.GONE);
            }
        }, 60 * 1000);

        imgPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPackage.setVisibility(View.GONE);
                CallerEntry.goToEarnPage(source);
                Map<String, Object> values = new HashMap<>();
                values.put(StringDecoder.decode(""), source);
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);

            }
        });

        Map<String, Object> values = new HashMap<>();
        values.put(StringDecoder.decode(""), source);
        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);

    }


    /**
     * Recursive countdown. Each call sets progress s and posts s + 1 after 100 ms, so going from 0
     * to 300 takes about 30 seconds. At 300 the counter hides and the finish text appears. Every
     * call with 0 starts its own chain of posts.
     */
    private void timer(int s) {
        if (s == 300) {
            mSimpleRoundProgress.setProgress(300);
            findViewById(R.id.counter_wrapper).setVisibility(View.GONE);
            mCoinFinishTaskText.setVisibility(View.VISIBLE);
            return;
        }
        mSimpleRoundProgress.setProgress(s);

        // The next step is captured in a final local so the posted Runnable can use it.
        final int finalS = s + 1;

        mSimpleRoundProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer(finalS);
            }
        }, 100);

    }

    /**
     * Counts normal swipes in preferences and enables a danmu on every Nth one. N is the
     * controller value plus one, or 5 if that value cannot be read. With N equal to 5, swipes 5,
     * 10 and 15 enable it.
     */
    private void caculateKsDanmu() {
        int ksDanmuCount = 5;
        try {
            ksDanmuCount = Integer.parseInt(CallerEntry.getControllerValue(StringDecoder.decode(""))) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int swipeCount = PrefUtil.getKeyInt(StringDecoder.decode(""), 0) + 1;
        PrefUtil.setKey(StringDecoder.decode(""), swipeCount);
        // Only sets the flag; isKsDanmuEnable still decides if the danmu actually shows.
        if (swipeCount % ksDanmuCount == 0) {
            mDanmuEnable = true;
        }
    }

    /**
     * All three must hold: caculateKsDanmu set the flag, no danmu is stored as present, and the
     * stored count is below 3.
     */
    private boolean isKsDanmuEnable() {
        int times = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
        boolean isDanmuCurrentlyExist = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
        return !isDanmuCurrentlyExist && times < 3 && mDanmuEnable;
    }

    /**
     * True only for a list of one item on the first page; the transformer then locks swiping.
     */
    private boolean isSingleItem() {
        return mCurrentPage == 1 && mShowDetailAdapter.getCount() == 1;
    }

    /**
     * Creates the ball view and an accelerometer listener without registering it. Registration
     * happens in onResume for category 15 items and in dealBallsUI.
     */
    private void initGravityIfNeed() {
        mPoolBallView = new PoolBallView(this);
        mSensorManager = (SensorManager) BaseUtil.getAppContext().getSystemService(
                StringDecoder.decode(""));
        mDefaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listerner = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float ax = event.values[0];
                    float ay = event.values[1];
                    // Readings are cut to whole numbers and scaled by 6, with x negated. A reading
                    // of 2.7 and -1.2 becomes gravity -12 and -6.
                    int x = (int) (1.0f * ax);
                    int y = (int) (1.0f * ay);
                    // Throttle: gravity changes at most once per 200 ms, and the first reading
                    // always applies because lastTime starts at 0.
                    if ((lastTime == 0) || (System.currentTimeMillis() - lastTime > 200)) {
                        if (mPoolBallView != null) {
                            mPoolBallView.getBallView().setWorldGravity(new Vec2(-x * 6, y * 6));
                        }
                        lastTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

    }

    /**
     * Shared by initGravityIfNeed, onResume, dealBallsUI and onPause; null only before
     * initGravityIfNeed runs in onCreate.
     */
    private SensorEventListener listerner;

    /**
     * Pops one cached draw ad for the slot. When the cache is empty, the pager jumps past the slot
     * without animation in the direction the user was moving: up to the next page if there is one,
     * or down to the previous page if not already at position 0.
     */
    private void loadDrawAd(final FancyBrowserPlaceView placeView) {
        if (mIsFirstShowDraw) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // popAd takes the ad out of the shared cache, so each cached ad fills one slot.
        DrawAdModel drawAdModel = ShowListAdCacheManager.getInstance().popAd();
        if (drawAdModel != null) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            placeView.playAd(drawAdModel);
        } else {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            // At the last position there is no page to jump to, so the empty slot stays and a
            // warning is logged.
            if (isPagerScrollUp) {
                int targetPage = mViewPager.getCurrentItem() + 1;
                if (targetPage < mShowDetailAdapter.getCount()) {
                    mViewPager.setCurrentItem(targetPage, false);
                } else {
                    TLog.w(TAG, StringDecoder.decode(""));
                }
            } else {
                if (mViewPager.getCurrentItem() >= 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
                }
            }
        }
        mIsFirstShowDraw = false;
    }

    /**
     * The first back press ever posts DetailPageFirstBackEvent and stores the flag, so it happens
     * once.
     */
    @Override
    public void onBackPressed() {

        if (ShowKsManager.isFirstBack()) {
            DetailPageFirstBackEvent detailPageFirstBackEvent = new DetailPageFirstBackEvent();
            CsBus.getIns().post(detailPageFirstBackEvent);
            ShowKsManager.saveBackFlag();
        }

        // Pushed-item pages open the font page and finish instead of a normal back.
        if (mSourceManagerContract instanceof PushedItemSourceManager) {
            CallerEntry.goToMatrixFontPage();
            finish();
        } else {

            int count = FullADManager.getInstance().getWatchVideoCount();
            TLog.i(FullADManager.TAG, StringDecoder.decode("") + count + StringDecoder.decode("") + mMaxScrollCount);


            // The full-screen ad flag turns true when the watched count reaches mMaxScrollCount;
            // with the default of 2, two watched items set it.
            FullADManager.getInstance().setScrollCountStatus(count >= mMaxScrollCount);

            super.onBackPressed();
        }
    }


    /**
     * Sends a broadcast on every resume, before any of the checks below.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sendBroadcast(new Intent(StringDecoder.decode("")));

        // When the focused item has type 1, resume stops here. Players, pending sets, pending ads
        // and sensors are left as they are.
        int adapterPos = mViewPager.getCurrentItem();
        ShowItem item = mShowDetailAdapter.getItem(adapterPos);
        if (item != null && item.getType() == 1) {
            TLog.w(TAG, StringDecoder.decode(""));
            return;
        }
        if (mPanoramaView != null) {
            mPanoramaView.onResume();
        }
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.resumeForce();
        }

        // Back from the permission screen: if everything is now allowed, the saved set is replayed
        // with mSetFromPedding so the forced dialer step is skipped. For caller-show targets a
        // stat records the outcome either way.
        if (mHasPendingSetting) {
            if (CallerShowUtils.allPermissionAllow(this)) {

                mHasPendingSetting = false;
                mSetFromPedding = true;
                if (mPendingShowItem != null && mPendingTarget == 2) {
                    HashMap<String, Object> recordMap = new CallerShowUsage(mPendingShowItem).getMap();

                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
                }
                preSetRingtone(mPendingShowItem, mPendingKeep, mPendingContactModels, mPendingTarget);


            } else {
                if (mPendingShowItem != null && mPendingTarget == 2) {
                    HashMap<String, Object> recordMap = new CallerShowUsage(mPendingShowItem).getMap();

                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);

                }
            }
        }

        // When sHasPendingAd is set, the choice dialog opens for mPendingAdShowItem. The item is
        // cleared right after, so a later resume cannot open it again.
        if (sHasPendingAd) {
            sHasPendingAd = false;
            onSetCallerShowAdClosed();
        }
        // Cleared on every resume, so a reward ad whose callbacks arrive after this resume finds
        // no item.
        mPendingAdShowItem = null;


        // Back from the dialer step: the set goes on with the saved values, whether or not the
        // dialer was changed.
        if (mSystemDialingPermissionPedding) {
            mSystemDialingPermissionPedding = false;
            checkPermissions(mPendingShowItem, mPendingKeep, mPendingContactModels, mPendingTarget);
        }


        if (mPreviewGuideView != null) {
            mPreviewGuideView.startAnim();
        }

        // Gravity items (category 15) get the sensor registered again and a kick to the balls,
        // because onPause unregistered the listener.
        if (mShowDetailAdapter.getItem(mViewPager.getCurrentItem()) != null && mShowDetailAdapter.getItem(mViewPager.getCurrentItem()).getCatId() == 15 && mSensorManager != null && mPoolBallView != null) {

            mSensorManager.registerListener(listerner, mDefaultSensor, SensorManager.SENSOR_DELAY_UI);
            mPoolBallView.getBallView().rockBallByImpulse();
        }
    }

    /**
     * Shared end path for the reward ad, reached when the ad finishes, is skipped, fails or is
     * absent. It removes the item's reward-ad lock, on the player for type 0 or through a bus
     * event for other types, then opens the choice dialog. Nothing happens when no item is
     * waiting.
     */
    private void onSetCallerShowAdClosed() {
        if (mPendingAdShowItem != null) {
            if (mPendingAdShowItem.getType() == 0) {
                if (mFancyBrowserPlayerView != null) {
                    mFancyBrowserPlayerView.hideTTRewardAdLock();
                }
            } else {
                CsBus.getIns().post(new EventTTRewardAdLock(false));
            }
            displayChoiceDialog(mPendingAdShowItem);
        }
    }


    /**
     * Only records the result, 1 for granted and 0 for denied; nothing else waits for it.
     */
    private void requestCameraPermission() {
        PermissionUtil.requestPermission(new String[]{StringDecoder.decode("")}, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), 1);
                NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), map);
            }

            @Override
            public void onPermissionDenied(String permission) {
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), 0);
                NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), map);
            }

            @Override
            public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {

            }
        });
    }


    /**
     * Without a contract nothing can be shown, so the activity finishes. Cached pages are sorted,
     * flattened into items and mixed with ads, and mCurrentPage is raised to the highest page.
     * Cached pages 3, 1 and 2 are read in the order 1, 2, 3, and mCurrentPage ends at 3.
     */
    private void loadData() {
        if (mSourceManagerContract == null) {
            TLog.e(TAG, StringDecoder.decode(""));
            finish();
            return;
        }
        Subscription subscription = mSourceManagerContract.loadFromCache()
                .flatMap(new Func1<List<ShowListModel>, Observable<List<ShowItem>>>() {
                    @Override
                    public Observable<List<ShowItem>> call(List<ShowListModel> datas) {
                        // Sorting by page keeps items in server order whatever order the cache
                        // returns; the subtraction is fine for small page numbers.
                        Collections.sort(datas, new Comparator<ShowListModel>() {
                            @Override
                            public int compare(ShowListModel o1, ShowListModel o2) {
                                return o1.page - o2.page;
                            }
                        });
                        List<ShowItem> itemList = new ArrayList<>();
                        for (ShowListModel data : datas) {
                            if (data.page > mCurrentPage) {
                                mCurrentPage = data.page;
                            }
                            for (ShowListModel.Data listModelDatum : data.list) {
                                ShowItem showItem = BeanUtil.convertShowListModelData(listModelDatum);
                                itemList.add(showItem);
                            }
                        }
                        return Observable.just(itemList);
                    }
                })
                .compose(new AdInsertTransformer(true, mCurrentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShowItem>>() {
                    @Override
                    public void call(List<ShowItem> showItems) {
                        TLog.i(TAG, StringDecoder.decode("") + showItems);
                        TLog.i(TAG, StringDecoder.decode("") + mCurrentId);
                        // Looks for the show the page opened on; if it is not in the list, the
                        // pager starts at position 0.
                        int currentPosition = 0;
                        for (int i = 0; i < showItems.size(); i++) {
                            if (mCurrentId == showItems.get(i).getShowId()) {
                                currentPosition = i;
                                break;
                            }
                        }
                        TLog.i(TAG, StringDecoder.decode("") + currentPosition);
                        // The start index goes to the pager before the list is set on the adapter.
                        mViewPager.updateCurrentIndex(currentPosition);

                        mShowDetailAdapter.setShowItemList(showItems);
                        // Position 0 gives no page-change event, so the listener is called
                        // directly to run its impression, load-more and counter logic.
                        if (currentPosition == 0 && mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageSelected(currentPosition);
                        }
                        // TugHandler gets the full list so that cacheRecommendUrlForPosition can
                        // work on later selections.
                        TugHandler.getInstance().updateCurrentTweetList(mShowDetailAdapter.getShowItemList());

                        boolean isScrollTipShowed = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);


                        // On the first visit ever, the shared scroll hint turns off and, after
                        // layout, the set hint shows. Scrolling stays locked until preSetRingtone
                        // turns it on again.
                        if (!isScrollTipShowed) {
                            GuideCacheManager.getInstance().disableScrollHint();
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mFancyBrowserPlayerView != null) {
                                        mFancyBrowserPlayerView.displaySetHint();
                                        mViewPager.setEnableScroll(false);
                                        PrefUtil.setKey(StringDecoder.decode(""), true);
                                    } else {
                                        TLog.w(TAG, StringDecoder.decode(""));
                                    }
                                }
                            });

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load errors are only logged; the pager stays empty.
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Stops playback, panorama rendering, the guide animation and the accelerometer while the page
     * is hidden; onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.pauseForce();
        }

        if (mPanoramaView != null) {
            mPanoramaView.onPause();
        }

        if (mPreviewGuideView != null) {
            mPreviewGuideView.stopAnim();
        }

        if (mSensorManager != null && listerner != null) {
            mSensorManager.unregisterListener(listerner);
        }
    }

    /**
     * Posts EventShowDetail unless mHasPreLoadAd is already set. The field is set when the event
     * is posted and cleared in onDestroy.
     */
    private void sendPreLoadAdSignal() {

        Subscription subscription = Observable.just(mHasPreLoadAd)
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean hasPreLoad) {
                        if (hasPreLoad) {
                            TLog.i(TAG, StringDecoder.decode(""));
                        }
                        // Reads the field instead of the emitted value, so the check reflects the
                        // moment the filter runs.
                        return !mHasPreLoadAd;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        TLog.i(TAG, StringDecoder.decode(""));
                        CsBus.getIns().post(new EventShowDetail());
                        mHasPreLoadAd = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, StringDecoder.decode("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });

        mCompositeSubscription.add(subscription);

    }

    /**
     * Called by place views when rendering starts; only the first call leads to a posted event.
     */
    @Override
    public void onRenderStart() {
        sendPreLoadAdSignal();
    }


    /**
     * Entry point for the set button. Targets 1 and 3 go straight to preSetRingtone; target 2
     * first goes through the choice dialog, possibly after a reward ad. Transparent-theme items go
     * through a permission request first, and that path continues only for targets 2 and 3.
     */
    @Override
    public void onSetWrapperClick(final ShowItem itemInfo, final int target) {
        if (itemInfo == null) {
            return;
        }
        StatRecorder.record(StringDecoder.decode(""),StringDecoder.decode(""),itemInfo.getShowId());

        if (CallerShowThemeManager.getInst().isTranparentTheme(itemInfo.getCatId())){
            // On two manufacturers the camera is opened here and released in the permission
            // callbacks; a failure to open is ignored.
            if( Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))||Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))){
                try {
                    camera = Camera.open();
                }catch (Throwable throwable){

                }
            }

            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same split as in onCreate: request at once if granted, otherwise a guide dialog
            // whose decline ends the set.
            if (PermissionUtil.isPermissionGranted(StringDecoder.decode(""))){
                requestCameraPermissionWhenSetCLick(itemInfo, target);
            }else {
                List<String> permissions = new ArrayList<>();
                permissions.add(StringDecoder.decode(""));
                new PermissionGuideDialog(this, permissions, StringDecoder.decode("")) {
                    @Override
                    public void onPositiveClick() {
                        requestCameraPermissionWhenSetCLick(itemInfo, target);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }.show();
            }

        }else {
            // Targets: 1 sets a video wallpaper, 2 a caller show (through the choice dialog), 3
            // the lock screen, as dispatched in doSetRingtone.
            switch (target) {
            case 1:

            preSetRingtone(itemInfo, false, null, 1);

            break;

            case 2:

            alertChoiceDialog(itemInfo);
            break;

            case 3:
            preSetRingtone(itemInfo, false, null, target);
            break;
        }
        }


    }

    /**
     * Records the permission result, then continues the set for targets 2 and 3 only when granted.
     * On the two manufacturers the camera opened in onSetWrapperClick is released in both
     * outcomes.
     */
    private void requestCameraPermissionWhenSetCLick(final ShowItem itemInfo, final int target) {
        PermissionUtil.requestPermission(new String[]{StringDecoder.decode("")}, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), 1);
                NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), map);
                try {
                    HashMap<String, Object> map2 = new HashMap<>();
                    map2.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    map2.put(StringDecoder.decode(""), permission);
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any other target ends here with no set.
                switch (target) {
                    case 2:

                        alertChoiceDialog(itemInfo);
                        break;

                    case 3:
                        preSetRingtone(itemInfo, false, null, target);
                        break;
                }

                // Release runs after the set has started.
                if( Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))||Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))){
                    try {
                        if (camera!=null){
                            camera.release();
                        }
                    }catch (Throwable throwable){

                    }
                }
            }

            @Override
            public void onPermissionDenied(String permission) {
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), 0);
                NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), map);
                if( Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))||Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(""))){
                    try {
                        if (camera!=null){
                            camera.release();
                        }
                    }catch (Throwable throwable){

                    }
                }
                try {
                    HashMap<String, Object> map2 = new HashMap<>();
                    map2.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    map2.put(StringDecoder.decode(""), permission);
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {

            }
        });
    }

    /**
     * Hides both reward-ad hints and clears their flags. It then either starts a reward ad and
     * keeps the item, with the dialog following from onSetCallerShowAdClosed, or opens the choice
     * dialog directly and records stats.
     */
    private void alertChoiceDialog(ShowItem itemInfo) {

        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.hideTTRewardAdHint();
            PrefUtil.setKey(StringDecoder.decode(""), false);
        }
        if (mPoolBallView != null) {
            mPoolBallView.hideTTRewardAdLock();
            PrefUtil.setKey(StringDecoder.decode(""), false);
        }

        // When a reward ad is required, the item is kept in mPendingAdShowItem; showAD is called
        // before the assignment, so the field is filled before any later callback.
        if (CommercialUtil.checkToTTDrawAdClick()) {
            showAD();
            mPendingAdShowItem = itemInfo;
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), mPendingAdShowItem.getShowId());
                map.put(StringDecoder.decode(""), mPendingAdShowItem.getCatId());
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Stats after the dialog: list sources and other sources record different events, and the
        // first-ever store is recorded once.
        displayChoiceDialog(itemInfo);

        if (mSourceManagerContract instanceof ShowListSourceManager) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            NewStatRecorder.recordCallershowUploadEvent(StringDecoder.decode(""));
        }

        boolean isFirstStored = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
        if (!isFirstStored) {
            PrefUtil.setKey(
                    StringDecoder.decode(""), true);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }


    /**
     * Item waiting for the reward ad to end. onSetCallerShowAdClosed reads it, and onResume clears
     * it.
     */
    private ShowItem mPendingAdShowItem;

    /**
     * No ad, error, completion and skip all continue to the choice dialog, so the user can still
     * set the item. Completion and skip also store the reward time.
     */
    private void showAD() {

        if (videoAdPresenter == null) {
            videoAdPresenter = new VideoAdPresenter(this, AdModuleConstant.checkVideoChange(102110), new VideoAdListener() {

                @Override
                public void onGetNoAd() {
                    onSetCallerShowAdClosed();
                }

                @Override
                public void adDisabled() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdError() {
                    onSetCallerShowAdClosed();
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdComplete() {
                    PrefUtil.setKey(StringDecoder.decode(""), CallerEntry.getTTRewardAdTime());
                    onSetCallerShowAdClosed();
                }

                @Override
                public void onAdSkipped() {
                    PrefUtil.setKey(StringDecoder.decode(""), CallerEntry.getTTRewardAdTime());
                    onSetCallerShowAdClosed();
                }

                @Override
                public void onAdShowFull() {

                }
            });

        }

        // Each call starts a new reward ad with the same presenter and listener.
        videoAdPresenter.startRewardAD();
    }


    /**
     * Shows that were uploaded locally only get a toast. Other shows get a bottom sheet with share
     * or copy, and both build the same URL from title and id.
     */
    @Override
    public void onShareClick(final ShowItem itemInfo, TextView numTv) {

        NewStatRecorder.recordCallershowShareEvent(StringDecoder.decode(""), itemInfo);

        // The show id is turned into a string for the database lookup.
        if (!DataBaseHelper.getInstance().isSelfLocalCallerShow(String.valueOf(itemInfo.getShowId()))) {
            final ShareBottomDialog dialog = ShareBottomDialog.newInstance(itemInfo.getShowId(), itemInfo.getTitle());
            dialog.setListener(new ShareDialogListener() {
                @Override
                public void share(String type, int showId, String title) {
                    NewStatRecorder.recordCallershowShareEvent(StringDecoder.decode(StringDecoder.decode("").equals(type) ? "" : ""), itemInfo);

                    shareUrl(type, showId, title, numTv);
                }

                @Override
                public void copy(int showId, String title) {

                    NewStatRecorder.recordCallershowShareEvent(StringDecoder.decode(""), itemInfo);
                    copyUrl(title, showId);
                }
            });
            // commitAllowingStateLoss lets the dialog be added even after state was saved, at the
            // cost of losing it if the activity is restored.
            getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();

            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecoder.decode(""), itemInfo.getShowId());
            params.put(StringDecoder.decode(""), itemInfo.getCatId());
            NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
        } else {
            ToastUtil.showMessageInCenter(this, StringDecoder.decode(""));
        }
    }



    /**
     * Last step of a set, reached once permissions are settled. Files go in an external directory
     * under a folder named after the show id. Gravity items (category 15) store the item as JSON;
     * others need a valid video and a valid audio file and download them first if either is
     * missing or invalid.
     */
    private void doSetRingtone(ShowItem item, final boolean keepOriginRingtone, final List<ContactModel> contacts, final int target) {
        TLog.i(TAG, StringDecoder.decode(""));
        final int showId = item.getShowId();
        // Without an external directory nothing can be stored, so only a stat is recorded and the
        // set stops without telling the user.
        if (ExternalStorage.getDirectory(StringDecoder.decode("")) == null) {

            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        final String path = ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath() + File.separator + showId;

        // Gravity items keep the item itself as a JSON file named after the title, not media
        // files.
        if (item.getCatId() == 15) {

            String newFullPath = path + File.separator + item.getTitle() + StringDecoder.decode("");
            GravityBallUtil.deleteGravityFile(newFullPath);
            //2 find if file exist
            File screenSaverFile = new File(newFullPath);
            // deleteGravityFile runs first; if the file still exists after that, only a stat is
            // recorded and no set follows.
            if (FileUtils.isFileExists(screenSaverFile)) {

                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                //3 find if dir exist.
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String jsonStr = JSON.toJSONString(item);

                boolean writeResult = GravityBallUtil.writeShowItemInFile(newFullPath, jsonStr);
                if (writeResult) {
                    TLog.i(TAG, StringDecoder.decode(""));
                    // Only targets 2 and 3 are handled for gravity items; target 1 writes the file
                    // and stops.
                    switch (target) {
                        case 2:
                            setCallerShow(item, keepOriginRingtone, contacts);
                            if (mSourceManagerContract instanceof ShowListSourceManager) {
                                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), item.getShowId());
                            } else {
                                NewStatRecorder.recordCallershowUploadEvent(StringDecoder.decode(""));
                            }

                            boolean isFirstStored = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
                            if (!isFirstStored) {
                                PrefUtil.setKey(StringDecoder.decode(""), true);
                                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                            }


                            break;
                        case 3:
                            doSetLockScreen(item);
                            break;
                    }

                } else {

                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));

                    ToastUtil.showMessageInCenter(this, StringDecoder.decode(""));

                }
            }
        } else {
            // File names come from the title; the paths are built from the show-id folder and
            // these names.
            final String videoFileFullPath = item.getTitle() + StringDecoder.decode("");
            final String audioFileFullPath = item.getTitle() + StringDecoder.decode("");

            String videoFileFullFilePath = path + File.separator + videoFileFullPath;
            String audioFileFullFilePath = path + File.separator + audioFileFullPath;

            // All four checks must pass to skip the download. A valid video with a missing audio
            // file still leads to a full download.
            if (!(FileUtils.isFileExists(videoFileFullFilePath) && FileUtils.isFileExists(audioFileFullFilePath)
                    && FileUtils.isVideoValid(videoFileFullFilePath) && FileUtils.isAudioValid(audioFileFullFilePath))) {
                // The progress dialog cannot be cancelled and stays until the download completes
                // or fails.
                final DownloadingDialog dialog = new DownloadingDialog();
                dialog.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();

                HashMap<String, Object> map = new CallerShowUsage(item).getMap();
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);

                switch (target) {
                    case 1:
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        break;
                    case 2:
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        break;
                    case 3:
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        break;
                }


                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
                // Progress is sampled every 24 ms and then passes only when its whole-percent
                // value has not been seen before, so 41.2 followed by 41.7 updates the text once.
                Subscription subscription = mSourceManagerContract.downloadShowItemSource(item)
                        .sample(24, TimeUnit.MILLISECONDS)
                        //sample for preventing too much downloadProgress
                        .distinct(new Func1<Float, Integer>() {
                            @Override
                            public Integer call(Float aFloat) {
                                return aFloat.intValue();
                            }
                        })
                        //distinct to prevent Integer UI update
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Float>() {
                            @Override
                            public void call(Float downloadProgress) {
                                TLog.d(TAG, StringDecoder.decode("") + downloadProgress);
                                // Text changes only while the dialog is visible, so progress that
                                // arrives before it attaches is dropped.
                                if (dialog.isVisible()) {
                                    ((TextView) dialog.getDialog().findViewById(R.id.frag_loading_text))
                                            .setText(StringDecoder.decode("") + downloadProgress.intValue() + StringDecoder.decode(""));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the dialog closes and a toast shows; nothing is set.
                                dialog.dismissAllowingStateLoss();
                                ToastUtil.showMessageInCenter(ShowDetailActivity.this, StringDecoder.decode(""));
                                TLog.e(TAG, StringDecoder.decode("") + throwable.getMessage());
                                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
                                TLog.printStackTrace(throwable);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                TLog.i(TAG, StringDecoder.decode(""));
                                dialog.dismissAllowingStateLoss();

                                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), item.getShowId());

                                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);

                                // Same target dispatch as the cached-file path below, with extra
                                // stats for caller show.
                                switch (target) {
                                    case 1:
                                        setVideoWallpaper(item);
                                        break;
                                    case 2:
                                        NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
                                        setCallerShow(item, keepOriginRingtone, contacts);
                                        if (mSourceManagerContract instanceof ShowListSourceManager) {
                                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), item.getShowId());
                                        } else {
                                            NewStatRecorder.recordCallershowUploadEvent(StringDecoder.decode(""));
                                        }

                                        boolean isFirstStored = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
                                        if (!isFirstStored) {
                                            PrefUtil.setKey(StringDecoder.decode(""), true);
                                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                                        }

                                        break;
                                    case 3:
                                        doSetLockScreen(item);
                                        break;
                                }
                            }
                        });
                mCompositeSubscription.add(subscription);
            } else {
                // Files are present and valid: the set happens at once, without a dialog.
                TLog.e(TAG, StringDecoder.decode(""));
                switch (target) {
                    case 1:
                        setVideoWallpaper(item);
                        break;
                    case 2:
                        setCallerShow(item, keepOriginRingtone, contacts);
                        break;
                    case 3:
                        doSetLockScreen(item);
                        break;
                }

            }
        }
    }

    /**
     * Panorama items (type 3) use their local panorama file; everything else uses the downloaded
     * video file. If the file is missing, a toast shows and nothing is set.
     */
    private void setVideoWallpaper(ShowItem item) {
        TLog.i(TAG, StringDecoder.decode("") + item);
        int showId = item.getShowId();
        String filePath;
        // Only panorama items are marked set done here with a named source; videos are marked with
        // an empty source in the other branch.
        if (3 == item.getType()) {
            filePath = ResourceUtil.getPanoramaFilePathByShowId(showId);
            TLog.i(TAG, StringDecoder.decode("") + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                if (TextUtils.isEmpty(filePath)) {
                    filePath = item.getCoverUrl();
                    TLog.i(TAG, StringDecoder.decode("") + filePath);
                }
                CallerShowBehaviorManager.getInstance().markItemAsSetDone(item.getShowId(), StringDecoder.decode(""));
                WallpaperUtil.changePanoramaWallpaper(this, filePath);
                HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
                usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
            } else {
                ToastUtil.showMessage(this, StringDecoder.decode(""));
            }
        } else {
            // The video path comes from ResourceUtil by show id; an empty result means the file
            // was not found.
            filePath = getVideoFilePathByShowId(String.valueOf(showId));
            if (!TextUtils.isEmpty(filePath)) {
                PrefUtil.setKey(StringDecoder.decode(""), item.getShowId());
                CallerShowBehaviorManager.getInstance().markItemAsSetDone(item.getShowId(), "");
                WallpaperUtil.changeVideoWallpaper(this, filePath);
                HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
                usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
            } else {
                TLog.e(TAG, StringDecoder.decode(""));
                ToastUtil.showMessage(this, StringDecoder.decode(""));
            }
        }
    }

    /**
     * Turns shuffle off, then stores the item and a lock-screen mode: 2 for ball items and for
     * videos with a local file, 3 for panoramas with a local file. Each success goes on to
     * afterSetLockScreen; a missing file only shows a toast.
     */
    private void doSetLockScreen(ShowItem item) {
        TLog.i(TAG, StringDecoder.decode(""));
        ShuffleManager.getInstance().setShuffleMode(false);
        final int showId = item.getShowId();
        // Ball items need no file check because their data travels in the stored item.
        if (item.getType() == 2) {
            SerialUtil.storeObj(item, StringDecoder.decode(""));
            CSLockScreenUtil.setCurrentLockScreen(2);
            HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
            usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
            afterSetLockScreen(item);
        } else {
            if (item.getType() == 3) {
                TLog.i(TAG, StringDecoder.decode(""));
                String filePath = ResourceUtil.getPanoramaFilePathByShowId(showId);
                TLog.i(TAG, StringDecoder.decode(""), filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    PrefUtil.setKey(StringDecoder.decode(""), item.getShowId());
                    CSLockScreenUtil.setCurrentLockScreen(3);
                    SerialUtil.storeObj(item, StringDecoder.decode(""));
                    afterSetLockScreen(item);
                    HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
                    usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
                } else {

                    TLog.e(TAG, StringDecoder.decode(""));
                    ToastUtil.showMessage(this, StringDecoder.decode(""));
                }
            } else {
                if (!TextUtils.isEmpty(ResourceUtil.getVideoFilePathByShowId(String.valueOf(showId)))) {
                    SerialUtil.storeObj(item, StringDecoder.decode(""));
                    CSLockScreenUtil.setCurrentLockScreen(2);
                    PrefUtil.setKey(StringDecoder.decode(""), item.getShowId());
                    HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
                    usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
                    afterSetLockScreen(item);
                } else {
                    TLog.e(TAG, StringDecoder.decode(""));
                    ToastUtil.showMessage(this, StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Marks the item as in use on the first view that matches, in this order: ball view for
     * category 15, video player, panorama view for category 20. Then it opens the done screen with
     * extra value 1.
     */
    private void afterSetLockScreen(ShowItem item) {
        if (item == null) {
            return;
        }
        int showId = item.getShowId();
        if (item.getCatId() == 15 && mPoolBallView != null) {
            mPoolBallView.setAsUsingItem(item);
        } else if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.setAsUsingItem(item);
        } else if (mPanoramaView != null && item.getCatId() == 20) {
            mPanoramaView.setAsUsingItem(item);
        }
        // Type 3 items are not marked set done here.
        if (item.getType() != 3) {
            CallerShowBehaviorManager.getInstance().markItemAsSetDone(showId, "");
        }
        if (CallerShowThemeManager.getInst().isTranparentTheme(item.getCatId())) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        }
        // Started without a result code; onActivityResult is not involved.
        Intent intent = new Intent(this, TargetSetDoneActivity.class);
        intent.putExtra(StringDecoder.decode(""), 1);
        startActivity(intent);
    }

    /**
     * Expects the audio file to be in place: doSetRingtone calls this only after the download or
     * file check, or after writing the JSON for gravity items. It also relies on the external
     * directory existing, which doSetRingtone checked.
     */
    private void setCallerShow(ShowItem item, boolean keepOriginRingtone, List<ContactModel> contacts) {
        final String path = ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath() + File.separator + item.getShowId();
        String audioFileFullPath = item.getTitle() + StringDecoder.decode("");
        String audioFileFullFilePath = path + File.separator + audioFileFullPath;

        PrefUtil.setKey(StringDecoder.decode(""), true);
        // The ringtone is replaced only when keepOriginRingtone is false, for the chosen contacts
        // or globally when none were chosen.
        if (!keepOriginRingtone) {
            if (!CollectionUtils.isEmpty(contacts)) {
                SetRingtoneUtil.setRingtone(this, audioFileFullFilePath, item.getTitle(), contacts);
            } else {
                SetRingtoneUtil.setRingtone(this, audioFileFullFilePath, item.getTitle());
            }
        }

        if (CallerShowThemeManager.getInst().isTranparentTheme(item.getCatId())) {
            NewStatRecorder.recordTransparentEvent(StringDecoder.decode(""), new HashMap<String, Object>());
        }

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), item.getShowId());

        boolean isFirstStored = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
        if (!isFirstStored) {
            PrefUtil.setKey(StringDecoder.decode(""), true);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        }


        // The contract stores the item and contacts, and the draw-ad count is reduced once for
        // each set caller show.
        mSourceManagerContract.setCurrentUsingShowModel(item, contacts);
        CommercialUtil.reduceTTDrawAdCount();
        if (item.getCatId() == 15 && mPoolBallView != null) {
            mPoolBallView.setAsUsingItem(item);
        } else if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.setAsUsingItem(item);
        } else if (mPanoramaView != null && item.getCatId() == 20) {
            mPanoramaView.setAsUsingItem(item);
        }

        CallerShowBehaviorManager.getInstance().markItemAsSetDone(item.getShowId());
        displayDoneHintDialog();
        CallerShowUtil.setCurrentShow(item);
        PrefUtil.setKey(StringDecoder.decode(""), true);
        HashMap<String, Object> usageMap = new CallerShowUsage(item).getMap();
        usageMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        usageMap.put(StringDecoder.decode(""), keepOriginRingtone);
        usageMap.put(StringDecoder.decode(""), CollectionUtils.isEmpty(contacts));
        NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);

        com.daltedex.module_callershow.notification.persistent.NotificationUtils.refreshNoti(this);
    }

    private String getVideoFilePathByShowId(final String showId) {
        return ResourceUtil.getVideoFilePathByShowId(showId);
    }

    /**
     * Shows the coin dialog, with half of mCoinNumber, when the coin system is enabled and active,
     * the user is logged in and the stored day is not today. Otherwise it shows the ad dialog.
     */
    private void displayDoneHintDialog() {
        boolean isCoinSystemEnable = CoinEffectiveManager.isCoinSystemEnable();
        boolean isActive = CoinEffectiveManager.isCoinSystemActivate();
        boolean isSameDay = DateUtil.isSameDay(System.currentTimeMillis(), PrefUtil.getKeyLong(StringDecoder.decode(""), -1));
        boolean isSystemAvailable = isCoinSystemEnable && isActive && AccountUtil.isLogged() && !isSameDay;

        if (isSystemAvailable) {

            CallerShowSetDoneCoinDialog callerShowSetDoneCoinDialog = new CallerShowSetDoneCoinDialog();
            Bundle bundle = new Bundle();
            // Integer division: 7 becomes 3, and a zero or unknown number gives 0.
            bundle.putInt(StringDecoder.decode(""), mCoinNumber/2);
            callerShowSetDoneCoinDialog.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(callerShowSetDoneCoinDialog, StringDecoder.decode("")).commitAllowingStateLoss();
        } else {
            DialogFragment dialog;
            // The SIM2 variant is used on devices matched by OSUtil when a second SIM is reported
            // and a stored flag is not yet set.
            if (OSUtil.isVivo() && SIMUtil.getSim2State(this) != 0 && !PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                dialog = new CallerShowSetDoneAdDialogSIM2();
            } else {
                dialog = new CallerShowSetDoneAdDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("") ,1);
            dialog.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();

        }
    }

    /**
     * Both choices go to preSetRingtone with target 2; keep-origin passes true so the ringtone is
     * left untouched. Closing the dialog only records a stat.
     */
    private void displayChoiceDialog(ShowItem itemInfo) {
        CallerSetBottomDialog dialog = new CallerSetBottomDialog();
        // Transparent-theme, category 15 and category 20 items hide the video ringtone option.
        if (CallerShowThemeManager.getInst().isTranparentTheme(itemInfo.getCatId()) || itemInfo.getCatId() == 15 || itemInfo.getCatId() == 20) {
            dialog.setGoneVideoRingtoneUI(true);
        }

        final ShowItem currentItem = itemInfo;
        dialog.setListener(new CallerSetDialogListener() {
            @Override
            public void onKeepOriginClick(List<ContactModel> list) {

                HashMap<String, Object> usageMap = new CallerShowUsage(currentItem).getMap();
                usageMap.put(StringDecoder.decode(""), CollectionUtils.isEmpty(list) ? 0 : 1);
                usageMap.put(StringDecoder.decode(""), 0);
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
                preSetRingtone(currentItem, true, list, 2);
            }

            @Override
            public void onReplaceSoundClick(List<ContactModel> list) {

                HashMap<String, Object> usageMap = new CallerShowUsage(currentItem).getMap();
                usageMap.put(StringDecoder.decode(""), CollectionUtils.isEmpty(list) ? 0 : 1);
                usageMap.put(StringDecoder.decode(""), 1);
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
                preSetRingtone(currentItem, false, list, 2);
            }

            @Override
            public void onClose() {
                HashMap<String, Object> usageMap = new CallerShowUsage(currentItem).getMap();

                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), usageMap);
            }
        });

        getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();


        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(""), itemInfo.getShowId());
            map.put(StringDecoder.decode(""), itemInfo.getCatId());
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns swiping back on and clears any pending dialer flag. If the forced dialer step is on
     * and this is not a replay from onResume, the set goes through openSystemDialingPermission;
     * otherwise it goes straight to checkPermissions.
     */
    private void preSetRingtone(ShowItem showItem, boolean keepOriginRingtone, List<ContactModel> contacts, int target) {
        if (target == 1) {
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        }
        mViewPager.setEnableScroll(true);
        mSystemDialingPermissionPedding = false;
        // mSetFromPedding is true only for a replay from onResume, so the dialer step is not
        // offered twice.
        if (SystemDailingPermissionStrategy.isOsvForceEnable() && !mSetFromPedding) {
            openSystemDialingPermission(showItem, keepOriginRingtone, contacts, target);
        } else {
            checkPermissions(showItem, keepOriginRingtone, contacts, target);
        }
        // Cleared after one use, so the exemption applies to a single call.
        mSetFromPedding = false;
    }

    /**
     * The dialer step is skipped when the app is already the default phone app, when switching is
     * disabled, or for one channel with ads off. With all permissions allowed the user sees a
     * guide dialog first; otherwise the switch starts at once.
     */
    private void openSystemDialingPermission(final ShowItem showItem, final boolean keepOriginRingtone, final List<ContactModel> contacts, final int target) {
        if (IPermissionGuideStrategy.isDefaultPhoneApp() || !IPermissionGuideStrategy.isChangeDefaultAppEnable()) {
            checkPermissions(showItem, keepOriginRingtone, contacts, target);
            return;
        }
        // The channel check only runs when the first check did not return.
        if (TextUtils.equals(StringDecoder.decode(""), CallerEntry.getChannelCode()) && !AdUtils.isAdOpen()) {
            checkPermissions(showItem, keepOriginRingtone, contacts, target);
            return;
        }
        // A decline in the guide dialog still continues the set through checkPermissions.
        if (CallerShowUtils.allPermissionAllow(this)) {
            final SystemDailingGuideDialog dialog = new SystemDailingGuideDialog();
            dialog.setDismissCallback(new SystemDailingGuideDialog.DismissAction() {
                @Override
                public void onPositiveClick() {
                    doOpenSystemDialing(showItem, keepOriginRingtone, contacts, target);
                }

                @Override
                public void onNegativeDismiss() {
                    checkPermissions(showItem, keepOriginRingtone, contacts, target);
                }
            }, StringDecoder.decode(""));
            getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
        } else {
            doOpenSystemDialing(showItem, keepOriginRingtone, contacts, target);
        }
    }

    /**
     * Replaces any earlier receiver so only one listens, asks to become the default phone app, and
     * saves the request in the pending fields. onResume then continues with checkPermissions when
     * the user returns.
     */
    private void doOpenSystemDialing(final ShowItem showItem, final boolean keepOriginRingtone, final List<ContactModel> contacts, final int target) {
        // Unregistering before making a new receiver stops a second tap from leaving two receivers
        // registered.
        if (mDialerChangeReceiver != null) {
            unregisterReceiver(mDialerChangeReceiver);
            mDialerChangeReceiver = null;
        }
        mNeedSetAfterPermission = false;
        mDialerChangeReceiver = new DefaultDialerReceiver(new DefaultDialerReceiver.DialogChangedCallback() {
            @Override
            public void changeToApp() {
                if (mNeedSetAfterPermission) {
                    mNeedSetAfterPermission = false;
                    checkPermissions(showItem, keepOriginRingtone, contacts, target);
                }
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void changeToSystem() {

            }
        });
        // Its filter comes from the receiver itself; onDestroy unregisters it.
        registerReceiver(mDialerChangeReceiver, mDialerChangeReceiver.getIntentFilter());
        IPermissionGuideStrategy.setDefaultPhoneApp(true);
        PrefUtil.setKey(StringDecoder.decode(""), true);
        // The pending fields are written after the dialer request, before the user leaves the
        // page.
        mPendingShowItem = showItem;
        mPendingKeep = keepOriginRingtone;
        mPendingContactModels = contacts;
        mPendingTarget = target;
        mSystemDialingPermissionPedding = true;

    }

    /**
     * Static, so it outlives the instance and is not saved in the bundle. Its values follow the
     * set targets: 1 wallpaper, 2 caller show, 3 lock screen.
     */
    public static int mPendingTarget = 2;

    /** Set when CallerShowTTRewardActivity's reward video for setting a show ends; onResume then goes on to the choice. */
    public static boolean sHasPendingAd = false;

    /**
     * Builds the runtime permission list, drops those already granted and, if any remain, shows
     * the guide dialog. That dialog's dismiss continues to checkExtraPermissions only when the
     * permissions were granted. With nothing left to ask for, the set continues directly.
     */
    private void checkPermissions(final ShowItem showItem, final boolean keepOriginRingtone, final List<ContactModel> contacts, final int target) {
        List<String> permissions = new ArrayList<>();
        // When the app targets an SDK below M the list stays empty, so the set goes straight to
        // checkExtraPermissions; P and O add one entry each.
        if (CallerEntry.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissions.add(StringDecoder.decode(""));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissions.add(StringDecoder.decode(""));
            }
            permissions.add(StringDecoder.decode(""));
            permissions.add(StringDecoder.decode(""));
            permissions.add(StringDecoder.decode(""));
            permissions.add(StringDecoder.decode(""));
        }
        // filterPermission changes the list passed to it and returns that same list.
        List<String> filterPermissions = filterPermission(permissions);
        if (filterPermissions != null && filterPermissions.size() > 0) {
            String[] permission = new String[filterPermissions.size()];
            for (int i = 0; i < filterPermissions.size(); i++) {
                permission[i] = filterPermissions.get(i);
            }
            com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideDialog dialog = com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideDialog.getInstance(permission,
                    101);
            // A denial ends the set here and only records stats.
            dialog.setPermissionGuideListener(new PermissionGuideListener() {
                @Override
                public void onGuideDialogDismiss(boolean granted) {
                    TLog.i(TAG, StringDecoder.decode("") + granted);
                    if (granted) {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), true);
                        checkExtraPermissions(showItem, keepOriginRingtone, contacts, target);
                        if (target == 2) {
                            HashMap<String, Object> recordMap = new CallerShowUsage(showItem).getMap();
                            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
                        }
                    } else {
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), false);
                        if (target == 2) {
                            HashMap<String, Object> recordMap = new CallerShowUsage(showItem).getMap();
                            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
                        }
                    }
                }
            });
            // The stats map is built before the dialog is added; target 2 records an extra event
            // before the target key is put in.
            HashMap<String, Object> recordMap = new CallerShowUsage(showItem).getMap();
            if (target == 2) {
                NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (target == 1) {
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (target == 3) {
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
            getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            checkExtraPermissions(showItem, keepOriginRingtone, contacts, target);
        }
    }

    /**
     * The parameters shadow the pending fields. If the special permissions are not all allowed,
     * the request is saved in the fields and in the static target, and the accessibility
     * permission screen opens for REQUEST_CODE_PERMISSION_ACTIVITY; onResume replays the request
     * later.
     */
    private void checkExtraPermissions(ShowItem mPendingShowItem, boolean mPendingKeep, List<ContactModel> mPendingContactModels, int mPendingTarget) {
        if (!CallerShowUtils.allPermissionAllow(this)) {
            mHasPendingSetting = true;
            // Explicit this is needed because the parameters carry the same names.
            this.mPendingShowItem = mPendingShowItem;
            this.mPendingKeep = mPendingKeep;
            this.mPendingContactModels = mPendingContactModels;
            ShowDetailActivity.mPendingTarget = mPendingTarget;
            AccessibilityPermissionProcessHaiLaiDianActivity.startForResult(this, REQUEST_CODE_PERMISSION_ACTIVITY);
            HashMap<String, Object> recordMap = new CallerShowUsage(mPendingShowItem).getMap();
            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
            if (mPendingTarget == 2) {
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (mPendingTarget == 1) {
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (mPendingTarget == 3) {
                recordMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            NewStatRecorder.recordCallerShowEvent(StringDecoder.decode(""), recordMap);
        } else {
            if (!PrefUtil.getKeyBoolean(StringDecoder.decode(""), false)) {
                PrefUtil.setKey(StringDecoder.decode(""), true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), true);
            }
            // Pending state is cleared before the set so onResume cannot replay it.
            mHasPendingSetting = false;
            this.mPendingShowItem = null;
            this.mPendingKeep = false;
            // These are the parameters, so they still hold the request even though the fields were
            // just reset.
            doSetRingtone(mPendingShowItem, mPendingKeep, mPendingContactModels, mPendingTarget);
        }
    }

    /**
     * Below M, permissions are granted at install time, so an empty list is returned. Otherwise
     * granted entries are removed from the list passed in, in place, and that same list is
     * returned; null or empty input is returned unchanged.
     */
    private List<String> filterPermission(List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new ArrayList<>();
        }
        if (permissions == null || permissions.size() == 0) {
            return permissions;
        }
        Iterator<String> iterator = permissions.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            if (PermissionUtil.isPermissionGranted(permission)) {
                iterator.remove();
            }
        }
        return permissions;
    }

    /**
     * Only logs.
     */
    private void checkPlayPreviewGuide() {
        TLog.i(TAG, StringDecoder.decode(""));
    }

    @Override
    public void onPlayCompletion() {
    }

    @Override
    public void onSeekCompletion() {

    }

    /**
     * Delegates to the current contract, so the like state is kept with the list source.
     */
    @Override
    public Observable<Boolean> changeLikeState(int showId, boolean isLike) {
        return mSourceManagerContract.changeLikeState(showId, isLike);
    }

    /**
     * Listens for the decoded connectivity action; every matching broadcast reaches
     * NetworkChangeReceiver.
     */
    private void registerNetworkChangeReceiver() {
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction(StringDecoder.decode(""));
        registerReceiver(mNetworkChangeReceiver, networkChangeFilter);
    }

    private void unregisterNetworkChangeReceiver() {
        if (mNetworkChangeReceiver == null) {
            return;
        }
        unregisterReceiver(mNetworkChangeReceiver);
        mNetworkChangeReceiver = null;
    }

    /**
     * On each network broadcast, shows a toast when Wi-Fi is not connected. A device with no
     * connectivity service gets no toast.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) ShowDetailActivity.this.getSystemService(StringDecoder.decode(""));
            if (cm != null && !cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                ToastUtil.showMessageInCenter(context, StringDecoder.decode(""));
            }
        }
    }


    /**
     * Clears the static flag before the parent's onStop; onDestroy clears it again.
     */
    @Override
    protected void onStop() {
        isShown = false;
        super.onStop();
    }

    /**
     * Clears every collected subscription, unregisters both receivers, turns the scroll hint back
     * on and releases ad, panorama and danmu resources. The stay stat reports how long the page
     * was open and how many distinct shows were seen.
     */
    @Override
    protected void onDestroy() {
        TLog.i(TAG, StringDecoder.decode(""));
        CallerShowBehaviorManager.getInstance().onPageClose(mCurrentPage);
        // clear() unsubscribes everything and leaves the composite usable.
        mCompositeSubscription.clear();
        unregisterNetworkChangeReceiver();
        GuideCacheManager.getInstance().enableScrollHint();
        mHasPreLoadAd = false;
        mScrollPageCount = 0;
        ShowListAdCacheManager.getInstance().destroy();
        isShown = false;

        if (mShowDetailCommercialHelper != null) {
            mShowDetailCommercialHelper.onDestroy();
        }


        if (mDialerChangeReceiver != null) {
            unregisterReceiver(mDialerChangeReceiver);
            mDialerChangeReceiver = null;
        }
        if (mPanoramaView != null) {
            mPanoramaView.onDestroy();
        }
        if (videoAdPresenter != null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
        PrefUtil.deleteKey(StringDecoder.decode(""));
        DetailDanmuViewUtil.stopDanmu();
        // mTimeOpenPage is always set in onCreate, so the stat is sent whenever onCreate ran.
        if (mTimeOpenPage > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecoder.decode(""), mCatId);
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), System.currentTimeMillis() - mTimeOpenPage);
            params.put(StringDecoder.decode(""), mShowItemIds.size());
            NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
        }
        super.onDestroy();

    }

    /**
     * Static view of the flag kept by onCreate, onNewIntent, onStop and onDestroy.
     */
    public static boolean isShown() {
        return isShown;
    }

    /**
     * Copies the same URL that sharing uses and confirms with a toast.
     */
    private void copyUrl(String title, int showId) {
        ClipboardManager manager = (ClipboardManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
        String url = getUrl(title, showId);
        manager.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), url));
        ToastUtil.showMessage(this, StringDecoder.decode(""));
    }

    /**
     * After a successful share, the server records the share, the shown count updates, and the new
     * count is written into the contract's cached pages with a blocking read on the main thread.
     */
    private void shareUrl(final String type, final int showId, String title, final TextView numTv) {
        CallerEntry.shareWithUrl(this, StringDecoder.decode(""), StringDecoder.decode(""), getUrl(title, showId), "", CallerEntry.getAppContext().getPackageName(), type, new CallerEntry.IShareCallback() {
            @Override
            public void onShareSucceed(String shareChannel, String shareInfo) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + shareChannel + StringDecoder.decode("") + shareInfo);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), showId);
                NetHandler.createService(CallerService.class)
                        .recordShare(CallerEntry.getToken(), new ShareModel(showId, type))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<ShareResultModel>>() {
                            @Override
                            public void call(BaseResponse<ShareResultModel> shareResultModelBaseResponse) {
                                if (shareResultModelBaseResponse != null) {
                                    TLog.i(TAG, StringDecoder.decode("") + shareResultModelBaseResponse.resultCode);
                                    // The server's count replaces the local value directly; no
                                    // local increment is done.
                                    final int currentShareCount = shareResultModelBaseResponse.result.shareCount;
                                    numTv.setText(String.valueOf(currentShareCount));

                                    // Every cached entry with this show id gets the new count, so
                                    // a later loadFromCache sees it.
                                    mSourceManagerContract.loadFromCache()
                                            .toBlocking()
                                            .subscribe(new Action1<List<ShowListModel>>() {
                                                @Override
                                                public void call(List<ShowListModel> listModels) {
                                                    for (ShowListModel listModel : listModels) {
                                                        for (ShowListModel.Data data : listModel.list) {
                                                            if (data.showId == showId) {
                                                                data.shareCount = currentShareCount;
                                                            }
                                                        }
                                                    }

                                                }
                                            });
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.e(TAG, StringDecoder.decode("") + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                            }
                        });
            }

            @Override
            public void onShareFail(String shareChannel, String shareInfo) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + shareChannel + StringDecoder.decode("") + shareInfo);
            }

            @Override
            public void onShareCancel(String shareChannel, String shareInfo) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + shareChannel + StringDecoder.decode("") + shareInfo);
            }
        });
    }

    /**
     * The title is URL-encoded before the URL is built; if the charset is not supported, the raw
     * title is used.
     */
    private String getUrl(String title, int showId) {
        try {
            title = URLEncoder.encode(title, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode("") + title + StringDecoder.decode("") + showId;
    }

    /**
     * The contract saves its cache before the pending fields. onCreate restores both, but only
     * when a contract exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TLog.e(StringDecoder.decode(""), StringDecoder.decode(""));
        mSourceManagerContract.saveCache(outState);
        saveActivityParams(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restarts the ball physics whenever the page becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mPoolBallView != null) {
            mPoolBallView.getBallView().onStart();
        }
    }

    /**
     * Only acts for category 15. It clears or creates the ball view, then takes balls from
     * installed app icons for one specific show id and from the item's own list for any other
     * show.
     */
    private void doAddBalls(ShowItem itemInfo) {
        if (itemInfo.getCatId() != 15) {
            return;
        }
        if (mPoolBallView != null) {
            mPoolBallView.getBallView().cleanBalls();
        } else {
            mPoolBallView = new PoolBallView(this);
        }
        boolean isNeedAddLocalAppIconFalg = false;
        List<GravityBallModel> ballModelList = new ArrayList<>();
        // Only this one show id uses local app icons instead of the item's ball list.
        if (itemInfo.getShowId() == 1056128) {
            isNeedAddLocalAppIconFalg = true;
        }
        //get data
        if (isNeedAddLocalAppIconFalg) {
            List<GravityBallModel> dataList = GravityBallUtil.getAppIconBalls();
            if (dataList != null) {
                ballModelList.addAll(dataList);
                //接下来就是加图片和设置view的长宽
                dealBallsUI(ballModelList, isNeedAddLocalAppIconFalg);
            }
        } else {
            ArrayList<GravityBallModel> dataList = itemInfo.getBalls();
            if (dataList != null) {
                ballModelList.addAll(dataList);
                //接下来就是加图片和设置view的长宽
                dealBallsUI(ballModelList, isNeedAddLocalAppIconFalg);
            }
        }

    }

    /**
     * Adds one ImageView for each unit of each model's count, so a model with count 3 gives three
     * balls. Then it registers the sensor, starts the physics and kicks the balls 100 ms later.
     */
    private void dealBallsUI(List<GravityBallModel> ballModelList, boolean isNeedAddLocalAppIconFalg) {
        if (ballModelList == null || ballModelList.size() == 0) {
            return;
        }
        // Local icons load from files; remote balls load from their URL with Glide, cropped to the
        // centre, cached from source and with no fade.
        for (int i = 0; i < ballModelList.size(); i++)
            for (int j = 0; j < ballModelList.get(i).count; j++) {
                ImageView imageView = new ImageView(this);
                if (isNeedAddLocalAppIconFalg) {
                    Glide.with(this).load(new File(ballModelList.get(i).imageUrl)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate().into(imageView);
                } else {
                    Glide.with(this).load(ballModelList.get(i).imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate().into(imageView);
                }
                FrameLayout.LayoutParams lp;
                if (isNeedAddLocalAppIconFalg) {
                    lp = new FrameLayout.LayoutParams(GravityBallUtil.LOCAL_APP_ICON_SIZE_PX, GravityBallUtil.LOCAL_APP_ICON_SIZE_PX);
                    imageView.setTag(R.id.circle_tag, true);
                } else {
                    // Remote balls use half their given width and height in dp, with integer
                    // division: 120 by 80 becomes 60 by 40 dp. Local icons use a fixed pixel size.
                    lp = new FrameLayout.LayoutParams(DimentionUtil.dp2px(ballModelList.get(i).with / 2), DimentionUtil.dp2px(ballModelList.get(i).height / 2));
                    imageView.setTag(R.id.circle_tag, true);
                }
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mPoolBallView.addView(imageView, lp);

            }
        if (mSensorManager != null && mPoolBallView != null) {
            mSensorManager.registerListener(listerner, mDefaultSensor, SensorManager.SENSOR_DELAY_UI);
        }
        mPoolBallView.getBallView().onStart();
        // The delay gives the newly added balls 100 ms before the impulse.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mPoolBallView.getBallView().rockBallByImpulse();
            }
        }, 100);
    }

    /**
     * Returns the controller value, or 2 when it is empty; a value that is not a number throws
     * NumberFormatException. It runs while the fields initialise.
     */
    private int getScrollCount() {
        String value = CallerEntry.getControllerValue(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(value)) {
            return Integer.valueOf(value);
        }
        return 2;
    }

    /**
     * Only the accessibility permission screen's return is handled; it tries to finish the
     * permission task.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION_ACTIVITY) {
            finishTaskWithGiftPackage(StringDecoder.decode(""), 60004);
        }
    }

    /**
     * Runs only for a logged-in user with an enabled and active coin system; one task also
     * requires all permissions. A finished task either animates the coins directly, or shows the
     * reward dialog first and animates when it is dismissed. In the dialog branch, a zero-coin
     * reward shows neither.
     */
    public void finishTaskWithGiftPackage(String taskUuid, final int source) {

        boolean isCoinSystemEnable = CoinEffectiveManager.isCoinSystemEnable();
        boolean isLogged = AccountUtil.isLogged();
        boolean isActive = CoinEffectiveManager.isCoinSystemActivate();
        boolean isSystemAvailable = isCoinSystemEnable && isLogged && isActive;

        // For this task, coins are only given once every permission is allowed.
        if (StringDecoder.decode("").equals(taskUuid)) {
            isSystemAvailable = isSystemAvailable && CallerShowUtils.allPermissionAllow(getApplicationContext());
        }

        if (!isSystemAvailable) {
            return;
        }

        final String tempTaskUuid = taskUuid;
        // Claims one unit of the task; errors show the server message as a toast.
        CoinTaskManager.getInstance().finishTask(taskUuid, 1, 0, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean data) {
                if (StringDecoder.decode("").equals(tempTaskUuid)) {
                    showTaskFinishAnimate(data.getCoin_num(), source);
                } else {
                    final CoinRewardDialog coinRewardDialog = new CoinRewardDialog(ShowDetailActivity.this, data.getCoin_num() + "");
                    coinRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showTaskFinishAnimate(data.getCoin_num(), source);
                        }
                    });
                    if (data.getCoin_num() > 0) {
                        coinRewardDialog.show();
                    }
                    if (StringDecoder.decode("").equals(tempTaskUuid)) {
                        Toast.makeText(ShowDetailActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void error(String message) {
                Toast.makeText(ShowDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the base stat map (show id, category and one fixed entry) that many events reuse.
     * Callers add keys to the returned map, which is this instance's own field, so each new
     * CallerShowUsage gives a fresh map.
     */
    public class CallerShowUsage {
        private HashMap<String, Object> map;

        public CallerShowUsage(ShowItem item) {
            map = new HashMap<>();
            map.put(StringDecoder.decode(""), item.getShowId());
            map.put(StringDecoder.decode(""), item.getCatId());
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        /**
         * Returns the map itself, so changes by the caller show up in it.
         */
        public HashMap<String, Object> getMap() {
            return map;
        }
    }

    private void hideVrPanoramaHintView() {
    }

    private void showVrPanoramaHintView() {
    }
}
