/*
 * Loads contact photos from the contacts provider into image views.
 */
package com.daltedex.smartdialer.utils.photo;

import android.content.ContentUris;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Puts contacts' photos from the contacts provider into image views. */
public class PhotoManager {
    private static final PhotoManager sInstance = new PhotoManager();

    public static PhotoManager getInstance() {
        return sInstance;
    }

    /**
     * Shows the contact's photo, or the default one (which may be null) when the contact has none.
     *
     * @param highResolution the full-size photo rather than the thumbnail
     */
    public void loadPhoto(ImageView view, Drawable defaultPhoto, PhotoKey key, boolean highResolution) {
        // The load runs on the calling thread. try-with-resources closes the stream on every path.
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(view.getContext().getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, key.contactId), highResolution)) {
            if (in != null) {
                // decodeStream returns null for undecodable data. The view is then left empty and
                // the default is not shown.
                view.setImageBitmap(BitmapFactory.decodeStream(in));
                return;
            }
        } catch (IOException | RuntimeException e) {
            // no photo readable: the default one shows
        }
        view.setImageDrawable(defaultPhoto);
    }
}
