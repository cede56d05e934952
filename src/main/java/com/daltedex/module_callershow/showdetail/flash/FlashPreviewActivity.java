/*
 * Shows a horizontal list of flash-style thumbnails, plays the selected style as a Lottie
 * animation in a phone preview, and saves the choice. Saving runs a chain of checks: runtime
 * permissions, notification-listener access, overlay permission and network. The chain is resumed
 * from onResume and onActivityResult by clicking the save button again. On creation, download
 * fetches a config URL, downloads the config file, and, when its version is newer, downloads and
 * unzips each missing animation archive into FLASH_LIGHT_PATH. The pending, success and failed
 * lists track that round, and tryHandleResult stores the finished names once nothing is pending.
 */
package com.daltedex.module_callershow.showdetail.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.downloadtools.SingleFileDownloader;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GetFlashLightConfigUrl;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventRegisterReceiveNoti;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_callershow.util.ZipUtils;
import com.daltedex.module_callershow.widget.PermissionCheckDialog;
import com.daltedex.permission.utils.PrefUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Desc      : 闪光灯预览页面
 */
public class FlashPreviewActivity extends BaseAppCompatActivity {
    /**
     * Request code for the notification-settings screen; onActivityResult uses it to continue the
     * save chain from the notification check onward.
     */
    private static final int REQUEST_PERMISSION_CODE_FLASH_SHOW_FLOAT = 1000;
    /**
     * Request code for the overlay-permission screen; onActivityResult uses it to continue the
     * save chain from the overlay check.
     */
    private static final int REQUEST_PERMISSION_CODE_FLASH_SHOW_LAYOUT = 1001;
    private static final String CONFIG_URL = StringDecoder.decode("");
    private static final String CONFIG_FILE_NAME = StringDecoder.decode("");
    /**
     * Computed once when the class loads; when the app context has no external cache directory,
     * this falls back to an empty path.
     */
    private static final String SD_PATH = BaseUtil.getAppContext().getExternalCacheDir() != null ? BaseUtil.getAppContext().getExternalCacheDir().getAbsolutePath() : "";
    /**
     * Directory that holds the config file and one unpacked folder per downloaded animation;
     * startAnimate looks for each style's folder here by name.
     */
    public static final String FLASH_LIGHT_PATH = SD_PATH + File.separator + StringDecoder.decode("");
    /**
     * One thumbnail per style; its length is the adapter's item count, and position p maps to
     * animation name suffix p + 1 in startAnimate.
     */
    private static final int[] ids = new int[]{
            R.drawable.flash_light_1,
            R.drawable.flash_light_2,
            R.drawable.flash_light_3,
            R.drawable.flash_light_4,
            R.drawable.flash_light_5,
            R.drawable.flash_light_6,
            R.drawable.flash_light_7,
            R.drawable.flash_light_8};
    private LottieAnimationView mMobileBg;
    private TextView mBackView;
    private RecyclerView mRecyclerView;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Filled by ConfigFileHandler with each accepted resource name and its archive URL.
     */
    private Map<String, String> zipUrlMap = new HashMap<>();
    /**
     * Index into ids of the highlighted style; initRV restores it from preferences, and the save
     * button writes it back.
     */
    private int mLastSelectedItemPos = 0;
    private TextView mSaveBtn;
    /**
     * Set when a save is blocked by missing permissions, so that onResume can repeat the save once
     * they are granted.
     */
    private boolean isPenddingSet = false;
    private Runnable mHideViewRunable;
    private ConstraintLayout mLoadingWrapper;
    private LottieAnimationView mLoadingAnimationView;
    /**
     * Names of archives still downloading; each name moves to the success or failed list when its
     * ZipDownloadHandler gets a final status.
     */
    private volatile List<String> mPendingResourceList = new ArrayList<>();
    private volatile List<String> mSuccessResourceList = new ArrayList<>();
    private volatile List<String> mFailedResourceList = new ArrayList<>();
    /**
     * Version read from the latest config; tryHandleResult stores it once the download round
     * completes.
     */
    private int mConfigVersion = 0;

