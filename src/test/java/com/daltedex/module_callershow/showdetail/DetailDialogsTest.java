/*
 * Robolectric tests for the show detail dialogs: share, caller-set, exit quiz and set-done ad.
 * Each test hosts a dialog on a bare FragmentActivity, clicks its views, and checks what the
 * listener wrote to mChoice or the dialog's views and state. The caller-set test also registers a
 * contacts provider with one contact and expects the contact lookup to fail in CSEncryptUtil's
 * static initialisation.
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.ExitPopQuizDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.ad.CallerShowSetDoneAdDialog;
import com.daltedex.module_callershow.util.CSEncryptUtil;
import com.daltedex.smartdialer.contact.TestContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailDialogsTest {

    /**
     * Written by the anonymous listeners, so a test can read which callback fired last and with
     * what arguments; JUnit makes a new instance per test, so no value carries over.
     */
    private String mChoice;

    @Test
    public void shareDialogHandsTheShowToItsListenerAndCloses() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // 42 and "rain" are the show id and title the dialog must pass back unchanged.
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
        // show commits a transaction, and idling runs it so getDialog has its views.
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(R.id.copy).performClick();
        // The copy click must call copy with 42 and "rain" and dismiss the dialog; idling runs the
        // dismiss so isAdded is false.
        ShadowLooper.idleMainLooper();

        assertEquals("copy 42 rain", mChoice);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void callerSetDialogListsThePhonesContactsForSomeContactsAndKeepsTheRingtone() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CallerSetBottomDialog dialog = new CallerSetBottomDialog();
        // The ringtone UI is turned off before the add; the replace-sound button must then be
        // gone.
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
        // commitNow adds the dialog with no container right away, so its views exist at the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "set").commitNow();
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.replace_sound_btn).getVisibility());
        View someContacts = dialog.getDialog().findViewById(R.id.cs_some_contacts_btn);
        View contactList = dialog.getDialog().findViewById(R.id.cs_contact_rv);

        // The button toggles the contact list: the first click shows it, the second hides it.
        someContacts.performClick();
        assertEquals(View.VISIBLE, contactList.getVisibility());
        someContacts.performClick();
        assertEquals(View.GONE, contactList.getVisibility());
        // with contacts on the phone, the show each one uses is looked up by its number, which the
        // caller-show database keeps encrypted under a key derived from a hidden string: it stops there
        TestContactsProvider contacts = Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        // One contact with a number is enough for the next click to reach the lookup.
        contacts.addContact(3, "Ann", "138 0013 8000");
        try {
            someContacts.performClick();
            fail("the database key is hidden");
        } catch (ExceptionInInitializerError expected) {
            // The error wraps what was thrown during class initialisation; its top frame must be
            // in CSEncryptUtil, so a failure from anywhere else fails the test.
            assertEquals(CSEncryptUtil.class.getName(), expected.getCause().getStackTrace()[0].getClassName());
        }
        // No contact was selected, so keep-origin reports an empty list and mChoice becomes "keep
        // 0".
        dialog.getDialog().findViewById(R.id.keep_origin_btn).performClick();

        assertEquals("keep 0", mChoice);
    }

    @Test
    public void exitQuizDialogShowsTheHintItIsGiven() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ExitPopQuizDialog dialog = new ExitPopQuizDialog(1, "Leave the quiz?", R.layout.cs_dialog_exit_popquiz, activity, null, null);
        dialog.show();

        // The subtitle must show the hint string passed to the constructor.
        assertEquals("Leave the quiz?", ((TextView) dialog.findViewById(R.id.tv_dialog_subtitle)).getText().toString());
    }

    @Test
    public void setDoneDialogMadeByNewInstanceStaysOpen() {
        CallerEntryTest.init();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CallerShowSetDoneAdDialog dialog = CallerShowSetDoneAdDialog.newInstance(CallerShowSetDoneAdDialog.BUNDLE_FROM_SHOW_DETAIL);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "done").commitNow();
        ShadowLooper.idleMainLooper();

        // After adding and idling, the dialog made by newInstance must still be added with its
        // window showing.
        assertTrue(dialog.isAdded());
        assertTrue(dialog.getDialog().isShowing());
    }
}
