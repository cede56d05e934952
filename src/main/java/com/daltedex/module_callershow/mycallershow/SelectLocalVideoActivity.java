/*
 * Lets the user browse the device's videos in a three-column grid. onCreate sets up the top bar
 * and the grid first, and only then starts the permission flow. This order matters because the
 * video callback writes into mVideoList and notifies the adapter. If the permission is missing, a
 * guide dialog comes first, and only its positive button goes on to the system request. A denied
 * request shows a toast. An empty result shows the no-data view.
 */
package com.daltedex.module_callershow.mycallershow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.ui.FuncBarSecondaryView;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.mycallershow.adapter.LocalVideoListAdapter;
import com.daltedex.module_callershow.mycallershow.util.MediaItem;
import com.daltedex.module_callershow.mycallershow.util.VideoUtils;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class SelectLocalVideoActivity extends BaseAppCompatActivity {
    private FuncBarSecondaryView mFuncBarSecondaryView;
    private RecyclerView mLoaclVideoRecyclerView;
    private List<MediaItem> mVideoList = new ArrayList<>();
    private LocalVideoListAdapter mLocalVideoListAdapter;
    private LinearLayout mEmptyView;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectLocalVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this);
        setContentView(R.layout.cs_activity_select_local_video);
        mEmptyView = findViewById(R.id.ll_no_data);
        initTopBar();
        initRecyclerView();

        // When the permission is already granted, the guide dialog is skipped and the system
        // request and video load start at once.
        if (!PermissionUtil.isPermissionGranted(StringDecoder.decode(""))) {
            List<String> list = new ArrayList<>();
            list.add(StringDecoder.decode(""));
            PermissionGuideDialog permissionGuideDialog = new PermissionGuideDialog(this, list, StringDecoder.decode("")) {
                @Override
                public void onPositiveClick() {
                    getLocalVideos();
                }

                // Declining leaves the grid empty without showing the no-data view or a toast.
                @Override
                public void onNegativeClick() {

                }
            };
            permissionGuideDialog.show();
        } else {
            getLocalVideos();
        }
    }

    /**
     * Asks for the permission and loads the videos only when the completed request lists no denied
     * permissions.
     */
    private void getLocalVideos() {
        PermissionUtil.requestPermission(StringDecoder.decode(""), new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {

            }

            @Override
            public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {
                if (CollectionUtils.isEmpty(deniedPermissions)) {
                    VideoUtils.getVideoList(SelectLocalVideoActivity.this, new VideoUtils.PhotoDirLoaderCallbacks(new VideoUtils.PhotosResultCallback() {
                        @Override
                        public void onMediaLoadFinishCallback(List<MediaItem> videoLists) {
                            // Results are appended to mVideoList, the list given to the adapter in
                            // initRecyclerView, and then the adapter is notified. A null or empty
                            // result shows the no-data view instead.
                            if (videoLists != null && videoLists.size() > 0) {
                                mVideoList.addAll(videoLists);
                                mLocalVideoListAdapter.notifyDataSetChanged();
                            } else {
                                showEmptyUI();
                            }
                        }
                    }));
                } else {
                    ToastUtil.showMessageInCenter(SelectLocalVideoActivity.this, StringDecoder.decode(""));
                }
            }

            @Override
            public void onPermissionDenied(String permission) {

            }
        });

    }

    private void showEmptyUI() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before any video load, because the load callback uses mLocalVideoListAdapter.
     */
    private void initRecyclerView() {
        mLoaclVideoRecyclerView = findViewById(R.id.cs_loacl_video_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mLoaclVideoRecyclerView.setHasFixedSize(false);
        mLoaclVideoRecyclerView.setLayoutManager(gridLayoutManager);
        mLocalVideoListAdapter = new LocalVideoListAdapter(this, mVideoList);
        mLoaclVideoRecyclerView.setAdapter(mLocalVideoListAdapter);
    }

    private void initTopBar() {
        mFuncBarSecondaryView = findViewById(R.id.funcbar);
        View backView = mFuncBarSecondaryView.findViewById(R.id.funcbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
