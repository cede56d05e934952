// Stand-in for Kuaishou's content SDK (not served): a video feed page with no content; its fragment is empty and tells its listeners that loading failed.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
    private final List<OnPageLoadListener> listeners = new ArrayList<>();

    KsContentPage() {
    }

    public Fragment getFragment() {
        PageFragment fragment = new PageFragment();
        fragment.page = this;
        return fragment;
    }

    public void setAddSubEnable(boolean enable) {
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        listeners.add(listener);
    }

    /** How many items of its own the page shows before the next sub item; none here. */
    public int getSubCountInPage() {
        return 0;
    }

    /** The page has no feed to put sub items into. */
    public void addSubItem(List<SubShowItem> items) {
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int type);

        void onLoadFinish(KsContentPage page, int type);

        void onLoadError(KsContentPage page);
    }

    public abstract static class SubShowItem {
        public abstract View instantiateItem();

        public abstract int getItemViewType();
    }

    public static class PageFragment extends Fragment {
        KsContentPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (page != null) {
                // Listeners get onLoadError each time the view is created and never get
                // onLoadStart or onLoadFinish.
                for (OnPageLoadListener listener : new ArrayList<>(page.listeners)) {
                    listener.onLoadError(page);
                }
            }
            return new FrameLayout(inflater.getContext());
        }
    }
}