    /**
     * Animation name of the current selection, set by startAnimate; saved and posted in an event
     * when the user saves.
     */
    private String mName;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FlashPreviewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_flash_preview);
        StatusBarUtil.setTransparentStatusBar(this, false);

        HashMap<String, Object> map2 = new HashMap<>();
        map2.put(StringDecoder.decode(""), StringDecoder.decode(""));
        NewStatRecorder.recordEvent(StringDecoder.decode(""), map2);

        NewStatRecorder.recordEvent(StringDecoder.decode(""), String.format(StringDecoder.decode(""), StringDecoder.decode("")), new HashMap<>());

        // download runs before the views exist. Its results arrive as messages on the main thread,
        // so they cannot run until onCreate has finished initViews.
        download();
        initViews();
        bindEvents();
        // Must come last: binding the selected item calls startAnimate, which needs the views from
        // initViews and mHideViewRunable from bindEvents.
        initRV();
    }

    private void initViews() {
        mSaveBtn = findViewById(R.id.flash_save_btn);
        mMobileBg = findViewById(R.id.mobile_preview_lottie);
        mRecyclerView = findViewById(R.id.preview_recycler_view);
        mBackView = findViewById(R.id.cs_preview_dialog_back);
        mBackView.setTypeface(TouchPalTypeface.ICON1_V6);

        mLoadingWrapper = findViewById(R.id.loading_wrapper);
        mLoadingAnimationView = findViewById(R.id.lottie_loading_view);
    }

    private void bindEvents() {
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch below records a funnel event tagged with the selected position, so
                // the point where the save stopped can be seen.
                ModuleUsageUtil.FlashShow.funnelClickFlashSave(mLastSelectedItemPos + "");
                if (!CallerShowUtils.allPermissionAllow(FlashPreviewActivity.this)) {
                    // Not cancelable, so the user must act on the dialog. commitAllowingStateLoss
                    // lets the add go through even after the activity state has been saved.
                    PermissionCheckDialog dialog = PermissionCheckDialog.newInstance(StringDecoder.decode(""));
                    dialog.setCancelable(false);
                    getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
                    // onResume repeats the save once allPermissionAllow becomes true.
                    isPenddingSet = true;

                    ModuleUsageUtil.FlashShow.funnelFailedByPermission(mLastSelectedItemPos + "");
                } else {
                    Intent settingsIntent = new Intent(StringDecoder.decode(""));

                    // Without notification-listener access, the settings screen opens and the save
                    // stops here; onActivityResult picks up from this check.
                    if (!isReceiveNotiEnabled()) {
                        startActivityForResult(settingsIntent, REQUEST_PERMISSION_CODE_FLASH_SHOW_FLOAT);
                        ModuleUsageUtil.FlashShow.funnelFailedByNoti(mLastSelectedItemPos + "");
                    } else {
                        // Overlay permission exists only from API 23 (M), so older devices skip
                        // straight to the network check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(FlashPreviewActivity.this)) {
                                Intent intent = new Intent(StringDecoder.decode(""));
                                intent.setData(Uri.parse(StringDecoder.decode("") + getPackageName()));
                                startActivityForResult(intent, REQUEST_PERMISSION_CODE_FLASH_SHOW_LAYOUT);
                                ModuleUsageUtil.FlashShow.funnelFailedByLayout(mLastSelectedItemPos + "");
                                return;
                            }
                        }

                        if (!NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.showMessage(FlashPreviewActivity.this, StringDecoder.decode(""));
                            ModuleUsageUtil.FlashShow.funnelFailedByNet(mLastSelectedItemPos + "");
                            return;
                        } else {
                            // Persists the chosen name and position; initRV reads the position
                            // back on the next launch. The posted event carries the name to bus
                            // subscribers.
                            PrefUtil.setKey(StringDecoder.decode(""), mName);
                            PrefUtil.setKey(StringDecoder.decode(""), mLastSelectedItemPos);
                            CsBus.getIns().post(new EventRegisterReceiveNoti(mName));
                        }

                        // Each of these three flags is written only when its key is absent, so an
                        // existing value, including false, is never overwritten.
                        if (!PrefUtil.containsKey(StringDecoder.decode(""))) {
                            PrefUtil.setKey(StringDecoder.decode(""), true);
                        }
                        if (!PrefUtil.containsKey(StringDecoder.decode(""))) {
                            PrefUtil.setKey(StringDecoder.decode(""), true);
                        }
                        if (!PrefUtil.containsKey(StringDecoder.decode(""))) {
                            PrefUtil.setKey(StringDecoder.decode(""), true);
                        }
                        FlashSetSuccessDialog dialog = new FlashSetSuccessDialog();
                        getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();

                        HashMap<String, Object> map2 = new HashMap<>();
                        map2.put(StringDecoder.decode(""), mLastSelectedItemPos);
                        ModuleUsageUtil.FlashShow.recordSetFlashShowSuccess(mLastSelectedItemPos + "");
                    }
                }
            }
        });

        // Together with startAnimate this forms a loop: the animation plays for 2 seconds, the
        // preview is hidden and cancelled, and 2 seconds later startAnimate shows and plays it
        // again.
        mHideViewRunable = new Runnable() {
            @Override
            public void run() {
                mMobileBg.setVisibility(View.GONE);
                mMobileBg.cancelAnimation();
                mMobileBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimate();
                    }
                }, 2000);

            }
        };

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When the directory or the config file is missing, a stored integer is reset to 0 before the
     * config is fetched.
     */
    private void download() {
        File file = new File(FLASH_LIGHT_PATH);
        File configFile = new File(FLASH_LIGHT_PATH + File.separator + CONFIG_FILE_NAME);
        if (!file.exists()) {
            file.mkdir();
            PrefUtil.setKey(StringDecoder.decode(""), 0);
        } else if (!configFile.exists()) {
            PrefUtil.setKey(StringDecoder.decode(""), 0);
        }

        // retry(3) resubscribes up to three times, so the request is tried at most four times. The
        // network call runs on an io thread and the callbacks run on the main thread. That means
        // each ConfigFileHandler is created on the main looper, and its messages are handled
        // there.
        Subscription subscription = NetHandler.createService(CallerService.class).getConfigUrl(CallerEntry.getToken())
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetFlashLightConfigUrl>>() {
                    @Override
                    public void call(BaseResponse<GetFlashLightConfigUrl> response) {
                        TLog.i(TAG, StringDecoder.decode(""));
                        // The config is downloaded from the URL returned by the service.
                        new SingleFileDownloader(response.result.url, configFile, 1, new ConfigFileHandler()).download();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // When every attempt fails, the config is downloaded from a fixed URL
                        // instead, with the same handler.
                        new SingleFileDownloader(StringDecoder.decode(""), configFile, 1, new ConfigFileHandler()).download();
                        TLog.e(TAG, StringDecoder.decode("") + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Acts only when no archive is pending, so only the last result of a round writes preferences.
     * Stored names that still exist on disk are merged with this round's successes, skipping
     * duplicates. For example, stored [a, c] plus successes [c, b] gives [a, c, b], which
     * List2String sorts to a, b, c.
     */
    private void tryHandleResult() {
        if (mPendingResourceList.size() == 0) {
            List<String> actualSourceList = getCurrentSuccessNames();
            ArrayList<String> originSourceList = new ArrayList<>();
            for (int i = 0; i < actualSourceList.size(); i++) {
                // Splitting an empty stored string yields a single empty name whose path is the
                // flash directory itself, which exists; that entry is dropped here.
                if (!TextUtils.isEmpty(actualSourceList.get(i))) {
                    originSourceList.add(actualSourceList.get(i));
                }
            }
            for (int i = 0; i < mSuccessResourceList.size(); i++) {
                String temp = mSuccessResourceList.get(i);
                if (!originSourceList.contains(temp)) {
                    originSourceList.add(temp);
                }
            }
            PrefUtil.setKey(StringDecoder.decode(""), List2String(originSourceList));
            PrefUtil.setKey(StringDecoder.decode(""), mConfigVersion);
            showLoading(false);
            // When any archive failed, recreate restarts the activity, and onCreate calls download
            // again.
            if (mFailedResourceList.size() > 0) {
                ToastUtil.showMessage(this, StringDecoder.decode(""));
                recreate();
            }
        }
    }

    private void initRV() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new DecorView());
        mRecyclerView.setAdapter(new FlashViewAdapter());
        // Defaults to 0, the first style, when nothing has been saved yet.
        mLastSelectedItemPos = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
        mRecyclerView.scrollToPosition(mLastSelectedItemPos);
    }

    /**
     * Keeps only the stored names whose entry still exists under FLASH_LIGHT_PATH. A name whose
     * folder was removed therefore counts as missing and is downloaded again by ConfigFileHandler.
     */
    private static List<String> getCurrentSuccessNames() {
        List<String> resultNames = Arrays.asList(PrefUtil.getKeyString(StringDecoder.decode(""), "").split(StringDecoder.decode("")));
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < resultNames.size(); i++) {
            File file = new File(FLASH_LIGHT_PATH + File.separator + resultNames.get(i));
            if (file.exists()) {
                temp.add(resultNames.get(i));
            }
        }
        return temp;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links. Requiring the base plus a
     * separator as prefix rejects the directory itself and siblings that only share a prefix, such
     * as "/x/flash2/a" against base "/x/flash". If resolution throws, the file counts as outside.
     */
    private static boolean isInFlashLightDir(File file) {
        try {
            String base = new File(FLASH_LIGHT_PATH).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sorts the caller's list in place, so the stored string does not depend on the order
     * downloads finished. An empty list returns an empty result.
     */
    private static String List2String(ArrayList<String> list) {
        String result = "";
        if (list.size() == 0) {
            return result;
        }
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                result = list.get(i);
            } else {
                result = result + StringDecoder.decode("") + list.get(i);
            }
        }
        return result;
    }

    class DecorView extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives every item, the first included, a 10dp gap on its left.
            outRect.left = DimentionUtil.dp2px(10);
        }
    }

    class FlashViewViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPreviewImg;
        private TextView mSelectedBg;
        private View mRootView;

        public FlashViewViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mPreviewImg = itemView.findViewById(R.id.flash_preview_img);
            mSelectedBg = itemView.findViewById(R.id.flash_preview_select_bg);
        }
    }

    class FlashViewAdapter extends RecyclerView.Adapter<FlashViewViewHolder> {

        @Override
        public FlashViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_flash_float_preview, parent, false);
            return new FlashViewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FlashViewViewHolder holder, final int position) {
            // Every rebind of the selected item restarts the preview. Repeated calls are tolerated
            // because startAnimate first cancels a running animation and its pending hide.
            if (position == mLastSelectedItemPos) {
                holder.mSelectedBg.setVisibility(View.VISIBLE);
                startAnimate();
            } else {
                holder.mSelectedBg.setVisibility(View.GONE);
            }
            holder.mPreviewImg.setImageResource(ids[position]);
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mSelectedBg.setVisibility(View.VISIBLE);
                    // position is the one captured at bind time; notifyDataSetChanged then rebinds
                    // all items, so only the new selection keeps its highlight.
                    mLastSelectedItemPos = position;
                    startAnimate();
                    notifyDataSetChanged();

                    ModuleUsageUtil.FlashShow.recordChangeStyle(mLastSelectedItemPos + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return ids.length;
        }
    }

    /**
     * One handler per archive. The name is the file name with a fixed substring removed, and it is
     * the entry moved between the three lists.
     */
    private class ZipDownloadHandler extends Handler {
        private String name;
        private File file;

        public ZipDownloadHandler(File file) {
            this.file = file;
            this.name = file.getName().replace(StringDecoder.decode(""), "");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Locks on the class, as ConfigFileHandler does when adding to the pending list, so
            // list updates do not interleave.
            synchronized (FlashPreviewActivity.class) {
                switch (msg.what) {
                    case 200:
                        try {
                            // Status 200: unzip into the flash directory and delete the archive.
                            // An IOException while unzipping counts as a failure.
                            ZipUtils.unzip(file.getAbsolutePath(), FLASH_LIGHT_PATH);
                            file.delete();
                            mSuccessResourceList.add(name);
                            mPendingResourceList.remove(name);
                            tryHandleResult();
                        } catch (IOException e) {
                            mFailedResourceList.add(name);
                            mPendingResourceList.remove(name);
                            e.printStackTrace();
                            tryHandleResult();
                        }
                        break;
                    // -1 and -3 count as failures. Any other status leaves the name pending, so
                    // tryHandleResult cannot complete the round.
                    case -1:
                    case -3:
                        mFailedResourceList.add(name);
                        mPendingResourceList.remove(name);
                        tryHandleResult();
                }
            }
        }
    }

    // Reads the downloaded config and fetches every animation zip that is not yet on disk
    private class ConfigFileHandler extends Handler {

        /**
         * A no-argument Handler binds to the looper of the creating thread, which is the main
         * thread here.
         */
        public ConfigFileHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            File configFile = null;
            switch (msg.what) {
                case 200:
                    Log.e(FlashPreviewActivity.class.getName(), StringDecoder.decode(""));
                    // Reads the whole config file into one string, line by line.
                    configFile = new File(FLASH_LIGHT_PATH + File.separator + StringDecoder.decode(""));
                    String json = "";
                    InputStream is = null;
                    try {
                        is = new FileInputStream(configFile);
                        InputStreamReader streamReader = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(streamReader);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            json += line + "\n";
                        }
                        is.close();
                    } catch (IOException e) {
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int localVersion = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
                        // A version of -1 stores false under a flag and stops. Any other version
                        // stores true, and downloads happen only if the version is greater than
                        // the stored one. For example, stored 3 and config 3 returns, while config
                        // 4 proceeds.
                        mConfigVersion = (int) jsonObject.get(StringDecoder.decode(""));
                        if (mConfigVersion == -1) {
                            PrefUtil.setKey(StringDecoder.decode(""), false);
                            return;
                        } else {
                            PrefUtil.setKey(StringDecoder.decode(""), true);
                        }
                        if (mConfigVersion <= localVersion) {
                            return;
                        }
                        JSONArray zipUrlArray = (JSONArray) jsonObject.get(StringDecoder.decode(""));
                        // Clears the previous round's bookkeeping before queuing new downloads.
                        mPendingResourceList.clear();
                        mSuccessResourceList.clear();
                        mFailedResourceList.clear();
                        for (int i = 0; i < zipUrlArray.length(); i++) {
                            JSONObject fileJO = zipUrlArray.getJSONObject(i);
                            String zipUrl = fileJO.getString(StringDecoder.decode(""));
                            String name = fileJO.getString(StringDecoder.decode(""));
                            File zipFile = new File(FLASH_LIGHT_PATH + File.separator + name + StringDecoder.decode(""));
                            // Entries whose name would place the archive outside the flash
                            // directory are skipped entirely.
                            if (!isInFlashLightDir(zipFile)) {
                                continue;
                            }
                            zipUrlMap.put(name, zipUrl);
                            // Only names not already on disk are queued. A name is added to
                            // pending before its download starts, so its result always finds it
                            // there.
                            if (!getCurrentSuccessNames().contains(name)) {
                                synchronized (FlashPreviewActivity.class) {
                                    mPendingResourceList.add(name);
                                }
                                new SingleFileDownloader(zipUrl, zipFile, 1001, new ZipDownloadHandler(zipFile)).download();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case -1:
                    Log.e(FlashPreviewActivity.class.getName(), StringDecoder.decode(""));
                    break;
                case -3:
                    Log.e(FlashPreviewActivity.class.getName(), StringDecoder.decode(""));
                    break;
            }

        }
    }

    /**
     * Runs after returning from the permission flow. The flag is cleared first, so if the clicked
     * save is blocked again it sets the flag anew.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPenddingSet && CallerShowUtils.allPermissionAllow(FlashPreviewActivity.this)) {
            isPenddingSet = false;
            ModuleUsageUtil.FlashShow.funnelAutoClickFlashSave(mLastSelectedItemPos + "");
            mSaveBtn.performClick();
        }
    }

    /**
     * resultCode is not used; each case re-reads the actual permission state. When all checks
     * pass, clicking save reruns the full chain, the network check included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_FLASH_SHOW_FLOAT:
                Intent settingsIntent = new Intent(StringDecoder.decode(""));
                if (!isReceiveNotiEnabled()) {
                    ToastUtil.showMessage(FlashPreviewActivity.this, StringDecoder.decode(""));
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(FlashPreviewActivity.this)) {
                        Intent intent = new Intent(StringDecoder.decode(""));
                        intent.setData(Uri.parse(StringDecoder.decode("") + getPackageName()));
                        startActivityForResult(intent, REQUEST_PERMISSION_CODE_FLASH_SHOW_LAYOUT);
                        return;
                    }
                }
                ModuleUsageUtil.FlashShow.funnelAutoClickFlashSave(mLastSelectedItemPos + "");
                mSaveBtn.performClick();
                break;
            // Returning from the overlay screen only needs the overlay check; notification access
            // was already confirmed on the way there.
            case REQUEST_PERMISSION_CODE_FLASH_SHOW_LAYOUT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(FlashPreviewActivity.this)) {
                        ToastUtil.showMessage(FlashPreviewActivity.this, StringDecoder.decode(""));
                        return;
                    }
                }

                ModuleUsageUtil.FlashShow.funnelAutoClickFlashSave(mLastSelectedItemPos + "");
                mSaveBtn.performClick();
                break;
        }
    }

    /**
     * Reads a secure setting holding a list of flattened component names and returns true if any
     * of them belongs to this package. A null or empty setting gives false, and entries that
     * cannot be parsed are skipped.
     */
    private boolean isReceiveNotiEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(""));
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(StringDecoder.decode(""));
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds mName from the selection and plays it. If that animation is not yet unpacked,
     * showLoading(true) calls this method again every 500ms until its folder appears.
     */
    private void startAnimate() {
        if (mMobileBg.isAnimating()) {
            mMobileBg.cancelAnimation();
            mMobileBg.removeCallbacks(mHideViewRunable);
        }

        // Example: position 2 gives name suffix 3, matching the 1-based numbering of the ids
        // drawables.
        mName = StringDecoder.decode("") + (mLastSelectedItemPos + 1);
        mMobileBg.setVisibility(View.VISIBLE);

        String path = FLASH_LIGHT_PATH + File.separator + mName;

        // The first style is started by name through startLottieAnim and never waits on a
        // download; every other style plays from its unpacked folder under FLASH_LIGHT_PATH.
        if (mLastSelectedItemPos == 0) {
            showLoading(false);
            LottieAnimUtils.startLottieAnim(mMobileBg, StringDecoder.decode("") + mName, true);
            mMobileBg.postDelayed(mHideViewRunable, 2000);
        } else {
            File file = new File(path);
            if (!file.exists()) {
                showLoading(true);
            } else {
                showLoading(false);
                LottieAnimUtils.startLottieAnimFromSDcard(mMobileBg, path);
                mMobileBg.postDelayed(mHideViewRunable, 2000);
            }
        }

    }

    /**
     * With show true and no network, a toast is shown and no retry is scheduled, which ends the
     * polling loop. Otherwise startAnimate is scheduled in 500ms, and the loading animation starts
     * only if it is not already running.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showMessage(FlashPreviewActivity.this, StringDecoder.decode(""));
                return;
            }
            mMobileBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimate();
                }
            }, 500);
            mLoadingWrapper.setVisibility(View.VISIBLE);
            findViewById(R.id.flash_preview_subtitle).setVisibility(View.GONE);
            if (!mLoadingAnimationView.isAnimating()) {
                LottieAnimUtils.startLottieAnim(mLoadingAnimationView, StringDecoder.decode(""), true);
            }
        } else {
            // Hides the loader and shows the subtitle again; tryHandleResult also calls this when
            // a download round ends.
            mLoadingWrapper.setVisibility(View.GONE);
            findViewById(R.id.flash_preview_subtitle).setVisibility(View.VISIBLE);
            mLoadingAnimationView.cancelAnimation();
        }
    }
}
