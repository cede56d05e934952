/*
 * Defines the contract for a view that receives plain show-list pages.
 */
package com.daltedex.module_callershow.showlist;

import com.daltedex.module_callershow.net.models.ShowListModel;

public interface IShowListContract {
    interface View {
        void onShowList(ShowListModel showListData);

        void onShowListFailure(String msg);
    }
}
