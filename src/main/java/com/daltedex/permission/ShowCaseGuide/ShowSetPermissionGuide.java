/*
 * Shows a transparent dialog anchored to the screen bottom, with a looping Lottie animation and
 * one button that leads to a permission setup screen. onCreateView styles the window, sets the
 * button label from getBtnString and starts showAnim. A button click goes to onclick, which uses
 * CallerShowUtils.queryAutoPermission to choose between an accessibility guide and a
 * half-automatic guide activity, records stats and closes the dialog. Tapping elsewhere on the
 * inflated view also dismisses it.
 */
package com.daltedex.permission.ShowCaseGuide;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.PermissionAccessibilityGuide;
import com.daltedex.permission.PermissionGuideHalfAutoActivity;
import com.daltedex.permission.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class ShowSetPermissionGuide extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The no-title feature must be requested before any content is set, so it is requested
        // here before the inflated view is returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // setLayout takes raw pixels, so the height is a fixed 500 pixels at full width; with
        // BOTTOM gravity this makes a strip along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.show_set_permission_guide, null);
        TextView optimizeBtn = (TextView) view.findViewById(R.id.optimizeBtn);
        optimizeBtn.setText(getBtnString());
        // onclick is marked as requiring API 23, so the button only gets a listener on those
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            optimizeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onclick();
                }
            });
        }
        showAnim((LottieAnimationView) view.findViewById(R.id.image));
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private String getBtnString() {
        // The label promises automatic optimization only when CallerShowUtils reports that
        // automatic setup is possible; otherwise it asks the user to set the permission.
        if (CallerShowUtils.isCanAuto) {
            return getString(R.string.permission_auto_optimize);
        }
        return getString(R.string.set_permission);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onclick() {
        // When automatic permission is available the accessibility guide opens; otherwise the
        // half-automatic guide gets an integer extra of 7 and a true boolean flag. Each branch
        // records its own stat event, and then one shared event is recorded for both.
        if (CallerShowUtils.queryAutoPermission()) {
            Intent intent = new Intent(getContext(), PermissionAccessibilityGuide.class);
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            startActivity(intent);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            Intent intent = new Intent(getContext(), PermissionGuideHalfAutoActivity.class);
            intent.putExtra(StringDecoder.decode(""), 7);
            intent.putExtra(StringDecoder.decode(""), true);
            startActivity(intent);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        }
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        dismissAllowingStateLoss();
    }

    private void showAnim(LottieAnimationView view) {
        view.setAnimation(StringDecoder.decode(""), LottieAnimationView.CacheStrategy.Weak);
        view.setImageAssetsFolder(StringDecoder.decode(""));
        // Looping keeps the animation running for as long as the dialog stays open.
        view.loop(true);
        view.playAnimation();
    }
}
