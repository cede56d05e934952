/*
 * Feeds a list of letter headers and contacts into ContactAdapter and tests it without any view.
 * Each toggle must report the current selected set to the listener, which records only its size.
 * The letter lookups must map "B" to its position in the list and "A" to the letters listed under
 * it.
 */
package com.daltedex.module_callershow.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.module_callershow.showdetail.contactselect.ContactAdapter;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactHeader;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactWrapperModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectTest {

    @Test
    public void aContactTappedTwiceIsDroppedAndTheLettersLeadToTheirContacts() {
        ContactModel ann = new ContactModel(3, "Ann", "13800138000", "");
        List<ContactWrapperModel> models = Arrays.asList(new ContactHeader("A"), ann, new ContactHeader("B"),
                new ContactModel(4, "Bob", "10086", ""));
        ContactAdapter adapter = new ContactAdapter();
        adapter.setContactWrapperModels(models);
        final List<Integer> sizes = new ArrayList<>();
        adapter.setOnContactSelectChangedListener(new ContactAdapter.OnContactSelectChangedListener() {
            @Override
            public void onContactSelectChanged(Set<ContactModel> contactSelectModels) {
                sizes.add(contactSelectModels.size());
            }
        });

        // The first toggle adds Ann and reports a set of size 1; the second removes her and
        // reports 0, so the recorded sizes are [1, 0].
        adapter.toggleContactSelect(ann);
        assertTrue(adapter.getContactSelectModels().contains(ann));
        adapter.toggleContactSelect(ann);

        assertEquals(Arrays.asList(1, 0), sizes);
        // In the list A header is 0, Ann 1, B header 2 and Bob 3, so the index for "B" is 2.
        assertEquals(2, adapter.getLetterIndex("B"));
        assertEquals(Arrays.asList("A"), adapter.getSecondaryLetters("A"));
    }
}
