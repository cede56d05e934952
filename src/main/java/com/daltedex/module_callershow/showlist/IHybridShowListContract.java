/*
 * Defines the contract for a view that receives hybrid show-list pages.
 */
package com.daltedex.module_callershow.showlist;

import com.daltedex.module_callershow.net.models.ShowListHybridModel;

/** A show list whose pages mix shows and ads. */
public interface IHybridShowListContract {
    interface View {
        /**
         * Also tells whether the page came from a refresh and whether to open its first item.
         */
        void onShowList(ShowListHybridModel hybridShowListModel, boolean isRefresh, boolean clickFirstItem);

        void onShowListFailure(String error);
    }
}
