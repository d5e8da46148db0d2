package com.calldorado.search.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import sms.Logger;

/**
 * Looks numbers up in the phone's contacts and keeps the contact of the current call.
 */
public class ContactApi {

    /** A contact found for a number. */
    public static class Contact {
        private final String name;
        private final long id;

        public Contact(String name, long id) {
            this.name = name;
            this.id = id;
        }

        /** The contact's row id (ContactsContract.Contacts._ID). */
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final ContactApi instance = new ContactApi();

    private Contact contact;

    public static ContactApi getInstance() {
        return instance;
    }

    /** The contact with the number, or null (also without the contacts permission). */
    public Contact getContact(Context context, String number) {
        // A null or empty number, or a missing contacts permission, gives null without querying
        // the provider.
        if (number == null || number.isEmpty()
                || context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Uri.encode keeps characters such as '+' or '#' in the number from breaking the lookup
        // path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null)) {
            // The indexes follow the projection: 0 is DISPLAY_NAME and 1 is _ID. When several
            // contacts match, the first is returned.
            return cursor != null && cursor.moveToFirst() ? new Contact(cursor.getString(0), cursor.getLong(1)) : null;
        } catch (RuntimeException e) {
            Logger.w("ContactApi", "lookup failed: " + e);
            return null;
        }
    }

    /** Whether the current call's number is a contact. */
    public boolean hasContact() {
        return contact != null;
    }

    /**
     * A null contact clears the current call's contact.
     */
    public void setContact(Contact contact, boolean fromCall, String from) {
        Logger.d("ContactApi", "contact " + (contact == null ? "cleared" : "set") + " by " + from);
        this.contact = contact;
    }
}
