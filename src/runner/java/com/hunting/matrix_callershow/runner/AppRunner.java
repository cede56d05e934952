/*
 * Drives the app in Robolectric as one JUnit test: run calls start, then each ';'-separated step
 * with a settle after it, then print. stack holds the launched activities with the top one last,
 * and services keeps one controller per service class. settle turns the app's own startActivity
 * and startService calls into real launches, so every path that can start something ends with it.
 * A failing step is logged and the run continues.
 */
package com.hunting.matrix_callershow.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.appserver.AppServer;
import com.daltedex.smartdialer.TPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app runner: Robolectric plays the device. It starts the launcher activity (or the intent, service or
 * broadcast given by -Drun.* properties), follows the activities that get started, applies the user steps,
 * then prints the screen that shows and saves a PNG of it. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppRunner.RunnerApplication.class)
public class AppRunner {
    /** The app, with the settings of this device in place before it starts. */
    public static class RunnerApplication extends TPApplication {
        @Override
        public void onCreate() {
            // The values are committed, not applied, so they are on disk before super.onCreate
            // lets the app read them.
            try {
                getSharedPreferences("dialer_pref", MODE_PRIVATE).edit()
                        // The app's server is the stand-in under stubs/server/, on a free port of this machine.
                        .putString("app_server_address", "127.0.0.1:" + AppServer.startShared())
                        // The ongoing notification looks its manager up under a hidden name: runs switch it off.
                        .putBoolean("", false)
                        .commit();
            } catch (java.io.IOException e) {
                // Without the server the app is not created at all, so the run stops before any
                // activity.
                throw new IllegalStateException("the server stand-in can't start", e);
            }
            super.onCreate();
        }
    }

