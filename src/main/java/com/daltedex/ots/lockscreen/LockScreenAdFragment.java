/*
 * newInstance hands in the ad list. onCreateView inflates the layout, wires the settings button
 * and builds one text row per ad. updateAds swaps the list and rebuilds the rows only once the
 * view exists. Clicks go through two static listener classes that hold the fragment and reach the
 * host activity through it.
 */
package com.daltedex.ots.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.dialer.base.baseutil.thread.SendUrlThreadExecutor;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;

import java.util.ArrayList;

/**
 * The lock screen's brand-ad page: one row per ad, which opens the ad's page, and a settings
 * button.
 */
public class LockScreenAdFragment extends Fragment {
    /**
     * Starts empty, so a fragment built without newInstance shows no rows.
     */
    private ArrayList<DavinciItem> mAds = new ArrayList<>();
    private LinearLayout mAdContainer;
    /**
     * Package-private so that SettingsClickListener can read it as the popup anchor.
     */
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
        mSettingBtn.setOnClickListener(new SettingsClickListener(this));
        showAds();
        return root;
    }

    public void updateAds(ArrayList<DavinciItem> ads) {
        mAds = ads;
        // Before onCreateView the container is null, so the list is only stored here and
        // onCreateView shows it.
        if (mAdContainer != null) {
            showAds();
        }
    }

    private void showAds() {
        // Clears old rows first, so a rebuild never doubles them.
        mAdContainer.removeAllViews();
        for (DavinciItem ad : mAds) {
            TextView row = new TextView(getContext());
            // The row text is the ad's link.
            row.setText(ad.mUrl);
            row.setOnClickListener(new AdRowClickListener(this, ad));
            mAdContainer.addView(row);
        }
    }

    /**
     * Opens the ad link, sends its click-monitor URLs, then marks the host so the next resume skips
     * the visibility record.
     */
    static class AdRowClickListener implements View.OnClickListener {
        final LockScreenAdFragment fragment;
        final DavinciItem ad;

        AdRowClickListener(LockScreenAdFragment fragment, DavinciItem ad) {
            this.fragment = fragment;
            this.ad = ad;
        }

        public void onClick(View v) {
            // Opens the link in the app's web page through the adapter set by OtsEntry.init.
            OtsEntry.viewLinkInOurWebPage(this.ad.mUrl);
            // Sends the ad's click-monitor URLs through SendUrlThreadExecutor.
            SendUrlThreadExecutor.sendUrl(this.ad.mClkMonitorUrls, true);

            // Read after the link opens, when the fragment may already be detached.
            FragmentActivity fActivity = this.fragment.getActivity();
            // The instanceof test also passes over a null activity when the fragment is detached.
            if (fActivity instanceof LockScreenActivity ){
                ((LockScreenActivity)fActivity).setNewsOrRedpacketClicked(true);
            }
        }
    }

    static class SettingsClickListener implements View.OnClickListener {
        final LockScreenAdFragment fragment;

        SettingsClickListener(LockScreenAdFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            // The cast assumes the host is a LockScreenActivity. The popup anchors at mSettingBtn.
            LockScreenUtil.showDeletePopuWindow((LockScreenActivity)this.fragment.getActivity(), this.fragment.mSettingBtn);
        }
    }
}
