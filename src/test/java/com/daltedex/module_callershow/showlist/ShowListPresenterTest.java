package com.daltedex.module_callershow.showlist;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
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
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.onDestroy();
        assertEquals("[failure]", calls.toString());
    }

    @Test
    public void aTapOnAShowCardTellsWhichShowWasTapped() {
        CallerEntryTest.init();
        FlowManager.init(RuntimeEnvironment.getApplication());
        ShowListModel.Data show = new ShowListModel.Data();
        show.showId = 31;
        show.title = "rain";
        ShowListAdapter adapter = new ShowListAdapter(RuntimeEnvironment.getApplication());
        final List<Integer> tapped = new ArrayList<>();
        adapter.setShowItemClickListener((showId, catType) -> tapped.add(showId));
        adapter.updateAndClear(Collections.singletonList(new ShowHybridModel().setType(ShowHybridModel.TYPE.NORMAL).setData(show)));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View card = list.getChildAt(0);
        assertEquals("rain", ((TextView) card.findViewById(R.id.cs_tv_show_list_name)).getText().toString());
        card.performClick();

        assertEquals("[31]", tapped.toString());
    }
}
