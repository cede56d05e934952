/*
 * Reads the item ids saved for one page from preferences and returns them in stored order, with
 * duplicates removed and empty pieces dropped.
 */
package com.daltedex.module_callershow.showlist;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowListUtils {
    public static ArrayList<String> getRefreshList(int pageId) {
        // The key is a fixed prefix followed by the page id, so each page has its own stored
        // string.
        String lastId = PrefUtil.getKeyString(StringDecoder.decode("") + pageId, StringDecoder.decode(""));
        // String.split treats its argument as a regular expression.
        String[] lastItemIds = lastId.split(StringDecoder.decode(""));
        List<String> list = Arrays.asList(lastItemIds);
        ArrayList<String> refreshList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // A linear contains check keeps the first occurrence only: pieces "5", "", "7", "5"
            // give the list 5, 7.
            if (!TextUtils.isEmpty(list.get(i)) && !refreshList.contains(list.get(i))) {
                refreshList.add(list.get(i));
            }
        }
        return refreshList;
    }
}