    /**
     * Activities in launch order, the shown one last; settle drops finishing ones, and launch adds
     * even one that failed during setup.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Keyed by class name, so a second start of the same service reuses its controller and only
     * calls startCommand again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        try {
            start();
            // A plain launch is a user's first start: they tap "Continue" on the privacy terms.
            boolean launcher = System.getProperty("run.component") == null && System.getProperty("run.action") == null
                    && System.getProperty("run.data") == null;
            String steps = System.getProperty("run.steps", launcher ? "click:user_rules_separate_btn" : "");
            // The last, empty step lets the app settle.
            for (String step : (steps + ";;").split(";", -1)) {
                try {
                    if (step.trim().isEmpty()) {
                        settle();
                    } else {
                        step(step.trim());
                    }
                } catch (Exception | LinkageError e) {
                    // On a device the app would close here; the run goes on, so that later steps still reach their screens.
                    System.out.println("== the app failed " + (step.trim().isEmpty() ? "as it settled" : "at step " + step.trim())
                            + ", the run goes on:");
                    e.printStackTrace(System.out);
                }
            }
            print();
        } catch (Throwable t) {
            // Failures outside a step, such as in start, end the run early but still print
            // whatever shows.
            System.out.println("== the run ended with an exception:");
            t.printStackTrace(System.out);
            print();
        }
    }

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One intent from run.action, run.data and run.component; only the properties that are set
        // are applied.
        Intent intent = new Intent();
        String action = System.getProperty("run.action");
        String data = System.getProperty("run.data");
        String component = System.getProperty("run.component");
        if (action != null) {
            intent.setAction(action);
        }
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        if (component != null) {
            intent.setComponent(new ComponentName(app, component));
        }
        putExtras(intent, System.getProperty("run.extras", ""));
        // Any value other than service or broadcast starts an activity.
        String kind = System.getProperty("run.kind", "activity");
        if (kind.equals("service")) {
            startService(intent);
        } else if (kind.equals("broadcast")) {
            // The broadcast goes out directly; anything it starts is picked up by the settle at
            // the end.
            app.sendBroadcast(intent);
            System.out.println("== sent broadcast " + intent);
        } else {
            // No target at all means the launcher activity from the manifest.
            if (component == null && action == null && data == null) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) {
                    throw new IllegalStateException("the manifest names no launcher activity");
                }
            } else if (component == null) {
                // An implicit intent is tied to the app's package so it resolves among the app's
                // own activities.
                intent.setPackage(app.getPackageName());
            }
            launch(intent);
        }
        settle();
    }

    /** Extras "key=value,key2=3" (numbers and true/false typed); an empty key is the key "" of the hidden ones. */
    private static Intent putExtras(Intent intent, String extras) {
        // Entries split on commas, each on its first '=': "n=3,on=true,who=x" gives int 3, boolean
        // true and String "x"; an entry without '=' adds nothing.
        for (String extra : extras.split(",")) {
            int eq = extra.indexOf('=');
            if (eq >= 0) {
                String key = extra.substring(0, eq);
                String value = extra.substring(eq + 1);
                // At most nine digits always fit an int: 999999999 becomes an int, 1234567890
                // stays a String.
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /** "NAME@URI?key=value,..." as an intent: NAME is the class or action, after "@" its data, after "?" its extras. */
    private static Intent stepIntent(String arg, boolean component) {
        // The '?' is found first, so extras come off before the data: "Foo@x:y?n=2" gives data
        // x:y, name Foo and int extra n=2; a '?' inside the data would cut it there.
        int q = arg.indexOf('?');
        String name = q < 0 ? arg : arg.substring(0, q);
        int at = name.indexOf('@');
        Intent intent = new Intent();
        if (at >= 0) {
            intent.setData(Uri.parse(name.substring(at + 1)));
            name = name.substring(0, at);
        }
        if (component) {
            intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), name);
        } else {
            intent.setAction(name);
        }
        return putExtras(intent, q < 0 ? "" : arg.substring(q + 1));
    }

    /** Starts a service as the system does: created once, then each start hands it the intent. */
    private void startService(Intent intent) throws Exception {
        // The intent must name a component; an implicit service intent fails here with a
        // NullPointerException.
        String component = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(component);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(component).asSubclass(Service.class), intent).create();
            services.put(component, service);
        }
        service.withIntent(intent).startCommand(0, 1);
        System.out.println("== started service " + component);
    }

    private void launch(Intent intent) throws Exception {
        ComponentName target = intent.getComponent();
        // An implicit intent is resolved as the package manager would; no match is logged and
        // nothing starts.
        if (target == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("== leaves the app: " + intent);
                return;
            }
            target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(target);
        }
        if (!target.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("== leaves the app: " + intent);
            return;
        }
        System.out.println("== starts " + target.getClassName() + " " + intent);
        Class<? extends Activity> cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            // setup drives the activity through create, start, resume and becoming visible; an
            // exception from it still propagates after the finally.
            controller.setup();
        } finally {
            // An activity that fails while it starts still shows what it built before.
            stack.add(controller.get());
        }
    }

    /** Runs what the main looper has due (a few seconds of device time) and starts the services and activities asked for. */
    private void settle() throws Exception {
        // run.wait seconds of device time per round, 3 by default; with 20 rounds one settle
        // covers at most 60 seconds and at most 20 launches.
        long seconds = Long.getLong("run.wait", 3);
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            // The whole queue of started services is drained; those of other packages are taken
            // off and dropped.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                    startService(service);
                }
            }
            // An activity started through the application wins; otherwise the first activity in
            // stack order that started one supplies it.
            Intent next = shadowOf(app).getNextStartedActivity();
            for (Activity activity : new ArrayList<>(stack)) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = started;
                }
            }
            // Finishing activities leave the stack here, so top() returns the one still showing.
            stack.removeIf(Activity::isFinishing);
            if (next == null) {
                return;
            }
            launch(next);
        }
    }

    private void step(String step) throws Exception {
        System.out.println("== step " + step);
        Activity top = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Steps act on a showing dialog when there is one, else on the top activity's window;
        // top() throws first when no activity exists, even if a dialog shows.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.startsWith("click:")) {
            // "click:ID#N" taps the N-th shown view (from 0) of that id name or text.
            String key = step.substring(6);
            // lastIndexOf lets names contain '#': "click:ok#1" looks for ok and taps the second
            // match, counting from 0 in depth-first order.
            int hash = key.lastIndexOf('#');
            List<View> found = new ArrayList<>();
            find(root, hash < 0 ? key : key.substring(0, hash), found);
            int n = hash < 0 ? 0 : Integer.parseInt(key.substring(hash + 1));
            if (found.size() <= n) {
                throw new IllegalArgumentException("no view " + key);
            }
            // As a touch does, the tap goes to the view or its nearest clickable parent.
            View view = found.get(n);
            // Walks up until a clickable view or the root; when none is clickable the root itself
            // gets performClick.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("start:")) {
            launch(stepIntent(step.substring(6), true));
        } else if (step.startsWith("service:")) {
            startService(stepIntent(step.substring(8), true));
        } else if (step.startsWith("broadcast:")) {
            Intent intent = stepIntent(step.substring(10), false);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // As the system's, the battery state stays for those who ask for it later.
                RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
            } else {
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            }
            System.out.println("== sent broadcast " + intent);
        } else if (step.startsWith("sleep:")) {
            // Real time passes (threads, timers), the looper's clock with it.
            for (long i = 0; i < Long.parseLong(step.substring(6)) * 10; i++) {
                // sleep:2 runs 20 rounds of 100 ms, sleeping the thread and then advancing the
                // looper by the same 100 ms.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else if (step.startsWith("open:")) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5)));
            link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            launch(link);
        } else if (step.startsWith("type:")) {
            // type:ID=text splits on the first '=', so the id can't hold one but the text can; the
            // first shown match must be an EditText or the step throws.
            int eq = step.indexOf('=');
            List<View> found = new ArrayList<>();
            find(root, step.substring(5, eq), found);
            ((EditText) found.get(0)).setText(step.substring(eq + 1));
        }
        // Every step, an unknown one included, ends with a settle so what it started is launched
        // before the next step.
        settle();
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity shows");
        }
        return stack.get(stack.size() - 1);
    }

    private void find(View view, String key, List<View> found) {
        // isShown is false for a view hidden itself or through an ancestor, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // A view matches by its resource entry name or by text equal to the whole key.
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    private void print() throws Exception {
        // The top activity's screen comes first, then a showing dialog's, each written to its own
        // PNG; the latest toast text is printed last.
        if (stack.isEmpty()) {
            System.out.println("== no activity shows");
        } else {
            Activity top = top();
            System.out.println("== screen: " + top.getClass().getName());
            View root = top.getWindow().getDecorView();
            dump(root, "  ");
            save(root, top.getClass().getSimpleName());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), "  ");
            save(dialog.getWindow().getDecorView(), "dialog");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        // Text views print their text, with the id in front when they have one; other leaves print
        // id and class; groups print nothing themselves and the indent never grows, so the listing
        // is flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (id == null ? "" : id + ": ") + ((TextView) view).getText());
        } else if (id != null && !(view instanceof ViewGroup)) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        // Only ids whose top byte is 0x7f, the app's own resource package, get a name: 0x7f0a0012
        // >>> 24 is 0x7f, while a framework id starting 0x01 gives null.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void save(View root, String name) throws Exception {
        // A root not laid out has width or height 0; it is then drawn on a 480 by 800 bitmap.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files land in run.out, target/runner by default, named after the activity's simple class
        // name or "dialog"; a later save with the same name replaces the file.
        File out = new File(System.getProperty("run.out", "target/runner"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== saved " + out.getPath());
    }
}
