/*
 * Shows a loading fragment, checks one runtime permission named by a decoded string, and then
 * starts a new activity with a decoded action, passing along the data URI this activity was opened
 * with. When the permission is missing, a PermissionGuideDialog is shown first. Its positive
 * button requests the permission, and both the granted and the denied result lead to startDial, as
 * does the negative button. startDial ends by calling delayFinish in a finally block, so the
 * activity closes itself about two seconds after the dial attempt, whether or not startActivity
 * threw.
 */
package com.daltedex.module_callershow.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 本页面用于接收匹配的URL，如果权限不足，弹窗提示获取权限
 * 如果权限足够，直接拉起通话
 */
public class CallJumperActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_activity_call_jumper);
        // The loading fragment is built with this class's simple name and fills cs_container_fl,
        // replacing whatever it holds, for as long as the activity stays on screen.
        FragmentUtil.replaceFragmentWithNoAnimation(getSupportFragmentManager(),
                R.id.cs_container_fl, LoadingFragment.newInstance(getClass().getSimpleName()));
        if (ActivityCompat.checkSelfPermission(this,
                StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(StringDecoder.decode(""));
            new PermissionGuideDialog(this, permissionList,
                    StringDecoder.decode("")) {

                @Override
                public void onPositiveClick() {
                    // Both outcomes of this request go on to startDial, so the dial attempt
                    // happens whether or not the permission is granted; onRequestComplete adds
                    // nothing.
                    PermissionUtil.requestPermission(
                            StringDecoder.decode(""),
                            new PermissionListener() {
                                @Override
                                public void onPermissionGranted(String permission) {
                                    startDial();
                                }

                                @Override
                                public void onPermissionDenied(String permission) {
                                    startDial();
                                }

                                @Override
                                public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {

                                }
                            });
                }

                @Override
                public void onNegativeClick() {
                    // Dismissing the guide also dials, without requesting the permission at all.
                    startDial();
                }
            }.show();
        } else {
            startDial();
        }
    }

    @SuppressLint("MissingPermission")
    private void startDial() {
        // Any exception from building or starting the intent is printed and swallowed, and the
        // finally block still schedules the close.
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            // The launching intent's data URI is forwarded as is, so whatever number or address it
            // carries is what the started activity receives.
            intent.setData(getIntent().getData());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            delayFinish();
        }
    }

    /**
     * Sleeps two seconds on a new background thread and then calls finish. finish is also reached
     * after the catch, so an interrupted sleep still closes the activity.
     */
    private void delayFinish(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                   finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();

            }
        }).start();
    }
}
