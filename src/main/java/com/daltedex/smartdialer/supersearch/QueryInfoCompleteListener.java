/*
 * result and headers are parallel lists: the group at each index belongs under the header at the
 * same index. The remote method carries the request, a status and error details next to two result
 * lists.
 */
package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.model.provider.ISearchResult;

import java.util.ArrayList;
import java.util.List;

/** Gets the search's results on the main thread: the phone's, grouped under headers, and the server's. */
public interface QueryInfoCompleteListener {
    void onLocalQueryCompleteListener(ArrayList<ArrayList<ISearchResult>> result, List<String> headers, boolean keepPosition);

    void onRemoteQueryCompleteListener(String request, int status, int errorCode, String message,
                                       ArrayList<ISearchResult> yellowpageResultList, ArrayList<ISearchResult> webSearchlResultList);
}
