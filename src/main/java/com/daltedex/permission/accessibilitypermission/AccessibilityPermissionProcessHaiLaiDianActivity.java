/*
 * Shows a checklist screen for permission list type 7 and drives the user through granting those
 * permissions. onCreate sets the status bar colour, inflates the layout and calls initView, which
 * wires the buttons and builds one AccessibilityListItemView per permission model. Every onResume
 * re-checks each item, recolours the banner, title and button green or red, stores the combined
 * result under "isAllPermissionDone" and records completion statistics. The optimize button either
 * finishes the screen or opens an automatic or manual setup screen, and back press asks for
 * confirmation while permissions are still missing.
 */
package com.daltedex.permission.accessibilitypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.permission.accessibilitypermission.model.AllowNotiPermission;
import com.daltedex.permission.accessibilitypermission.model.AutobootPermission;
import com.daltedex.permission.accessibilitypermission.model.FloatWindowPermission;
import com.daltedex.permission.accessibilitypermission.model.IAccessibilityPermission;
import com.daltedex.permission.accessibilitypermission.model.NotificationPermission;
import com.daltedex.permission.accessibilitypermission.model.RingTonePermission;
import com.daltedex.permission.accessibilitypermission.model.ShowInLockscreenPermission;
import com.daltedex.permission.PermissionAccessibilityGuide;
import com.daltedex.permission.PermissionGuideActivity;
import com.daltedex.permission.PermissionGuideGenerator;
import com.daltedex.permission.R;
import com.daltedex.permission.huawei.HuaweiProgressActivity;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.utils.PrefUtil;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.permission.utils.callershow.CallerShowSPUtils;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * mPermissions is filled once in initPermissionList; updateView and isAllPermissionAllowed later
 * find each model's row in mPermissionListView through its getId().
 */
public class AccessibilityPermissionProcessHaiLaiDianActivity extends TPBaseActivity {
    private TextView mTitle;
    private View mBannerView;
    private TextView mBannerTips;
    private TextView mOptimizeBtn;
    private LinearLayout mPermissionListView;
    private List<IAccessibilityPermission> mPermissions = new ArrayList<>();

