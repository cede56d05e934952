/*
 * Builds and drives a bottom-anchored confirmation dialog shown before an outgoing call, with
 * free-call, SIM and normal-call buttons, an optional web-page ad and an optional looping
 * hand-and-ripple guide animation. show() must run first: it calls init to create the dialog and
 * bind every view field, then setCommercialUI, setFreeCallUI and setSimCallUI, which each read bit
 * fields of the same feature long to decide visibility, enablement and auto-click countdowns.
 * setFreeCallUI must run before setSimCallUI because it sets mFreeCallShow and
 * mFreeCallShowCheckBox, which the SIM layout reads. hide() dismisses the dialog and stops any
 * running countdown and guide animation.
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.ui.CommercialWebView;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.commercial.ActivityViewManager;
import com.daltedex.smartdialer.commercial.AdJavascriptHandler;
import com.daltedex.smartdialer.commercial.AdStatistics;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.PrefetchCommercialManager;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.tools.SSPStat;
import com.daltedex.smartdialer.voip.c2c.C2CUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Each show() call builds a fresh dialog and rebinds all view fields, but mWebView and
 * mFreeCallShow are not reset by init, so they carry over between shows on the same instance.
 */
public class CommercialCallView implements ICommercialCallView {
    private Context mContext;

    private View mNormalCall;
    private TextView mSim1;
    private TextView mSim2;
    private TextView mSingleSim;
    private TextView mDualSimDivider;
    private View mCheckBox;
    private View mTextCommercial;
    private CommercialWebView mWebView;
    private View mFreeCall;
    private TextView mOverseaHint;
    /**
     * Starts true and is only ever set to false, by setFreeCallUI when the free-call row is
     * hidden; setSimCallUI then gives the two SIM buttons their coloured backgrounds.
     */
    private boolean mFreeCallShow = true;
    /**
     * Set when setFreeCallUI starts the free-call countdown with the checkbox bit; setSimCallUI
     * then shows the checkbox even though its own checkbox branch did not apply.
     */
    private boolean mFreeCallShowCheckBox = false;
    private View mRedpacketGuideIconTop;
    private View mRedpacketGuideIconBottom;

    private FrameLayout mWebViewFrame;
    private TextView mSetting;

    private View mCancel;

    private Dialog mDialog;

    private CountDownTimer mCountDownTimer;
    private ImageView mGuideCircle;
    private ImageView mGuideHand;
    private ImageView mRippleOne;
    private ImageView mRippleTwo;
    /**
     * True while no countdown is pending. onTick sets it to false, and hide calls cancel on
     * mCountDownTimer only while it is false, so it must stay true until a timer object exists.
     */
    private boolean mCountDownTimerFinished;
    private RelativeLayout mContent;

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Holds the four guide animation sets so hide can cancel them; null when no guide animation
     * has been started or after hide.
     */
    private AnimatorSet[] mGuideAnimatorSets;

    private Subscription mSubscription;

    /**
     * Values stored as the tag of the no_show_again text view by setCheckBoxType and read back by
     * getCheckBoxType.
     */
    public static final int NON_CHECKED = 0;
    public static final int CHECKED = 1;
    private String mTextSource;
    private int mTextAdId;
    private boolean mIsTextCommercial;
    private boolean mIsMultiMediaCommercial;
    /**
     * Timestamp taken in init; requestCommercialUrl subtracts it from the current time to get how
     * long the dialog has been up.
     */
    private long mInTime;
    private boolean mBackPressed;

    private String mTargetNumber;
    private String mTargetName;
    /**
     * False when feature bit 0x20000 is set. In that case outside touches do not cancel the
     * dialog, setCommercialUI skips the ad, and init always starts the guide animation.
     */
    private boolean mIsNotMockShow = true;

