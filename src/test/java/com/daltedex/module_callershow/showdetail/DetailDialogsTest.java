package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.ShareBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailDialogsTest {

    private String mChoice;

    @Test
    public void shareDialogHandsTheShowToItsListenerAndCloses() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShareBottomDialog dialog = ShareBottomDialog.newInstance(42, "rain");
        dialog.setListener(new ShareDialogListener() {
            @Override
            public void share(String type, int showId, String title) {
                mChoice = "share " + showId + " " + title;
            }

            @Override
            public void copy(int showId, String title) {
                mChoice = "copy " + showId + " " + title;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "share");
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(R.id.copy).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("copy 42 rain", mChoice);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void callerSetDialogHidesTheSoundChoiceWhenAskedAndReportsKeepingTheRingtone() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CallerSetBottomDialog dialog = new CallerSetBottomDialog();
        dialog.setGoneVideoRingtoneUI(true);
        dialog.setListener(new CallerSetDialogListener() {
            @Override
            public void onKeepOriginClick(List<ContactModel> list) {
                mChoice = "keep " + list.size();
            }

            @Override
            public void onReplaceSoundClick(List<ContactModel> list) {
                mChoice = "replace";
            }

            @Override
            public void onClose() {
                mChoice = "close";
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "set").commitNow();

        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.replace_sound_btn).getVisibility());
        dialog.getDialog().findViewById(R.id.keep_origin_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("keep 0", mChoice);
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
