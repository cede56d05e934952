/*
 * A single broadcast receiver that runs work queued per package name once a package event arrives.
 * Callers queue PendingRequest objects with addPending. When either of the two registered actions
 * is received, the package name is cut from the intent data. dispatchPending then routes each
 * request queued for that name by its type ordinal: to the loader, the download manager, the
 * install listener registry, or a launch task. Afterwards the whole list for that name is dropped.
 * Requests for a package that never sees an event stay queued.
 */
package com.daltedex.ads.naga.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InstallReceiver extends BroadcastReceiver {
    public static final InstallReceiver INSTANCE = new InstallReceiver();
    /**
     * Keyed by package name, and one list holds every request for that package. Entries live until
     * a matching broadcast dispatches them.
     */
    public final ArrayMap<String, List<PendingRequest>> pendingRequests = new ArrayMap<>();

    /**
     * Registration failures are swallowed, leaving the receiver silent without telling the caller.
     */
    public static void register(Context context) {
        try {
            IntentFilter f = new IntentFilter();
            f.addAction(StringDecoder.decode(""));
            f.addAction(StringDecoder.decode(""));
            f.addDataScheme(StringDecoder.decode(""));
            context.registerReceiver(INSTANCE, f);
        } catch (IllegalArgumentException e) {
        }
    }

    public static String extractPackageName(Intent intent) {
        if (intent != null) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.startsWith(StringDecoder.decode(""))) {
                // Drops exactly eight leading characters, so it relies on the checked prefix being
                // eight characters long. Data without that prefix yields null.
                return dataString.substring(8);
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringDecoder.decode("").equals(action)) {
            String pkgName = extractPackageName(intent);
            dispatchPending(context, pkgName);
            String message = StringDecoder.decode("") + pkgName;
        } else if (StringDecoder.decode("").equals(action)) {
            String pkgName = extractPackageName(intent);
            dispatchPending(context, pkgName);
            String message = StringDecoder.decode("") + pkgName;
        }
    }

    public final void dispatchPending(Context context, String packageName) {
        // A null package name from extractPackageName is looked up like any other key and normally
        // finds nothing.
        List<PendingRequest> requests = pendingRequests.get(packageName);
        if (requests != null) {
            Iterator<PendingRequest> iterator = requests.iterator();
            while (iterator.hasNext()) {
                PendingRequest request = iterator.next();
                if (request != null) {
                    // Routing follows the declaration order of adConstants, so reordering that
                    // enum changes which handler each request reaches.
                    switch (request.type.ordinal()) {
                    case 0: {
                        AdLoader2.getInstance(context).onPackageChanged(packageName, InstallResult.of(request.notify));
                        break;
                    }
                    case 1: {
                        AppDownloadManager.getInstance(context).onPackageChanged(packageName, InstallResult.of(request.notify));
                        break;
                    }
                    case 2: {
                        // Registry requests always get a false result, whatever their notify flag
                        // holds.
                        InstallListenerRegistry.instance.onPackageChanged(packageName, InstallResult.of(false), context);
                        break;
                    }
                    case 3: {
                        // A type-3 request that is not an ExtendedRequest is silently skipped.
                        if (request instanceof ExtendedRequest) {
                            ExtendedRequest r = (ExtendedRequest) request;
                            NagaUtils.runAdTask(true, AdType.APP_LAUNCH, null, r.reporter, r.tags, adConstants.LAUNCH, r.notify, packageName, null);
                            // Only requests flagged reportOnly also send a click report and launch
                            // the installed app; the launch task runs for every ExtendedRequest.
                            if (r.reportOnly) {
                                NagaUtils.reportClick(r.reporter, StringDecoder.decode(""), packageName);
                                NagaUtils.launchApp(context, packageName);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
        }
        // The list is removed even when it was empty or missing, so each queued request fires at
        // most once.
        pendingRequests.remove(packageName);
    }

    public void addPending(@NonNull PendingRequest pending) {
        List<PendingRequest> list = pendingRequests.get(pending.packageName);
        if (list == null) {
            list = new ArrayList<>();
            pendingRequests.put(pending.packageName, list);
        }
        // Duplicates are kept: several requests for the same package all run, even though they
        // compare equal.
        list.add(pending);
    }

    public static class ExtendedRequest extends PendingRequest {
        @NonNull
        public final AdInfo2 reporter;
        public final List<String> tags;
        public final boolean reportOnly;

        public ExtendedRequest(String pkg, adConstants type, boolean notify, @NonNull AdInfo2 reporter, @Nullable List<String> tags, boolean reportOnly) {
            super(pkg, type, notify);
            this.reporter = reporter;
            this.tags = tags;
            this.reportOnly = reportOnly;
        }
    }

    public static class PendingRequest {
        public final String packageName;
        public final adConstants type;
        public final boolean notify;

        public PendingRequest(String packageName, adConstants type, boolean notify) {
            this.packageName = packageName;
            this.type = type;
            this.notify = notify;
        }


        /**
         * Equality and hash use only packageName, so two requests for one package match even if
         * their type or notify differ.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o instanceof PendingRequest) {
                PendingRequest other = (PendingRequest) o;
                return other.packageName.equals(packageName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }
    }
}