    public CommercialCallView(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(String name, String number, long feature) {
        // Called only from show(). Creates a new dialog, binds views, disables the action buttons
        // until the UI setters enable those that apply, and decides whether to start the guide
        // animation. Example: feature 0x20000 makes mIsNotMockShow false and starts the animation;
        // feature 0x100000 alone also starts it; feature 0 does neither.
        mTargetName = name;
        mTargetNumber = number;
        // mock show flag
        mIsNotMockShow = (feature & 0x20000L) == 0L;

        mDialog = new Dialog(mContext, R.style.call_confirm_dlg_standard_theme);
        mDialog.setCanceledOnTouchOutside(mIsNotMockShow);
        mDialog.setContentView(com.hunting.matrix_callershow.R.layout.scr_confirm_to_call_c2c_view);
        // Anchors the dialog to the bottom edge of the screen, matching the bottom-in animation
        // started in show().
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialog.getWindow().setWindowAnimations(com.hunting.matrix_callershow.R.style.CallDialogMoveAnimation);

        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Forces the dialog window to the full display width so the bottom sheet spans edge to
        // edge instead of using the theme's default width.
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);

        // No timer has been created yet, so mark the countdown finished; otherwise hide would call
        // cancel on a null or stale mCountDownTimer.
        mCountDownTimerFinished = true;

        mNormalCall = mDialog.findViewById(com.hunting.matrix_callershow.R.id.normal_call);
        mSim1 = (TextView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.sim1);
        mSim2 = (TextView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.sim2);
        mSingleSim = (TextView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.single_sim);
        mCheckBox = mDialog.findViewById(com.hunting.matrix_callershow.R.id.checkbox_view);
        mFreeCall = mDialog.findViewById(com.hunting.matrix_callershow.R.id.onlyc2c);
        mTextCommercial = mDialog.findViewById(com.hunting.matrix_callershow.R.id.text_commercial);
        mCancel = mDialog.findViewById(com.daltedex.walkietalkie.R.id.cancel);
        mOverseaHint = (TextView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.oversea_call_hint);
        mWebViewFrame = (FrameLayout) mDialog.findViewById(com.hunting.matrix_callershow.R.id.web_view_placeholder);
        mRedpacketGuideIconTop = mFreeCall.findViewById(com.hunting.matrix_callershow.R.id.redpacket_guide_icon);
        mRedpacketGuideIconBottom = mNormalCall.findViewById(com.hunting.matrix_callershow.R.id.redpacket_guide_icon);
        mGuideHand = (ImageView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.guide_hand);
        mGuideCircle = (ImageView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.guide_circle_solid);

        mRippleOne = (ImageView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.guide_circle_one);
        mRippleTwo = (ImageView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.guide_circle_two);

        mGuideHand.setVisibility(View.INVISIBLE);
        mGuideCircle.setVisibility(View.INVISIBLE);
        mRippleOne.setVisibility(View.INVISIBLE);
        mRippleTwo.setVisibility(View.INVISIBLE);
        mGuideHand.setVisibility(View.INVISIBLE);

        mIsTextCommercial = false;
        mIsMultiMediaCommercial = false;
        mBackPressed = false;

        mInTime = System.currentTimeMillis();
        // Every action except cancel starts disabled; setFreeCallUI and setSimCallUI enable only
        // the buttons their feature bits allow, so cancel stays the one exit that is always
        // usable.
        mSim1.setEnabled(false);
        mSim2.setEnabled(false);
        mSingleSim.setEnabled(false);
        mCheckBox.setEnabled(false);
        mFreeCall.setEnabled(false);
        mTextCommercial.setEnabled(false);
        mCancel.setEnabled(true);
        // Back press or an outside touch cancels the dialog; this runs the click listener attached
        // to mCancel, with mBackPressed set first so that path can be told apart from a direct
        // tap.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBackPressed = true;
                mCancel.performClick();
            }
        });
        mSetting = (TextView) mDialog.findViewById(com.hunting.matrix_callershow.R.id.commercial_setting);
        // Underlines the settings link by adding the underline flag to its text paint.
        mSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mContent = (RelativeLayout) mDialog.findViewById(com.daltedex.metis.R.id.content);
        // Optional background image. Only when the resolved path is non-empty and the file exists
        // does it replace the content background, drop the web frame's bottom margin to 0 and make
        // the dual-SIM divider transparent; otherwise the layout stays as inflated.
        String path = ActivityViewManager.getInstance().generateResourceAbsolutePath("img/commercial_call_content_img.jpg");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                BitmapDrawable bd = new BitmapDrawable(PrivateContactActivity.res, bitmap);
                mContent.setBackground(bd);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebViewFrame.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mWebViewFrame.setLayoutParams(layoutParams);
                mDualSimDivider = (TextView)mDialog.findViewById(com.hunting.matrix_callershow.R.id.dual_sim_divider);
                mDualSimDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The guide animation runs in mock mode regardless of other bits; in normal mode it runs
        // only when bit 0x100000 is set.
        if(!mIsNotMockShow){
            startAnimation();
        } else  if((feature & 0x100000L)==0x100000L){
            // red packet tips
            startAnimation();
        }
    }

    /**
     * Starts a countdown that rewrites the label every countDownInterval ms as the base text plus
     * the remaining whole seconds, then clicks theViewToClick when time runs out. Remaining
     * seconds use integer division, so 3999 ms shows 3. The conditions in setFreeCallUI and
     * setSimCallUI exclude one another, so one show starts at most one timer.
     */
    private void timerCountDown(long millisInFuture, long countDownInterval, final View theViewToClick, final TextView singleSim, final String simStr) {
        // With no view to click, no timer is created and mCountDownTimerFinished keeps its value,
        // so hide will not try to cancel anything.
        if(theViewToClick==null){
            return ;
        }
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                singleSim.setText(getSpannableForString(simStr, mContext.getString(com.hunting.matrix_callershow.R.string.single_sim_count_down, millisUntilFinished / 1000), 0));
                // Marks the countdown as running so hide cancels it if the dialog closes before it
                // ends.
                mCountDownTimerFinished = false;
            }

            @Override
            public void onFinish() {
                singleSim.setText(getSpannableForString(simStr, mContext.getString(com.hunting.matrix_callershow.R.string.single_sim_count_down, 0), 0));
                // Auto-selects the button whose countdown ran out, through its normal click
                // listener.
                theViewToClick.performClick();
                mCountDownTimerFinished = true;
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Shows one of two glyphs from the icon typeface and stores the state as the view's tag. Any
     * type other than NON_CHECKED is stored as CHECKED.
     */
    public void setCheckBoxType(int type) {
        TextView tv = (TextView)mDialog.findViewById(com.hunting.matrix_callershow.R.id.no_show_again);
        tv.setTypeface(TouchPalTypeface.ICON1_V6);
        if (type == NON_CHECKED) {
            tv.setText("E");
            tv.setTag(NON_CHECKED);
        } else {
            tv.setText("F");
            tv.setTag(CHECKED);
        }
    }

    /**
     * Configures the free-call row from the feature bits. Bit 0x10000 says a config exists; bits
     * 0x1e00 give the call type; bits 0x38 and 0x1c0 drive the timer rules below. Example: feature
     * 0x10000 gives type 0, so the row is enabled and visible; feature 0x10600 gives type 0x600,
     * so the row stays disabled and shows the area-not-supported message.
     */
    private void setFreeCallUI(long feature, String number){
        final TextView overseaFail = (TextView) mFreeCall.findViewById(com.hunting.matrix_callershow.R.id.freecall_failed);
        TextView freeCallSucText = (TextView) mFreeCall.findViewById(com.hunting.matrix_callershow.R.id.freecall_success_text);

        boolean hasConfig = (feature & 0x10000L) == 0x10000L;
        // voip reason bits
        long type = feature & 0x1e00L;
        if (hasConfig) {
            overseaFail.setVisibility(View.INVISIBLE);
            mOverseaHint.setVisibility(View.INVISIBLE);
            // Type 0 is the only case that both enables and explicitly shows the row; the text
            // depends on the user's privilege, then on whether checkNumberInList returns exactly 1
            // for the dialled number.
            if (type == 0L) {
                mFreeCall.setEnabled(true);
                if (C2CUtil.hasVoipPrivilege()) {
                    mFreeCall.setVisibility(View.VISIBLE);
                    freeCallSucText.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_vip_text);
                    freeCallSucText.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.yellow_400));
                } else if (ModelManager.getInst().getC2CUserList().checkNumberInList(number) != 1) {
                    mFreeCall.setVisibility(View.VISIBLE);
                    freeCallSucText.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_text);
                } else {
                    mFreeCall.setVisibility(View.VISIBLE);
                    freeCallSucText.setText(Html.fromHtml(ModelManager.getContext().getResources().getString(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_friend_text)));
                }
            } else if (type == 0x400L) {
                // The oversea hint appears only once: the first time the preference is false, it
                // is set to true and mOverseaHint is shown; on later calls the failure text is
                // shown instead. The row stays disabled in both cases.
                if (!PrefUtil.getKeyBoolean("show_participated_voip_oversea_hint", false)){
                    PrefUtil.setKey("show_participated_voip_oversea_hint", true);
                    mOverseaHint.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_oversea_vip_hint);
                    mOverseaHint.setVisibility(View.VISIBLE);
                }else {
                    overseaFail.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outging_oversea_vip_not_open_hint);
                    overseaFail.setVisibility(View.VISIBLE);
                }
            } else if (type == 0x200L) {
                // Type 0x200 enables the row but leaves its visibility as inflated; only the text
                // varies with privilege, and both variants use the same colour.
                mFreeCall.setEnabled(true);
                if (C2CUtil.hasVoipPrivilege()) {
                    freeCallSucText.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_oversea_vip_text);
                    freeCallSucText.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.yellow_600));
                } else {
                    freeCallSucText.setText(com.hunting.matrix_callershow.R.string.voip_oversea_title);
                    freeCallSucText.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.yellow_600));
                }
            } else if (type == 0x600L) {
                // Types 0x600, 0x800, 0xa00 and 0xc00 each show their own message in the failure
                // text while the row stays disabled from init.
                overseaFail.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_desnt_support_area);
                overseaFail.setVisibility(View.VISIBLE);
            } else if (type == 0x800L) {
                overseaFail.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_is_service);
                overseaFail.setVisibility(View.VISIBLE);
            } else if (type == 0xa00L) {
                overseaFail.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_is_error_format);
                overseaFail.setVisibility(View.VISIBLE);
            } else if (type == 0xc00L) {
                overseaFail.setText(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_free_call_call_self);
                overseaFail.setVisibility(View.VISIBLE);
            }  else {
                // Any other type, such as 0x1000 or 0xe00, hides the row and clears mFreeCallShow
                // so the SIM buttons switch to their coloured backgrounds.
                mFreeCall.setVisibility(View.GONE);
                mFreeCallShow = false;
            }
        } else {
            // Without a config the row is hidden but mFreeCallShow is left as is here; the timer
            // rules below clear it when config_timer is 0.
            mFreeCall.setVisibility(View.GONE);
        }

        // config_timer can take 0, 0x8 and up to 0x38; tips_timer can take 0 up to 0x1c0. Only 0x8
        // and 0xc0 respectively get special handling below.
        long config_timer = feature & 0x38L;
        long tips_timer = feature & 0x1c0L;
        boolean timerCheckbox = (feature & 0x40000L) == 0x40000L;

        //dnd activation and limit both closed
        if ((feature & 0x6L) == 0L) {
            // With both 0x6 bits clear, any config_timer other than 0 or 0x8 hides the free-call
            // row; for example 0x10 hides it.
            if (config_timer != 0L && config_timer != 0x8L) {
                mFreeCall.setVisibility(View.GONE);
                mFreeCallShow = false;
            } else if (config_timer == 0x8L) {
                // A 4 s countdown on the free-call label, auto-clicking the row, only when the
                // checkbox bit is set and the type allows a free call. Example: feature 0x50008
                // has config, type 0, config_timer 0x8 and the checkbox bit, so the countdown
                // starts.
                if (timerCheckbox && (type == 0L || type == 0x200L)) {
                    mFreeCallShowCheckBox = true;
                    timerCountDown(4000L, 100L, mFreeCall, freeCallSucText, freeCallSucText.getText().toString());
                }
            } else if (config_timer == 0L && !hasConfig) {
                // No config and no timer value: the row is hidden and mFreeCallShow is cleared.
                mFreeCall.setVisibility(View.GONE);
                mFreeCallShow = false;
            }
        } else if (tips_timer != 0xc0L) {
            mFreeCall.setVisibility(View.GONE);
            mFreeCallShow = false;
        }
    }

    /**
     * Configures the SIM buttons. Bit 0x4000 clear means two SIM buttons, set means a single
     * normal-call button. simAble picks the label used for countdowns and the preferred mark: 0
     * gives an empty name, 1 the first SIM's name, any other value the second SIM's name.
     */
    private void setSimCallUI(int simAble, long feature){
        int simRead = simAble;
        boolean moreSim = (feature & 0x4000L) == 0L;
        CharSequence name;
        if (moreSim) {
            mSim1.setVisibility(View.VISIBLE);
            mSim2.setVisibility(View.VISIBLE);
            mSingleSim.setVisibility(View.INVISIBLE);
            mCheckBox.setVisibility(View.GONE);

            mSim1.setEnabled(true);
            mSim2.setEnabled(true);

            // Coloured SIM backgrounds apply only when the free-call row has been hidden, which is
            // why setFreeCallUI must run first.
            if(!mFreeCallShow) {
                mSim1.setBackgroundDrawable(mContext.getResources().getDrawable(com.hunting.matrix_callershow.R.drawable.dlg_voip_confirm_sim1_color_button));
                mSim2.setBackgroundDrawable(mContext.getResources().getDrawable(com.hunting.matrix_callershow.R.drawable.dlg_voip_confirm_sim2_color_button));
            }
            CharSequence sim1Name = TPTelephonyManager.getInstance().getSimCardName(1);
            CharSequence sim2Name = TPTelephonyManager.getInstance().getSimCardName(2);
            mSim1.setText(sim1Name);
            mSim2.setText(sim2Name);

            if (simRead == 0) {
                name = "";
            } else if (simRead == 1) {
                name = sim1Name;
            } else {
                name = sim2Name;
            }

        } else {
            mSim1.setVisibility(View.INVISIBLE);
            mSim2.setVisibility(View.INVISIBLE);
            mSingleSim.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.GONE);
            mSingleSim.setEnabled(true);
            // In single mode the base label is the generic normal-call text, which the countdown
            // then extends with remaining seconds.
            name = mContext.getString(com.hunting.matrix_callershow.R.string.voip_c2c_outgoing_confirm_normal_call_text);
        }

        long type = feature & 0x1e00L;
        long config_timer = feature & 0x38L;
        long tips_timer = feature & 0x1c0L;
        boolean moreCardPrefer = (feature & 0x2000L) == 0x2000L;
        boolean hasConfig = (feature & 0x10000L) == 0x10000L;
        boolean timerCheckbox = (feature & 0x40000L) == 0x40000L;

        //dnd activation and limit both closed
        if ((feature & 0x6L) == 0L) {
            // With config_timer 0x8: if the type blocks a free call, a single-line dialog counts
            // down and auto-clicks the normal-call button, while a dual-SIM dialog gets no timer;
            // if the type allows a free call, the whole normal-call area is hidden, leaving the
            // free-call row and its own countdown.
            if (config_timer == 0x8L) {
                if (type != 0x200L && type != 0L) {
                    if (!moreSim) {
                        timerCountDown(4000L, 100L, mSingleSim, mSingleSim, name.toString());
                    }
                } else {
                    mNormalCall.setVisibility(View.GONE);
                }
            }
            //mark the preferred card
            if (moreSim && moreCardPrefer && simRead != 0 && config_timer != 0 && config_timer != 0x8L) {
                // Adds the preferred-slot line under the chosen SIM's name. Example: simAble 2
                // with feature 0x2010 gives two SIMs, the prefer bit and config_timer 0x10, so the
                // second SIM label gets the extra line.
                if (simRead == 1) {
                    mSim1.setText(getSpannableForString(name.toString(), mContext.getString(com.hunting.matrix_callershow.R.string.prefer_sim_slot), 0));
                } else {
                    mSim2.setText(getSpannableForString(name.toString(), mContext.getString(com.hunting.matrix_callershow.R.string.prefer_sim_slot), 0));
                }
            }
            //single card with checkbox and countdown
            if (timerCheckbox && !moreSim && config_timer != 0 && config_timer != 0x8L) {
                // Shows an unchecked checkbox and starts a 4 s countdown that auto-clicks the
                // single-line button.
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setEnabled(true);
                setCheckBoxType(NON_CHECKED);
                timerCountDown(4000L, 100L, mSingleSim, mSingleSim, name.toString());
            } else if(mFreeCallShowCheckBox) {
                // The checkbox also appears when setFreeCallUI started the free-call countdown,
                // but no SIM countdown is added here.
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setEnabled(true);
                setCheckBoxType(NON_CHECKED);
            }
        } else if (tips_timer == 0xc0L) {
            //no show normal call
            mNormalCall.setVisibility(View.GONE);
            // After the hide above, the normal-call area comes back unless a config exists and the
            // type is 0 or 0x200; so it stays hidden only when the free-call row offers a usable
            // call.
            if (!hasConfig || (type != 0x200L && type != 0L)) {
                mNormalCall.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the ad web view once; later calls return early and reuse it. If construction throws,
     * mWebView stays null, and the callers check for null before using it. The cast of mContext to
     * Activity requires this view to have been built with an Activity context.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (mWebView != null) {
            return;
        }
        try {
            mWebView = new CommercialWebView(mContext);
        } catch (Throwable t) {
            // can't instantiate
        }
        if (mWebView == null) {
            return;
        }
        mWebViewFrame.setBackgroundColor(Color.TRANSPARENT);
        mWebViewFrame.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        StartupStuff.initUserAgent(mWebView.getSettings());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On every finished page load, including reloads, the stored local ad path for id
                // 36 is cleared through the data manager.
                CommercialDataManagerImpl.getInst().clearLocalAdsPath(36);

                try {
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("url", url);
                    stat.put("ua", view.getSettings().getUserAgentString());
                    stat.put("event", "event_multi_media_ads_webview_load_suc");
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }

            @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if(url.contains("touchpal")){
                        HashMap<String, String> stat = new HashMap<>();
                        stat.put("event_multi_media_temp_path_key", "STEP0");
                        stat.put("event_multi_media_temp_path_value", url);
                        stat.put("event", "event_multi_media_temp_path");
                    }

                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                // Requests are only inspected here; the default response is returned, so loading
                // behaves as without this override.
                return super.shouldInterceptRequest(view, request);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setVerticalScrollBarEnabled(false);

        // Exposes the handler to page scripts under the name DialerJavaScriptHandler, which only
        // works because JavaScript was enabled above.
        mWebView.addJavascriptInterface(new AdJavascriptHandler((Activity) mContext, mWebView, false), "DialerJavaScriptHandler");
        mWebView.setBackgroundColor(mContext.getResources().getColor(com.daltedex.permission.R.color.transparent));
    }

    /**
     * Resets the text-ad state, then either skips the ad in mock mode or reports readiness for id
     * 36 and loads the locally stored ad page. When no local file exists, it asks for a network
     * prefetch for a later show. The multimedia flag is set true in normal mode even if no page
     * was loaded, which lets requestCommercialUrl proceed.
     */
    private void setCommercialUI(CommercialResponseData data) {
        mTextCommercial.setVisibility(View.GONE);
        mIsTextCommercial = false;
        mTextSource = null;
        mTextAdId = 0;

        if (!mIsNotMockShow) {
            mIsMultiMediaCommercial = false;
        } else {
            String commercialPlatformAdId = CommercialDataManagerImpl.getInst().getCk(36);
            String pck = CommercialDataManagerImpl.getInst().getPck(36);
            // update p2p stat
            SSPStat.getInst().ready(36, 1, 0, commercialPlatformAdId, pck);
            String path = CommercialDataManagerImpl.getInst().getLocalAdsPath(36);
            // Both conditions are required: a non-empty local path and the controller returning
            // show_ad. The equals call needs getResult to return a non-null string.
            if (!TextUtils.isEmpty(path)
                    && Controller.getInst().getResult("smartdialer_ad").equals("show_ad")) {
                initWebView();
                // If the web view could not be created, the frame stays hidden but the show stat
                // is still recorded.
                if (mWebView != null) {
                    mWebViewFrame.setVisibility(View.VISIBLE);
                    mWebView.loadUrl("file:///" + path);
                }
                StatRecorder.record("path_multi_media", "show_commercial",1);
            } else {
                if(Controller.getInst().getResult("smartdialer_ad").equals("show_ad")) {
                    // No local file yet: only fetch one when ads are enabled, so a later show can
                    // load it.
                    PrefetchCommercialManager.getInstance().prefetchCommercialFromNetwork(36);
                }
            }
            StatRecorder.record("path_multi_media", "request_commercial",1);
            mIsMultiMediaCommercial = true;
        }
    }

    /**
     * Joins two strings with a newline and sizes and colours them separately. Example: normal SIM1
     * and message 3s give SIM1, newline, 3s, seven characters; 0 to 5 gets size 5, 5 to 7 gets
     * size 7 plus the colour. A colorResId of 0 falls back to grey_800, and every caller here
     * passes 0.
     */
    private SpannableString getSpannableForString(String normal, String message, int colorResId) {
        String text = String.format("%s\n%s", normal, message);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_5)), 0, ss.length() - message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_7)), ss.length() - message.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        colorResId = colorResId == 0 ? com.daltedex.feedsnews.R.color.grey_800 : colorResId;
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colorResId)), ss.length() - message.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public void show(String name, String number, CommercialResponseData data, int simAble, long feature) {
        // The order matters: init creates the dialog and views the other steps use, and
        // setFreeCallUI must come before setSimCallUI.
        init(name, number, feature);
        setCommercialUI(data);
        setFreeCallUI(feature,number);
        setSimCallUI(simAble, feature);

        // Why the hell would we try to show when we're finishing?
        boolean isActivity = mContext instanceof Activity;
        Map<String, Object> map = new HashMap<>();
        // If the Activity is already finishing, the dialog is not shown; a stat with the device
        // manufacturer is recorded instead, and the UI built above is simply left unused.
        if (isActivity && ((Activity)mContext).isFinishing()) {
            map.put("commercial_crash_manufacturer", Build.MANUFACTURER);
            map.put("commercial_crash_type", "finishing");
            StatRecorder.record("path_commercial_view_crash", map);
        } else {
            // Any error while showing or animating is swallowed, so the dialog may silently fail
            // to appear.
            try {
                mDialog.show();
                Animation scr_bottom_in = AnimationUtils.loadAnimation(mContext, com.hunting.matrix_callershow.R.anim.fav_bottom_in);
                mDialog.findViewById(com.daltedex.metis.R.id.content).startAnimation(scr_bottom_in);

                // Fades the web view in from half to full opacity over 100 ms, keeping the final
                // state.
                AlphaAnimation alphaAnimation =  new AlphaAnimation(0.5f, 1.0f);
                alphaAnimation.setDuration(100);
                alphaAnimation.setStartOffset(0);
                alphaAnimation.setFillAfter(true);
                if (mWebView != null) {
                    mWebView.startAnimation(alphaAnimation);
                }
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void hide() {
        if (mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                TLog.printStackTrace(e);
            }
        }

        try{
            // Unregistering is attempted only when a receiver object exists, and any exception
            // from it is ignored.
            if(mScreenReceiver!=null) {
                mContext.unregisterReceiver(mScreenReceiver);
            }
        }catch (Exception e){
        }
        // Cancels only a countdown still in progress, so a timer that already auto-clicked is not
        // touched.
        if (!mCountDownTimerFinished) {
            mCountDownTimer.cancel();
            mCountDownTimerFinished = true;
        }
        if (mGuideAnimatorSets != null) {
            // Cancelling an AnimatorSet also fires its end callback; the guard flag set in
            // onAnimationCancel stops the hand set's listener from restarting the loop.
            for (AnimatorSet set : mGuideAnimatorSets) {
                set.cancel();
            }
            mGuideAnimatorSets = null;
        }
    }

    /**
     * Does nothing unless setCommercialUI marked a text or multimedia ad. The text branch takes
     * priority when both flags are set; afterwards only the text flag is cleared, so a later call
     * with the multimedia flag still set goes to the statistics branch.
     */
    public void requestCommercialUrl(String theTu){
        if (!mIsTextCommercial && !mIsMultiMediaCommercial) {
            return;
        }

        String url;

        if (mIsTextCommercial) {
            // Text ads build a JSON object from mTextSource with a fixed tu of 2; a JSONException
            // is only logged.
            JSONObject json = new JSONObject();
            try {
                json.put("source",mTextSource);
                json.put("tu","2");
            } catch (JSONException e) {
                TLog.printStackTrace(e);
            }
            String ext = "";
            ext = json.toString();

            String ck = String.valueOf(mTextAdId);
        } else {
            // Multimedia ads read the statistics for id 36; with null statistics the source stays
            // empty, and the first ad id is read only when the list is non-empty.
            AdStatistics stat = CommercialDataManagerImpl.getInst().getAdStatistics(36);
            String ext = "";
            if(stat!=null) {
                ext = stat.source;
            }

            if(stat!=null&&stat.adIds.size()>0) {
                url = stat.adIds.get(0);
            }
        }

        // Milliseconds since init ran for the current dialog.
        long inCallDuration = System.currentTimeMillis() - mInTime;
        mIsTextCommercial = false;
    }

    @Override
    public boolean isShowing() {
        // Requires show to have run, since mDialog is created in init.
        return mDialog.isShowing();
    }
    @Override
    public void refresh(CommercialResponseData data) {
        setCommercialUI(data);
    }

    public View getTextCommercial() {
        return mTextCommercial;
    }

    public View getFreeCall() {
        return mFreeCall;
    }

    public View getSim1() {
        return mSim1;
    }

    public View getSim2() {
        return mSim2;
    }

    public View getSingleSim() {
        return mSingleSim;
    }

    public View getOverseaHint(){ return mOverseaHint; }

    public View getCancel() {
        return mCancel;
    }

    public View getCheckBox() {
        return mCheckBox;
    }

    /**
     * Returns the tag written by setCheckBoxType, or NON_CHECKED when the checkbox was never
     * configured and no tag exists.
     */
    public int getCheckBoxType() {
        return mCheckBox.findViewById(com.hunting.matrix_callershow.R.id.no_show_again).getTag() != null ? (int) (mCheckBox.findViewById(com.hunting.matrix_callershow.R.id.no_show_again).getTag()) : NON_CHECKED;
    }

    public View getCommercialSetting() {
        return mSetting;
    }

    public View getRedpacketGuideIconTop(){
        return mRedpacketGuideIconTop;
    }

    public View getRedpacketGuideIconBottom(){
        return mRedpacketGuideIconBottom;
    }
    public void clearSettingString() {
        // Empties the settings link text; the view itself stays in place.
        mSetting.setText("");
    }

    /**
     * Runs four animation sets in parallel on one timeline. The hand fades in over 400 ms, shrinks
     * over 400, grows over 200, waits 1000 and fades out over 200, ending at 2200 ms. The solid
     * circle stays hidden for 900, fades in over 400, waits 700 and fades out over 200, also
     * ending at 2200. Ripple one appears at about 1300 and ripple two at about 1500; each grows to
     * 2.8 times its size while fading out over 500.
     */
    private void startAnimation() {
        mGuideHand.setVisibility(View.VISIBLE);
        mGuideCircle.setVisibility(View.VISIBLE);
        mRippleOne.setVisibility(View.VISIBLE);
        mRippleTwo.setVisibility(View.VISIBLE);
        mGuideHand.setVisibility(View.VISIBLE);
        PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder alphaPropertyEnd = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

        PropertyValuesHolder scaleXSubProperty = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f);
        PropertyValuesHolder scaleYSubProperty = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f);
        PropertyValuesHolder scaleXPlusProperty = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f);
        PropertyValuesHolder scaleYPlusProperty = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f);

        final ObjectAnimator objectAnimatorAlphaInOfHand = ObjectAnimator.ofPropertyValuesHolder(mGuideHand, alphaProperty);
        final ObjectAnimator objectAnimatorAlphaOutOfHand = ObjectAnimator.ofPropertyValuesHolder(mGuideHand, alphaPropertyEnd);
        final ObjectAnimator objectAnimatorScaleDownOfHand = ObjectAnimator.ofPropertyValuesHolder(mGuideHand, scaleXSubProperty, scaleYSubProperty);
        final ObjectAnimator objectAnimatorScaleUpOfHand = ObjectAnimator.ofPropertyValuesHolder(mGuideHand, scaleXPlusProperty, scaleYPlusProperty);

        objectAnimatorAlphaInOfHand.setDuration(400);
        objectAnimatorScaleUpOfHand.setDuration(200);
        objectAnimatorScaleDownOfHand.setDuration(400);
        objectAnimatorAlphaOutOfHand.setDuration(200);
        objectAnimatorAlphaOutOfHand.setStartDelay(1000);

        final AnimatorSet animatorSetOfGuideHand = new AnimatorSet();
        animatorSetOfGuideHand.playSequentially(objectAnimatorAlphaInOfHand, objectAnimatorScaleDownOfHand, objectAnimatorScaleUpOfHand, objectAnimatorAlphaOutOfHand);

        final ObjectAnimator objectAnimatorSolidCircleHidden = ObjectAnimator.ofFloat(mGuideCircle, View.ALPHA, 0f, 0f);
        objectAnimatorSolidCircleHidden.setDuration(900);
        final ObjectAnimator objectAnimatorSolidCircleAlphaIn = ObjectAnimator.ofFloat(mGuideCircle, View.ALPHA, 0f, 1f);
        objectAnimatorSolidCircleAlphaIn.setDuration(400);
        final ObjectAnimator objectAnimatorSolidCircleAlphaOut = ObjectAnimator.ofFloat(mGuideCircle, View.ALPHA, 1f, 0f);
        objectAnimatorSolidCircleAlphaOut.setDuration(200);
        objectAnimatorSolidCircleAlphaOut.setStartDelay(700);

        final AnimatorSet animatorSetOfGuideCircle = new AnimatorSet();
        animatorSetOfGuideCircle.playSequentially(objectAnimatorSolidCircleHidden, objectAnimatorSolidCircleAlphaIn, objectAnimatorSolidCircleAlphaOut);

        // A 0 to 0 alpha animation acts as a timed wait that keeps the view invisible before its 1
        // ms pop-in.
        final ObjectAnimator objectAnimatorOfCircleRippleOnehidden = ObjectAnimator.ofFloat(mRippleOne, View.ALPHA, 0f, 0f);
        final ObjectAnimator objectAnimatorAlphaInOfCircleRippleOne = ObjectAnimator.ofFloat(mRippleOne, View.ALPHA, 0f, 1f);
        objectAnimatorAlphaInOfCircleRippleOne.setDuration(1);
        objectAnimatorOfCircleRippleOnehidden.setDuration(1300);
        final ObjectAnimator objectAnimatorScaleOfCircleRippleOne = ObjectAnimator.ofPropertyValuesHolder(mRippleOne, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        objectAnimatorScaleOfCircleRippleOne.setDuration(500);

        final AnimatorSet animatorSetOfRippleOne = new AnimatorSet();
        animatorSetOfRippleOne.playSequentially(objectAnimatorOfCircleRippleOnehidden, objectAnimatorAlphaInOfCircleRippleOne, objectAnimatorScaleOfCircleRippleOne);

        final ObjectAnimator objectAnimatorOfCircleRippleTwo = ObjectAnimator.ofFloat(mRippleTwo, View.ALPHA, 0f, 1f);
        objectAnimatorOfCircleRippleTwo.setDuration(1);

        final ObjectAnimator objectAnimatorOfCircleRippleTwoHiddenTime = ObjectAnimator.ofFloat(mRippleTwo, View.ALPHA, 0f, 0f);
        objectAnimatorOfCircleRippleTwoHiddenTime.setDuration(1500);

        final ObjectAnimator objectAnimatorScaleOfCircleRippleTwo = ObjectAnimator.ofPropertyValuesHolder(mRippleTwo, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2.8f), PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        objectAnimatorScaleOfCircleRippleTwo.setDuration(500);

        final AnimatorSet animatorSetOfRippleTwo = new AnimatorSet();
        animatorSetOfRippleTwo.playSequentially(objectAnimatorOfCircleRippleTwoHiddenTime, objectAnimatorOfCircleRippleTwo, objectAnimatorScaleOfCircleRippleTwo);

        // Only the hand set has a listener; because it and the circle set both last 2200 ms,
        // restarting all four when the hand ends keeps them in step. From the second round on,
        // each starts after 800 ms, so the loop repeats about every 3000 ms.
        animatorSetOfGuideHand.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                animatorSetOfGuideHand.setStartDelay(800);
                animatorSetOfGuideCircle.setStartDelay(800);
                animatorSetOfRippleOne.setStartDelay(800);
                animatorSetOfRippleTwo.setStartDelay(800);
                animatorSetOfGuideCircle.start();
                animatorSetOfGuideHand.start();
                animatorSetOfRippleOne.start();
                animatorSetOfRippleTwo.start();
            }
        });
        // Stored before starting so hide can cancel all four sets.
        mGuideAnimatorSets = new AnimatorSet[]{animatorSetOfGuideHand, animatorSetOfGuideCircle, animatorSetOfRippleOne, animatorSetOfRippleTwo};
        animatorSetOfGuideHand.start();
        animatorSetOfGuideCircle.start();
        animatorSetOfRippleOne.start();
        animatorSetOfRippleTwo.start();
    }

    public void setCancelOnTouchOutside() {
        // Only disables cancel-on-outside-touch and never re-enables it; mDialog must already
        // exist.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reacts only to the close-system-dialogs broadcast: reason lock calls requestCommercialUrl
     * with 8, and any other reason, including none, calls it with 5. Other actions are ignored.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private final static String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final static String SYSTEM_DIALOG_REASON_LOCK = "lock";
        /**
         * Holds the action of the most recent broadcast received.
         */
        private String action = null;

        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    requestCommercialUrl("8");
                } else {
                    requestCommercialUrl("5");
                }
            }
        }
    }

    public interface MultiCallSelectCallback {
        /**
         * Single-method callback that takes a name and a number.
         */
        void select(String name, String number);
    }
}
