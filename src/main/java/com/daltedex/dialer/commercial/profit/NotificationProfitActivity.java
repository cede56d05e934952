/*
 * Shows a tabbed screen whose pages and bottom tab icons both come from a list of FragFactoryModel
 * passed in the start intent. onCreate runs initData, parseIntent, initView and setViewPager in
 * that order. The model list is read first, then the bottom bar builds one tab per model, and the
 * fragments are built last and handed to the pager. Tab clicks reach setItem through IBottomCall
 * and move the pager, and swipes come back through onPageSelected to mark the matching tab, so
 * both views stay on the same index.
 */
package com.daltedex.dialer.commercial.profit;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.profit.interfaces.IActRend;
import com.daltedex.dialer.commercial.profit.interfaces.IBottomCall;
import com.daltedex.dialer.commercial.profit.model.FragFactoryModel;
import com.daltedex.dialer.commercial.profit.widget.BottomNaviLayout;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationProfitActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, IActRend, IBottomCall {
    private static final String FACTORY_MODEL_LIST = StringDecoder.decode("");
    private static final String NOTIFY = StringDecoder.decode("");
    private BottomNaviLayout mBottomNaviLayout;
    private CustomViewPager mCustomViewPager;
    /**
     * Pages in model order, so index i here matches tab i in the bottom bar.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Never null once parseIntent has run; it falls back to an empty list.
     */
    private ArrayList<FragFactoryModel> mFactoryModelList;

    public static void start(final Context context, final boolean b) {
        final Intent intent = new Intent(context, NotificationProfitActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context outside an
        // activity task; here it is added for any context that is neither an Activity nor a
        // Service.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(NotificationProfitActivity.NOTIFY, b);
        context.startActivity(intent);
    }

    public static void start(final Context context, final ArrayList<FragFactoryModel> list) {
        final Intent intent = new Intent(context, NotificationProfitActivity.class);
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final Bundle extras = new Bundle();
        extras.putSerializable(NotificationProfitActivity.FACTORY_MODEL_LIST, list);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.module_notification_profit_layout);
        // mFragments must exist before setViewPager fills it, and mFactoryModelList must be parsed
        // before initView, because addItemViews iterates over it.
        this.initData();
        this.parseIntent(this.getIntent());
        this.initView();
        this.setViewPager();
    }

    @Override
    public void initData() {
        this.mFragments = new ArrayList<Fragment>();
    }

    @Override
    public void initView() {
        this.mCustomViewPager = (CustomViewPager)this.findViewById(R.id.viewPager);
        (this.mBottomNaviLayout = (BottomNaviLayout)this.findViewById(R.id.bottom_layout)).addItemViews(this.mFactoryModelList, this);
    }

    @Override
    public void parseIntent(final Intent intent) {
        final Serializable list = intent.getSerializableExtra(NotificationProfitActivity.FACTORY_MODEL_LIST);
        // A missing extra gives null, which fails the instanceof test. For example, after
        // start(context, true) no list is stored, so this yields an empty list, no tabs and no
        // pages.
        this.mFactoryModelList = list instanceof ArrayList ? (ArrayList<FragFactoryModel>)list : new ArrayList<FragFactoryModel>();
    }

    private void setViewPager() {
        // Any exception ends the loop quietly, so mFragments keeps only the fragments built before
        // the failing model.
        try {
            for (final FragFactoryModel fragFactoryModel : this.mFactoryModelList) {
                final Fragment fragment = (Fragment) fragFactoryModel.mFragment.newInstance();
                // Each fragment gets its model's bundle as arguments before the pager attaches it.
                fragment.setArguments(fragFactoryModel.mBundle);
                this.mFragments.add(fragment);
            }
        }
        catch (Exception ex) {
        }
        // The adapter reads mFragments live, so getCount is the number of fragments actually
        // built.
        this.mCustomViewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                return NotificationProfitActivity.this.mFragments.get(position);
            }

            @Override
            public int getCount() {
                return NotificationProfitActivity.this.mFragments.size();
            }
        });
        // The guard avoids onPageChoose(0) on an empty image list, which would throw
        // IndexOutOfBoundsException.
        if (!this.mFactoryModelList.isEmpty()) {
            this.mBottomNaviLayout.onPageChoose(0);
        }
    }

    @Override
    public void setItem(final int position) {
        // Passing false jumps to the page without a smooth scroll.
        this.mCustomViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageSelected(final int position) {
        // Keeps the bottom bar's selected tab in step with swipes.
        this.mBottomNaviLayout.onPageChoose(position);
    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(final int state) {
    }
}
