/*
 * Hosts the uploaded-shows list fragment and keeps one flag, mDeleteMode, in step with the
 * fragment, the edit button's text and the delete button. The two interfaces run in opposite
 * directions. IAbsMethods is how this screen drives the list, and IMyCallerShowList is how the
 * list reports back a refresh or a new checked count. Every change of mode goes through
 * setDeleteMode, so the flag and the views always change together.
 */
package com.daltedex.module_callershow.mycallershow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.showlist.OnNoDataClickListener;

/** "My caller shows": the shows the user made, with a mode to pick some and delete them. */
public class MyCallerShowActivity extends BaseAppCompatActivity {

    /** What the list offers the screen. */
    public interface IAbsMethods {
        void setDeleteModeCheck(boolean isListDeleteMode);

        void deleteSelectItemsViews();

        int getListCount();
    }

    /** What the list tells the screen. */
    public interface IMyCallerShowList {
        void onListRefresh();

        void onCheckedCountChanged(int count);
    }

    private MyShowListFragment mListFragment;
    private TextView mEditTv;
    private TextView mDeleteTv;
    private boolean mDeleteMode;

    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the
     * flag is added only for such contexts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCallerShowActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_my_caller_show);
        findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEditTv = (TextView) findViewById(R.id.cs_my_show_edit);
        mDeleteTv = (TextView) findViewById(R.id.cs_my_show_delete);
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteMode(!mDeleteMode);
            }
        });
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment removes the checked items first. Leaving delete mode afterwards
                // hides the delete button again.
                mListFragment.deleteSelectItemsViews();
                setDeleteMode(false);
            }
        });

        mListFragment = MyShowListFragment.newInst(SourceManagerFactory.SELF_TYPE_UPLOADED);
        mListFragment.setDeleteModeItemCheck(new IMyCallerShowList() {
            @Override
            public void onListRefresh() {
                // A refresh of the list always ends delete mode.
                setDeleteMode(false);
            }

            @Override
            public void onCheckedCountChanged(int count) {
                // The delete button is usable only while at least one show is checked.
                mDeleteTv.setEnabled(count > 0);
            }
        });
        mListFragment.setNoDataListener(new OnNoDataClickListener() {
            @Override
            public void onNoDataClick() {
                SelectLocalVideoActivity.start(MyCallerShowActivity.this);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cs_my_show_container, mListFragment).commitAllowingStateLoss();
    }

    private void setDeleteMode(boolean deleteMode) {
        // Delete mode cannot start on an empty list, and in that case the call changes nothing.
        // Leaving delete mode is always allowed.
        if (deleteMode && mListFragment.getListCount() <= 0) {
            return;
        }
        mDeleteMode = deleteMode;
        mListFragment.setDeleteModeCheck(deleteMode);
        mEditTv.setText(deleteMode ? R.string.cs_cancel : R.string.cs_my_show_edit);
        mDeleteTv.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // Disabled on every change of mode, since no item is checked yet. onCheckedCountChanged
        // enables it again.
        mDeleteTv.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode, and it closes the screen only when delete mode is off.
        if (mDeleteMode) {
            setDeleteMode(false);
            return;
        }
        super.onBackPressed();
    }
}
