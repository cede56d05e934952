/*
 * Reads every cached ad row from the CacheStore database into AdItem objects, then picks the first
 * one whose id is not an installed package and whose file path still exists on disk. Rows with an
 * installed package, and rows met before the chosen one whose file is missing, are deleted from
 * the store by id. The chosen ad, or null when none qualifies, is wrapped in an
 * InstallListenerRegistry.ListenerNotifyTask with the callback and handed to
 * MainThreadPoster.post.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.database.Cursor;

import com.daltedex.ads.naga.NagaAds;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CachedAdLoader implements Runnable {

    public final InstallListenerRegistry.LoadCallback callback;

    /**
     * The registry argument is not stored; only the callback is kept.
     */
    public CachedAdLoader(InstallListenerRegistry installListenerRegistry, InstallListenerRegistry.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CacheStore cacheStore = CacheStore.instance;
        List<AdItem> res = new ArrayList<>();
        // orderBy sets the query's sort, so it decides which row is checked first and therefore
        // which ad is chosen.
        String orderBy = StringDecoder.decode("");
        Cursor cursor = null;
        // a failed query or an unreadable row ends the read; rows read so far are kept
        try {
            cursor = cacheStore.getDatabase(NagaAds.getContext())
                    .query(StringDecoder.decode(""), null, null, null, null, null, orderBy);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String packageName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                long savedAt = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
                int version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                String title = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String impressionTrackers = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String clickTrackers = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String description = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                // typeIndex is used as an ordinal into AdSpec.Type.values(), so a stored value
                // outside that range throws and ends the read like any other row error.
                int typeIndex = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                String iconUrl = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String imageUrl = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String videoUrl = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String landingUrl = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String buttonText = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String source = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                int duration = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int width = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int height = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                // The two tracker columns are stored as single strings and are split back into
                // lists by StringLists.parse with a separator.
                res.add(new AdItem(id, url, packageName, savedAt, version,
                        StringLists.parse(impressionTrackers, StringDecoder.decode("")),
                        StringLists.parse(clickTrackers, StringDecoder.decode("")),
                        new AdMaterial(AdSpec.Type.values()[typeIndex], width, height,
                                new AdCreative(title, description, iconUrl, imageUrl, videoUrl, landingUrl,
                                        buttonText, source, duration, null))));
            }
        } catch (Exception e) {
            // keep the rows read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Context context = NagaAds.getContext();
        List<String> stillInstalledAppIds = new ArrayList<>();
        AdItem ad = null;
        for (AdItem adItem : res) {
            // The ad's id is the value checked as the installed package name; an installed one is
            // queued for deletion and is never chosen.
            if (NagaUtils.isPackageInstalled(adItem.id, context)) {
                String installedMessage = StringDecoder.decode("") + adItem;
                stillInstalledAppIds.add(adItem.id);
                continue;
            }
            String adFile = adItem.url;
            boolean exists;
            // A null path and a SecurityException while probing the file both count as a missing
            // file.
            if (adFile != null) {
                try {
                    exists = new File(adFile).exists();
                } catch (SecurityException e) {
                    exists = false;
                }
            } else {
                exists = false;
            }
            if (exists) {
                String cachedMessage = StringDecoder.decode("") + adItem;
                ad = adItem;
                // The loop stops at the first usable ad, so rows after it are neither checked nor
                // deleted.
                break;
            }
            String invalidMessage = StringDecoder.decode("") + adItem;
            // A missing file makes the row unusable, so its id joins the deletion list along with
            // the installed ones.
            stillInstalledAppIds.add(adItem.id);
        }
        // Deletion runs even when the list is empty and even when no ad was chosen.
        CacheStore.instance.deleteIds(stillInstalledAppIds);
        String leavingMessage = StringDecoder.decode("") + ad;
        // ad is null when no rows were read or every row read was installed or missing its file.
        MainThreadPoster.post(new InstallListenerRegistry.ListenerNotifyTask(callback, ad));
    }
}
