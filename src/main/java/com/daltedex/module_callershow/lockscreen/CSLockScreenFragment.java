/*
 * getInstance packs its values into the fragment's arguments, and onCreateView reads the source
 * and position back to fill a ViewPager with the source's shows and open it at that position.
 */
package com.daltedex.module_callershow.lockscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;

/** The lock screen's pages: the set lock-screen shows, one a page. */
public class CSLockScreenFragment extends Fragment {
    private static final String ARG_CAT_ID = "cat_id";
    private static final String ARG_SOURCE_TYPE = "source_type";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_POSITION = "position";
    private static final String ARG_BEHAVIOR = "behavior";

    public static CSLockScreenFragment getInstance(int catId, int sourceType, LockScreenSourceManager source,
                                                   int position, int behavior) {
        // Arguments go in a Bundle so the system can restore them when it recreates the fragment;
        // the fragment must be made here, since onCreateView reads getArguments without a null
        // check.
        Bundle args = new Bundle();
        args.putInt(ARG_CAT_ID, catId);
        args.putInt(ARG_SOURCE_TYPE, sourceType);
        args.putSerializable(ARG_SOURCE, source);
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_BEHAVIOR, behavior);
        CSLockScreenFragment fragment = new CSLockScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.cs_fragment_lock_screen, container, false);
        ViewPager pager = (ViewPager) root.findViewById(R.id.lockscreen_pager);
        CSLockScreenDetailAdapter adapter = new CSLockScreenDetailAdapter();
        LockScreenSourceManager source = (LockScreenSourceManager) getArguments().getSerializable(ARG_SOURCE);
        adapter.setShowItemList(source.loadShowListData());
        pager.setAdapter(adapter);
        // Set after the adapter so the page exists; ViewPager clamps the index, so with the at
        // most one show the source returns, any position lands on the first page.
        pager.setCurrentItem(getArguments().getInt(ARG_POSITION));
        return root;
    }
}