    public AccessibilityPermissionProcessHaiLaiDianActivity() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccessibilityPermissionProcessHaiLaiDianActivity.class);
        context.startActivity(intent);
    }

    /**
     * The target activity can use requestCode to match this screen's result in its
     * onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccessibilityPermissionProcessHaiLaiDianActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, so both window changes come before the colour.
        if (Build.VERSION.SDK_INT >= 23) {
            final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;
            getWindow().addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This first colour uses CallerShowUtils.allPermissionAllow; onResume runs after
            // onCreate and overwrites it with the result computed from the list items.
            if(CallerShowUtils.allPermissionAllow(this)) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.green_500));
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.red_500));
            }
        }

        setContentView(R.layout.activity_permission_process_hai);

        initView();
        // "key_permission_show" is recorded on every creation. The first-show event is recorded
        // only once, because the pref flag is set before the event is sent and later runs read
        // true.
        StatRecorder.record("path_matrix_caller_show","key_permission_show","1");
        if(!PrefUtil.getKeyBoolean("permission_first_show",false)){
            PrefUtil.setKey("permission_first_show",true);
            StatRecorder.record("path_matrix_caller_show","key_permission_first_show","1");
        }
    }

    private void initView(){
        mTitle = (TextView)findViewById(R.id.title);

        mPermissionListView = (LinearLayout)findViewById(R.id.permission_list);
        mBannerView = findViewById(R.id.banner);
        mBannerTips = (TextView)findViewById(R.id.banner_tips);

        TextView back = (TextView)findViewById(R.id.funcbar_back);
        back.setTypeface(TouchPalTypeface.ICON1_V6);
        back.setText("L");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mOptimizeBtn = (TextView)findViewById(R.id.optimizeBtn);
        mOptimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check walks the rows as they were last refreshed; with an empty permission
                // list it returns true and the screen simply finishes.
                if(isAllPermissionAllowed()){// if all permission show already show setting done page, finish this page
                    finish();
                }else {
                    // When an automatic setup page is available, Huawei devices get
                    // HuaweiProgressActivity and other devices get PermissionAccessibilityGuide.
                    // Both receive permission type 7, matching the list type built in
                    // initPermissionList.
                    if(CallerShowUtils.queryAutoPermission()){ //if could find automatic setting page, jump to it
                        Intent intent = null;
                        if(OSUtil.isHuawei()){
                            intent = new Intent(AccessibilityPermissionProcessHaiLaiDianActivity.this, HuaweiProgressActivity.class);
                        }else{
                            intent = new Intent(AccessibilityPermissionProcessHaiLaiDianActivity.this, PermissionAccessibilityGuide.class);
                        }
                        intent.putExtra("permission", 7);
                        intent.putExtra("from", "callog");
                        startActivity(intent);
                        StatRecorder.record("path_matrix_caller_show","key_permission_auto_start","1");//自动打开
                    }else {//else show guide page to notice user do permission manually
                        Intent intent = new Intent(AccessibilityPermissionProcessHaiLaiDianActivity.this,PermissionGuideActivity.class);
                        intent.putExtra("permission_list_type", 7);
                        intent.putExtra("start_main_screen_when_exit", true);
                        startActivity(intent);
                        StatRecorder.record("path_matrix_caller_show","key_permission_manual_start","1");//手动打开
                    }
                }
            }
        });

        initPermissionList();
    }

    /**
     * The strategy's list for type 7 decides which rows appear and in what order. A tag outside
     * the six cases adds nothing, and a repeated tag adds a second model of the same kind.
     */
    private void initPermissionList(){
        for(String tag:PermissionGuideGenerator.generateGuideStratagy(this,CallerShowUtils.queryAutoPermission()).getPermissionList(7)){
            switch (tag){
                case "call_ringtone_permission":
                    mPermissions.add(new RingTonePermission());
                    break;
                case "toast_permission":
                    mPermissions.add(new FloatWindowPermission());
                    break;
                case "dial_noti_permission":
                    mPermissions.add(new NotificationPermission());
                    break;
                case "autoboot_permission":
                    mPermissions.add(new AutobootPermission());
                    break;
                case "show_in_lockscreen_permission":
                    mPermissions.add(new ShowInLockscreenPermission());
                    break;
                case "vivo_allow_noti_permission":
                    mPermissions.add(new AllowNotiPermission());
                    break;
            }
        }
        // Each row is attached to the container before setupModel binds the model, so rows appear
        // in the same order as mPermissions.
        for(IAccessibilityPermission permission: mPermissions){
            AccessibilityListItemView itemView = new AccessibilityListItemView(this);
            mPermissionListView.addView(itemView);
            itemView.setupModel(permission);
        }
    }

    @Override
    public void onBackPressed() {
        if(CallerShowUtils.allPermissionAllow(this)) {
            super.onBackPressed();
        }else {
            showBackDilog();
        }
    }

    /**
     * "Fix now" opens the manual guide for type 7 and closes the dialog while leaving this screen
     * on the stack. "Cancel" closes the dialog and finishes this screen without calling
     * super.onBackPressed.
     */
    private void showBackDilog(){
        final TDialog dialog = new TDialog(this,0);
        RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.permission_accessibility_dlg_warning_hai,null);
        TextView content = (TextView)dialogView.findViewById(R.id.content);
        content.setText(getResources().getString(R.string.callershow_auto_permission_guide_dlg_warning_content));
        TextView fixNow = (TextView)dialogView.findViewById(R.id.button_fix_now);
        fixNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccessibilityPermissionProcessHaiLaiDianActivity.this,PermissionGuideActivity.class);
                intent.putExtra("permission_list_type", 7);
                intent.putExtra("start_main_screen_when_exit", true);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        View cancel = dialogView.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setTitle("嗨来电提示");
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * The result is the AND of every row's isPermissionDone. Once one row is false, the &&
     * short-circuits and later rows are no longer queried, for example rows A=true, B=false, C
     * makes C's check skipped. The result is also stored.
     */
    private boolean isAllPermissionAllowed(){
        boolean allPermissionAllowed = true;
        Iterator<IAccessibilityPermission> iterator = mPermissions.iterator();
        while (iterator.hasNext()) {
            IAccessibilityPermission next = iterator.next();
            AccessibilityListItemView itemView = (AccessibilityListItemView) mPermissionListView.findViewById(next.getId());
            allPermissionAllowed = allPermissionAllowed && itemView.isPermissionDone();

        }
        CallerShowSPUtils.setParam(this,"isAllPermissionDone",allPermissionAllowed);
        return allPermissionAllowed;
    }

    /**
     * Unlike isAllPermissionAllowed, every row's update() runs even after a false result, because
     * only isPermissionDone sits behind the &&. For example, with rows A=done and B=not done, both
     * rows are refreshed and the screen turns red.
     */
    private void updateView(){
        boolean allPermissionAllowed = true;
        Iterator<IAccessibilityPermission> iterator = mPermissions.iterator();
        while (iterator.hasNext()) {
            IAccessibilityPermission next = iterator.next();
            AccessibilityListItemView itemView = (AccessibilityListItemView) mPermissionListView.findViewById(next.getId());
            itemView.update();
            allPermissionAllowed = allPermissionAllowed && itemView.isPermissionDone();

        }
        // The stored flag is rewritten on every resume, so it drops back to false if a permission
        // is later revoked.
        CallerShowSPUtils.setParam(this,"isAllPermissionDone",allPermissionAllowed);
        // When every row is done, the status bar and banner turn green and the title and button
        // show the success text.
        if(allPermissionAllowed){
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.green_500));
            }
            mTitle.setText(R.string.permission_auto_setting_success);
            mBannerView.setBackgroundResource(R.color.green_500);
            mBannerTips.setText(R.string.permission_auto_setting_reason_success);

            mOptimizeBtn.setBackgroundResource(R.drawable.permission_auto_optimize_bg_orange);
            mOptimizeBtn.setText(R.string.permission_auto_setting_success);
            // Whether the finish counts as automatic or manual is decided by queryAutoPermission
            // at the time of this resume, not by which button path was taken earlier.
            if(CallerShowUtils.queryAutoPermission()){
                StatRecorder.record("path_matrix_caller_show","key_permission_auto_finish","1");//自动完成
                if(!PrefUtil.getKeyBoolean("permission_auto_first",false)){
                    PrefUtil.setKey("permission_auto_first",true);
                    StatRecorder.record("path_matrix_caller_show","key_permission_first_auto_finish","1");// 首次完成
                }
            }else {
                StatRecorder.record("path_matrix_caller_show","key_permission_manual_finish","1");// 手动完成
                if(!PrefUtil.getKeyBoolean("permission_manual_first",false)){
                    PrefUtil.setKey("permission_manual_first",true);
                    StatRecorder.record("path_matrix_caller_show","key_permission_first_manual_finish","1");// 首次手动
                }
            }
            // The finish events are recorded on every resume while everything is done. Each
            // "first" event fires once per install because its pref key is set before recording.
            StatRecorder.record("path_matrix_caller_show","key_permission_finish","1");// 完成
            if(!PrefUtil.getKeyBoolean("permission_finish_first",false)){
                PrefUtil.setKey("permission_finish_first",true);
                StatRecorder.record("path_matrix_caller_show","key_permission_first_finish","1");// 首次完成
            }

        }else {
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.red_500));
            }
            mBannerView.setBackgroundResource(R.color.red_500);
            mTitle.setText(R.string.permission_auto_title);
            mBannerTips.setText(R.string.permission_auto_setting_reason_failed);

            mOptimizeBtn.setBackgroundResource(R.drawable.permission_auto_optimize_bg_orange);
            mOptimizeBtn.setText(R.string.permission_auto_setting_failed);
        }

    }
}
