/*
 * Feedback screen that collects a message, an email and up to three images, then uploads the
 * images one after another to cloud storage and posts the feedback. mImageList always ends with a
 * type-2 add tile, and each picked image is inserted just before it. SubmitClickListener shows the
 * loading dialog and either calls submit directly or starts uploadToAli at index 0. Each finished
 * upload moves to the next image through getNextIndexSafely, and the last one calls submit, which
 * builds the parameter map for sendFeedback. A response code of 2000 stores the send time, which
 * checkInterval uses to allow one submission per ten minutes, and then closes the screen.
 */
package com.daltedex.lottery.screenshot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.dialer.base.baseutil.DimentionUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.LotteryPresenter;
import com.daltedex.lottery.R;
import com.daltedex.lottery.dialog.FeedbackExitDialog;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.AppUtil;
import com.daltedex.lottery.utils.MD5Util;
import com.daltedex.lottery.utils.MatcherUtil;
import com.daltedex.lottery.utils.PhotoUtil;
import com.daltedex.lottery.utils.UploadAliyunUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedBackActivity  extends BaseActivity {
    private ImageView back;
    private TextView tvInfo;

    private EditText edContent;
    EditText edEmail;
    TextView btnText;

    private RecyclerView recyclerView;

    /**
     * Sentinel that getNextIndexSafely returns when no image remains after the given index.
     */
    private static final int NO_MORE_MEDIA_ITEM = -1;

    /**
     * Holds the upload and request subscriptions; onDestroy clears it so their callbacks stop once
     * the screen is gone.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Picked images followed by one trailing add tile; package-visible because SubmitClickListener
     * reads it directly.
     */
    List<MediaItem> mImageList = new ArrayList<>();
    private LocalImageListAdapter mlocalimagelistadapter;
    /**
     * Because of the trailing add tile, mImageList can hold up to imageLimit + 1 items.
     */
    private int imageLimit = 3;//图片选择上限
    public static final int RESULT_LOAD_IMAGE = 1110;
    /**
     * Intent extra key for an optional initial image path; start writes it and initRecyclerView
     * reads it.
     */
    public static final String IMAGE_PATH = StringDecoder.decode("");

    /**
     * Created lazily by showLoading and then reused, so only one dialog instance exists.
     */
    private LoadingDialog mUploadVideoDialog;


    /**
     * A non-empty imagePath becomes the first image, ahead of the add tile.
     */
    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        if(AppUtil.isCallerShow()) {
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""));
        }
        if(AppUtil.isCallerShow()) {
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), null);
        }

        initView();
    }

    /**
     * True when more than 600000 ms have passed since the stored send time; with no stored value
     * the default 0 makes it true. Example: a send at T and a tap at T plus 300000 ms give false,
     * so the submit tap is rejected.
     */
    final boolean checkInterval() {
        boolean result = System.currentTimeMillis() - PrefUtil.getKeyLong(StringDecoder.decode(""), 0) > 10 * 60 * 1000;
        return result;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener(this));

        edContent = (EditText) findViewById(R.id.ed_content);
        edEmail = (EditText) findViewById(R.id.ed_email);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnText = (TextView) findViewById(R.id.btn_text);

        // Both fields share one watcher, so each edit recomputes the submit button's selected
        // state.
        edContent.addTextChangedListener(textWatcher);
        edEmail.addTextChangedListener(textWatcher);

        btnText.setOnClickListener(new SubmitClickListener(this));

        initRecyclerView();

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyBtnTextStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enabled when content and email are both filled, or when email is filled and at least one
     * image exists. Because of the add tile, at least one image means size is 2 or more. Example:
     * email set, content empty, one picked image: size 2, so true.
     */
    private boolean check() {
        if (!TextUtils.isEmpty(edContent.getText().toString()) && !TextUtils
                .isEmpty(edEmail.getText().toString())) {
            return true;
        } else if (!TextUtils.isEmpty(edEmail.getText().toString()) && mImageList.size() >= 2) {
            return true;
        } else {
            return false;
        }

    }

    private void initRecyclerView() {
        // The add tile goes in first, so the inserts at size - 1 always land in front of it.
        if(mImageList.size()==0){
            MediaItem mediaItem2 = new MediaItem();
            mediaItem2.type = 2;
            mImageList.add(mediaItem2);
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra(IMAGE_PATH))){
            MediaItem mediaItem1= new MediaItem();
            mediaItem1.setImageUrl(getIntent().getStringExtra(IMAGE_PATH));
            // Inserting at size - 1 keeps the add tile last; on a fresh list this is index 0.
            mImageList.add(mImageList.size()-1,mediaItem1);
        }


        // Four columns in a grid that is 296dp wide.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.getLayoutParams().width = DimentionUtil.dp2px(296);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mlocalimagelistadapter = new LocalImageListAdapter(this, mImageList);

        // 禁止滑动
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        recyclerView.setAdapter(mlocalimagelistadapter);
    }

    /**
     * Does not call super: back only shows the exit dialog, and its ExitClickListener body is what
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {

        new FeedbackExitDialog(this, StringDecoder.decode(""),
                new ExitClickListener(this)).show();

    }

    /**
     * Joins the remote URLs of items that have status 2, type 1 and a non-empty image name, using
     * a decoded separator. The separator is left out only when the match sits at index 0, so two
     * images at 0 and 1 give url0, separator, url1. The email is always sent base64-encoded; the
     * content is sent only when it is non-empty.
     */
    final void submit() {
        Map<String, String> params = new HashMap<>();
        if (mImageList.size() >= 2) {// 有图片
            StringBuffer sb2 = new StringBuffer();
            for (int i = 0; i < mImageList.size(); i++) {
                if (!TextUtils.isEmpty(mImageList.get(i).getimageName()) && mImageList.get(i).status == 2 && mImageList.get(i).type == 1) {
                    if (0 == i) {
                        sb2.append(mImageList.get(i).getAliImageUrl());
                    } else {
                        sb2.append(StringDecoder.decode("") + mImageList.get(i).getAliImageUrl());
                    }
                }

            }
            params.put(StringDecoder.decode(""), sb2.toString());
        }
        params.put(StringDecoder.decode(""), MD5Util.base64encode(edEmail.getText().toString()));
        if (!TextUtils.isEmpty(edContent.getText().toString())) {
            params.put(StringDecoder.decode(""), edContent.getText().toString());
        }

        sendFeedback(params);
    }


    /**
     * Refuses once imageLimit images are attached, which means size has reached imageLimit + 1.
     * Otherwise it opens a picker whose result comes back to onActivityResult with
     * RESULT_LOAD_IMAGE.
     */
    public void addLockPic() {
        if (mImageList.size() >= imageLimit + 1) {
            Toast.makeText(FeedBackActivity.this, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
        } else {
            Intent photoPickerIntent = new Intent(StringDecoder.decode(""));
            photoPickerIntent.setType(StringDecoder.decode(""));
            startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * The selected state doubles as the enabled flag; SubmitClickListener ignores taps while it is
     * unselected.
     */
    public void notifyBtnTextStatus() {
        btnText.setSelected(check());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick is copied into a temp file first; the image is kept only if the copy succeeds
        // and the path matches an image pattern.
        if (resultCode == RESULT_OK && (requestCode == RESULT_LOAD_IMAGE)) {
            String tmpLocalPhotoUrl = PhotoUtil.pathForTempPhoto();
            Uri fromUri = data.getData();
            if (PhotoUtil.savePhotoFromUriToUri(this, fromUri, Uri.fromFile(new File(tmpLocalPhotoUrl)))) {
                if (MatcherUtil.isImgUrl(tmpLocalPhotoUrl)) {
                    MediaItem mediaItem1= new MediaItem();
                    mediaItem1.setImageUrl(tmpLocalPhotoUrl);
                    // Inserted before the trailing add tile, which keeps the tile last.
                    mImageList.add(mImageList.size()-1,mediaItem1);

                    mlocalimagelistadapter.notifyDataSetChanged();
                    notifyBtnTextStatus();

                    if(mImageList.size()>1){
                        // Fires when this pick fills the last slot: size equals imageLimit + 1,
                        // which is 4 with the limit of 3.
                        if((mImageList.size()) == imageLimit+1){
                            Toast.makeText(FeedBackActivity.this, StringDecoder.decode("") +
                                    imageLimit + StringDecoder.decode(""), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first index after i whose item is non-null with a non-empty URL, recursing past
     * empty ones, and never reaches the last slot (the add tile). Example with size 3: i = 0 gives
     * 1 because 1 < 2; i = 1 gives -1 because 2 < 2 fails.
     */
    private int getNextIndexSafely(int i) {
        if (i + 1 < mImageList.size() - 1) {
            if (mImageList.get(i + 1) == null || TextUtils.isEmpty(mImageList.get(i + 1).getImageUrl())) {
                return getNextIndexSafely(i+1);
            }
            return i + 1;
        } else {
            return NO_MORE_MEDIA_ITEM;
        }
    }
    /**
     * Uploads item i, then recurses to the next index, and calls submit once no index remains.
     * Only one upload runs at a time because the next one starts from the completion callback.
     * Items already at status 2 are skipped without uploading.
     */
    public void uploadToAli(final File file, final int i) {
        if (mImageList.get(i).status == 2) {// 当图片已经传过去，
            int nextIndex = getNextIndexSafely(i);
            if (nextIndex == NO_MORE_MEDIA_ITEM) {
                submit();
            } else {
                uploadToAli(new File(mImageList.get(nextIndex).getImageUrl()), nextIndex);
            }
        } else {
            // The remote name is the current time in milliseconds with a random number from 0 to
            // 15 appended.
            final String imagename = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(16);
            file.getAbsolutePath();
            final String finalCoverurl = UploadAliyunUtil.getAliyunUploadUrl(imagename + StringDecoder.decode(""));
            // A one-element array lets the anonymous mapper keep a running byte count. Example:
            // 512 of 2048 bytes maps to 25 percent.
            final long[] uploadedCount = {0l};
            final long totalCount = file.length();
            Subscription aliyunSubscription = UploadAliyunUtil.uploadFile(file, finalCoverurl).map(new Func1<Long, Integer>() {
                @Override
                public Integer call(Long value) {
                    uploadedCount[0] += value;
                    return (int) (uploadedCount[0] * 100.0f / totalCount);
                }
            }).distinct().throttleLast(16, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // An upload error ends the chain: the dialog closes, a message shows, and no
                    // later image and no submit are sent.
                    dismissLoading();
                    ToastUtil.showMessage(FeedBackActivity.this, StringDecoder.decode(""));
                }
            }, new Action0() {
                @Override
                public void call() {

                    // Stores the remote URL and name on the item; submit only includes items whose
                    // name is non-empty.
                    mImageList.get(i).setAliImageUrl(finalCoverurl);
                    mImageList.get(i).setimageName(imagename);
                    int nextIndex = getNextIndexSafely(i);
                    if (nextIndex == NO_MORE_MEDIA_ITEM) {
                        submit();
                    } else {
                        uploadToAli(new File(mImageList.get(nextIndex).getImageUrl()), nextIndex);
                    }

                }
            });

            // Tracked so that onDestroy cancels an upload still in flight.
            mCompositeSubscription.add(aliyunSubscription);
        }
    }

    final void showLoading() {
        if (mUploadVideoDialog == null) {
            mUploadVideoDialog = new LoadingDialog(this, StringDecoder.decode(""));
        }

        // Returns early if the dialog is already showing, so repeated calls never show it twice.
        if (mUploadVideoDialog.isShowing()) {
            return;
        }

        mUploadVideoDialog.show();
    }

    private void dismissLoading() {
        if (mUploadVideoDialog != null && mUploadVideoDialog.isShowing()) {
            mUploadVideoDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes any pending upload or request, so their callbacks cannot touch the
        // finished activity.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
    /**
     * Adds the lottery version to params, posts them with the auth token, and handles the result
     * on the main thread. Both the success path and the error path dismiss the loading dialog
     * first.
     */
    private void sendFeedback(Map<String, String> params) {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        if (params != null) {
            params.put(StringDecoder.decode(""), LotteryEntry.getLotteryVersion());
        }
        final Context context = this;
        Subscription subscription = NetHandler.createService(LotteryService.class).sendFeedback(AccountUtil.getAuthToken(), params)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(incentiveInterfaceResponse -> {
            dismissLoading();
            // Only resultCode 2000 counts as success. A null body or any other code shows a
            // message and keeps the form open so the user can retry.
            if (incentiveInterfaceResponse != null && incentiveInterfaceResponse.resultCode == 2000) {

                if (AppUtil.isRingtone()) {
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""));
                }
                if(AppUtil.isCallerShow()) {
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), null);
                }
                ToastUtil.showMessage(context, StringDecoder.decode(""));
                // Stores the send time that checkInterval compares against to block a resend
                // within ten minutes.
                PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());
                FeedBackActivity.this.finish();
            } else {
                ToastUtil.showMessage(context, StringDecoder.decode(""));
            }
        }, throwable -> {
            dismissLoading();
            throwable.printStackTrace();
            ToastUtil.showMessage(context, StringDecoder.decode(""));
        });
        mCompositeSubscription.add(subscription);

    }

}
