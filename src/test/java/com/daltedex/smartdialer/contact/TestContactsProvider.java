/*
 * Keeps contacts in an in-memory SQLite database made in onCreate. Each query is answered from the
 * table named by the URI's first path segment, so a contacts URI reads contacts and a data URI
 * reads the phone rows. addContact writes a contacts row and a matching data row. The write
 * methods of the provider change nothing.
 */
package com.daltedex.smartdialer.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The phone's contacts provider for tests: contacts, groups and phone rows in memory, one table per first path segment. */
public class TestContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory and is lost with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, group_visible INTEGER, deleted INTEGER)");
        db.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, data1 TEXT)");
        return true;
    }

    /** Puts a contact with one phone number in. */
    public void addContact(long id, String name, String number) {
        // The name doubles as sort_key, so sorting on that column orders contacts by name.
        db.execSQL("INSERT INTO contacts VALUES (?, ?, ?)", new Object[]{id, name, name});
        db.execSQL("INSERT INTO data VALUES (?, ?, ?)", new Object[]{id, name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The table name comes straight from the path, so a first segment other than contacts,
        // groups or data makes SQLite throw for the missing table. Group-by and having are always
        // null.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
