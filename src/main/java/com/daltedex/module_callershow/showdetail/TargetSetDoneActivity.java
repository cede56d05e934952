/*
 * Shows the confirmation screen after a caller show, lock screen or wallpaper has been set, with a
 * native ad slot and a delayed exit. onCreate reads the target from the intent and fills the
 * subtitle through getContentByTarget. It shows the preview button only for the lock screen target
 * and, when ads are open, lets CommercialAdPresenter fetch ads and deliver them to renderAd. The
 * finish button, the bar's back icon and the system back key all go through onFinish. onFinish
 * shares createTime with onCreate, so the hidden buttons and the exit check use the same 3000 ms
 * window, and onDestroy releases the presenter.
 */
package com.daltedex.module_callershow.showdetail;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.FuncBarSecondaryView;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.daltedex.lottery.view.GlideRoundTransform;
import com.daltedex.module_callershow.showdetail.handler.FullADManager;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventLockScreenVideoChanged;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class TargetSetDoneActivity extends BaseAppCompatActivity {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Intent extra key carrying one of the TARGET_ constants; when the extra is missing the screen
     * behaves as for TARGET_CALLER_SHOW.
     */
    public static final String KEY_TARGET = StringDecoder.decode("");

    /**
     * Values for the KEY_TARGET extra; they choose the subtitle text and whether the preview
     * button and the lock screen event apply.
     */
    public static final int TARGET_LOCK_SCREEN = 1;
    public static final int TARGET_CALLER_SHOW = 2;
    public static final int TARGET_WALLPAPER = 3;
    private ImageView mAdIv;
    private ViewGroup mAdContainer;
    private TextView mPreviewTv;
    private VideoAdAdapter mVideoAdAdapter;
    private CommercialAdPresenter mCommercialAdPresenter;
    private ImageView mAdLogo;
    private FrameLayout mAdClickWrapper;
    private ViewGroup mVideoAdContainer;
    /**
     * Start of the exit lock window; set here, reset at the end of onCreate, then compared against
     * the clock in onFinish.
     */
    private long createTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, StringDecoder.decode(""));
        StatusBarUtil.changeStatusBarV1(this, getResources().getColor(R.color.white), true);
        setContentView(R.layout.cs_activity_target_set_done_layout);

        // A missing extra falls back to TARGET_CALLER_SHOW, which keeps the default subtitle from
        // getContentByTarget.
        int target = getIntent().getIntExtra(KEY_TARGET, TARGET_CALLER_SHOW);
        TextView hintSubTitleTv = findViewById(R.id.done_hint_sub_title);
        String content = getContentByTarget(target);
        hintSubTitleTv.setText(content);

        mAdIv = findViewById(R.id.ad_content_iv);
        mAdContainer = findViewById(R.id.ad_container);

        // add preview tv
        mPreviewTv = findViewById(R.id.btn_preview);
        mAdLogo = findViewById(R.id.img_ad_logo);
        mAdClickWrapper = findViewById(R.id.video_ad_container);

        mPreviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens an activity of this app by its class name, passes a boolean extra set to
                // true, and records a stat event for the tap.
                intent.setComponent(new ComponentName(getPackageName(), StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""), true);
                startActivity(intent);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            }
        });

        // Only the lock screen target notifies CsBus subscribers that the lock screen video
        // changed, and only it exposes the preview button.
        if (target == TARGET_LOCK_SCREEN) {
            CsBus.getIns().post(new EventLockScreenVideoChanged());
            mPreviewTv.setVisibility(View.VISIBLE);
        } else {
            mPreviewTv.setVisibility(View.GONE);
        }

        final Button btnFinish = findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        FuncBarSecondaryView funcBarSecondaryView = findViewById(R.id.funcbar);
        final View ivBack = funcBarSecondaryView.findViewById(R.id.funcbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        // The ad slot is filled only when ads are open; otherwise it is hidden at once. After
        // fetchIfNeeded, the presenter calls renderAd back with the fetched list.
        if (AdUtils.isAdOpen()) {
            mCommercialAdPresenter = new CommercialAdPresenter(this, AdModuleConstant.SHOW_SET_DONE_TU, new IAdView() {
                @Override
                public void renderAd(final List<AD> result) {
                    // A null or empty result hides the container; otherwise only the first ad is
                    // shown, even if more arrive.
                    if (CollectionUtils.isEmpty(result)) {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        hideAd();
                    } else {
                        TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + result.size());
                        mAdContainer.setVisibility(View.VISIBLE);
                        final AD item = result.get(0);
                        String resourceUrl = item.getImageUrl();

                        TLog.d(StringDecoder.decode(""), StringDecoder.decode("") + resourceUrl);
                        Glide.with(TargetSetDoneActivity.this)
                                .load(resourceUrl)
                                .transform(new GlideRoundTransform(TargetSetDoneActivity.this))
                                .into(mAdIv);
                        // Taps on the wrapper and the SDK's onAdClicked callback both record the
                        // click stat and forward the same item to onNativeClicked.
                        mAdClickWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                                mCommercialAdPresenter.onNativeClicked(mAdIv, item);
                            }
                        });
                        // The ad source logo is loaded only when AdsUtils returns a non-empty icon
                        // URL; otherwise mAdLogo is left untouched.
                        String adIcon = AdsUtils.getAdIcon(mAdLogo, item);
                        if (!TextUtils.isEmpty(adIcon)) {
                            Glide.with(CallerEntry.getAppContext())
                                    .load(adIcon)
                                    .into(mAdLogo);
                        }
                        // Registers the wrapper with the presenter so the ad SDK can track it,
                        // then reports the exposure right away rather than through onAdExposed,
                        // which has an empty body.
                        mCommercialAdPresenter.showNativeAd(mAdClickWrapper, mAdClickWrapper.getLayoutParams(), item, new GdtUnifiedListener() {
                            @Override
                            public void onAdExposed() {

                            }

                            @Override
                            public void onAdClicked() {
                                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                                mCommercialAdPresenter.onNativeClicked(mAdIv, item);
                            }
                        });
                        mCommercialAdPresenter.onNativeExposed(mAdClickWrapper, item);
                    }
                }
            }, 1);
            mCommercialAdPresenter.fetchIfNeeded();
            TLog.d(TAG, StringDecoder.decode(""));
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            hideAd();
        }

        // Both exit controls stay invisible for 3000 ms, the same span in which onFinish ignores
        // exits while ads are open.
        TLog.i(FullADManager.TAG, StringDecoder.decode(""));
        btnFinish.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                btnFinish.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
            }
        }, 3000);
        // Reset after the layout and ad setup, so the 3000 ms window is measured from the end of
        // onCreate and not from field initialisation.
        createTime = System.currentTimeMillis();
    }

    /**
     * Closes the screen with RESULT_OK. With ads closed it finishes at once. With ads open it
     * ignores calls within 3000 ms of createTime: a tap 2500 ms after creation does nothing, while
     * one at 3200 ms goes on.
     */
    private void onFinish() {
        if (!AdUtils.isAdOpen()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // ignore exit requests during the first 3 seconds
        if (System.currentTimeMillis() - createTime < 3000) {
            return;
        }
        // An exit video ad is requested only when the network is up and shouldShowThisTime agrees;
        // the screen then finishes from the ad callback's onFinish, otherwise it finishes
        // directly.
        if (NetworkUtil.isNetworkAvailable() && shouldShowThisTime()) {
            mVideoAdAdapter = new VideoAdAdapter(this, AdModuleConstant.SHOW_EXIT_SETTING_DONE_TU_2);
            mVideoAdAdapter.requestAd(new VideoRequestCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * TARGET_CALLER_SHOW and any unrecognised value keep the default text; only the lock screen
     * and wallpaper targets replace it.
     */
    private String getContentByTarget(int target) {
        String content = StringDecoder.decode("");
        switch (target) {
            case TARGET_LOCK_SCREEN:
                content = StringDecoder.decode("");
                break;
            case TARGET_WALLPAPER:
                content = StringDecoder.decode("");
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * Back goes through onFinish without calling super, so with ads open a key press within the
     * 3000 ms window is swallowed.
     */
    @Override
    public void onBackPressed() {
        onFinish();
        TLog.i(TAG, StringDecoder.decode(""));
    }

    private void hideAd() {
        mAdContainer.setVisibility(View.GONE);

    }

    /**
     * Releases the ad presenter, which exists only if ads were open during onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
        }
    }

    private boolean shouldShowThisTime() {
        return false;
    }
}
