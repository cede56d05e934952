/*
 * Checks that ShowListAdapter reports an appended page as one insertion range placed after the
 * existing shows and before the footer. updateAndClear sets the first page, update appends the
 * next, and an observer records each insertion as "start+count".
 */
package com.daltedex.module_callershow.showlist;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowListAdapterTest {

    /**
     * Each title becomes a NORMAL-type ShowHybridModel with only its title set.
     */
    private static List<ShowHybridModel> page(String... titles) {
        List<ShowHybridModel> shows = new ArrayList<>();
        for (String title : titles) {
            ShowListModel.Data data = new ShowListModel.Data();
            data.title = title;
            shows.add(new ShowHybridModel().setType(ShowHybridModel.TYPE.NORMAL).setData(data));
        }
        return shows;
    }

    @Test
    public void theListIsToldTheNextPagesShowsComeAfterTheShownOnesAndBeforeTheFooter() {
        ShowListAdapter adapter = new ShowListAdapter(RuntimeEnvironment.getApplication());
        adapter.updateAndClear(page("a", "b"));
        final List<String> inserted = new ArrayList<>();
        // The observer is registered after the first page, so it records only the append's
        // notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        adapter.update(page("c", "d"));

        // Exactly one range is expected: start 2, after "a" and "b", with 2 items. The footer
        // itself is not reported as moved.
        assertEquals("[2+2]", inserted.toString());
        // 2 + 2 shows plus one footer gives 5.
        assertEquals(5, adapter.getItemCount());
    }
}
