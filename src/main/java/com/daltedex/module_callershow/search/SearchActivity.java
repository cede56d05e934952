/*
 * Hosts a search screen that swaps two fragments in one container: a history view shown at start
 * and whenever the keyword is cleared, and a result fragment built for each submitted keyword. A
 * search is submitted by the keyboard's search key, by the toggle button, or by calling
 * onCommitSearch(String) directly. Each submission hides the keyboard, writes the keyword back
 * into the search view, stores it in the history fragment and pushes a new result fragment onto
 * the back stack. Clearing pops that entry and puts the history back. A touch outside a focused
 * EditText also hides the keyboard, and stat events are recorded when the screen opens and on each
 * submission.
 */
package com.daltedex.module_callershow.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.search.history.SearchHistoryFragment;
import com.daltedex.module_callershow.search.result.WpSearchResultFragment;
import com.daltedex.module_callershow.showdetail.handler.FullADRendHelper;
import com.daltedex.module_callershow.util.InputMethodUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class SearchActivity extends BaseAppCompatActivity {
    private static final String TAG = StringDecoder.decode("");
    private View mCommitSearch;
    private SearchView mSearchView;

    /**
     * Result fragment last placed in the container; it is replaced by a new instance on every
     * submission and stays null until the first search.
     */
    Fragment searchResultFragment;

    /**
     * Created once in initViews and reused: every clear puts this same instance back, and every
     * submission stores its keyword in it.
     */
    private SearchHistoryFragment historyFragment;

    /**
     * Created in onCreate; onResume and onDestroy forward to it.
     */
    private FullADRendHelper mFullADRendHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the window's status-bar flags, asking for dark status-bar icons, before
        // super.onCreate and setContentView run.
        changeStatusBarV2(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_search2);
        mFullADRendHelper = new FullADRendHelper(this);
        initViews();
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));


        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        NewStatRecorder.recordEvent(StringDecoder.decode(""), map);

        NewStatRecorder.recordEvent(StringDecoder.decode(""), String.format(StringDecoder.decode(""), StringDecoder.decode("")), map);
    }

    /**
     * Below API 23 nothing changes and false is returned. Otherwise the layout extends under a
     * transparent status bar, and dartFont picks the extra flag: true adds the light-status-bar
     * flag so icons draw dark, false adds the layout-stable flag instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean changeStatusBarV2(Activity activity, boolean dartFont) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        //设置状态栏全透明
        int i = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(i | (dartFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return true;
    }


    /**
     * On ACTION_DOWN, if the focused view is an EditText and the touch falls outside it, the
     * keyboard is hidden. The event is still passed to super either way, so the tap also reaches
     * its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(MotionEvent.ACTION_DOWN == ev.getAction()){
            View v = getCurrentFocus();
            if(HideKeyboard(v, ev)){
                InputMethodUtil.hideInputMethod(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 判断键盘是否应该收起 */
    private boolean HideKeyboard(View v, MotionEvent event){
        // Focus on anything other than an EditText, including no focus, returns false. The bounds
        // come from the view's window position plus its size. For example, a field at (40,100)
        // sized 300x60 keeps the keyboard for a touch at (200,130) but hides it for (200,170). The
        // comparisons are strict, so a point exactly on an edge counts as outside.
        if(v instanceof EditText){
            int[] location = {0,0};
            v.getLocationInWindow(location);
            int left = location[0],top = location[1],bottom = top + v.getHeight(), right= left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    /**
     * Every view is looked up by id, so this must run after setContentView. It wires the back
     * arrow, the clear button, the search actions and the toggle button, then fills the container
     * with the history fragment.
     */
    private void initViews() {
        findViewById(R.id.iv_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSearchView = findViewById(R.id.search_view);
        mSearchView.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearKeyword();
            }
        });
        mCommitSearch = findViewById(R.id.tv_search_view_toggle);
        mSearchView.setSearchActionListener(new SearchView.OnSearchAction() {
            @Override
            public void onClick() {
                onCommitSearch();
            }

            @Override
            public void onKeywordChanged(CharSequence keyword) {
                // Null text is ignored. Empty text also runs onClearKeyword, so the clear button
                // reaches onClearKeyword twice: once through this text change and once through its
                // own listener.
                if (keyword != null) {
                    if (keyword.length() > 0) {
                        mCommitSearch.setEnabled(true);
                    } else {
                        mCommitSearch.setEnabled(true);
                        onClearKeyword();
                    }
                }
            }
        });
        mCommitSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitSearch();
            }
        });

        // Create a new Fragment to be placed in the activity layout
        historyFragment = SearchHistoryFragment.newInstance();

        // Show the history fragment in the search container
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_search_container, historyFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Pops the last back-stack entry, which is the result fragment a submission added. It then
     * puts the history fragment back without a back-stack entry. commitAllowingStateLoss lets this
     * run even after the activity's state has been saved.
     */
    public void onClearKeyword() {
        TLog.i(TAG, StringDecoder.decode(""));
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_search_container, historyFragment)
                .commitAllowingStateLoss();
    }

    /**
     * A null or empty keyword only shows a toast. Otherwise setText fires onKeywordChanged with
     * non-empty text, which only enables the toggle. If a result fragment is already visible, its
     * entry is popped first, so a new search replaces the old one instead of stacking on it. In
     * both branches the new result fragment is added to the back stack, so Back returns to
     * whatever the container held before.
     */
    public void onCommitSearch(String keyword) {
        TLog.i(TAG, StringDecoder.decode(""));
        if (!TextUtils.isEmpty(keyword)) {
            InputMethodUtil.hideInputMethod(mSearchView);
            mSearchView.setText(keyword);
            historyFragment.storeKeyword(keyword);
            if (searchResultFragment != null && searchResultFragment.isVisible()) {
                searchResultFragment = WpSearchResultFragment.newInstance(keyword);
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_search_container, searchResultFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                searchResultFragment = WpSearchResultFragment.newInstance(keyword);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_search_container, searchResultFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else {
            ToastUtil.showMessage(this, StringDecoder.decode(""));
        }
    }

    /**
     * Returns early if initViews has not run. Otherwise it records the submission stats, with the
     * current text in the event map, and passes that same text to onCommitSearch(String).
     */
    private void onCommitSearch() {
        if (mSearchView == null) return;
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), mSearchView.getText());
        NewStatRecorder.recordEvent(StringDecoder.decode(""),
                StringDecoder.decode(""), map);
        onCommitSearch(mSearchView.getText());
    }

    /**
     * A null context is ignored. No extras are passed, and initViews always starts the screen on
     * the history view.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFullADRendHelper != null) {
            mFullADRendHelper.onResume();
        }
    }

    /**
     * Uses the helper created in onCreate and runs it after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFullADRendHelper.onDestroy();
    }
}
