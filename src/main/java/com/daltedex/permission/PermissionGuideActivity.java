/*
 * Builds its screen in code: a title with the app name, then one AccessibilityListItemView per tag
 * from the ROM's strategy, all inside a ScrollView. Tapping an ungranted row goes through
 * openSetting, which records vendor tags and then either requests the dialer role or starts the
 * settings intent from IntentManger. The user grants permissions outside this activity, so
 * onResume refreshes every row kept in mRows.
 */
package com.daltedex.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.permission.accessibilitypermission.AccessibilityListItemView;
import com.daltedex.permission.accessibilitypermission.model.IAccessibilityPermission;
import com.daltedex.permission.utils.Permission;
import com.daltedex.permission.utils.StringUtils;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.permission.utils.callershow.IntentManger;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual guide: one row for each permission of the list type ("permission_list_type"); a row
 * that is not granted opens its settings page, and the rows are checked again on return.
 */
public class PermissionGuideActivity extends TPBaseActivity {
    /**
     * The rows in list order, kept so onResume can update them.
     */
    private final List<AccessibilityListItemView> mRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(StringUtils.getFullStringWithAppName(R.string.permission_guide_title));
        list.addView(title);
        // A missing extra falls back to type 7, the checklist subset.
        int listType = getIntent().getIntExtra("permission_list_type", 7);
        // A new strategy is made here, and again on every click in openSetting.
        for (final String tag : PermissionGuideGenerator.generateGuideStratagy(this).getPermissionList(listType)) {
            final IAccessibilityPermission permission = CallerShowUtils.getPermission(tag);
            final AccessibilityListItemView row = new AccessibilityListItemView(this);
            list.addView(row);
            row.setupModel(permission);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Granted rows ignore taps, so a finished settings page is not reopened.
                    if (!row.isPermissionDone()) {
                        openSetting(tag);
                    }
                }
            });
            mRows.add(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    private void openSetting(String tag) {
        // Only vendor tags are recorded through CallerShowUtils before leaving; stock tags are
        // not.
        if (PermissionGuideGenerator.generateGuideStratagy(this).isRomPermission(tag)) {
            CallerShowUtils.recordPermissionSet(tag);
        }
        // The dialer row needs the role request rather than a settings page, so it bypasses
        // IntentManger.
        if (Permission.SYSTEM_DIALING.equals(tag)) {
            IPermissionGuideStrategy.setDefaultPhoneApp(true);
        } else {
            startActivity(IntentManger.getInstance().getSettingIntent(tag));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so each row is updated on first display as well as after
        // returning from settings.
        for (AccessibilityListItemView row : mRows) {
            row.update();
        }
    }
}
