/*
 * Defines the calls a detail page makes to its host. Targets are passed as plain ints.
 */
package com.daltedex.module_callershow.showdetail.view;

import android.widget.TextView;

import com.daltedex.module_callershow.model.ShowItem;

import rx.Observable;

/**
 * What a detail page asks of its host: set the show (target 1 wallpaper, 2 caller show, 3 lock screen),
 * share it, change its like state, and the first frame rendered or a seek done.
 */
public interface VideoPlaceListener {
    void onSetWrapperClick(ShowItem itemInfo, int target);

    void onShareClick(ShowItem itemInfo, TextView numTv);

    /**
     * Emits the result of the like change for this show.
     */
    Observable<Boolean> changeLikeState(int showId, boolean isLike);

    void onRenderStart();

    void onSeekCompletion();
}
