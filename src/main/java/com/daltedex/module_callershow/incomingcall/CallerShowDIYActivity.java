/*
 * An activity for customizing one aspect of a call theme preview: button shape, movement or
 * avatar, chosen by the type passed to start(). It hosts a DIYDialog fragment over a live preview
 * drawn by CustomizedPreviewThemeManager, and it forwards its resume, stop and destroy events to
 * that manager. The header's back and save actions and the system back key are all delegated to
 * the fragment. The fragment's hide callback swaps the fragment container for a header bar, whose
 * choose link shows the fragment again.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.floatwindow.CustomizedPreviewThemeManager;
import com.daltedex.module_callershow.mycallershow.diy.DIYDialog;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class CallerShowDIYActivity extends BaseAppCompatActivity {
    /**
     * These values are passed through EXTRA_TYPE. Any value other than 0 or 2 takes the switch's
     * default branch in onCreate, as movement does.
     */
    public static final int TYPE_BTN_SHAPE = 0;
    public static final int TYPE_MOVEMENT = 1;
    public static final int TYPE_AVATAR = 2;
    private static final String EXTRA_TYPE = StringDecoder.decode("");
    private RelativeLayout mFragmentContainer;
    private RelativeLayout mHeadWrapper;
    private TextView mTvBack;
    private TextView mTvModel;
    private TextView mTvHeadSave;
    private LinearLayout mLlChooseWrapper;

    /**
     * Created in onCreate before any click can reach it. The back, save and system-back paths all
     * call it without a null check.
     */
    DIYDialog mDialogFragment;

    private FrameLayout mBgContainer;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CallerShowDIYActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentStatusBar(this, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_diy_preview);
        mBgContainer = (FrameLayout) findViewById(R.id.bg_container);
        mFragmentContainer = (RelativeLayout) findViewById(R.id.ll_fragment_wrapper);
        mHeadWrapper = (RelativeLayout) findViewById(R.id.head_wrapper);
        mTvBack = (TextView) findViewById(R.id.head_back);
        mTvBack.setTypeface(TouchPalTypeface.ICON1_V6);
        mTvHeadSave = (TextView) findViewById(R.id.head_save);
        mLlChooseWrapper = (LinearLayout) findViewById(R.id.head_back_to_choose);
        mTvModel = (TextView) findViewById(R.id.back_to_model);

        // The header starts hidden and is shown only when the fragment calls hide(). The choose
        // link hides it again and shows the fragment container.
        mHeadWrapper.setVisibility(View.GONE);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFragment.backPressed();
            }
        });

        mTvHeadSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                mDialogFragment.savePress();

            }
        });

        mLlChooseWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentContainer.setVisibility(View.VISIBLE);
                mHeadWrapper.setVisibility(View.GONE);
            }
        });

        // The theme preview is drawn into the background container that sits behind the fragment.
        CustomizedPreviewThemeManager.getInst(). showPreview(mBgContainer);

        mDialogFragment = new DIYDialog();


        // A missing extra defaults to TYPE_MOVEMENT, which falls to the default branch and keeps
        // the initial value and typeName.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MOVEMENT);
        String value = StringDecoder.decode("");
        String typeName = StringDecoder.decode("");
        switch (type) {
            case TYPE_AVATAR:
                value = StringDecoder.decode("");
                typeName = StringDecoder.decode("");
                break;
            case TYPE_BTN_SHAPE:
                value = StringDecoder.decode("");
                typeName = StringDecoder.decode("");
                break;
            default:
                break;
        }
        // The label shows the chosen type, and the same type is passed to the fragment as an
        // argument below.
        mTvModel.setText(value);

        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        mDialogFragment.setArguments(args);

        // A commit is queued rather than run at once, so setCallback below still runs before the
        // fragment's lifecycle starts. commitAllowingStateLoss avoids an exception if the state
        // has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDialogFragment, StringDecoder.decode("")).commitAllowingStateLoss();

        mDialogFragment.setCallback(new DIYDialog.Callback() {
            @Override
            public void hide() {
                mFragmentContainer.setVisibility(View.GONE);
                mHeadWrapper.setVisibility(View.VISIBLE);

            }
        });

        // The second label depends only on whether the type is button shape, so avatar and
        // movement share one label.
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(type == TYPE_BTN_SHAPE ? "" : ""), Integer.valueOf(1));
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), typeName);
        NewStatRecorder.recordEvent(StringDecoder.decode(""), map);
        // The second argument is built by substituting typeName into a decoded format string, so
        // it differs per type.
        NewStatRecorder.recordEvent(StringDecoder.decode(""), String.format(StringDecoder.decode(""), typeName), new HashMap<String, Object>());

    }

    /**
     * Passes the preview parameters unchanged to the preview manager, which owns the preview shown
     * in the background container.
     */
    public void onPreviewChange(int type, int answer, int hangUp, int avatarId) {
        CustomizedPreviewThemeManager.getInst().onPreviewChange(type, answer, hangUp, avatarId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomizedPreviewThemeManager.getInst().onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pausing in onStop rather than onPause keeps the preview running while the activity is
        // only partly covered.
        CustomizedPreviewThemeManager.getInst().onPause();
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed before super.onDestroy, while the activity's views still exist.
        CustomizedPreviewThemeManager.getInst().destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key closes the activity only if the
        // fragment's backPressed ends it.
        mDialogFragment.backPressed();
    }
}
