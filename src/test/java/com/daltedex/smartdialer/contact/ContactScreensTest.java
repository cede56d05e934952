/*
 * Checks the contacts list and the search page against the contacts that @Before puts into
 * TestContactsProvider. Both screens load in the background, so waitFor sleeps and idles the main
 * looper until a list holds enough rows. texts then gathers the visible texts of a view tree in
 * layout order, which lets one string comparison check the whole list.
 */
package com.daltedex.smartdialer.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.contact.mainpage.ContactFragmentAdapter;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.dialer.commercial.widget.CustomViewPager;
import com.hunting.matrix_callershow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The contacts tab and the search page it opens, over contacts the test puts in the provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    @Before
    public void putContacts() {
        // Registers the provider under ContactsContract.AUTHORITY so that the app's contact
        // queries reach it. Each test gets the same two rows.
        TestContactsProvider provider = Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        provider.addContact(1, "Ann", "13800138000");
        provider.addContact(2, "Bob", "10086");
    }

    /**
     * Walks the tree depth first and collects each visible TextView's text. Only TextViews are
     * checked for visibility; a hidden ViewGroup is still walked.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static void waitFor(View view, int count) throws InterruptedException {
        // Waits up to 300 rounds of 50 ms (about 15 s), idling the main looper each round. On
        // timeout it returns quietly, so the assertion after it reports what was actually shown.
        for (int i = 0; i < 300 && ((ViewGroup) view).getChildCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theContactListShowsTheProvidersContactsUnderTheirLetters() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosts the contact adapter in a bare FragmentActivity instead of the app's main screen.
        CustomViewPager pager = new CustomViewPager(host, null);
        pager.setId(R.id.contact_view_pager);
        host.setContentView(pager);
        pager.setAdapter(new ContactFragmentAdapter(host.getSupportFragmentManager(), 0));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) host.findViewById(R.id.contact_list);
        // Four rows are expected: a letter header and a contact for each of Ann and Bob.
        waitFor(list, 4);

        assertEquals("[A, Ann, B, Bob]", texts(list, new ArrayList<>()).toString());
    }

    @Test
    public void theSearchFindsAContactByPartOfItsNumber() throws InterruptedException {
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("0086");
        // 0086 matches the end of Bob's 10086 but not Ann's number, so a section header comes
        // first, then Bob's name and number. Only the first three texts are compared.
        waitFor(search.mList, 2);

        List<String> shown = texts(search.mList, new ArrayList<>());
        assertEquals("[联系人, Bob, 10086]", shown.subList(0, 3).toString());
    }
}
