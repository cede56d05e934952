/*
 * Hosts the caller-show home screen: a show list child fragment plus a search entry, with the
 * layout picked by a module flag. newInst packs the category list and default category name into
 * the arguments, and onCreate reads them back to build the ShowListFragment, preferring the
 * deeplink name when it is non-empty. onViewCreated installs that child and starts the ad helper,
 * which onDestroyView releases. Each visible period is timed, then reported together with the size
 * of the shared ShowListAdapter.sItemIds set, and that set is then cleared.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.ShowDetailCommercialHelper;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.search.SearchActivity;
import com.daltedex.module_callershow.showlist.ShowListAdapter;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.ModuleEzalterUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

@FullScreenFragment
@TrackFragment
public class HomeFragment extends CallerShowFragment {

    private static final String TAG = StringDecoder.decode("");
    public static final String KEY_DATA_SETS = StringDecoder.decode("");
    public static final String KEY_DEFAULT_CAT_NAME = StringDecoder.decode("");

    public static final String KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK = StringDecoder.decode("");

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ShowListFragment mListFragment;
    private ShowDetailCommercialHelper mShowDetailCommercialHelper;

    private View searchView;

    private long mEnterTime;

    /**
     * Delegates with isFromDeeplink false, so the deeplink key is never written and onCreate falls
     * back to the plain default name.
     */
    public static HomeFragment newInst(List<ShowCategoryModel.Data> dataSets, String defaulCateName) {
        TLog.i(TAG, StringDecoder.decode(""), defaulCateName);
        return newInst(dataSets, defaulCateName, false);
    }

    public static HomeFragment newInst(List<ShowCategoryModel.Data> dataSets, String defaulCateName, boolean isFromDeeplink) {
        TLog.i(TAG, StringDecoder.decode("") + isFromDeeplink, defaulCateName);
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException unless the list's runtime class implements
        // Serializable.
        bundle.putSerializable(KEY_DATA_SETS, (Serializable) dataSets);
        bundle.putSerializable(KEY_DEFAULT_CAT_NAME, defaulCateName);
        // With a deeplink the same name is stored under both keys, and onCreate checks the
        // deeplink key first.
        if (isFromDeeplink) {
            bundle.putString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK, defaulCateName);
        }
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int type;
        // Uses the plain home layout when the lottery module is disabled and the other layout
        // otherwise.
        if (ModuleEzalterUtil.isLotteryModuleDisable()) {
            type = R.layout.cs_fragment_home;
        } else {
            type = R.layout.cs_fragment_home_ez;
        }
        return SkinManager.getInst().inflate(container.getContext(), type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mListFragment is built in onCreate, which runs before this, and it goes into the child
        // manager so its lifecycle follows this fragment.
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_show_list_container, mListFragment);
        // The helper takes this view and fetches its ad at once, and onDestroyView calls its
        // onDestroy.
        mShowDetailCommercialHelper = new ShowDetailCommercialHelper(getContext(), view);
        mShowDetailCommercialHelper.fetchAd();
        searchView = view.findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchClick reaches this same handler through performClick.
                SearchActivity.start(HomeFragment.this.getContext());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is added or before onCreate has built the list,
        // so it is forwarded only when both hold.
        if(isAdded() && mListFragment != null) {
            mListFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is set to null after clearing and is not rebuilt, so the null check keeps a
        // later call from failing.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (mShowDetailCommercialHelper != null) {
            mShowDetailCommercialHelper.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void statRecord() {
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
    }

    public void searchClick() {
        // searchClick does nothing until onViewCreated has found the search view.
        if (searchView != null) {
            searchView.performClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, StringDecoder.decode(""));
        // The arguments come from newInst, and a non-empty deeplink name selects the
        // ShowListFragment factory that takes the extra true flag.
        if (!TextUtils.isEmpty(getArguments().getString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK, ""))) {
            mListFragment = ShowListFragment.newInstance(getArguments().getSerializable(KEY_DATA_SETS),
                    getArguments().getString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK),
                    true);
        } else {
            mListFragment = ShowListFragment.newInstance(getArguments().getSerializable(KEY_DATA_SETS),
                    getArguments().getString(KEY_DEFAULT_CAT_NAME));
        }
        setPageName(StringDecoder.decode(""));
        // The creation stat is recorded once for each onCreate.
        statRecord();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The stamp is what onFragmentInvisible measures from, and it is only non-zero between a
        // visible and an invisible callback.
        mEnterTime = System.currentTimeMillis();
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        // Reset to 0 after reporting, so a repeated invisible call without a new visible one sends
        // nothing.
        if (mEnterTime > 0) {
            try {
                // This value is in milliseconds: visible at 10000 and invisible at 13500 gives
                // 3500.
                long staySecond = System.currentTimeMillis() - mEnterTime;
                HashMap<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(""), staySecond);
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                // Counts the ids gathered in the shared static set during this visit, and the
                // clear below starts the next visit from zero.
                map.put(StringDecoder.decode(""), ShowListAdapter.sItemIds.size());
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
                mEnterTime = 0;
                // If anything above throws, the exception is dropped, and then neither the time
                // nor the set is reset.
                ShowListAdapter.sItemIds.clear();
            } catch (Exception e) {
            }

        }
    }
}
