/*
 * Shows an ad web page in a borderless, transparent dialog anchored near the bottom of the screen,
 * with touches outside it passing through to the windows behind. The `width` and `height` fields
 * must be set before the first `show()`, since they size both the window and the web view. The
 * first `show()` builds the web view and, when `tracker` is set, a JavaScript bridge; each show
 * then plays a 500 ms grow-and-fade-in. `animateClose` plays the reverse animation and cancels the
 * dialog when it ends, and the `dismissing` flag stops a second close from starting meanwhile.
 * Show, focus and dismiss events go to the controller held by `listener`, which must be a
 * `DialogListenerImpl`.
 */
package com.daltedex.ads.naga.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import java.util.List;

import com.hunting.matrix_callershow.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener, JsCallback {
    public Context context;

    public DialogListener listener;
    public RequestParams tracker;

    public int width;
    public int height;

    public boolean shown = false;

    public AdWebView3 webView;
    public AdConfig adConfig;
    public JsBridge5 jsBridge;
    public AdData adData;

    public boolean dismissable = true;
    public boolean focused = false;

    public boolean dismissing = false;

    public List<Integer> reportIds;

    public AdDialog(@NonNull Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Closes only when `force` is true or `dismissable` is set, and only once per show. The
     * `dismissing` flag is set here and cleared only by `show()`. An unforced close first posts a
     * state event to the page through the bridge. If building the JSON fails, `json` stays null
     * and the literal text "null" is concatenated into the script.
     */
    public void animateClose(boolean force) {
        if (force || dismissable) {
            if (webView != null && !dismissing) {
                dismissing = true;
                JsBridge5 jsBridge = this.jsBridge;
                if (jsBridge != null && !force) {
                    String state = StringDecoder.decode("");
                    if (jsBridge.webView != null) {
                        String json = null;
                        try {
                            JSONObject object = new JSONObject();
                            object.put(StringDecoder.decode(""), state);
                            object.put(StringDecoder.decode(""), null);
                            json = object.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String script = StringDecoder.decode("") + json + StringDecoder.decode("");
                        jsBridge.webView.post(new JsEvaluateTask(jsBridge, script));
                    }
                }
                // Reports the close together with whether it was forced, before the animation
                // starts.
                EventDispatcher.getInstance().reportFlag(tracker, force);
                // Shrinks from full size to nothing around the view's centre (pivot 0.5, 0.5
                // relative to itself) while fading from opaque to transparent.
                Animation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnim);
                animationSet.addAnimation(alphaAnim);
                animationSet.setDuration(500L);
                // Without fill-after the view would spring back to full size at the end, so the
                // end callback hides it before cancelling the dialog.
                animationSet.setFillAfter(false);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (webView != null) {
                            // Runs on the view's queue after the animation finishes. The
                            // `isShowing` check skips cancelling a dialog that was already closed
                            // during the 500 ms, and any error from a window that has gone away is
                            // swallowed.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.clearAnimation();
                                    webView.setVisibility(View.GONE);
                                    try {
                                        if (isShowing()) {
                                            cancel();
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                webView.startAnimation(animationSet);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(SystemInfo.dpToPx(10.0f, context));
            // Zero dim keeps the content behind visible. With `FLAG_NOT_TOUCH_MODAL`, touches
            // outside the dialog's bounds go to the windows underneath instead of being consumed.
            window.setDimAmount(0.0f);
            background.setColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(background);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            // The attributes object is edited in place. `params.y` lifts the dialog 12 dp above
            // the bottom edge because gravity is BOTTOM.
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = width;
                params.height = height;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                params.y = SystemInfo.dpToPx(12.0f, context);
            }
        }

        // Back presses and outside taps cannot close the dialog, so closing goes through
        // `animateClose` or a direct cancel.
        setCancelable(false);
        setOnDismissListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            AdControllerHelper.onDismiss(((DialogListenerImpl) listener).controller);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards only real changes, so a repeated callback with the same focus value is dropped.
        if (hasFocus != focused) {
            focused = hasFocus;
            if (listener != null) {
                AdControllerHelper.onFocusChanged(((DialogListenerImpl) listener).controller, hasFocus);
            }
        }
    }

    @Override
    public void show() {
        // Re-enables `animateClose` for this new showing.
        dismissing = false;
        // The web view and bridge are built once and reused by every later show.
        if (webView == null) {
            AdWebView3 adWebView = new AdWebView3(context);
            adWebView.url = adConfig.url;
            adWebView.listener = new AdEventCallback(this);
            webView = adWebView.loadContent();

            webView.setOnTouchListener(new DialogTouchListener(this, webView));
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Without a tracker no bridge is created, so `jsBridge` stays null and `animateClose`
            // sends no event to the page.
            if (tracker != null) {
                AdInfo4 info = AdInfo4.fromAdContext(tracker, adConfig.url);
                jsBridge = new JsBridge5(context, webView, info, this);
                webView.addJavascriptInterface(jsBridge, StringDecoder.decode(""));
            }

            setContentView(webView, new ViewGroup.LayoutParams(width, height));
        }

        // On the first call this triggers `onCreate`, which applies the window settings after the
        // content view has been set.
        super.show();

        if (webView != null) {
            Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnim);
            animationSet.addAnimation(alphaAnim);
            animationSet.setDuration(500L);
            // Fill-after keeps the view at full size and opacity once the entrance ends.
            animationSet.setFillAfter(true);
            webView.startAnimation(animationSet);
        }
        if (listener != null) {
            AdControllerHelper.onShow(((DialogListenerImpl) listener).controller);
        }
    }

    /**
     * Hands the dialog's `reportIds` to the controller first, so the click event reported next
     * uses the ad's event id with those ids already stored.
     */
    public static void reportDismiss(AdDialog dialog) {
        DialogListener listener = dialog.listener;
        if (listener != null) {
            DialogListenerImpl listenerImpl = (DialogListenerImpl) listener;
            AdControllerHelper.setItemData(listenerImpl.controller, dialog.reportIds);
            AdController controller = listenerImpl.controller;
            controller.reportClickEvent(controller.adData.info.eventId, StringDecoder.decode(""));
        }
    }

    public final void handleAdAction() {
        // For example, `displayType` 1 centres the toast vertically and any other value places it
        // at the top. A `scale` of exactly 2.0 gives a short toast; every other value gives a long
        // one.
        int gravity = (adConfig.displayType == 1) ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        if (adConfig.scale == 2.0f) {
            SystemInfo.showStyledToast(context, adConfig.message, gravity, Toast.LENGTH_SHORT);
        } else {
            SystemInfo.showStyledToast(context, adConfig.message, gravity, Toast.LENGTH_LONG);
        }

        if (adConfig.trackingUrls != null && !adConfig.trackingUrls.isEmpty()) {
            TrackingUrlReporter reporter = new TrackingUrlReporter(adConfig.trackingUrls);
            // A failure while adding the display-type macro is ignored, so the tracking URLs are
            // still fired.
            try {
                reporter.params.put(TrackingMacro.DISPLAY_TYPE, String.valueOf(adConfig.displayType));
            } catch (Exception ignored) {
            }
            reporter.fire();
        }
    }

    public final void reportClickEvent(String source, String label, Integer position) {
        // `position` is unboxed, so it must not be null. The click-URL request carries both
        // `label` and `position`.
        EventDispatcher.getInstance().reportAction(this.adData, position.intValue(), source, null, null);
        if (adConfig.clickUrls != null && !adConfig.clickUrls.isEmpty()) {
            TrackingUrlReporter reporter = new TrackingUrlReporter(adConfig.clickUrls).setLabel(label);
            try {
                reporter.params.put(TrackingMacro.POSITION, String.valueOf(position));
            } catch (Exception ignored) {
            }
            reporter.fire();
        }
    }
}
