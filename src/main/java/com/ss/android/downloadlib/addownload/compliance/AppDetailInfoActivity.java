/*
 * Shows the permission list for the app tied to an ad id, and lets the user either go back or
 * continue. start puts the ad id into the intent, loadData turns it into a download id and
 * permission pairs through DownloadInfoCache, and initViews builds the list and wires the buttons,
 * each of which logs an event with the download id. The continue button also passes the download
 * id to ComplianceManager.pauseDownload. It then finishes this activity and the one that
 * ComplianceManager.saveActivity stored before this screen was started.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.R;
import com.ss.android.downloadlib.addownload.model.DownloadInfoModel;
import com.ss.android.socialbase.appdownloader.AppInstallUtils;

import java.util.List;

public class AppDetailInfoActivity extends Activity {
    private ImageView backButton;
    private RecyclerView permissionList;
    private TextView emptyView;
    private LinearLayout downloadButton;

    private long adId;
    private long downloadId;
    /**
     * Name and description pairs from the cached model; list order is display order.
     */
    private List<Pair<String, String>> permissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_detail_info);
        loadData();
        // loadData calls finish when no model is cached, and returning here keeps initViews from
        // reading an unset permissions list.
        if (isFinishing()) {
            return;
        }
        initViews();
    }


    public static void start(Activity activity, long adId) {
        Intent intent = new Intent(activity, AppDetailInfoActivity.class);
        // loadData reads the extra back under the same key, so both keys must stay equal.
        intent.putExtra(StringDecoder.decode(""), adId);
        activity.startActivity(intent);
    }

    private void loadData() {
        // A missing extra gives 0, which is then looked up in the cache like any other id.
        adId = getIntent().getLongExtra(StringDecoder.decode(""), 0);
        DownloadInfoModel model = DownloadInfoCache.getInstance().getInfo(adId);
        if (model == null) {
            finish();
            return;
        }
        downloadId = model.downloadId;
        permissions = model.permissions;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_detail_back);
        emptyView = findViewById(R.id.tv_empty);
        permissionList = findViewById(R.id.permission_list);
        downloadButton = findViewById(R.id.ll_download);

        // An empty list shows only the empty-state text and never attaches an adapter or layout
        // manager.
        if (permissions.isEmpty()) {
            permissionList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            permissionList.setLayoutManager(layoutManager);
            permissionList.setAdapter(new PermissionAdapter2());
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(StringDecoder.decode(""), downloadId);
                ComplianceManager.getInstance().pauseDownload(downloadId);
                // Finishes this screen and then the activity the dialog saved; popActivity also
                // clears ComplianceManager's stored reference.
                AppInstallUtils.finishActivity(AppDetailInfoActivity.this);
                AppInstallUtils.finishActivity(ComplianceManager.getInstance().popActivity());
            }
        });
    }

    // Each item shows a permission name and its description.
    private class PermissionAdapter2 extends RecyclerView.Adapter<PermissionHolder> {

        @Override
        public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout itemView = new LinearLayout(parent.getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            return new PermissionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PermissionHolder holder, int position) {
            Pair<String, String> permission = permissions.get(position);
            holder.nameView.setText(permission.first);
            holder.descriptionView.setText(permission.second);
        }

        @Override
        public int getItemCount() {
            return permissions.size();
        }
    }

    /**
     * Item views are built in code: a vertical LinearLayout holding the name TextView above the
     * description TextView. Both views are kept as fields, so onBindViewHolder only has to set
     * text.
     */
    private static class PermissionHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView descriptionView;

        PermissionHolder(LinearLayout itemView) {
            super(itemView);
            nameView = new TextView(itemView.getContext());
            descriptionView = new TextView(itemView.getContext());
            itemView.addView(nameView);
            itemView.addView(descriptionView);
        }
    }


    @Override
    public void onBackPressed() {
        // Logs an event with the download id before the default back handling finishes the
        // activity, as the back arrow does.
        EventTracker.onEvent(StringDecoder.decode(""), downloadId);
        super.onBackPressed();
    }
}
