/*
 * Runs the reward video ad screen. setData copies reward and timing values from the ad data;
 * initViews, which needs setData done and rootView and videoView set, finds and wires the close
 * controls, volume buttons, bottom bar and CTA. onTimeTick, fed the player position, acts once per
 * whole second: it shows or hides a notice and an overlay, reveals the bottom bar and picks a
 * close-area state through updateState, stored in state for the close listener. markClosed reports
 * the reward to a RewardAdHandler, onEnd finishes play, and markFinished stops the player and
 * releases the overlays.
 */
package com.daltedex.ads.naga.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.core.view.widget.NagaRoundLayout;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;
import com.daltedex.ads.naga.core.view.widget.RatingBar;
import com.hunting.matrix_callershow.StringDecoder;

public class RewardAdView2 extends AdBaseView {

    /**
     * Close-area states passed to updateState and stored in state; the close listener and onEnd
     * branch on them. No branch of updateState handles STATE_CONFIRM_CLOSE, so it hides every
     * control, and only initViews uses it, as the starting state.
     */
    static final int STATE_COUNTDOWN = 0;
    static final int STATE_COUNTDOWN_ICON = 1;
    static final int STATE_COUNTDOWN_CLOSE = 2;
    static final int STATE_CLOSE = 3;
    static final int STATE_FREE_ICON = 4;
    static final int STATE_CONFIRM_CLOSE = 5;
    static final int STATE_COUNTDOWN_EARN = 6;
    /**
     * Stays -1 until the first updateState call that finishes without an exception.
     */
    public int state = -1;

    public VideoView videoView;
    public ImageView closeVolumeButton;
    public ImageView openVolumeButton;
    public FrameLayout bottomBar;
    public EndCardView endCardView;
    public View rootView;
    /**
     * Created at the end of initViews; the close listener shows it when a close during play needs
     * confirmation.
     */
    public ConfirmDialog exitDialog;

    public TextView countTimeText;
    public ImageView leftCloseButton;
    public TextView closeDescText;
    public ImageView rightCloseButton;
    public RelativeLayout closeContainer;
    public FrameLayout leftLayout;
    public LinearLayout rightCloseLayout;

    public AdContainerLayout noticeView;

    /**
     * Created on the first initViews pass that fills the bottom bar; cancelCtaAnimations unbinds
     * its listener.
     */
    public AppDownloadController actionButtonHelper;
    /**
     * Created on the first handled second whose toast delay has run out and never replaced, so the
     * overlay is built at most once.
     */
    public ToastController toastController;
    /**
     * Set by onEnd; afterwards close taps dismiss directly, showBottomBar refuses to show the bar
     * and the posted playback sync does nothing.
     */
    public boolean ended;
    /**
     * Set only by markClosed and tested before each markClosed call, so it serves as the
     * reward-already-reported flag.
     */
    public boolean endCardShown;
    /**
     * Reward label built by setData; null or empty selects the onTimeTick branches that show no
     * reward text.
     */
    public String countdownText = null;
    /**
     * Lowest remaining whole second handled so far; starting at Integer.MAX_VALUE lets the first
     * tick through.
     */
    public int lastSecond = Integer.MAX_VALUE;
    /**
     * Seconds left until the reward, seeded from info.duration; the tick branches for a reward due
     * before the video ends decrement it once per handled second.
     */
    public int remainingTime;
    /**
     * Seconds until close is offered, seeded from timing.mode; only the last branch of onTimeTick,
     * for a close delay between 1 and the video length minus one, counts it down.
     */
    public int adCountdown;

    /**
     * Per-second counters for the notice and the overlay: each handled second decrements the
     * delay, the item appears once it has run out, and then the interval counts down to its
     * removal.
     */
    public int noticeDelay;
    public int noticeInterval;
    public int toastDelay;
    public int toastInterval;

    /**
     * Seconds before the bottom bar appears; setData divides the clock offset by 1000 with
     * truncation, so 2500 becomes 2.
     */
    public int bottomBarDelay;

    public RewardAdView2(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull ReportEvent event) throws AdException {
        super.setData(event);
        // timing.mode is both the close delay that onTimeTick tests and the start of adCountdown;
        // info.duration seeds remainingTime, and its 0 and negative values select separate tick
        // branches.
        adCountdown = adData.info.timing.mode;
        remainingTime = adData.info.duration;
        bottomBarDelay = adData.clock.getOffsetOf(StringDecoder.decode("")) / 1000;
        // Without styleInfo or config the counters stay 0, but onTimeTick then skips those
        // features because it tests the same objects.
        if (adData.info.styleInfo != null) {
            noticeDelay = adData.info.styleInfo.delay;
            noticeInterval = adData.info.styleInfo.interval;
        }
        if (adData.info.config != null) {
            toastDelay = adData.info.config.delay;
            toastInterval = adData.info.config.interval;
        }
        // countdownText joins amount and name only for a positive amount: 10 with a name N gives
        // "10N", 0 or less gives just N, and an empty name leaves it null.
        if (adSession.request != null) {
            int rewardAmount = adSession.request.rewardAmount;
            String rewardName = adSession.request.rewardName;
            if (!TextUtils.isEmpty(rewardName)) {
                if (rewardAmount <= 0) {
                    countdownText = rewardName;
                } else {
                    countdownText = rewardAmount + rewardName;
                }
            }
        }
    }

