/*
 * Runs a full-screen dialog in which the user customizes the incoming-call screen: the
 * answer/hang-up button pair, the button movement mode or the avatar, picked by the integer type
 * in its arguments. The working picks are copied from IncallDIYMessageGetter when the view is
 * created. They are changed through two horizontal lists and three mode labels, and each change is
 * pushed to the host CallerShowDIYActivity through dataChange so it can redraw its preview. Saving
 * either opens a confirm dialog when the choice is gated, or posts EventSaveCustomized on CsBus,
 * whose handler from onCreate records stats and writes all three values back. Dismissing finishes
 * the activity and clears the bus subscription.
 */
package com.daltedex.module_callershow.mycallershow.diy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.CallerShowDIYActivity;
import com.daltedex.module_callershow.showdetail.dialog.ad.VIPSetDoneAdDialog;
import com.daltedex.module_callershow.util.ArrayUtils;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventSaveCustomized;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Must receive an arguments Bundle holding EXTRA_TYPE before it is shown, because onCreate calls
 * getInt on getArguments() without a null check.
 */
public class DIYDialog extends DialogFragment {

    /**
     * Inflated in onCreateView; initViews, bindEvent and needShow look up wrapper views through
     * it.
     */
    private View mRootView;

    private TextView mBackTv;

    private TextView mSaveTv;

    private TextView mModeUpDownTv;

    private TextView mModeLeftRightTv;


    private TextView mModeDefaultTv;

    private RecyclerView mBtnShapeRecyclerView;

    private RecyclerView mAvatarRecyclerView;

    private CallerShowDIYActivity mActivity;

    /**
     * Working movement mode: the labels in bindEvent map default to 0, up-down to 1 and left-right
     * to 2. It differs from the stored value until a save runs the bus handler.
     */
    private int mCurrentModeType;

    /**
     * Working button pair. It is both the adapter position and the index into mAnswerImgArr and
     * mHungUpImgArr, so it must stay in 0..15 or dataChange throws.
     */
    private int mCurrentPairId;

    /**
     * Holds a drawable resource id taken from AVATAR_ID_ARRAYS, not an index; initData maps it
     * back to a position with ArrayUtils.getIndex.
     */
    private int mCurrentAvatarId;

    /**
     * Holder of the highlighted pair, set while binding the item whose position equals
     * mCurrentPairId, so a later click can dim it.
     */
    private ShapeRecyclerViewAdapter.ViewHolder mCurrentViewHolder;

    /**
     * Holder of the highlighted avatar; it stays null until the selected avatar's item is bound or
     * clicked.
     */
    private AvatarRecyclerViewAdapter.AvatarViewHolder mAvatarViewHolder;

    /**
     * One of the TYPE_ constants, fixed in onCreate. It chooses the list that is built, the
     * wrapper that is shown and the stat recorded on save and back.
     */
    private int mType;

    public static final int TYPE_BTN_SHAPE = 0;

    public static final int TYPE_MOVEMENT = 1;

    public static final int TYPE_AVATAR = 2;

    /**
     * Parallel to AVATAR_PENDANT_ID_ARRAYS: the avatar adapter reads both at the same position and
     * takes its count from this one, so both must keep the same length (nine now).
     */
    public static final int[] AVATAR_ID_ARRAYS = new int[]{
            R.drawable.avatar_light, R.drawable.avatar_diamond
            , R.drawable.avatar_fire, R.drawable.avatar_feather
            , R.drawable.avatar_blue_red, R.drawable.avatar_flower
            , R.drawable.avatar_evil, R.drawable.avatar_giraffe
            , R.drawable.avatar_cat
    };

    public static final int[] AVATAR_PENDANT_ID_ARRAYS = new int[]{
            R.drawable.avatar_pendant_light, R.drawable.avatar_pendant_diamond
            , R.drawable.avatar_pendant_fire, R.drawable.avatar_pendant_feather
            , R.drawable.avatar_pendant_blue_red, R.drawable.avatar_pendant_flower
            , R.drawable.avatar_pendant_evil, R.drawable.avatar_pendant_giraffe
            , R.drawable.avatar_pendant_cat
    };

    /**
     * Argument key under which the caller stores the dialog type read into mType.
     */
    public static final String EXTRA_TYPE = StringDecoder.decode("");


