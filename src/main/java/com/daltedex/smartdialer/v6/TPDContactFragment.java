/*
 * Hosts the contacts tab. The first time the tab becomes visible after its view exists, it builds
 * a non-swipeable pager of contact sub-pages, links it to a tab strip and a search entry, and
 * starts listening for the contact cache to finish. The number of pages and the tab labels follow
 * the count of valid contact groups, which updateTabTitle compares against the last count it
 * applied in mPreviousGroupSize. Initialisation and resume run through the hosting
 * TPDTabActivity's signal center: selecting tab index 1 emits the init-finished signal, and each
 * later state where both init-finished and resume are true runs doResume. Showing and hiding the
 * tab also times the visit and records it when it lasted at least one second.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.contact.mainpage.ContactFragmentAdapter;
import com.daltedex.smartdialer.contact.mainpage.ContactTabLayout;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.hunting.matrix_callershow.R;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class TPDContactFragment extends TPDTabFragment {
    private ContactFragmentAdapter mAdapter;

    private final String TAG = TPDContactFragment.class.getSimpleName();

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Registered in setUserVisibleHint only after mAdapter has been created, so mAdapter is
     * non-null by the time the cache-done callback arrives. Progress counts are ignored.
     * Completion refreshes the pages, and the labels are rebuilt only if the group count changed.
     */
    private ModelContact.IContactContentObserver mContactObserver = new ModelContact.IContactContentObserver() {
        @Override
        public void onContactCacheUpdate(int count) {

        }

        @Override
        public void onContactCacheDone() {
            mAdapter.onDataChanged();
            updateTabTitle();
        }
    };

    /**
     * Static, so every instance shares it. doResume sets it when the
     * "contact_permission_setting_click" preference is true, and nothing in this class resets it.
     */
    public static boolean isClickContactPermissionButtonBack = false;

    /**
     * Set in onAttach and cleared in onDetach. setupSignals and onResume dereference it, so they
     * must run while the fragment is attached.
     */
    private TPDTabActivity tpdTabActivity;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab notifies an adapter if one exists. Showing the tab does work only once
        // the root view exists, because everything below looks up views in mRootView.
        if (mAdapter != null && !isVisibleToUser) {
            mAdapter.onTabInvisible();
        } else if (isVisibleToUser && isViewCreated()) {
            BROWSER_START_TIME = System.currentTimeMillis();
            // the pager and tabs are set up lazily on the first time the tab becomes visible
            if (mAdapter == null) {
                CustomViewPager viewPager = (CustomViewPager) mRootView.findViewById(R.id.contact_view_pager);
                // If the layout has no pager, the problem is reported to the crash service and
                // setup stops with mAdapter still null, so the next show tries again.
                if (viewPager == null) {
                    CrashReport.postCatchedException(new NullPointerException("TPDContactFragment viewPager is null!"));
                    return;
                }
                viewPager.setCanScroll(false);
                mAdapter = new ContactFragmentAdapter(getActivity().getSupportFragmentManager(), 0);
                // At least one valid group gives all FRAGMENT_COUNT pages. Zero groups drops the
                // last page; for example, if FRAGMENT_COUNT were 4, an empty group list gives 3
                // pages.
                this.mAdapter.setCount(ModelManager.getInst().getContact().getValidGroups().size() > 0 ? ContactFragmentAdapter.FRAGMENT_COUNT : ContactFragmentAdapter.FRAGMENT_COUNT - 1);
                // Keeps every other page alive offscreen, so switching sub-tabs does not rebuild
                // those fragments.
                viewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);

                viewPager.setAdapter(mAdapter);
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                ContactTabLayout tabLayout = (ContactTabLayout) mRootView.findViewById(com.daltedex.walkietalkie.R.id.tab);
                tabLayout.setViewPager(viewPager);
                TextView searchIcon = (TextView) mRootView.findViewById(R.id.search_icon);
                searchIcon.setTypeface(TouchPalTypeface.ICON2_V6);
                searchIcon.setText("L");

                View search = mRootView.findViewById(R.id.search);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), SuperSearchActivity.class));
                    }
                });

                // Runs only inside the mAdapter == null block, so the observer is registered once.
                // It is unregistered in onDestroy.
                ModelManager.getInst().getContact().registerContentObserver(mContactObserver);
            }

            // Runs on every show, but updateTabTitle rewrites the tabs only when the group count
            // differs from the last one applied.
            updateTabTitle();
            StatRecorder.record("path_contact_top_left_icon", "icon_show", 1);
        }
        // BROWSER_START_TIME stays 0 until the tab has been shown with its view created, so a hide
        // before any such show records nothing. Example: shown at 10000 ms and hidden at 10800
        // gives 800, which is logged but not recorded. A 1500 ms visit is also recorded.
        if (!isVisibleToUser) {
            BROWSER_END_TIME = System.currentTimeMillis();
            if (BROWSER_START_TIME != 0) {
                long dtime = BROWSER_END_TIME - BROWSER_START_TIME;
                TLog.i("jml", "TPDContactFragment browse time:" + dtime);

                if (BROWSER_END_TIME - BROWSER_START_TIME >= 1000) {
                    StatRecorder.record("path_tab_browse", "path_tab_contact_browse", dtime);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TPDTabActivity; any other activity makes this cast throw.
        tpdTabActivity = (TPDTabActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TLog.i("hercule", "contact fragment onCreate");
    }

    @Override
    protected void onVisibleCreateView() {
        TLog.i("PerformanceMonitor", "  TPDContactFragment.onCreateView.begin");
        View view = SkinManager.getInst().inflate(getActivity(), R.layout.contact_main);
        mRootView.addView(view);
        TLog.i("PerformanceMonitor", "  TPDContactFragment.onCreateView.end");
        setupSignals();
    }

    /**
     * Called from the combined signal whenever init has finished and the fragment resumes. It
     * refreshes the tabs only if groups were added or removed while the tab was away.
     */
    void doResume() {
        int groupSize = ModelManager.getInst().getContact().getValidGroups().size();
        if (mPreviousGroupSize != groupSize && mAdapter != null) {
            updateTabTitle();
        }

        if (PrefUtil.getKeyBoolean("contact_permission_setting_click", false))
            isClickContactPermissionButtonBack = true;

    }

    void setupSignals() {
        // Both the starting-tab and tab-switch streams are filtered to index 1, meaning this tab.
        // Each emission runs doInit only while the init-finished signal's current value is false,
        // so later selections do nothing once init has emitted true.
        rx.Observable.merge(tpdTabActivity.getSignalCenter().startingTabSignal.filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer tabIndex) {
                return tabIndex == 1;
            }
        }), tpdTabActivity.getSignalCenter().tabSwitchSignal.filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer tabIndex) {
                return tabIndex == 1;
            }
        })).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (!(Boolean) tpdTabActivity.getSignalCenter().contactFragmentInitFinishSignal.getValue()) {
                    CustomLogUtil.keyEventLog(TPDContactFragment.this, "doInit");
                    TLog.i("PerformanceMonitor", "  TPDContactFragment.doInit.begin");
                    doInit();
                    TLog.i("PerformanceMonitor", "  TPDContactFragment.doInit.end");
                }
            }
        });

        // combineLatest emits nothing until both signals have emitted once, then emits again on
        // each new value from either. doResume runs only when both latest values are true.
        // Example: a resume before the tab was ever selected waits until doInit emits true.
        Observable.combineLatest(tpdTabActivity.getSignalCenter().contactFragmentInitFinishSignal, tpdTabActivity.getSignalCenter().contactFragmentResumeSignal, new Func2<Object, Object, Object>
                () {
            @Override
            public Object call(Object o, Object o2) {
                return (boolean)o && (boolean)o2;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ((boolean)o) {
                    CustomLogUtil.keyEventLog(TPDContactFragment.this, "doResume");
                    doResume();
                }
            }
        });

    }

    void doInit() {
        // This true also feeds the combined stream at 179, so if resume has already emitted true,
        // doResume runs immediately.
        tpdTabActivity.getSignalCenter().contactFragmentInitFinishSignal.onNext(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume emits true, which runs doResume through the combined stream once init has
        // finished.
        tpdTabActivity.getSignalCenter().contactFragmentResumeSignal.onNext(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ModelManager.getInst().getContact().unregisterContentObserver(mContactObserver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        tpdTabActivity = null;
    }

    /**
     * -1 means no count has been applied yet, so the first updateTabTitle with an adapter always
     * rebuilds, even when there are zero groups.
     */
    private int mPreviousGroupSize = -1;

    private void updateTabTitle() {
        int groupSize = ModelManager.getInst().getContact().getValidGroups().size();
        boolean showGroupTag = groupSize > 0;

        // Rebuilds whenever the count changes. Example: going from 0 to 2 groups gives the full
        // page count, plain labels and a visible fourth tab. Going from 2 to 3 also rebuilds,
        // although the result looks the same.
        if (mPreviousGroupSize != groupSize && mAdapter != null) {
            this.mAdapter.setCount(showGroupTag ? ContactFragmentAdapter.FRAGMENT_COUNT : ContactFragmentAdapter.FRAGMENT_COUNT - 1);
            mAdapter.notifyDataSetChanged();

            ((TextView) mRootView.findViewById(R.id.tab_one)).setText(showGroupTag ? getString(R.string.contact_tab_all) : (getString(R.string.contact_tab_all) + getString(R.string.contact_tab_title_suffix)));
            ((TextView) mRootView.findViewById(R.id.tab_two)).setText(showGroupTag ? getString(R.string.contact_tab_location) : (getString(R.string.contact_tab_location) + getString(R.string.contact_tab_title_suffix)));
            ((TextView) mRootView.findViewById(R.id.tab_three)).setText(showGroupTag ? getString(R.string.contact_tab_company) : (getString(R.string.contact_tab_company) + getString(R.string.contact_tab_title_suffix)));
            ((TextView) mRootView.findViewById(R.id.tab_four)).setVisibility(showGroupTag ? View.VISIBLE : View.GONE);
        }
        // Stored even when nothing was rebuilt, so repeated calls with the same count do nothing.
        mPreviousGroupSize = groupSize;

    }

    /**
     * Millisecond time of the latest show; 0 means the tab has not yet been shown with a view.
     */
    private long BROWSER_START_TIME = 0;
    private long BROWSER_END_TIME = 0;

}
