/*
 * A pass-through screen: it opens the contacts list of whatever app handles it and finishes at
 * once.
 */
package com.daltedex.smartdialer.contactshift;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

/** Moving contacts onto this phone: hands over to the phone's contacts app, where they are imported. */
public class ShiftContactsActivity extends Activity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ShiftContactsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without a matching app the exception is swallowed and nothing opens.
            startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
        } catch (ActivityNotFoundException e) {
            // no contacts app on the phone
        }
        // Finishes in every case, so this screen never stays on the stack.
        finish();
    }
}
