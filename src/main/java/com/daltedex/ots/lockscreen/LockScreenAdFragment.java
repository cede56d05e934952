package com.daltedex.ots.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.module_ots.R;

import java.util.ArrayList;

/**
 * The lock screen's brand-ad page: one row per ad, which opens the ad's page, and a settings
 * button.
 */
public class LockScreenAdFragment extends Fragment {
    private ArrayList<DavinciItem> mAds = new ArrayList<>();
    private LinearLayout mAdContainer;
    View mSettingBtn;

    public static LockScreenAdFragment newInstance(ArrayList<DavinciItem> ads) {
        LockScreenAdFragment fragment = new LockScreenAdFragment();
        fragment.mAds = ads;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lockscreen_ad, container, false);
        mAdContainer = root.findViewById(R.id.ad_container);
        mSettingBtn = root.findViewById(R.id.txt_settings);
        mSettingBtn.setOnClickListener(new LockScreenAdFragment$2(this));
        showAds();
        return root;
    }

    public void updateAds(ArrayList<DavinciItem> ads) {
        mAds = ads;
        if (mAdContainer != null) {
            showAds();
        }
    }

    private void showAds() {
        mAdContainer.removeAllViews();
        for (DavinciItem ad : mAds) {
            TextView row = new TextView(getContext());
            row.setText(ad.mUrl);
            row.setOnClickListener(new LockScreenAdFragment$1(this, ad));
            mAdContainer.addView(row);
        }
    }
}
