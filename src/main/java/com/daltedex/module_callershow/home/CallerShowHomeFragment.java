/*
 * Builds a two-tab home screen: a ViewPager whose adapter holds a caller-show wrapper page and a
 * ringtone list page, bound to a SlidingTabLayout, plus a search bar and an animated entry icon.
 * The adapter also serves as the ringtone page's PlayInfoInterface, so it holds the shared audio
 * player and the current playing URL and category id. A search tap goes to whichever page has the
 * user-visible hint, and this fragment's own hint is passed on to the current page. changeToCatId
 * and changeToCatName need onViewCreated to have run first, because they read the adapter it
 * creates.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.ringtone.RingListFragment;
import com.daltedex.module_callershow.ringtone.ring.AudioPlayerManager;
import com.daltedex.module_callershow.ringtone.ring.PlayInfoInterface;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.widget.slidingtablayout.SlidingTabLayout;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@FullScreenFragment
@TrackFragment
public class CallerShowHomeFragment extends Fragment {

    private static final String TAG = StringDecoder.decrypt("");
    private ViewPager mViewPager;
    private MainPagerAdapter mPagerAdapter;
    private View mSearchWrapper;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_callershow_home, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_view);
        mViewPager = (ViewPager) view.findViewById(R.id.container_vp);
        mViewPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the page count (2 here), so every page stays alive and
        // switching tabs never tears a page down.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the caller-show page and records one event; any other position
                // records two.
                if (position == 0) {
                    StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), 1);
                }else {
                    StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), 1);
                    StatRecorder.record(StringDecoder.decrypt(""), StringDecoder.decrypt(""), 1);

                }
                // The search bar is hidden only at position 2, so with the two pages the adapter
                // constructor adds, both positions 0 and 1 show it.
                if (position == 2 && mSearchWrapper != null) {
                    mSearchWrapper.setVisibility(View.GONE);
                } else {
                    mSearchWrapper.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        tabLayout.setViewPager(mViewPager);
        mSearchWrapper = view.findViewById(R.id.search_wrapper);
        // Shows only the compact icon form of the search bar and hides the regular icon, the hint
        // text and the background.
        mSearchWrapper.findViewById(R.id.search_iv_2).setVisibility(View.VISIBLE);
        mSearchWrapper.findViewById(R.id.search_iv).setVisibility(View.GONE);
        mSearchWrapper.findViewById(R.id.tv_search_text).setVisibility(View.GONE);
        mSearchWrapper.findViewById(R.id.view_bg).setVisibility(View.GONE);

        mSearchWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mPagerAdapter == null) {
                    return;
                }
                String pageName;
                // The pager gives the visible hint to its current item, so page 0 takes the search
                // when it is current and page 1 takes it otherwise. The casts depend on the
                // constructor's fixed order: wrapper at 0, ring list at 1.
                if (mPagerAdapter.getItem(0).getUserVisibleHint()) {
                    pageName = StringDecoder.decrypt("");
                    ((CallerShowWrapperFragment) mPagerAdapter.getItem(0)).searchClick();
                } else {
                    pageName = StringDecoder.decrypt("");
                    ((RingListFragment) mPagerAdapter.getItem(1)).searchClick();
                }


                // Records which page handled the search.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(StringDecoder.decrypt(""), pageName);
                NewStatRecorder.recordEvent(StringDecoder.decrypt(""), StringDecoder.decrypt(""), params);

            }
        });
        LottieAnimationView kuaishouView = (LottieAnimationView) view.findViewById(R.id.img_kuaishou);
        kuaishouView.setVisibility(View.VISIBLE);
        // A tap on the animated icon hands navigation to CallerEntry.goToKsTab.
        kuaishouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CallerEntry.goToKsTab();
            }
        });
        LottieAnimUtils.startLottieAnim(kuaishouView, StringDecoder.decrypt(""), true);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private FragmentManager getManager() {
        return getChildFragmentManager();
    }

    /**
     * Keeps its pages in two parallel lists, mFragments and mTitles, which the constructor fills
     * in step so that index n of each belongs to the same tab. getItem returns instances built
     * once in the constructor rather than creating new ones on each call.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter implements PlayInfoInterface {
        /**
         * The playback state starts with an empty URL and category id -1 until setPlayingUrl or
         * setCatid changes it.
         */
        private int mPlayingCatId = -1;
        private String mPlayingUrl = "";
        private AudioPlayerManager mPlayerManager = new AudioPlayerManager();
        private RingListFragment mRingListFragment;
        public List<Fragment> mFragments = new ArrayList<>();
        private List<String> mTitles = new ArrayList<>();
        private CallerShowWrapperFragment mCallerShowWrapperFragment;

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
            // Passing this adapter as the PlayInfoInterface lets the ring list read and write the
            // playback state and player held here.
            mRingListFragment = RingListFragment.newInst(1,1, this);
            mCallerShowWrapperFragment = new CallerShowWrapperFragment();
            mFragments.add(mCallerShowWrapperFragment);
            mTitles.add(StringDecoder.decrypt(""));
            mFragments.add(mRingListFragment);
            mTitles.add(StringDecoder.decrypt(""));
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            TLog.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + mTitles.get(position));
            return mTitles.get(position);
        }

        @Override
        public AudioPlayerManager getPlayerManager() {
            return mPlayerManager;
        }

        @Override
        public String getPlayingUrl() {
            return mPlayingUrl;
        }

        @Override
        public void setPlayingUrl(String url, int catid) {
            mPlayingUrl = url;
            mPlayingCatId = catid;
        }

        @Override
        public int getCatId() {
            return mPlayingCatId;
        }

        @Override
        public void setCatid(int catid) {
            mPlayingCatId = catid;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing is passed on until the fragment is added and onViewCreated has built the adapter
        // and pager. After that only the current page receives the new hint, and the other pages
        // keep their own.
        if(isAdded()) {
            if (mPagerAdapter != null && mViewPager != null) {
                Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void changeToCatId(final int catId) {
        // Reads the adapter field directly, so calling this before onViewCreated throws, because
        // mPagerAdapter is still null.
        CallerShowWrapperFragment f = mPagerAdapter.mCallerShowWrapperFragment;
        if (f != null) {
            f.changeToCatId(catId);
        }
    }

    public void changeToCatName(final String catName) {
        // Has the same precondition as changeToCatId: the adapter must already exist.
        CallerShowWrapperFragment f = mPagerAdapter.mCallerShowWrapperFragment;
        if (f != null) {
            f.changeToCatName(catName);
        }
    }
}
