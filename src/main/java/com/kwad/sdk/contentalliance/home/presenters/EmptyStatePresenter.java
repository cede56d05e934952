/*
 * Drives the home screen's loading and empty states from the data source's load callbacks, using a
 * looping Lottie loading view, an empty view with a retry button, and toast messages. The view
 * pager's listeners keep pageLoaded current, and pageLoaded decides whether a failed load is shown
 * to the user once content exists. onCreate finds the views and sets up the animation, onBind
 * registers the data, pager and retry listeners, and onUnbind removes each of them, so both rely
 * on onCreate having run first.
 */
package com.kwad.sdk.contentalliance.home.presenters;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.download.network.NetworkUtils;
import com.calralin.lottie.LottieAnimationView;
import com.kwad.sdk.contentalliance.home.BasePresenter;
import com.kwad.sdk.contentalliance.home.ContentLoadListener;
import com.kwad.sdk.contentalliance.home.HomeDataSource;
import com.kwad.sdk.contentalliance.home.viewpager.HomeViewPager;
import com.kwad.sdk.contentalliance.home.viewpager.HomeViewPager.HomeViewPagerListener;
import com.kwad.sdk.contentalliance.detail.photo.newui.PhotoDetailLauncher;
import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.core.network.error.NetworkErrorCodes;
import com.kwad.sdk.util.MessageUtil;
import com.kwad.sdk.util.ResourceUtils;

public class EmptyStatePresenter extends BasePresenter {
    private Handler handler;
    private LottieAnimationView loadingView;
    private ViewGroup emptyView;
    private TextView retryButton;
    private HomeDataSource dataSource;
    private HomeViewPager viewPager;
    /**
     * True once the pager reports the current page loaded; cleared when another page is selected
     * and on unbind.
     */
    private boolean pageLoaded;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            pageLoaded = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private HomeViewPagerListener viewPagerListener = new HomeViewPager.HomeViewPagerListener() {
        @Override
        public void onPageReset() {
        }

        @Override
        public void onPageLoaded() {
            pageLoaded = true;
        }
    };

    private ContentLoadListener dataListener = new ContentLoadListener() {
        @Override
        public void onLoadError(int errorCode, final String errorMsg) {
            ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode("") + errorCode
                    + StringDecoder.decode("") + errorMsg);
            handleLoadError(errorCode, errorMsg);
        }

        @Override
        public void onLoadSuccess(boolean hasMore, int resultCount) {
            ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode("") + hasMore);
            resetState();
        }

        @Override
        public void onLoadComplete(boolean isEmpty, boolean hasValidItem, int type) {
            ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode("") + isEmpty
                    + StringDecoder.decode("") + hasValidItem
                    + StringDecoder.decode("") + type);
            // The empty view is hidden whatever the outcome, but the loading view is shown only
            // while the network is available and either a valid item exists or type is 0;
            // otherwise the loading view keeps its current visibility.
            emptyView.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(getContext())
                    && (hasValidItem || type == 0)) {
                showLoadingAnimation();
            }
        }
    };

    private void handleLoadError(int errorCode, final String errorMsg) {
        hideLoadingAnimation();

        // getAdapter() must be non-null here. With no items the empty view is shown and a toast
        // follows only when offline. With items but the current page not loaded, nothing is shown.
        // Online with the NO_NETWORK code, errorMsg itself is toasted. Every other case shows the
        // generic error toast, e.g. 3 items, page loaded and offline.
        int size = viewPager.getAdapter().getCount();
        boolean available = NetworkUtils.isNetworkAvailable(getContext());
        if (size == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (available) {
                return;
            }
        } else if (!pageLoaded) {
            return;
        } else if (available && errorCode == NetworkErrorCodes.NO_NETWORK) {
            MessageUtil.showToast(getContext(), errorMsg);
            return;
        }
        showErrorToast();
    }

    private void resetState() {
        // showLoadingAnimation runs its c()/b() check and shows the loading view, but the next two
        // lines hide both views, so after a successful load neither is visible.
        showLoadingAnimation();
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showErrorToast() {
        MessageUtil.showToast(getContext(),
                ResourceUtils.getStringValue(getContext(), StringDecoder.decode("")));
    }

    private void showLoadingAnimation() {
        loadingView.setVisibility(View.VISIBLE);
        if (!loadingView.c()) {
            loadingView.b();
        }
        emptyView.setVisibility(View.GONE);
    }

    private void hideLoadingAnimation() {
        // d() is called only when c() returns false; the view is hidden in either case.
        if (!loadingView.c()) {
            loadingView.d();
        }
        loadingView.setVisibility(View.GONE);
    }

    private void notifyRetryListeners() {
        // The list lives in shared state, so every listener added to it by other code hears about
        // each retry.
        for (RetryListener listener : homeSharedState.retryListeners) {
            listener.onRetry();
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        dataSource = homeSharedState.dataSource;
        dataSource.addListener(dataListener);
        showLoadingAnimation();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a reload and shows the loading view at once; the outcome then arrives
                // through dataListener.
                dataSource.loadData(true, false, 3);
                notifyRetryListeners();
                showLoadingAnimation();
            }
        });
        viewPager.addListener(viewPagerListener);
        viewPager.addPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        loadingView = (LottieAnimationView) findView(StringDecoder.decode(""));
        emptyView = (ViewGroup) findView(StringDecoder.decode(""));
        retryButton = (TextView) findView(StringDecoder.decode(""));
        viewPager = (HomeViewPager) findView(StringDecoder.decode(""));

        final String resourceName =
                PhotoDetailLauncher.buildResourceName(StringDecoder.decode(""), StringDecoder.decode(""));
        final int rawId = ResourceUtils.getRawId(getContext(), resourceName);

        handler = new Handler();

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation(rawId);
        // Restart mode with infinite repeats makes the loading animation loop until it is stopped.
        loadingView.setRepeatMode(ValueAnimator.RESTART);
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        loadingView.setAnimation(rawId);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        pageLoaded = false;
        // Drops any callbacks still queued on this handler so none of them run after unbind.
        handler.removeCallbacksAndMessages(null);
        dataSource.removeListener(dataListener);
        retryButton.setOnClickListener(null);
        loadingView.d();
        viewPager.removeListener(viewPagerListener);
        viewPager.removePageChangeListener(pageChangeListener);
    }

    /**
     * Implemented by the entries in homeSharedState.retryListeners; onRetry is called each time
     * the retry button is clicked.
     */
    public interface RetryListener {
        void onRetry();
    }
}