    /**
     * Holds the bus subscription made in onCreate; onDismiss clears it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Parallel to mHungUpImgArr, 16 entries each: list item i shows entry i of both. The item
     * count comes from this array, so growing only one of the two throws while binding.
     */
    private int[] mAnswerImgArr = new int[]{
            R.drawable.cs_jieting,
            R.drawable.cs_incall_btn_default_answer,
            R.drawable.cs_incall_btn_carrot_answer,
            R.drawable.cs_incall_btn_flower_answer,
            R.drawable.cs_incall_btn_frog_answer,
            R.drawable.cs_incall_btn_mouth_answer,
            R.drawable.cs_incall_btn_cloud_answer,
            R.drawable.cs_incall_btn_taozi_answer,
            R.drawable.cs_incall_btn_start_answer,
            R.drawable.cs_incall_btn_purple_answer,
            R.drawable.cs_incall_btn_n95_answer,
            R.drawable.cs_incall_btn_horn_answer,
            R.drawable.cs_incall_btn_bread_answer,
            R.drawable.cs_incall_btn_star_answer,
            R.drawable.cs_incall_btn_water_answer,
            R.drawable.cs_incall_btn_net_answer
    };
    private int[] mHungUpImgArr = new int[]{
            R.drawable.cs_guaduan,
            R.drawable.cs_incall_btn_default_hung_up,
            R.drawable.cs_incall_btn_carrot_hung_up,
            R.drawable.cs_incall_btn_flower_hung_up,
            R.drawable.cs_incall_btn_frog_hung_up,
            R.drawable.cs_incall_btn_mouth_hung_up,
            R.drawable.cs_incall_btn_cloud_hung_up,
            R.drawable.cs_incall_btn_taozi_hung_up,
            R.drawable.cs_incall_btn_start_hung_up,
            R.drawable.cs_incall_btn_purple_hung_up,
            R.drawable.cs_incall_btn_n95_hang_up,
            R.drawable.cs_incall_btn_horn_hang_up,
            R.drawable.cs_incall_btn_bread_hang_up,
            R.drawable.cs_incall_btn_star_hang_up,
            R.drawable.cs_incall_btn_water_hang_up,
            R.drawable.cs_incall_btn_net_hang_up
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.cs_dialog_diy_layout, container, false);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a fullscreen light theme makes the dialog cover the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        mType = getArguments().getInt(EXTRA_TYPE);
        // Results are delivered on the main thread, the same thread on which the click handlers
        // write the current-id fields.
        Subscription subscription = CsBus.getIns()
                .toObservable(EventSaveCustomized.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventSaveCustomized>() {
                    @Override
                    public void call(EventSaveCustomized eventSaveCustomized) {

                        // The stat carries the value that matters for the current type: mode for
                        // the shape type, pair for movement, avatar id for avatar.
                        switch (mType) {
                            case TYPE_BTN_SHAPE:
                                ModuleUsageUtil.Customized.recordCustomizedSuccess(mType, mCurrentModeType + "");
                                break;
                            case TYPE_MOVEMENT:
                                ModuleUsageUtil.Customized.recordCustomizedSuccess(mType, mCurrentPairId + "");
                                break;
                            case TYPE_AVATAR:
                                ModuleUsageUtil.Customized.recordCustomizedSuccess(mType, mCurrentAvatarId + "");
                                break;
                        }

                        // All three values are written whatever the type. Ones the user did not
                        // touch rewrite what onViewCreated loaded, so they stay the same.
                        IncallDIYMessageGetter.setBtnPairId(mCurrentPairId);
                        IncallDIYMessageGetter.setModeType(mCurrentModeType);
                        IncallDIYMessageGetter.setAvatarId(mCurrentAvatarId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged. In RxJava an error ends the subscription, so
                        // later save events would no longer reach this handler.
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // mActivity stays null when the host is another context; the preview, finish and
        // fail-dialog paths check for that.
        if (context instanceof CallerShowDIYActivity) {
            mActivity = (CallerShowDIYActivity) context;
        }
        mBackTv = (TextView) view.findViewById(R.id.cs_diy_dialog_back);
        mBackTv.setTypeface(TouchPalTypeface.ICON1_V6);
        mSaveTv = (TextView) view.findViewById(R.id.cs_diy_dialog_save);
        mModeDefaultTv = (TextView) view.findViewById(R.id.cs_diy_dialog_mode_default);
        mModeUpDownTv = (TextView) view.findViewById(R.id.cs_diy_dialog_mode_up_down);
        mStatusBar = view.findViewById(R.id.empty_for_status);
        mModeLeftRightTv = (TextView) view.findViewById(R.id.cs_diy_dialog_mode_left_right);
        mBtnShapeRecyclerView = (RecyclerView) view.findViewById(R.id.button_rv);
        mAvatarRecyclerView = (RecyclerView) view.findViewById(R.id.avatar_rv);
        // Snapshot of the stored settings. The back handler compares the working fields against
        // the getter again to spot unsaved edits.
        mCurrentModeType = IncallDIYMessageGetter.getBtnType();
        mCurrentPairId = IncallDIYMessageGetter.getPairId();
        mCurrentAvatarId = IncallDIYMessageGetter.getAvatarId();

        // Order matters: adapters are built from the snapshot, visibility and highlights come
        // next, listeners after that, and dataChange sends the first preview last.
        initData();

        initViews();

        bindEvent();

        dataChange();
    }

    private void bindEvent() {
        mModeDefaultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integers passed to selectMode match the cases that initViews highlights.
                selectMode(0);
            }
        });
        mModeUpDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(1);
            }
        });
        mModeLeftRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(2);
            }
        });

        // Save flow. Offline shows a toast and stops. A gated choice shows the confirm dialog and
        // does not save yet. Otherwise the values are saved at once through the bus event and a
        // done dialog is shown.
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment dialog;
                String tag;
                if (NetworkUtil.isNetworkAvailable()) {
                    if (isCurrentlocked()) {
                        dialog = mConfirmDialog;
                        tag = StringDecoder.decode("");
                        Bundle args = new Bundle();
                        args.putInt(StringDecoder.decode(""), mType);
                        // The confirm dialog gets the current type so it knows what is being
                        // unlocked.
                        mConfirmDialog.setArguments(args);
                    } else {
                        dialog = mVIPSetDoneDialog;
                        tag = StringDecoder.decode("");
                        Bundle args = new Bundle();
                        args.putInt(StringDecoder.decode(""), TYPE_AVATAR);
                        mVIPSetDoneDialog.setArguments(args);
                        // Posting here makes the onCreate handler store the three values before
                        // the done dialog appears.
                        CsBus.getIns().post(new EventSaveCustomized());
                    }
                } else {
                    // Returning here skips both the dialog and the save stats.
                    ToastUtil.showMessageInCenter(getActivity(), StringDecoder.decode(""));
                    return;
                }
                // The dialogs are single instances reused across taps, so isAdded stops a second
                // tap from adding the same fragment twice. commitAllowingStateLoss lets the commit
                // run even after state has been saved.
                if (!dialog.isAdded()) {
                    mActivity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                }

                switch (mType) {
                    case TYPE_BTN_SHAPE:
                        ModuleUsageUtil.Customized.recordSaveStyleBtn(mCurrentModeType + "");
                        break;
                    case TYPE_MOVEMENT:
                        ModuleUsageUtil.Customized.recordSavePaternBtn(mCurrentPairId + "");
                        break;
                    // The avatar type records an extra event, then the same style-button stat with
                    // the mode value.
                    case TYPE_AVATAR:
                        NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), new HashMap<>());
                        ModuleUsageUtil.Customized.recordSaveStyleBtn(mCurrentModeType + "");
                        break;
                }

            }
        });
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every type other than button shape, avatar included, is recorded as a pattern
                // back press with the pair id.
                if (mType == TYPE_BTN_SHAPE) {
                    ModuleUsageUtil.Customized.recordBackStyleBtn(mCurrentModeType + "");
                } else {
                    ModuleUsageUtil.Customized.recordBackPatternBtn(mCurrentPairId + "");
                }

                // Gated and no confirm showing: backPressed repeats this check, marks the confirm
                // dialog to close the activity and goes through the save path, which opens that
                // dialog.
                if (isCurrentlocked() && !mConfirmDialog.isVisible()) {
                    backPressed();
                    return;

                }

                // Nothing changed, so the dialog closes directly. Example: the user loaded pair 3
                // and picked pair 5, so 5 != 3 and the unsaved-changes dialog is shown instead.
                if ((mCurrentPairId == IncallDIYMessageGetter.getPairId())
                        && (mCurrentModeType == IncallDIYMessageGetter.getBtnType())
                        && (mCurrentAvatarId == IncallDIYMessageGetter.getAvatarId())) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    dismissAllowingStateLoss();
                } else {
                    DIYSetFailDialog dialog = new DIYSetFailDialog();
                    dialog.setCallback(new DIYSetFailDialog.Callback() {
                        @Override
                        public void onSave() {
                            // Saving from the prompt reuses the save button's whole flow, network
                            // check and gating included.
                            mSaveTv.performClick();
                            ModuleUsageUtil.Customized.recordClickSavePopup();
                        }

                        @Override
                        public void onUnsave() {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                            dismissAllowingStateLoss();
                            ModuleUsageUtil.Customized.recordClickUnsavePopup();
                        }
                    });
                    if (mActivity != null) {
                        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
                    }
                    ModuleUsageUtil.Customized.recordShowSavePopup();
                }
            }
        });
        // A tap on the background only asks the host to hide the dialog; nothing happens until
        // setCallback has been called.
        mRootView.findViewById(R.id.backgroud_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.hide();
                }
            }
        });
    }

    /**
     * Created once per DIYDialog and reused; the save handler sets fresh arguments on them before
     * each add.
     */
    final DIYConfirmDialog mConfirmDialog = new DIYConfirmDialog();
    final DIYSetSuccessDialog mSuccessDialog = new DIYSetSuccessDialog();
    final VIPSetDoneAdDialog mVIPSetDoneDialog = new VIPSetDoneAdDialog();

    /**
     * Shows a watch-ad dialog whose unlock callback does nothing, so it changes no selection.
     */
    private void showAdDialog() {
        DIYWatchAdDialog dialog = new DIYWatchAdDialog();
        dialog.setCallback(new DIYWatchAdDialog.Callback() {
            @Override
            public void onUnlock() {
            }
        });
        if (mActivity != null) {
            mActivity.getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
        }
    }

    /**
     * Only the button-shape and avatar types build a list; movement uses the mode labels that
     * initViews reveals.
     */
    private void initData() {

        switch (mType) {
            case TYPE_BTN_SHAPE:
                ShapeRecyclerViewAdapter adapter = new ShapeRecyclerViewAdapter();
                mBtnShapeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // 26dp gap between items; see SpacesItemDecoration for the first item.
                mBtnShapeRecyclerView.addItemDecoration(new SpacesItemDecoration(DimentionUtil.dp2px(26)));
                mBtnShapeRecyclerView.setAdapter(adapter);
                // The pair id is also the list position, so it can be scrolled to directly.
                mBtnShapeRecyclerView.scrollToPosition(mCurrentPairId);
                ModuleUsageUtil.Customized.recordChooseStyleBtn(mCurrentPairId + "");
                break;
            case TYPE_MOVEMENT:
                break;
            case TYPE_AVATAR:
                AvatarRecyclerViewAdapter avatarRecyclerViewAdapter = new AvatarRecyclerViewAdapter();
                mAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                mAvatarRecyclerView.addItemDecoration(new SpacesItemDecoration(DimentionUtil.dp2px(26)));
                mAvatarRecyclerView.setAdapter(avatarRecyclerViewAdapter);
                // getIndex gives -1 when the stored avatar id is not in the array; the list then
                // keeps its start position.
                int index = ArrayUtils.getIndex(AVATAR_ID_ARRAYS, mCurrentAvatarId);
                if (index != -1) {
                    mAvatarRecyclerView.scrollToPosition(index);
                }
                break;
        }
    }

    private Callback mCallback;

    private View mStatusBar;

    /**
     * Setting a callback is what makes the background tap hide the dialog.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * selectMode calls this again after each mode change, so the status-bar spacer height is
     * applied again each time too.
     */
    private void initViews() {
        // Sizes the empty spacer to the status bar height so the content starts below it on the
        // fullscreen theme.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mStatusBar.setLayoutParams(layoutParams);
        switch (mType) {
            case TYPE_BTN_SHAPE:

                break;
            case TYPE_MOVEMENT:
                mRootView.findViewById(R.id.cs_diy_dialog_mode_wrapper).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.cs_diy_dialog_shape_wrapper).setVisibility(View.GONE);
                // All three labels are cleared before one is lit, so exactly one shows as selected
                // after each call.
                highLightModeTv(mModeDefaultTv, false);
                highLightModeTv(mModeUpDownTv, false);
                highLightModeTv(mModeLeftRightTv, false);
                switch (mCurrentModeType) {
                    case 1:
                        ModuleUsageUtil.Customized.recordChoosePatternBtn(StringDecoder.decode(""));
                        highLightModeTv(mModeUpDownTv, true);
                        break;
                    case 2:
                        ModuleUsageUtil.Customized.recordChoosePatternBtn(StringDecoder.decode(""));
                        highLightModeTv(mModeLeftRightTv, true);
                        break;
                    // Any mode other than 1 or 2, 0 included, lights the default label.
                    default:
                        ModuleUsageUtil.Customized.recordChoosePatternBtn(StringDecoder.decode(""));
                        highLightModeTv(mModeDefaultTv, true);
                }

                break;
            case TYPE_AVATAR:
                mRootView.findViewById(R.id.cs_diy_dialog_avatar_wrapper).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.cs_diy_dialog_shape_wrapper).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * setActivated drives state-based backgrounds; the text colour switches between two colours
     * parsed from strings.
     */
    private void highLightModeTv(TextView tv, boolean selected) {
        tv.setActivated(selected);
        tv.setTextColor(Color.parseColor(selected ? StringDecoder.decode("") : StringDecoder.decode("")));
    }

    /**
     * Makes the root view visible again, for callers that hid it through the Callback.
     */
    public void needShow() {
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Only changes the working mode. Nothing is stored until save posts EventSaveCustomized.
     */
    private void selectMode(int i) {

        // Tapping the mode already selected only records a failure stat and changes nothing.
        if (i == mCurrentModeType) {
            ModuleUsageUtil.Customized.recordChoosePatternFailedBySameIndex(mCurrentModeType + "");
            return;
        }
        mCurrentModeType = i;

        initViews();

        dataChange();

    }

    /**
     * Turns the pair index into the two button drawables and sends them with the mode and avatar
     * id to the host preview. Example: pair 2 gives the carrot answer and carrot hang-up images.
     * Nothing is sent without a host activity.
     */
    private void dataChange() {
        if (mActivity != null) {
            int hungUpBtnImgId = mHungUpImgArr[mCurrentPairId];
            int answerImgId = mAnswerImgArr[mCurrentPairId];

            mActivity.onPreviewChange(mCurrentModeType, answerImgId, hungUpBtnImgId, mCurrentAvatarId);
        }
    }

    /**
     * Every dismissal, including the one after an unsaved back, also finishes the host activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mActivity != null) {
            mActivity.finish();
        }

        if (mCompositeSubscription != null) {
            // clear() unsubscribes the bus handler so save events after dismissal are not handled
            // here.
            mCompositeSubscription.clear();
        }
        super.onDismiss(dialog);
    }

    /**
     * Lets the host hide the dialog when the background is tapped.
     */
    public interface Callback {
        void hide();
    }

    /**
     * One item per button pair, drawn from the two parallel image arrays.
     */
    private class ShapeRecyclerViewAdapter extends RecyclerView.Adapter<ShapeRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View wrapper = LayoutInflater.from(getContext()).inflate(R.layout.item_shape_recyler_view, parent, false);

            return new ViewHolder(wrapper);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.answerImg.setImageResource(mAnswerImgArr[position]);

            holder.hungUpImg.setImageResource(mHungUpImgArr[position]);

            // The unlocked list holds positions as strings, so the int position is turned into a
            // string before lookup.
            if (IncallDIYMessageGetter.getUnLockedPairIdList().contains(position + "")) {
                holder.lockImg.setVisibility(View.GONE);
            }

            // The selected pair is drawn at full alpha and the rest at 0.6, and its holder is
            // remembered for the next switch.
            if (position == mCurrentPairId) {
                holder.answerImg.setAlpha(1.0f);
                holder.hungUpImg.setAlpha(1.0f);
                mCurrentViewHolder = holder;
            } else {
                holder.hungUpImg.setAlpha(0.6f);
                holder.answerImg.setAlpha(0.6f);
            }
            holder.wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the current pair does nothing. Otherwise the new item is brightened,
                    // the old one dimmed, the id and holder swapped, and the preview and stat
                    // updated.
                    if (position == mCurrentPairId) {
                        return;
                    }
                    holder.answerImg.setAlpha(1.0f);
                    holder.hungUpImg.setAlpha(1.0f);
                    mCurrentViewHolder.answerImg.setAlpha(0.6f);
                    mCurrentViewHolder.hungUpImg.setAlpha(0.6f);

                    mCurrentPairId = position;
                    mCurrentViewHolder = holder;

                    dataChange();

                    ModuleUsageUtil.Customized.recordChooseStyleBtn(mCurrentPairId + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAnswerImgArr.length;
        }

        /**
         * Caches the item's three images; the whole item view is the click target.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView answerImg;
            private ImageView hungUpImg;
            private ImageView lockImg;

            private View wrapper;

            public ViewHolder(View itemView) {
                super(itemView);
                hungUpImg = (ImageView) itemView.findViewById(R.id.cs_hung_up_img);
                answerImg = (ImageView) itemView.findViewById(R.id.cs_answer_img);
                lockImg = (ImageView) itemView.findViewById(R.id.cs_diy_shap_lock_img);

                wrapper = itemView;
            }
        }
    }

    /**
     * One item per avatar. The lock image is always hidden, so avatars show no lock.
     */
    private class AvatarRecyclerViewAdapter extends RecyclerView.Adapter<AvatarRecyclerViewAdapter.AvatarViewHolder> {

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View wrapper = LayoutInflater.from(getContext()).inflate(R.layout.item_avatar_recyler_view, parent, false);
            return new AvatarViewHolder(wrapper);
        }

        @Override
        public void onBindViewHolder(final AvatarViewHolder holder, final int position) {
            holder.avatarImg.setImageResource(AVATAR_ID_ARRAYS[position]);
            holder.avatarPendantImg.setImageResource(AVATAR_PENDANT_ID_ARRAYS[position]);
            holder.lockImg.setVisibility(View.GONE);
            holder.wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resource ids are compared, because mCurrentAvatarId stores the drawable id
                    // rather than a position.
                    if (mCurrentAvatarId == AVATAR_ID_ARRAYS[position]) {
                        return;
                    } else {
                        mCurrentAvatarId = AVATAR_ID_ARRAYS[position];
                    }
                    holder.wrapper.setAlpha(1.0f);
                    // The previous selection is dimmed to 0.4 only if one has been bound or
                    // clicked before.
                    if (mAvatarViewHolder != null) {
                        mAvatarViewHolder.wrapper.setAlpha(0.4f);
                    }
                    mAvatarViewHolder = holder;

                    dataChange();

                    // The stat carries the clicked position, not the drawable id.
                    Map<String,Object> objectMap = new HashMap<>();
                    objectMap.put(StringDecoder.decode(""),position);
                    NewStatRecorder.recordEvent(StringDecoder.decode(""),objectMap);
                }
            });
            // Bind-time highlight: the item whose drawable matches the selection becomes the
            // remembered holder at full alpha.
            if (AVATAR_ID_ARRAYS[position] == mCurrentAvatarId) {
                mAvatarViewHolder = holder;
                mAvatarViewHolder.wrapper.setAlpha(1.0f);
            } else {
                holder.wrapper.setAlpha(0.4f);
            }
        }

        @Override
        public int getItemCount() {
            return AVATAR_ID_ARRAYS.length;
        }

        private class AvatarViewHolder extends RecyclerView.ViewHolder {

            private View wrapper;
            private ImageView lockImg;
            private ImageView avatarPendantImg;
            private ImageView avatarImg;

            public AvatarViewHolder(View wrapper) {
                super(wrapper);
                this.wrapper = wrapper;
                avatarImg = (ImageView) wrapper.findViewById(R.id.cs_avatar_img);
                lockImg = (ImageView) wrapper.findViewById(R.id.cs_diy_avatar_lock_img);
                avatarPendantImg = (ImageView) wrapper.findViewById(R.id.cs_avatar_pendant_img);
            }
        }
    }

    /**
     * Puts a left gap before every item except the first, so items are spaced without a leading
     * margin. Example: with 26dp, item 0 gets left 0 and item 1 gets left 26dp in pixels.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Back entry point for the host activity. When gated and the confirm dialog is not showing, it
     * flags that dialog to close the activity and runs the save flow; otherwise it replays the
     * back button click.
     */
    public void backPressed() {
        if (!mConfirmDialog.isVisible() && isCurrentlocked()) {
            mConfirmDialog.needCloseActivity(true);
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            savePress();
        } else {
            mBackTv.performClick();
        }
    }

    /**
     * Runs the save button's click handler, with its network check and gating.
     */
    public void savePress() {
        mSaveTv.performClick();
    }


    /**
     * Always false when ads are off. Otherwise button shape and movement are each gated by a
     * boolean preference that defaults to true, and avatar is never gated.
     */
    public boolean isCurrentlocked() {
        if (!AdUtils.isAdOpen()) {
            return false;
        }
        return (mType == TYPE_BTN_SHAPE && PrefUtil.getKeyBoolean(StringDecoder.decode(""), true))
                || mType == TYPE_MOVEMENT && PrefUtil.getKeyBoolean(StringDecoder.decode(""), true);
    }
}
