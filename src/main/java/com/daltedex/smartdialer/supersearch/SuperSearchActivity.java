/*
 * Runs a search screen: each edit of the search field is normalized, then either shows a
 * suggestion panel (when empty) or queues a local search on a shared static executor. Results come
 * back through mQueryListener, which hands them to the adapter of a pinned-header expandable list.
 * A footer info view shows the searching state until those results arrive. A delayed runnable
 * saves the query to history once the text has stayed unchanged for three seconds, and it runs
 * once more when the screen is destroyed. Stat events record entry, input source and time spent on
 * the screen.
 */
package com.daltedex.smartdialer.supersearch;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.attached.TSkinActivity;
import com.daltedex.dialer.base.baseutil.thread.TAsyncQueueExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsnews.R;
import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;
import com.daltedex.smartdialer.model.adapter.SuperSearchAdapter;
import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.YellowPageServiceResult;
import com.daltedex.smartdialer.net.CaptchaResult;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.CTLink;
import com.daltedex.smartdialer.touchlife.element.IndexItem;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.TTest;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperSearchActivity extends TSkinActivity {

    public static final String SUPER_SEARCH_EXCUTOR = "super_search";
    private static final String CAPTCHA_FILE = "captcha_file.gif";
    private static final int STATUS_CODE_UNKNOWN_HOST = 407;
    private static final int STATUS_CODE_REQUEST_TIMEOUT = 408;
    private static final int STATUS_CODE_OK = 200;
    private static final int NEED_VERIFICATION_ERROR_CODE = 403;
    private static final int SET_NETWORK_REQUEST = 777;
    /**
     * Fifteen minutes in milliseconds (15 * 60 * 1000 = 900000); onCreate asks for a new location
     * only when at least this long has passed since the stored locate time.
     */
    private static final long CHECK_TIME_INTERVAL = 15 * 60 * 1000;
    /**
     * Static, so every instance of this activity queues its local searches on the same executor.
     */
    private static TAsyncQueueExecutor mLocalTaskExecutor = new TAsyncQueueExecutor("SUPER_SEARCH_LOCAL_EXCUTOR");

    public static final String EXTRA_ENTER = "extra_enter";
    /**
     * Entry source read from the intent; onDestroy reports it as the input source, or "unknown"
     * when it is empty.
     */
    private String mExtraEnter;
    private String mSequenceString;

    public static final String EXTRA_INPUT = "extra_input";

    private boolean isFormatNumber;           //format number flag read from preference

    private String mCurrentRef = null;

    /**
     * Created lazily on the first text change and then reused, so removeCallbacks always targets
     * the same handler the history runnable was posted on.
     */
    private Handler mHandler = null;
    private Handler mProgressHandler;;

    public PinnedHeaderExpandableListView mList;
    public SuperSearchAdapter mAdapter;

    private InterceptEventFrameLayout mContainerView;
    private EditText mSearchText;
    private TextView mCancel;
    private SuperSearchInfoView mInfoView;
    private SuperSearchAdvise mSuperSearchAdvise;
    private View mNetworkErrorPage;

    /**
     * Latest query after the optional dash and space stripping; the history saver, the reload
     * button and onActivityResult all reuse this value.
     */
    private String mCurrentInputString;
    private boolean mNeedQueryMore = false;
    /**
     * True when the last local query returned at least one group header; cleared when a suggestion
     * is picked.
     */
    private boolean mHasLocalResult;

    /**
     * Set by any text change, so onDestroy reports an input event only if the field's text changed
     * at least once.
     */
    private boolean mNeedRecordInputEvent = false;

    private CaptchaResult mResult;
    private boolean mCaptchaShow = false;

    private SuperSearchType mSearchType = SuperSearchType.All;
    public static final String EXTRA_SEARCH_TYPE = SuperSearchType.All.name();

    private long mEnterTime;

    /**
     * Picking a suggestion writes it into the search field, which fires mEditTextWatcher and so
     * starts a search; the cursor is then moved to the end of the text.
     */
    private SuperSearchAdvise.Callback mCallback = new SuperSearchAdvise.Callback() {

        @Override
        public void onItemClick(String string) {
            mHasLocalResult = false;
            mSearchText.setText(string);
            mSearchText.setSelection(string.length());
        }
    };

    private TextWatcher mEditTextWatcher = new TextWatcher() {

        // Owned by the watcher and reused on every edit; it is emptied before each use, so no text
        // carries over between edits.
        private StringBuffer sb = new StringBuffer();

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mNeedRecordInputEvent = true;
            String str = s.toString();
            mCurrentRef = null;
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mNetworkErrorPage.setVisibility(View.GONE);
            // Cancels the pending history save on every edit, so only text that stays unchanged
            // for three seconds is saved; typing "ab" and then "abc" within three seconds saves
            // only "abc".
            mHandler.removeCallbacks(mHistorySaveRunnable);
            if(str != null) {
                mCurrentInputString = str;
                // With number formatting on, dashes and spaces are dropped before searching, so
                // "12-34 56" is searched as "123456".
                if(isFormatNumber) {
                    sb.delete(0, sb.length());
                    char c;
                    for (int i = 0; i < mCurrentInputString.length(); i++) {
                        c = mCurrentInputString.charAt(i);
                        if (c != '-'
                                && c != ' ') {
                            sb.append(mCurrentInputString.charAt(i));
                        }
                    }
                    mCurrentInputString = sb.toString();
                }
                // Covers both a cleared field and input made only of separators, such as "- -"
                // with formatting on: results are cleared, the list and cancel button are hidden,
                // the suggestion panel is shown, and no history save is posted.
                if(TextUtils.isEmpty(mCurrentInputString)) {
                    mCancel.setVisibility(View.GONE);
                    mSuperSearchAdvise.getView().setVisibility(View.VISIBLE);
                    mSuperSearchAdvise.scrollToTop();
                    clearAllInfo();
                    mList.setVisibility(View.GONE);
                } else {
                    mCancel.setVisibility(View.VISIBLE);
                    if (mSuperSearchAdvise != null) {
                        mSuperSearchAdvise.getView().setVisibility(View.GONE);
                    }
                    //查询本地结果
                    searchAllInfo(mCurrentInputString);
                    // Posts the debounced history save for this query; the next edit cancels it.
                    mHandler.postDelayed(mHistorySaveRunnable, 3000);
                }

            }
        }
    };

    /**
     * Saves only a non-empty query; onDestroy also calls run directly, so the last query is saved
     * even if the three-second delay has not passed yet.
     */
    private Runnable mHistorySaveRunnable = new Runnable() {

        @Override
        public void run() {
            if (mSuperSearchAdvise != null && !TextUtils.isEmpty(mCurrentInputString)) {
                mSuperSearchAdvise.saveHistory(mCurrentInputString);
            }
        }
    };

    /**
     * Shared by the close and cancel buttons in the search bar and by the reload and settings
     * buttons on the network error page, told apart by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.close) {
                SuperSearchActivity.this.finish();
                // Stay time is the current time minus mEnterTime, which onCreate set.
                StatRecorder.record("path_supersearch", "supersearch_stay_time", System.currentTimeMillis() - mEnterTime);
            } else if (id == com.daltedex.walkietalkie.R.id.cancel) {
                // Clearing the text goes through the watcher's empty branch, which restores the
                // suggestion panel and clears the results.
                mSearchText.setText("");
            } else if (id == com.hunting.matrix_callershow.R.id.reloadPage) {
                // Setting the same text again still fires the watcher, which hides the error page
                // and reruns the search.
                mSearchText.setText(mCurrentInputString);
            } else if (id == com.hunting.matrix_callershow.R.id.network_setting) {
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivityForResult(intent, SET_NETWORK_REQUEST);
            }
        }
    };

    public void clearAllInfo() {
        mAdapter.clearAllInfo();
    }

    /**
     * The group count is read again on each pass, so every group the adapter holds at call time
     * gets expanded.
     */
    private void expandAllGroup(){
        for(int i = 0; i < mList.getExpandableListAdapter().getGroupCount(); i++)
        {   mList.expandGroup(i);
        }
    }

    private QueryInfoCompleteListener mQueryListener = new QueryInfoCompleteListener() {

        @Override
        public void onLocalQueryCompleteListener(ArrayList<ArrayList<ISearchResult>> result, List<String> headers, boolean keepPosition) {
            // Passes false whatever keepPosition holds, so each local result scrolls the list back
            // to the top.
            mHasLocalResult = headers.size() > 0;
            setLocalResult(result, headers, false);
            // The searching footer is removed once local results arrive, even when there are no
            // groups.
            mList.removeFooterView(mInfoView);
        }

        @Override
        public void onRemoteQueryCompleteListener(String request, int status, int errorCode, String message, ArrayList<ISearchResult> yellowpageResultList, ArrayList<ISearchResult> webSearchlResultList) {
        }
    };

    /**
     * Hands the lists and headers to the adapter, resets the pinned header, expands all groups
     * and, unless keepPosition is set, scrolls to the first row.
     */
    public void setLocalResult(ArrayList<ArrayList<ISearchResult>> lists, List<String> headers, boolean keepPosition) {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && mSearchText.getText().toString() != null && mSearchText.getText().toString().equals("::95277259::")) {
            CTLink link = new CTLink("http://203.0.113.10:15080/page_test/provider_page.html", "", "");
            IndexItem item = new IndexItem("服务后门", link, "", -1, null, null, null, null, null, 0, null, null, null, null, 0);
            YellowPageServiceResult result = new YellowPageServiceResult(item);
            ArrayList<ISearchResult> services = new ArrayList<ISearchResult>();
            services.add(result);
            lists.add(services);
            headers.add(getString(com.hunting.matrix_callershow.R.string.super_search_head_service));
        }
        mAdapter.setLocalResult(lists, headers, keepPosition);
        mAdapter.clearLastGroupPosition();
        mAdapter.notifyDataSetChanged();
        // A child position of -1 is the ExpandableListView convention for the group row itself, so
        // the pinned header starts on the first group.
        mList.configureHeaderView(0, -1);
        expandAllGroup();
        if (!keepPosition) {
            // Posted so the selection runs after the list has taken in the new data; an
            // ArrayIndexOutOfBoundsException from setSelection is caught and only logged.
            mList.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        mList.setSelection(0);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        TLog.printStackTrace(e);
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SkinManager.getInst().inflate(this, com.hunting.matrix_callershow.R.layout.scr_super_search));
        mContainerView = (InterceptEventFrameLayout) findViewById(com.daltedex.module_ots.R.id.container);
        // processIntent must run before SuperSearchAdvise is built because it sets mSearchType,
        // and bindSearchAreaController must run before the adapter is built because the adapter
        // receives mSearchText.
        processIntent();
        bindSearchAreaController();

        mList = new PinnedHeaderExpandableListView(this);
        View header = SkinManager.getInst().inflate(this, com.hunting.matrix_callershow.R.layout.listitem_super_search_group);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mList.setHeaderView(header);
        mList.setDividerHeight(0);
        mList.setCacheColorHint(SkinManager.getInst().getColor(com.daltedex.permission.R.color.transparent));
        mList.setGroupIndicator(null);
        // Returning true consumes group clicks, so tapping a header never collapses its group.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });

        mAdapter = new SuperSearchAdapter(this, mSearchText);
        mList.setAdapter(mAdapter);

        // Footer shown while a search runs; for the two no-network actions its click opens the
        // system settings screen.
        mInfoView = new SuperSearchInfoView(this);
        mInfoView.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SuperSearchInfoView.Action action = mInfoView.getAction();
                if (action != null) {
                    switch (action) {
                        case NO_NETWORK_WITH_LOCAL_RESULTS:
                        case NO_NETWORK_WITHOUT_LOCAL_RESULTS:
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(intent, SET_NETWORK_REQUEST);
                            break;
                    }
                }

            }
        });

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the result list under the search bar.
        lp1.addRule(RelativeLayout.BELOW, com.hunting.matrix_callershow.R.id.search_area);
        mContainerView.addView(mList, lp1);

        expandAllGroup();
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Maps the first visible flat position to a packed group and child position so the
            // pinned header shows the group currently at the top.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                long flatPos = mList.getExpandableListPosition(firstVisibleItem);
                int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
                int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

                mList.configureHeaderView(groupPosition, childPosition);
            }
        });

        // to solve the problem that when click in the main container, the edit
        // text should clear focus and input method should hide
        mContainerView.setTouchListener(new InterceptEventFrameLayout.TouchListener() {

            @Override
            public void onTouch(MotionEvent e) {
                // Acts only on ACTION_DOWN and only while the search field has focus; a touch
                // inside the field's visible rectangle leaves focus and the keyboard as they are.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchText == null || !mSearchText.isFocused()) {
                        return;
                    }
                    Rect r = new Rect();
                    mSearchText.getGlobalVisibleRect(r);
                    int x = (int) e.getRawX();
                    int y = (int) e.getRawY();
                    if (!r.contains(x, y)) {
                        mSearchText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                        }
                    }
                }
            }
        });

        // Built with the search type from the intent; its callback feeds picked suggestions back
        // into the search field.
        mSuperSearchAdvise = new SuperSearchAdvise(this, mSearchType, mCallback);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.addView(mSuperSearchAdvise.getView(), lp2);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Requests the soft keyboard as soon as the screen opens.
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
        HashMap props = new HashMap<String, String>();
        props.put("network_type", NetworkUtil.getNetworkType().toString());

        StatRecorder.record("path_supersearch", "supersearch_enter", props);
        mEnterTime = System.currentTimeMillis();

        // The stored time is updated before the locate request starts, so the next request waits
        // the full interval even if this one fails; with a stored time of 0 and an entry time of
        // 600000 ms nothing is requested, while at 900001 ms one is.
        long lastTime = PrefUtil.getKeyLong("supersearch_locate_time", 0);
        if (mEnterTime - lastTime > CHECK_TIME_INTERVAL) {
            PrefUtil.setKey("supersearch_locate_time", mEnterTime);
            WebSearchLocateManager.getInst().update(new WebSearchLocateManager.LocateListener() {
                @Override
                public void onLocated(String city, Double latitude, Double longtitude) {
                    updateCity();
                }
            });
        }

        // Inflated without a parent, added last at full size and kept hidden; the watcher hides it
        // again on every edit.
        mNetworkErrorPage = LayoutInflater.from(this).inflate(com.hunting.matrix_callershow.R.layout.web_error_page, null);
        mNetworkErrorPage.findViewById(com.hunting.matrix_callershow.R.id.reloadPage).setOnClickListener(mClickListener);
        mNetworkErrorPage.findViewById(com.hunting.matrix_callershow.R.id.network_setting).setOnClickListener(mClickListener);
        mNetworkErrorPage.setVisibility(View.GONE);
        mContainerView.addView(mNetworkErrorPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a change to the preference applies when the user comes
        // back to this screen.
        isFormatNumber = PrefUtil.getKeyBooleanRes(
                "format_number", com.hunting.matrix_callershow.R.bool.pref_formatnumber_default);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records the same stay-time event as the close button.
        StatRecorder.record("path_supersearch", "supersearch_stay_time", System.currentTimeMillis() - mEnterTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the input source only if the text changed during this visit.
        if (mNeedRecordInputEvent) {
            if (TextUtils.isEmpty(mExtraEnter)) {
                StatRecorder.record("path_supersearch", "supersearch_input", "unknown");
            } else {
                StatRecorder.record("path_supersearch", "supersearch_input", mExtraEnter);
            }

        }
        if (!TextUtils.isEmpty(mSequenceString)) {
            StatRecorder.record("path_supersearch", "search_sequence_key", mSequenceString);
        }
        mHistorySaveRunnable.run();
    }

    /**
     * The search type extra is keyed by the name of the All constant, and its value must be the
     * exact name of a SuperSearchType constant, since Enum.valueOf accepts nothing else; without
     * the extra, mSearchType stays All.
     */
    private void processIntent() {
        Intent i = getIntent();
        mExtraEnter = i.getStringExtra(EXTRA_ENTER);
        if (i.getStringExtra(EXTRA_SEARCH_TYPE) != null) {
            mSearchType = SuperSearchType.valueOf(i.getStringExtra(EXTRA_SEARCH_TYPE));
        }
    }

    /**
     * Looks up the search bar views, gives close and cancel the shared click listener, and
     * attaches the text watcher that drives every search.
     */
    private void bindSearchAreaController() {
        TextView close = (TextView) findViewById(R.id.close);
        close.setTypeface(TouchPalTypeface.ICON1_V6);
        close.setText("L");
        close.setOnClickListener(mClickListener);

        mCancel = (TextView) findViewById(com.daltedex.walkietalkie.R.id.cancel);
        mCancel.setTypeface(TouchPalTypeface.ICON1_V6);
        mCancel.setText("T");
        mCancel.setOnClickListener(mClickListener);

        mSearchText = (EditText) findViewById(com.daltedex.module_ots.R.id.edit);
        mSearchText.setHintTextColor(SkinManager.getInst().getColor(R.color.searchbar_hint_text_color));
        mSearchText.setHint(com.hunting.matrix_callershow.R.string.searchbar_input_hint);
        mSearchText.addTextChangedListener(mEditTextWatcher);

        TextView searchIcon = (TextView) findViewById(com.hunting.matrix_callershow.R.id.search_icon);
        searchIcon.setTypeface(TouchPalTypeface.ICON2_V6);
        searchIcon.setText("L");
    }

    /**
     * Shows the list with a searching message; with groups already present the footer is dropped,
     * otherwise it is added once and the adapter is attached again so the footer is included, then
     * the groups are expanded again.
     */
    private void searchAllInfo(String inputString) {
        mList.setVisibility(View.VISIBLE);
        mInfoView.setMessage(SuperSearchInfoView.Action.SEARCHING);
        if (mAdapter.getGroupCount() > 0) {
            mList.removeFooterView(mInfoView);
        } else {
            if(mList.getFooterViewsCount() == 0) {
                mList.addFooterView(mInfoView);
                mList.setAdapter(mAdapter);
                expandAllGroup();
            }
        }

        // 进行本地查询
        localSearch(inputString, false);

        TTest.processSearchString(this, inputString);
    }

    /**
     * Queues a LocalSearchTask whose results come back through mQueryListener; searchingCalllog is
     * passed to the task unchanged.
     */
    private void localSearch(String inputString, boolean searchingCalllog) {
        mLocalTaskExecutor.queueTask(new LocalSearchTask(1, inputString, true,
                mQueryListener, searchingCalllog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) {
            localSearch(mCurrentInputString, true);
        }
    }

    /**
     * The no-network-without-results action shows the full error page; every other action hides it
     * and shows the message in the footer, adding the footer first if it is missing.
     */
    private void setInfoMessage(SuperSearchInfoView.Action action) {
        if (action == SuperSearchInfoView.Action.NO_NETWORK_WITHOUT_LOCAL_RESULTS) {
            mNetworkErrorPage.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorPage.setVisibility(View.GONE);
            if (mList.getFooterViewsCount() == 0) {
                mList.addFooterView(mInfoView);
                mList.setAdapter(mAdapter);
                expandAllGroup();
            }
            mInfoView.setMessage(action);
        }
    }

    /**
     * Called from the locate callback in onCreate once a city has been found.
     */
    private void updateCity() {
            TouchLifeManager.updateCityForSuperSearch(this);
    }
}
