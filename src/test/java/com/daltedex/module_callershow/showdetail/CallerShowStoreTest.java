package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallerShowStoreTest {

    private static ShowListModel.Data show(int showId) {
        ShowListModel.Data data = new ShowListModel.Data();
        data.showId = showId;
        data.title = "show " + showId;
        return data;
    }

    @Test
    public void aShowSetForAContactIsFoundByItsNumberAndTheOthersGetTheShowForAll() {
        FlowManager.init(RuntimeEnvironment.getApplication());
        assertNull(DataBaseHelper.getInstance().getCallerShowByPhoneNum("13800138000"));

        UsingShowItemManager.getInstance().setCurrentUsingShowModel(show(7));
        UsingShowItemManager.getInstance().setCurrentUsingShowModel(show(9),
                Collections.singletonList(new ContactModel(3, "Ann", "138 0013 8000", "")));

        assertEquals(9, DataBaseHelper.getInstance().getCallerShowByPhoneNum("13800138000").showId);
        assertEquals(7, DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086").showId);
        assertEquals(7, DataBaseHelper.getInstance().getCallerShowByPhoneNum("").showId);
    }
}
