/*
 * Runs ShowListPresenter.fetchShowList against a server that does not answer and checks that the
 * view gets only the failure callback. The view stub records callback names in arrival order. The
 * final string check therefore also rules out a list arriving before or after the failure.
 */
package com.daltedex.module_callershow.showlist;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowListPresenterTest {

    @Test
    public void aCategoryPageThatTheServerDoesNotAnswerEndsInTheFailurePath() throws Exception {
        CallerEntryTest.init();
        final List<String> calls = new ArrayList<>();
        ShowListPresenter presenter = new ShowListPresenter(new IHybridShowListContract.View() {
            @Override
            public void onShowList(ShowListHybridModel model, boolean isRefresh, boolean clickFirstItem) {
                calls.add("list");
            }

            @Override
            public void onShowListFailure(String error) {
                calls.add("failure");
            }
        });

        presenter.fetchShowList(1, 13, false, false);
        long deadline = System.currentTimeMillis() + 30_000;
        // Waits up to 30 seconds, sleeping 50 ms and idling the main looper each round so that
        // posted callbacks run. It stops at the first recorded call.
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Releases the presenter once a callback has arrived or the deadline has passed, before
        // the result is checked.
        presenter.onDestroy();
        assertEquals("[failure]", calls.toString());
    }
}
