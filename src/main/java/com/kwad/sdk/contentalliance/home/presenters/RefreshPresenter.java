/*
 * Hooks a hot-refresh view into the shared slide-play view pager while the presenter is bound.
 * onCreate finds the refresh view and sets its initial offset to zero. onBind attaches the view to
 * the pager and adds a listener whose callbacks only write log entries. onUnbind removes that
 * listener and releases the pager.
 */
package com.kwad.sdk.contentalliance.home.presenters;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.contentalliance.home.BasePresenter;
import com.kwad.sdk.contentalliance.home.viewpager.HomeViewPager.HomeViewPagerListener;
import com.kwad.sdk.contentalliance.home.viewpager.SlidePlayViewPager;
import com.kwad.sdk.contentalliance.refreshview.KsAdHotRefreshView;
import com.kwad.sdk.core.log.ErrorReporter;

public class RefreshPresenter extends BasePresenter {
    private SlidePlayViewPager viewPager;
    private KsAdHotRefreshView refreshView;
    private HomeViewPagerListener pageListener;

    @Override
    protected void onBind() {
        super.onBind();
        ErrorReporter.log(StringDecoder.decode(""),
                StringDecoder.decode(""));

        viewPager = homeSharedState.viewPager;
        // refreshView is set in onCreate, so this call needs onCreate to have run first.
        viewPager.attachRefreshView(homeSharedState, refreshView);

        // A fresh listener is made on each bind; the field keeps it so onUnbind removes that same
        // instance.
        pageListener = new HomeViewPagerListener() {
            @Override
            public void onPageReset() {
                ErrorReporter.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }

            @Override
            public void onPageLoaded() {
                ErrorReporter.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        };
        viewPager.addListener(pageListener);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        refreshView = (KsAdHotRefreshView) findView(StringDecoder.decode(""));
        refreshView.setRefreshInitialOffset(0.0F);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        ErrorReporter.log(StringDecoder.decode(""),
                StringDecoder.decode(""));
        viewPager.removeListener(pageListener);
        viewPager.release();
    }
}