    /**
     * Finds every control in rootView and wires it; it reads adData, adSession and videoView
     * without null checks, so those must be in place first.
     */
    public void initViews() {
        endCardView = rootView.findViewById(R.id.end_card);
        // The end card is set up front with a listener bound to this view; onEnd later decides
        // whether it is shown.
        endCardView.init(adSession, adData, new EndCardStateListener(this));

        closeContainer = rootView.findViewById(R.id.close_container);
        leftLayout = rootView.findViewById(R.id.left_layout);

        countTimeText = rootView.findViewById(R.id.count_time);
        leftCloseButton = rootView.findViewById(R.id.left_close);
        closeDescText = rootView.findViewById(R.id.close_desc);
        rightCloseButton = rootView.findViewById(R.id.right_close);

        rightCloseLayout = rootView.findViewById(R.id.right_close_layout);

        // Starts with every close control hidden; the first handled tick replaces this state.
        updateState(STATE_CONFIRM_CLOSE, "", "");

        Bitmap closeBitmap = IconBitmaps.closeIcon.getBitmap();
        leftCloseButton.setImageBitmap(closeBitmap);
        rightCloseButton.setImageBitmap(closeBitmap);
        // Both close targets share one listener, so they act the same in every state.
        leftCloseButton.setOnClickListener(closeClickListener);
        rightCloseLayout.setOnClickListener(closeClickListener);

        // Style 1 uses 16dp side margins here and for the volume buttons, CTA, icon and text
        // below.
        if (adData.info.style == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeContainer.getLayoutParams();
            params.leftMargin = NagaUtils.dpToPx(16, context);
            closeContainer.setLayoutParams(params);
        }

        openVolumeButton = rootView.findViewById(R.id.open_volume);
        closeVolumeButton = rootView.findViewById(R.id.close_volume);

        openVolumeButton.setImageBitmap(IconBitmaps.openVolumeIcon.getBitmap());
        closeVolumeButton.setImageBitmap(IconBitmaps.closeVolumeIcon.getBitmap());

        openVolumeButton.setOnClickListener(new RewardVolumeClickListener(this));
        closeVolumeButton.setOnClickListener(new MuteClickListener(this));
        // An autoplay value of 1 shows only closeVolumeButton, which carries MuteClickListener;
        // any other value shows only openVolumeButton.
        if (videoView.getAutoPlay() == 1) {
            openVolumeButton.setVisibility(GONE);
            closeVolumeButton.setVisibility(VISIBLE);
        } else {
            openVolumeButton.setVisibility(VISIBLE);
            closeVolumeButton.setVisibility(GONE);
        }

        if (adData.info.style == 1) {
            FrameLayout.LayoutParams openParams = (FrameLayout.LayoutParams) openVolumeButton.getLayoutParams();
            openParams.rightMargin = NagaUtils.dpToPx(16, context);
            openParams.width = NagaUtils.dpToPx(24, context);
            openParams.height = NagaUtils.dpToPx(24, context);
            openVolumeButton.setLayoutParams(openParams);
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeVolumeButton.getLayoutParams();
            closeParams.rightMargin = NagaUtils.dpToPx(16, context);
            closeParams.width = NagaUtils.dpToPx(24, context);
            closeParams.height = NagaUtils.dpToPx(24, context);
            closeVolumeButton.setLayoutParams(closeParams);
        }

        bottomBar = rootView.findViewById(R.id.bottom_bar);
        int skipMode = adData.info.skipMode;
        LayoutInflater inflater;
        View barChild;
        // The second bar layout is used only for layoutType 1 outside style 1. Unless skipMode is
        // 1, the whole content layout or bar records touches and reports a detail click; with
        // skipMode 1 only the icon, title and description do, bound further down.
        if (adData.info.layoutType == 1 && adData.info.style != 1) {
            inflater = LayoutInflater.from(context);
            barChild = inflater.inflate(R.layout.__naga__reward_bar_1, bottomBar);
            RelativeLayout contentLayout = barChild.findViewById(R.id.content_layout);
            if (skipMode != 1) {
                bindTouchListener(contentLayout);
                bindDetailClick(contentLayout);
            }
        } else {
            inflater = LayoutInflater.from(context);
            barChild = inflater.inflate(R.layout.__naga__reward_bar_0, bottomBar);
            if (skipMode != 1) {
                bindTouchListener(bottomBar);
                bindDetailClick(bottomBar);
            }
        }

        // A negative offset keeps the bar hidden and leaves its content, CTA and detail bindings
        // unset, and showBottomBar also refuses negative offsets; a positive offset hides the bar
        // for onTimeTick to reveal after bottomBarDelay seconds; zero leaves it as laid out.
        if (adData.clock.getOffsetOf(StringDecoder.decode("")) < 0) {
            bottomBar.setVisibility(GONE);
        } else {
            if (adData.clock.getOffsetOf(StringDecoder.decode("")) > 0) {
                bottomBar.setVisibility(GONE);
            }

            ImageView iconImage = barChild.findViewById(R.id.icon_image);
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.url = adData.info.iconUrl;
            imageLoader.display(iconImage);

            ProgressButton cta = barChild.findViewById(R.id.cta);
            // Three CTA looks: style 1 with larger bold text and a fixed 200x40dp size, layoutType
            // 1 with a two-colour progress fill and 6.5dp corners, and the default with one
            // progress colour and a 1dp outline.
            if (adData.info.style == 1) {
                cta.setTextSize(16);
                cta.getPaint().setFakeBoldText(true);
                cta.setBackgroundResource(R.drawable.__naga__reward_bar_cta_bg_1);
                cta.setProgressColors(new int[] {-8324, -1135558});
                cta.setProgressTextColor(-7381991);
                cta.setCornerRadius(NagaUtils.dpToPxInt(6.5f, context));
                RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) cta.getLayoutParams();
                ctaParams.width = NagaUtils.dpToPx(200, context);
                ctaParams.height = NagaUtils.dpToPx(40, context);
                ctaParams.rightMargin = NagaUtils.dpToPx(16, context);
                cta.setTextColor(-7381991);
                cta.setLayoutParams(ctaParams);
            } else if (adData.info.layoutType == 1) {
                cta.setProgressColors(new int[] {-8324, -1135558});
                cta.setProgressTextColor(-7381991);
                cta.setCornerRadius(NagaUtils.dpToPxInt(6.5f, context));
            } else {
                cta.setProgressColor(-9390774);
                cta.setProgressTextColor(-11767004);
                int strokeWidth = NagaUtils.dpToPx(1, context);
                cta.backgroundDrawable.setStroke(strokeWidth, -482505);
                cta.setCornerRadius(NagaUtils.dpToPxInt(5, context));
            }
            cta.setText(adData.info.buttonText);
            // The touch listener is set on every CTA built here, while the click and download
            // bindings below are made only while actionButtonHelper is still null.
            cta.setOnTouchListener(new CtaTouchListener(this));

            if (actionButtonHelper == null) {
                cta.setOnClickListener(new ProgressButtonRewardClickListener(this, cta));
                actionButtonHelper = new AppDownloadController(context, adSession, adData);
                // Gradient CTAs (layoutType 1 or style 1) get download progress through
                // CtaDownloadListener; the default CTA is bound as a plain button.
                if (adData.info.layoutType == 1 || adData.info.style == 1) {
                    actionButtonHelper.bindDownload(cta, new CtaDownloadListener(this, cta));
                } else {
                    actionButtonHelper.bindButton(cta);
                }
            }
            TextView titleText = barChild.findViewById(R.id.title);
            if (adData.info.style == 1) {
                NagaRoundLayout iconLayout = barChild.findViewById(R.id.icon_layout);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
                iconParams.leftMargin = NagaUtils.dpToPx(16, context);
                iconLayout.setLayoutParams(iconParams);
                LinearLayout textLayout = barChild.findViewById(R.id.text_container);
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                textParams.rightMargin = NagaUtils.dpToPx(16, context);
                textLayout.setLayoutParams(textParams);
                // A rating or an install count shares the title row, so the title is capped at 10
                // ems to leave room.
                if (adData.info.rating > 0) {
                    titleText.setMaxEms(10);
                    RatingBar ratingBar = barChild.findViewById(R.id.rating);
                    ratingBar.setVisibility(VISIBLE);
                    ratingBar.setRating(adData.info.rating);
                    ratingBar.setTint(-17584);
                }
                if (!TextUtils.isEmpty(adData.info.installedNum)) {
                    titleText.setMaxEms(10);
                    TextView installedView = barChild.findViewById(R.id.installed_num);
                    installedView.setVisibility(VISIBLE);
                    installedView.setText(StringDecoder.decode("") + adData.info.installedNum
                            + StringDecoder.decode(""));
                }
            }
            titleText.setText(adData.info.title);
            TextView desText = barChild.findViewById(R.id.desc);
            desText.setText(adData.info.description);

            // skipMode 1 limits detail clicks to the icon, title and description instead of the
            // whole bar.
            if (skipMode == 1) {
                bindTouchListener(iconImage);
                bindDetailClick(iconImage);
                LinearLayout titleLayout = barChild.findViewById(R.id.title_layout);
                bindTouchListener(titleLayout);
                bindDetailClick(titleLayout);
                RelativeLayout descLayout = barChild.findViewById(R.id.desc_layout);
                bindTouchListener(descLayout);
                bindDetailClick(descLayout);
            }
        }

        exitDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmDialogListener() {});
    }

    /**
     * Created with the view itself, so it exists before initViews attaches it to both close
     * targets.
     */
    public View.OnClickListener closeClickListener = new RewardAdView2$CloseClickListener(this);

    /**
     * Shows one state's controls and stores the state. Any exception, such as a view not yet
     * found, is swallowed and leaves state unchanged; values without a branch hide everything.
     */
    public final void updateState(int state, String countdown, CharSequence text) {
        try {
            // Plain countdown: only the seconds text is visible.
            if (state == STATE_COUNTDOWN) {
                leftLayout.setVisibility(VISIBLE);
                countTimeText.setVisibility(VISIBLE);
                countTimeText.setText(countdown);
                leftCloseButton.setVisibility(GONE);
                closeDescText.setVisibility(GONE);
                rightCloseButton.setVisibility(GONE);
            } else if (state == STATE_COUNTDOWN_ICON) {
                leftLayout.setVisibility(GONE);
                countTimeText.setVisibility(GONE);
                leftCloseButton.setVisibility(GONE);
                closeDescText.setVisibility(VISIBLE);
                closeDescText.setText(text);
                rightCloseButton.setVisibility(GONE);
            } else if (state == STATE_COUNTDOWN_CLOSE) {
                leftLayout.setVisibility(VISIBLE);
                countTimeText.setVisibility(VISIBLE);
                countTimeText.setText(countdown);
                leftCloseButton.setVisibility(GONE);
                closeDescText.setVisibility(VISIBLE);
                closeDescText.setText(text);
                rightCloseButton.setVisibility(GONE);
            } else if (state == STATE_CLOSE) {
                showCloseDesc(text);
                leftLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                countTimeText.setVisibility(GONE);
                leftCloseButton.setVisibility(GONE);
                closeDescText.setVisibility(VISIBLE);
                rightCloseButton.setVisibility(VISIBLE);
            } else if (state == STATE_FREE_ICON) {
                // The left close button is enlarged by info.scale only while it is still hidden,
                // so later ticks in this state skip the resize.
                if (adData.info.scale > 1 && leftCloseButton.getVisibility() != VISIBLE) {
                    FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) leftCloseButton.getLayoutParams();
                    int contentWidth = NagaUtils.dpToPx(21, context);
                    int closeWidth = (int)(contentWidth * adData.info.scale);
                    int enlargeWidth = closeWidth - contentWidth;
                    int defaultSpace = NagaUtils.dpToPx(10, context);
                    int defaultPadding = NagaUtils.dpToPx(3, context);
                    RelativeLayout.LayoutParams closeContainerParams = (RelativeLayout.LayoutParams) closeContainer.getLayoutParams();
                    // Taking dpToPx(n) as n: scale 2 gives width 42, growth 21 and half 10, so the
                    // else branch sets margins 0 and 13 padding on each side; scale 3 gives 63 and
                    // half 21 > 10, so the margins become 0, the width shrinks by 11 to 52 and the
                    // padding is 13 left and top, 24 right and bottom.
                    if ((enlargeWidth / 2) > defaultSpace) {
                        closeContainerParams.leftMargin = 0;
                        closeContainerParams.topMargin = 0;
                        closeContainer.setLayoutParams(closeContainerParams);
                        closeWidth = closeWidth - (enlargeWidth / 2 - defaultSpace);
                        closeParams.width = closeWidth;
                        closeParams.height = closeWidth;
                        leftCloseButton.setLayoutParams(closeParams);
                        leftCloseButton.setPadding(defaultPadding + defaultSpace,
                                defaultPadding + defaultSpace,
                                defaultPadding + (closeWidth - contentWidth - defaultSpace),
                                defaultPadding + (closeWidth - contentWidth - defaultSpace));
                    } else {
                        // Half the growth fits inside the 10dp spacing, so the container's margins
                        // shrink by that half and equal padding keeps the icon centred.
                        closeContainerParams.leftMargin = defaultSpace - enlargeWidth / 2;
                        closeContainerParams.topMargin = defaultSpace - enlargeWidth / 2;
                        closeContainer.setLayoutParams(closeContainerParams);
                        closeParams.width = closeWidth;
                        closeParams.height = closeWidth;
                        leftCloseButton.setLayoutParams(closeParams);
                        leftCloseButton.setPadding(defaultPadding + enlargeWidth / 2,
                                defaultPadding + enlargeWidth / 2,
                                defaultPadding + enlargeWidth / 2,
                                defaultPadding + enlargeWidth / 2);
                    }
                }
                leftLayout.setVisibility(VISIBLE);
                countTimeText.setVisibility(GONE);
                leftCloseButton.setVisibility(VISIBLE);
                closeDescText.setVisibility(GONE);
                rightCloseButton.setVisibility(GONE);
            } else if (state == STATE_COUNTDOWN_EARN) {
                showCloseDesc(text);
                leftLayout.setVisibility(VISIBLE);
                countTimeText.setVisibility(VISIBLE);
                countTimeText.setText(countdown);
                closeDescText.setVisibility(VISIBLE);
                rightCloseButton.setVisibility(VISIBLE);
            } else {
                leftLayout.setVisibility(GONE);
                countTimeText.setVisibility(GONE);
                leftCloseButton.setVisibility(GONE);
                closeDescText.setVisibility(GONE);
                rightCloseButton.setVisibility(GONE);
            }
            // Reached only if every view call above succeeded.
            this.state = state;
        } catch (Exception e) {
            // Do Nothing.
        }
    }

    /**
     * Styles the reward text pill and, when info.scale > 1 and the right close button is still
     * hidden, enlarges the close area, taking part of the extra width from the text's left
     * padding.
     */
    public final void showCloseDesc(CharSequence text) {
        GradientDrawable descDrawable = new GradientDrawable();
        descDrawable.setColor(1296779850);
        int cornerRadius = NagaUtils.dpToPxInt(10, context);
        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the left
        // corners are rounded.
        descDrawable.setCornerRadii(new float[] {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        closeDescText.setBackground(descDrawable);

        closeDescText.setText(text);
        if (adData.info.scale > 1 && rightCloseButton.getVisibility() != VISIBLE) {
            int contentWidth = NagaUtils.dpToPx(18, context);
            int closeWidth = (int)(contentWidth * adData.info.scale);
            int defaultSpace = NagaUtils.dpToPx(10, context);
            int defaultSpace2 = NagaUtils.dpToPx(5, context);
            int defaultPadding = NagaUtils.dpToPx(4, context);
            RelativeLayout.LayoutParams closeContainerParams = (RelativeLayout.LayoutParams) rightCloseLayout.getLayoutParams();
            LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) rightCloseButton.getLayoutParams();
            int enlargeWidth = (closeWidth - contentWidth) / 2;
            // Taking dpToPx(n) as n: scale 2 gives close 36 and half-growth 9, above 5, so the
            // text padding is 5, the button gains 5 width and 9 left padding, and as 9 ≤ 10 the
            // box shrinks by 4 to 32 with top margin 10 - 7 = 3. Scale 1.4 gives 25 and
            // half-growth 3, so the else branch uses padding 2, width +3, box 25 and top margin 7.
            if (enlargeWidth > defaultSpace2) {
                closeDescText.setPadding(defaultSpace2, 0, 0, 0);
                closeParams.width = closeParams.width + defaultSpace2;
                rightCloseButton.setLayoutParams(closeParams);
                rightCloseButton.setPadding(defaultPadding + defaultSpace2, defaultPadding, defaultPadding, defaultPadding);
                closeWidth = closeWidth - (enlargeWidth > defaultSpace ? enlargeWidth - defaultSpace : enlargeWidth - defaultSpace2);
                int enlargeWidth2 = closeWidth - contentWidth;
                closeContainerParams.width = closeWidth;
                closeContainerParams.height = closeWidth;
                closeContainerParams.topMargin = defaultSpace - enlargeWidth2 / 2;
                rightCloseLayout.setLayoutParams(closeContainerParams);
            } else {
                closeDescText.setPadding(defaultSpace2 - enlargeWidth, 0, 0, 0);
                closeParams.width = closeParams.width + enlargeWidth;
                rightCloseButton.setLayoutParams(closeParams);
                rightCloseButton.setPadding(defaultPadding + enlargeWidth, defaultPadding, defaultPadding, defaultPadding);
                closeContainerParams.width = closeWidth;
                closeContainerParams.height = closeWidth;
                closeContainerParams.topMargin = defaultSpace - enlargeWidth;
                rightCloseLayout.setLayoutParams(closeContainerParams);
            }
        }
    }

    /**
     * Sets endCardShown before notifying and passes complete on to onRewardDismissed; every caller
     * checks endCardShown first, so the reward is reported at most once.
     */
    public final void markClosed(boolean complete) {
        endCardShown = true;

        if (adStateListener instanceof RewardAdHandler) {
            ((RewardAdHandler) adStateListener).onRewardDismissed(complete);
        }
    }

    /**
     * Both arguments are divided by 1000 and treated as milliseconds. Example: 3200 of 15000 gives
     * remaining ceil(11.8) = 12 and duration round(15.0) = 15; duration is then compared with the
     * reward and close delays.
     */
    public void onTimeTick(int current, int total) {
        int remaining = (int) Math.ceil((total - current) / 1000.0);
        int duration = (int) Math.round(total / 1000.0);

        // Avoid invoking the update logic repeatedly within the same second.
        if (remaining < lastSecond) {
            // Because lastSecond only falls, later ticks in the same second, and backward seeks,
            // are ignored until remaining drops below it.
            lastSecond = remaining;

            // Show the notice after its delay and hide it after its interval.
            if (adData.info.styleInfo != null
                    && adData.info.styleInfo.delay >= 0 && adData.info.styleInfo.interval > 0) {
                if (noticeView != null) {
                    // Post-decrement: with interval 3 the notice is hidden on the fourth handled
                    // second after it appeared. The counter keeps falling afterwards, and
                    // hideNotice returns early once the notice is gone.
                    if (noticeInterval-- <= 0) {
                        hideNotice();
                    }
                }

                // noticeDelay is decremented on every handled second, even after the notice
                // exists; a delay of 2 creates the notice on the third second. noticeView stays
                // set after hiding, so a notice is created at most once, and never in style 1.
                if (noticeDelay-- <= 0 && noticeView == null && adData.info.style != 1) {
                    AdContainerLayout notice = new AdContainerLayout(context, null, 0);
                    noticeView = notice;
                    ContainerClickListener clickListener = new ContainerClickListener(this);
                    // Without styleInfo on the session's data the notice is still added and kept,
                    // but hidden, so no later tick retries it.
                    if (adSession != null && adSession.data != null && adSession.data.info != null
                            && adSession.data.info.styleInfo != null) {
                        notice.session = adSession;
                        notice.listener = clickListener;
                        notice.noticeInfo = adSession.data.info.styleInfo;
                        if (TextUtils.isEmpty(notice.noticeInfo.content)) {
                            notice.setVisibility(GONE);
                        } else {
                            View noticeContent = LayoutInflater.from(notice.context)
                                    .inflate(R.layout.__naga__reward_toast_notice_0, notice);
                            // Slides in from 1.8 of its own height above its place over 500 ms;
                            // fillAfter keeps it at the end position.
                            Animation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, -1.8f,
                                    Animation.RELATIVE_TO_SELF, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new NoticeAnimationListener(notice));
                            notice.startAnimation(animation);
                            ImageView logoImage = noticeContent.findViewById(R.id.msg_logo);
                            ImageLoader logoLoader = new ImageLoader(notice.context);
                            logoLoader.url = notice.noticeInfo.logoUrl;
                            logoLoader.display(logoImage);
                            ((TextView) noticeContent.findViewById(R.id.msg_source)).setText(notice.noticeInfo.source);
                            ((TextView) noticeContent.findViewById(R.id.msg_time)).setText(notice.noticeInfo.time);
                            ((TextView) noticeContent.findViewById(R.id.msg_content)).setText(notice.noticeInfo.content);
                            notice.setOnClickListener(new NoticeClickListener(notice));
                            notice.setOnTouchListener(new NoticeTouchListener(notice));
                        }
                    } else {
                        notice.setVisibility(GONE);
                    }
                    // Full width with 12dp side and 40dp top margins, pinned to the top of this
                    // view.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(NagaUtils.dpToPx(12, context), NagaUtils.dpToPx(40, context),
                            NagaUtils.dpToPx(12, context), 0);
                    params.gravity = Gravity.TOP;

                    addView(noticeView, params);
                }
            }

            // Show the overlay ad after its delay and dismiss it after its interval.
            if (adData.info.config != null
                    && adData.info.config.delay >= 0 && adData.info.config.interval > 0) {
                if (toastController != null) {
                    // When the interval has run out, whichever form was built (bar or dialog) is
                    // closed, and the calls repeat on each later second because the counter keeps
                    // falling.
                    if (toastInterval-- <= 0) {
                        if (toastController.toastLayout != null) {
                            toastController.toastLayout.dismiss(false);
                        }
                        if (toastController.dialog != null) {
                            toastController.dialog.close(false);
                        }
                    }
                }

                // toastController is never cleared, so the overlay is built at most once, and
                // never in style 1.
                if (toastDelay-- <= 0 && toastController == null && adData.info.style != 1) {
                    toastController = new ToastController(context, adSession);
                    toastController.listener = new DialogCloseListener(this);
                    ToastController toast = toastController;
                    toast.container = this;
                    // If any of these is missing, the controller stays set but nothing is shown.
                    if (toast.context != null && toast.listener != null && toast.session != null
                            && toast.session.data != null && toast.session.data.info != null
                            && toast.session.data.info.config != null) {
                        int showMode = toast.session.data.info.config.showMode;
                        // showMode 1 or 2 selects the dialog; any other value builds the bar.
                        if (showMode != 1 && showMode != 2) {
                            // Bar shown at the bottom of the player.
                            ToastBarLayout toastLayout = new ToastBarLayout(toast.context, null, 0);
                            toast.toastLayout = toastLayout;
                            toastLayout.session = toast.session;
                            toastLayout.listener = toast.listener;
                            toastLayout.config = toast.session.data.info.config;
                            // The pre-draw listener is added only while the observer is alive,
                            // since a dead observer throws on use.
                            if (toastLayout.getViewTreeObserver().isAlive()) {
                                toastLayout.getViewTreeObserver().addOnPreDrawListener(new ToastPreDrawListener(toastLayout));
                            }
                            View toastView = LayoutInflater.from(toastLayout.context)
                                    .inflate(R.layout.__naga__reward_toast_bar_0, toastLayout);
                            ImageView toastClose = toastView.findViewById(R.id.toast_close);
                            if (toastLayout.config.closable) {
                                toastClose.setVisibility(VISIBLE);
                                toastClose.setImageBitmap(IconBitmaps.toastCloseIcon.getBitmap());
                                toastClose.setOnClickListener(new ToastCloseClickListener(toastLayout));
                            }
                            ReportEvent toastData = toastLayout.session.data;
                            ImageView toastIcon = toastView.findViewById(R.id.icon_image);
                            ImageLoader toastIconLoader = new ImageLoader(toastLayout.context);
                            toastIconLoader.url = toastData.info.iconUrl;
                            toastIconLoader.display(toastIcon);
                            ProgressButton toastCta = toastView.findViewById(R.id.cta);
                            toastCta.setProgressColors(new int[] {-8324, -1135558});
                            toastCta.setProgressTextColor(-7381991);
                            toastCta.setCornerRadius(NagaUtils.dpToPxInt(6.5f, toastLayout.context));
                            toastCta.setText(toastData.info.buttonText);
                            toastCta.setOnTouchListener(new ToastTouchListener(toastLayout));
                            // Click and download bindings are made once per toast bar.
                            if (toastLayout.actionHandler == null) {
                                toastCta.setOnClickListener(new ToastCtaClickListener(toastLayout, toastData, toastCta));
                                toastLayout.actionHandler = new AppDownloadController(toastLayout.context,
                                        toastLayout.session, toastData);
                                toastLayout.actionHandler.bindDownload(toastCta,
                                        new ToastDownloadListener(toastLayout, toastCta, toastData));
                            }
                            ((TextView) toastView.findViewById(R.id.title)).setText(toastData.info.title);
                            ((TextView) toastView.findViewById(R.id.desc)).setText(toastData.info.description);
                            if (toastData.info.rating > 0) {
                                RatingBar ratingBar = toastView.findViewById(R.id.rating);
                                ratingBar.setVisibility(VISIBLE);
                                ratingBar.setRating(toastData.info.rating);
                                ratingBar.setTint(-17584);
                            }
                            if (!TextUtils.isEmpty(toastData.info.installedNum)) {
                                TextView installedView = toastView.findViewById(R.id.installed_num);
                                installedView.setVisibility(VISIBLE);
                                installedView.setText(StringDecoder.decode("") + toastData.info.installedNum
                                        + StringDecoder.decode(""));
                            }
                            toastLayout.setOnClickListener(new ToastClickListener(toastLayout));
                            toastLayout.setOnTouchListener(new ToastTouchListener(toastLayout));
                            // Grows from its centre while fading in over 500 ms.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            AnimationSet animationSet = new AnimationSet(true);
                            animationSet.addAnimation(scaleAnimation);
                            animationSet.addAnimation(alphaAnimation);
                            animationSet.setDuration(500);
                            animationSet.setFillAfter(true);
                            toastLayout.startAnimation(animationSet);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // Full width with 15.5dp sides and a 12dp bottom margin, pinned to the
                            // bottom of this view, which is toast.container.
                            params.setMargins(NagaUtils.dpToPx(15.5f, toast.context), 0,
                                    NagaUtils.dpToPx(15.5f, toast.context), NagaUtils.dpToPx(12, toast.context));
                            params.gravity = Gravity.BOTTOM;
                            toast.container.addView(toast.toastLayout, params);
                        } else {
                            // Dialog shown above the player.
                            ToastDialog dialog = new ToastDialog(toast.context);
                            toast.dialog = dialog;
                            dialog.session = toast.session;
                            dialog.listener = toast.listener;
                            dialog.config = toast.session.data.info.config;
                            // The dialog spans the screen minus 15.5dp on each side, and its
                            // height follows config.heightRatio: a 1000 px width with ratio 0.5
                            // gives 500.
                            dialog.width = NagaUtils.getScreenWidth(dialog.context)
                                    - NagaUtils.dpToPx(15.5f, dialog.context) * 2;
                            dialog.height = (int) (dialog.width * dialog.config.heightRatio);
                            try {
                                // Shown only for an Activity context that is not finishing and,
                                // from API 17 where isDestroyed exists, not destroyed; any failure
                                // is swallowed so the tick goes on.
                                if (dialog.context instanceof Activity) {
                                    Activity activity = (Activity) dialog.context;
                                    if (!activity.isFinishing()
                                            && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                                        dialog.show();
                                    }
                                }
                            } catch (Throwable t) {
                                // Don't crash
                            }
                        }
                    }
                }
            }

            // Show the bottom bar delayed.
            if (adData.clock.getOffsetOf(StringDecoder.decode("")) > 0) {
                // Only a positive offset delays the bar: bottomBarDelay 3 shows it on the fourth
                // handled second, and later calls do nothing once it is visible.
                if (bottomBarDelay-- <= 0) {
                    showBottomBar();
                }
            }

            // str holds the video's remaining seconds. close is the close delay: -1 or less never
            // offers close during play, 0 offers it at once, a value of at least the video length
            // never offers it before the end, and anything in between counts down through
            // adCountdown.
            String str = String.valueOf(remaining);
            int close = adData.info.timing.mode;
            if (close <= -1) {
                // No reward timer (info.duration of 0 or less): a plain countdown.
                if (adData.info.duration <= 0) {
                    updateState(STATE_COUNTDOWN, str, "");
                } else if (adData.info.duration >= duration) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_CLOSE, str, charSequence);
                    } else {
                        updateState(STATE_COUNTDOWN, str, "");
                    }
                } else {
                    // The reward is due before the video ends, so remainingTime is shown and
                    // counted down. With duration 5 the seconds 5 to 1 appear, and the sixth
                    // handled second grants the reward and switches to the reward text alone.
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (remainingTime <= 0) {
                            String start = "";
                            String field = StringDecoder.decode("") + countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_ICON, "", charSequence);
                            if (!endCardShown) {
                                markClosed(true);
                            }
                            // Returning skips the decrement, so remainingTime stays 0 and each
                            // later second takes this branch again; endCardShown stops markClosed
                            // from running twice.
                            return;
                        }
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(remainingTime), charSequence);
                        remainingTime--;
                    } else {
                        // Without reward text the video's seconds are shown while remainingTime
                        // counts down unseen.
                        if (remainingTime <= 0) {
                            updateState(STATE_COUNTDOWN, str, "");
                            if (!endCardShown) {
                                markClosed(true);
                            }
                            return;
                        }
                        updateState(STATE_COUNTDOWN, str, "");
                        remainingTime--;
                    }
                }
            } else if (close == 0) {
                // No reward timer: the count with reward text, or the left close button alone.
                if (adData.info.duration == 0) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_EARN, str, charSequence);
                    } else {
                        updateState(STATE_FREE_ICON, "", "");
                    }
                } else if (adData.info.duration <= -1) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        String start = "";
                        String field = StringDecoder.decode("") + countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_CLOSE, "", charSequence);
                    } else {
                        updateState(STATE_FREE_ICON, "", "");
                    }
                } else if (adData.info.duration >= duration) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_EARN, str, charSequence);
                    } else {
                        updateState(STATE_FREE_ICON, "", "");
                    }
                } else {
                    // Reward due before the video ends: the close button stays while remainingTime
                    // counts down to the reward.
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (remainingTime <= 0) {
                            String start = "";
                            String field = StringDecoder.decode("") + countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_CLOSE, "", charSequence);
                            if (!endCardShown) {
                                markClosed(true);
                            }
                            return;
                        }
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_EARN, String.valueOf(remainingTime), charSequence);
                        remainingTime--;
                    } else {
                        // Without text the left close button shows throughout; remainingTime keeps
                        // falling below 0, and endCardShown keeps the reward from being reported
                        // twice.
                        if (remainingTime <= 0 && !endCardShown) {
                            markClosed(true);
                        }
                        updateState(STATE_FREE_ICON, "", "");
                        remainingTime--;
                    }
                }

            } else if (close >= duration) {
                if (adData.info.duration <= 0 || adData.info.duration >= duration) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_CLOSE, str, charSequence);
                    } else {
                        // Without reward text a decoded fixed label goes with the count.
                        updateState(STATE_COUNTDOWN_CLOSE, str, StringDecoder.decode(""));
                    }
                } else {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (remainingTime <= 0) {
                            String start = "";
                            String field = StringDecoder.decode("") + countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_ICON, "", charSequence);
                            if (!endCardShown) {
                                markClosed(true);
                            }
                            return;
                        }
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(remainingTime), charSequence);
                        remainingTime--;
                    } else {
                        // The reward is reported here without a state change, so the previous
                        // countdown stays on screen.
                        if (remainingTime <= 0) {
                            if (!endCardShown) {
                                markClosed(true);
                            }
                            return;
                        }
                        updateState(STATE_COUNTDOWN, str, "");
                        remainingTime--;
                    }
                }
            } else {
                // No reward timer: with text, the video count leads into STATE_COUNTDOWN_EARN once
                // adCountdown runs out; without text, adCountdown itself is the visible count
                // until the left close button appears.
                if (adData.info.duration == 0) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (adCountdown <= 0) {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_EARN, str, charSequence);
                        } else {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_CLOSE, str, charSequence);
                            adCountdown--;
                        }
                    } else {
                        if (adCountdown <= 0) {
                            updateState(STATE_FREE_ICON, "", "");
                        } else {
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), StringDecoder.decode(""));
                            adCountdown--;
                        }
                    }
                } else if (adData.info.duration <= -1) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (adCountdown <= 0) {
                            String start = "";
                            String field = StringDecoder.decode("") + countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_CLOSE, "", charSequence);
                        } else {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), charSequence);
                            adCountdown--;
                        }
                    } else {
                        if (adCountdown <= 0) {
                            updateState(STATE_FREE_ICON, "", "");
                        } else {
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), StringDecoder.decode(""));
                            adCountdown--;
                        }
                    }
                } else if (adData.info.duration > duration) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (adCountdown <= 0) {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_EARN, str, charSequence);
                        } else {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_CLOSE, str, charSequence);
                            adCountdown--;
                        }
                    } else {
                        if (adCountdown <= 0) {
                            updateState(STATE_FREE_ICON, "", "");
                        } else {
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), StringDecoder.decode(""));
                            adCountdown--;
                        }
                    }
                } else if (adData.info.duration >= close) {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (adCountdown <= 0) {
                            if (remainingTime <= 0) {
                                String start = "";
                                String field = StringDecoder.decode("") + countdownText;
                                CharSequence charSequence = buildSpannable(start, field);
                                if (!endCardShown) {
                                    markClosed(true);
                                }
                                updateState(STATE_CLOSE, "", charSequence);
                            } else {
                                String start = StringDecoder.decode("");
                                String field = countdownText;
                                CharSequence charSequence = buildSpannable(start, field);
                                updateState(STATE_COUNTDOWN_EARN, String.valueOf(remainingTime), charSequence);
                                remainingTime--;
                            }
                        } else {
                            String start = StringDecoder.decode("");
                            String field = countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(remainingTime), charSequence);
                            adCountdown--;
                            remainingTime--;
                        }
                    } else {
                        if (adCountdown <= 0) {
                            if (remainingTime <= 0 && !endCardShown) {
                                markClosed(true);
                            }
                            updateState(STATE_FREE_ICON, "", "");
                            remainingTime--;
                        } else {
                            updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), StringDecoder.decode(""));
                            adCountdown--;
                            remainingTime--;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(countdownText)) {
                        if (remainingTime <= 0) {
                            String start = "";
                            String field = StringDecoder.decode("") + countdownText;
                            CharSequence charSequence = buildSpannable(start, field);
                            if (adCountdown <= 0) {
                                updateState(STATE_CLOSE, "", charSequence);
                            } else {
                                if (!endCardShown) {
                                    markClosed(true);
                                }
                                updateState(STATE_COUNTDOWN_ICON, "", charSequence);
                                adCountdown--;
                            }
                            return;
                        }
                        String start = StringDecoder.decode("");
                        String field = countdownText;
                        CharSequence charSequence = buildSpannable(start, field);
                        updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(remainingTime), charSequence);
                        remainingTime--;
                        adCountdown--;
                    } else {
                        if (remainingTime <= 0) {
                            if (adCountdown <= 0) {
                                updateState(STATE_FREE_ICON, "", "");
                                return;
                            } else {
                                if (!endCardShown) {
                                    markClosed(true);
                                }
                            }
                        }
                        updateState(STATE_COUNTDOWN_CLOSE, String.valueOf(adCountdown), StringDecoder.decode(""));
                        remainingTime--;
                        adCountdown--;
                    }
                }
            }
        }
    }

    /**
     * start gets one colour over [0, start.length()) and field a two-colour gradient over the
     * rest: start "ab" with field "cd" gives spans [0,2) and [2,4). With an empty start the
     * gradient covers the whole text.
     */
    public final SpannableStringBuilder buildSpannable(String start, String field) {
        SpannableStringBuilder countdownText = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(start)) {
            countdownText.append(start);
            countdownText.setSpan(new ForegroundColorSpan(-637534209), 0, start.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(field)) {
            countdownText.append(field);
            countdownText.setSpan(new GradientTextSpan(-1059756, -1005268),
                    start.length(), countdownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return countdownText;
    }

    /**
     * Slides the notice up by 1.8 of its height and sets it GONE at once; fillAfter false lets it
     * rest hidden. noticeView is kept, so later ticks neither rebuild nor re-animate it.
     */
    public final void hideNotice() {
        if (noticeView == null || noticeView.getVisibility() == GONE) {
            return;
        }
        AdContainerLayout notice = noticeView;
        if (notice.noticeInfo != null && notice.getVisibility() == VISIBLE) {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.8f);
            animation.setDuration(500);
            animation.setFillAfter(false);
            notice.startAnimation(animation);
            notice.setVisibility(GONE);
        }
    }

    /**
     * ended is set first so that close taps, showBottomBar and the posted playback sync switch to
     * their after-end behaviour. Countdown states then become final ones: COUNTDOWN turns into the
     * left close button, COUNTDOWN_ICON into STATE_CLOSE with the same text, and COUNTDOWN_EARN
     * into STATE_CLOSE with the reward reported only when completed; states that already show
     * close stay as they are.
     */
    public void onEnd(boolean completed) {
        ended = true;

        hideNotice();
        // The overlay is closed in whichever form was built.
        if (toastController != null) {
            if (toastController.toastLayout != null) {
                toastController.toastLayout.dismiss(false);
            }
            if (toastController.dialog != null) {
                toastController.dialog.close(false);
            }
        }

        // Volume buttons and the bottom bar are hidden before the end card is decided.
        openVolumeButton.setVisibility(GONE);
        closeVolumeButton.setVisibility(GONE);
        hideBottomBar();

        if (state == STATE_COUNTDOWN) {
            updateState(STATE_FREE_ICON, "", "");
        } else if (state == STATE_COUNTDOWN_ICON) {
            updateState(STATE_CLOSE, "", closeDescText.getText());
        } else if (state == STATE_COUNTDOWN_CLOSE) {
            CharSequence text = closeDescText.getText();
            // A missing text, or one containing the decoded marker, ends on the left close button;
            // any other text is replaced by the rebuilt reward text.
            if (text == null || text.toString().contains(StringDecoder.decode(""))) {
                updateState(STATE_FREE_ICON, "", "");
            } else {
                String str1 = "";
                String str2 = StringDecoder.decode("") + countdownText;
                CharSequence charSequence = buildSpannable(str1, str2);
                updateState(STATE_CLOSE, "", charSequence);
            }
        } else if (state == STATE_COUNTDOWN_EARN) {
            if (completed) {
                String start = "";
                String field = StringDecoder.decode("") + countdownText;
                CharSequence charSequence = buildSpannable(start, field);
                updateState(STATE_CLOSE, "", charSequence);
                if (!endCardShown) {
                    markClosed(true);
                }
            } else {
                updateState(STATE_FREE_ICON, "", "");
            }
        }

        // The handler hears onRewardEnd before any pending reward report, and completed is then
        // also the value passed to markClosed when nothing was reported yet.
        if (adStateListener instanceof RewardAdHandler) {
            ((RewardAdHandler) adStateListener).onRewardEnd(completed);
        }

        if (!endCardShown) {
            markClosed(completed);
        }
        // CTA download listeners are unbound so they stop acting after play.
        cancelCtaAnimations();

        videoView.setPlaceHolderVisibility(true);
        videoView.getController().setProgressVisibility(false);
        videoView.getController().setPlayButtonVisibility(false);
        setEndCardVisibility(completed);
    }

    /**
     * endCardMode 1 skips the end card, and when play was not completed it also closes the ad at
     * once through onRewardClose; any other mode shows the end card.
     */
    private void setEndCardVisibility(boolean completed) {
        if (adData.info.endCardMode == 1) {
            endCardView.setVisibility(GONE);
            if (!completed) {
                cancelCtaAnimations();
                if (adStateListener instanceof RewardAdHandler) {
                    ((RewardAdHandler) adStateListener).onRewardClose();
                }
            }
        } else {
            endCardView.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases the player, end card and overlay. The toast bar's hidden flag and the dialog's
     * shown flag are set before teardown, so a second call skips each part; the dialog cancel is
     * wrapped so window errors are ignored.
     */
    @Override
    public void markFinished() {
        this.finished = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (endCardView != null) {
            endCardView.release();
        }
        if (toastController != null) {
            if (toastController.toastLayout != null && !toastController.toastLayout.hidden) {
                toastController.toastLayout.hidden = true;
                toastController.toastLayout.dismiss(false);
                if (toastController.toastLayout.actionHandler != null) {
                    toastController.toastLayout.actionHandler.unbindListener();
                }
            }
            if (toastController.dialog != null && !toastController.dialog.shown) {
                toastController.dialog.shown = true;
                if (toastController.dialog.webView != null) {
                    toastController.dialog.webView.destroy();
                }
                try {
                    if (toastController.dialog.isShowing()) {
                        toastController.dialog.cancel();
                    }
                } catch (Throwable t) {
                    // Don't crash
                }
            }
        }
    }

    /**
     * Unbinds the download listeners of the bottom-bar CTA and of the toast bar's CTA; used by
     * onEnd, the no-end-card path and the close listener.
     */
    public final void cancelCtaAnimations() {
        if (actionButtonHelper != null) {
            actionButtonHelper.unbindListener();
        }

        if (toastController != null) {
            if (toastController.toastLayout != null && toastController.toastLayout.actionHandler != null) {
                toastController.toastLayout.actionHandler.unbindListener();
            }
        }
    }

    /**
     * Shows the bar only while it is not yet visible, before the end and with a non-negative clock
     * offset; it slides up from one bar height below over 500 ms.
     */
    public final void showBottomBar() {
        if (bottomBar.getVisibility() != VISIBLE && !ended
                && adData.clock.getOffsetOf(StringDecoder.decode("")) >= 0) {
            bottomBar.setVisibility(VISIBLE);
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0
            );
            animation.setFillAfter(true);
            animation.setDuration(500);
            bottomBar.startAnimation(animation);
        }
    }

    /**
     * Slides the bar down by its height and sets it GONE at once, so a second call returns early
     * and showBottomBar's visibility check sees it hidden.
     */
    public final void hideBottomBar() {
        if (bottomBar.getVisibility() == GONE) {
            return;
        }

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setFillAfter(false);
        animation.setDuration(500);
        bottomBar.startAnimation(animation);
        bottomBar.setVisibility(GONE);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A window that becomes visible tries to resume playback.
        if (visibility == VISIBLE) {
            syncPlayback(true);
        }
    }

    /**
     * Acts only while the overlay dialog is showing and the window is visible. The posted task
     * checks ended again, since play may end before it runs; force true resumes a paused player
     * and false pauses a playing one.
     */
    public final void syncPlayback(final boolean force) {
        boolean dialogVisible = false;
        if (toastController != null && toastController.dialog != null) {
            dialogVisible = toastController.dialog.isShowing();
        }
        if (!dialogVisible || getWindowVisibility() != VISIBLE) {
            return;
        }

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    return;
                }
                if (force && !((VideoPlayer) videoView.getPlayer()).isPlaying()) {
                    ((VideoPlayer) videoView.getPlayer()).resume();
                } else if (!force && ((VideoPlayer) videoView.getPlayer()).isPlaying()) {
                    ((VideoPlayer) videoView.getPlayer()).pause();
                }
            }
        }, 100);
    }

    public final void bindDetailClick(View view) {
        // Each call makes a new listener, and each one reports a click for this view.
        view.setOnClickListener(new RewardAdView2$DetailClickListener(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchListener(View view) {
        // Each touch stores positions from ViewUtils.getTouchPositions against bottomBar into
        // touchPoints; returning false lets the view's click listener still fire.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchPoints = ViewUtils.getTouchPositions(bottomBar, event);
                return false;
            }
        });
    }

}
