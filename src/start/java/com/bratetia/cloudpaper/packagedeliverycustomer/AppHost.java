/*
 * Drives a Robolectric run of the app the way a device and its user would. An AppHost keeps its
 * own back stack of activity controllers with their request codes, and start pushes onto it. pump
 * runs in every loop of settle and waitFor: it advances the main looper, starts what the top
 * activity asked for, and tears down finished activities while delivering their results. It then
 * logs the screen and any new toast or outgoing message. The user methods act on views found by id
 * name or text and pump once after.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part under Robolectric: starts the launcher activity of the manifest,
 * starts each activity the app asks for with its intent, hands results back, runs the main looper
 * while background work finishes, and prints each screen shown.
 */
public final class AppHost {
    /**
     * Controllers of the activities still alive, top last. requestCodes holds the request code for
     * the same index, -1 when none was asked, and the two lists are always added to and removed
     * from together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Every activity ever started, never trimmed, so lastStarted also finds ones already finished.
     */
    private final List<Activity> started = new ArrayList<>();
    /**
     * Activities already finishing when setup returned; printIfChanged never prints them.
     */
    private final List<Activity> neverShown = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    /**
     * SurfaceViews that were told surfaceCreated and not yet surfaceDestroyed.
     */
    private final List<SurfaceView> surfaces = new ArrayList<>();
    /**
     * The screen text printed last, so an unchanged screen is not printed twice.
     */
    private String lastPrinted = "";
    /**
     * Text of the latest toast already logged; a new toast with the same text as the one before is
     * not logged again.
     */
    private String lastToast;
    /**
     * How many outbox messages have been logged; pump logs only the ones from this index on.
     */
    private int messagesShown;

    /** Starts the stand-in server and the launcher activity that the manifest names. */
    public static AppHost launch() {
        AppHost host = device();
        Application app = RuntimeEnvironment.getApplication();
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return host;
    }

    /**
     * A device with its network up and the stand-in server running, no activity started yet. Its
     * last known position is the setting device.location ("lat,lng"), when given.
     */
    public static AppHost device() {
        // Runs first, so threads and queued main-thread work from an earlier test cannot act on
        // this run's state.
        endEarlierRun();
        server.StandInServer.start();
        AndroidUrls.install();
        // a spinner tells its listener of a selection after its next layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the user works the screens by touch: enabling a field does not move the focus to it
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All networks are dropped, then mobile and Wi-Fi are registered as connected. Each pass
        // also sets the active network, so Wi-Fi, set last, ends up active.
        shadowOf(network).clearAllNetworks();
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
            // Sets the type name the info reports, WIFI or MOBILE according to its type.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(network).setNetworkInfo(type, info);
            shadowOf(network).setActiveNetworkInfo(info);
        }
        // For example, -Ddevice.location=52.5,13.4 gives latitude 52.5 and longitude 13.4. A value
        // without a comma, or with a part that is not a number, fails with an exception here.
        String at = System.getProperty("device.location");
        if (at != null) {
            Location position = new Location(LocationManager.GPS_PROVIDER);
            position.setLatitude(Double.parseDouble(at.split(",")[0]));
            position.setLongitude(Double.parseDouble(at.split(",")[1]));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
        }
        return new AppHost();
    }

    /**
     * A device starts afresh: what an earlier run of the app (an earlier test) left working in the
     * background is stopped or waited for, and what it left for the main thread is dropped. Tests
     * also call it as they end.
     */
    static void endEarlierRun() {
        // Threads named database-poll or camera are interrupted; the app's other background work
        // is waited for below.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("database-poll") || t.getName().equals("camera")) t.interrupt();
        }
        // Waits at most 15 seconds, checking every 50 ms; after that the reset goes ahead even if
        // work is still running.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && appWorking()) sleep(50);
        // the request queues of that run end with it: their dispatcher threads would wait for requests until told to quit
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Done after the wait, because a dispatcher blocked on its queue already counts as
            // idle there.
            if (t instanceof NetworkDispatcher) ((NetworkDispatcher) t).quit();
            else if (t instanceof CacheDispatcher) ((CacheDispatcher) t).quit();
        }
        // Done last, so messages posted by the work waited for above are dropped too.
        ShadowPausedLooper.resetLoopers();
    }

    /**
     * True while any other thread has a frame in the app's package or in Firebase, Volley, Apache
     * HTTP or Play services code, leaving out dispatcher threads idle on their queue.
     */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped because its own stack holds this class's frames, which
            // match the app's package prefix.
            if (thread.getKey() == Thread.currentThread() || waitsForRequest(thread.getKey(), thread.getValue())) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.bratetia.") || name.startsWith("com.google.firebase.") || name.startsWith("com.android.volley.")
                        || name.startsWith("org.apache.http.") || name.startsWith("com.google.android.gms.")) return true;
            }
        }
        return false;
    }

    /** A request queue's dispatcher thread lives on with its queue: waiting for a request, it is idle. */
    private static boolean waitsForRequest(Thread thread, StackTraceElement[] frames) {
        if (!(thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)) return false;
        for (StackTraceElement frame : frames) {
            if (frame.getClassName().equals(PriorityBlockingQueue.class.getName()) && frame.getMethodName().equals("take")) return true;
        }
        return false;
    }

    /** Starts the app's activity of that class, with string extras given as key, value, ... */
    public <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are read in pairs, and a trailing key without a value is dropped, so ("a", "1",
        // "b") puts only a=1.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return type.cast(open(intent));
    }

    public Activity current() {
        // The activity on top of this host's stack, or null before any start or once all have
        // finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts an activity by its intent, as the system would for the app. */
    public Activity open(Intent intent) {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        // An implicit intent has no component and throws here, as does a class that is missing or
        // is not an activity; both count as intents for the system.
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            say("[system] " + intent);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) allow(intent, requestCode);
            // The stack is unchanged, so the caller gets back the activity that asked.
            return current();
        }
        // The screen being left is printed before it pauses, so its last state reaches the log.
        printIfChanged();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup takes the new activity from creation to resumed and visible, while the one below
        // is paused but not yet stopped.
        controller.setup();
        started.add(controller.get());
        // An activity may call finish while being created. It stays on the stack until pump
        // removes it, but it is never printed.
        if (controller.get().isFinishing()) neverShown.add(controller.get());
        // A finishing activity below is left for pump, which stops and destroys it.
        if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) stack.get(stack.size() - 2).stop();
        printIfChanged();
        return controller.get();
    }

    /** One turn of the system: main looper, started activities, finished activities. */
    public void pump() {
        // Runs main-looper work due within the next 50 ms of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.IntentForResult started;
        // Loops because each newly started activity becomes the top and may itself start another.
        while (current() != null && (started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
        }
        // Walks from the top down, so removing index i leaves the lower, unvisited indices in
        // place. If the top two both finished, the top is removed first, then the next one is top
        // in turn and hands its result to the one below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            if (top) printIfChanged();
            Activity finished = controller.get();
            int requestCode = requestCodes.get(i);
            // Only the top was resumed; activities below were already paused or stopped.
            if (top) controller.pause();
            controller.stop().destroy();
            stack.remove(i);
            requestCodes.remove(i);
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
                ShadowActivity result = shadowOf(finished);
                // A result goes back only when the activity was started for one (code 0 or more).
                // It goes back before the activity below restarts and resumes.
                if (requestCode >= 0) {
                    shadowOf(under.get()).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
                }
                under.restart().resume();
            }
        }
        // Surfaces follow the top only after the stack has settled for this turn.
        showSurfaces();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("  (toast) " + toast);
        }
        List<String> outbox = server.StandInServer.outbox();
        // messagesShown carries over between pumps, so each outgoing message is logged once.
        for (; messagesShown < outbox.size(); messagesShown++) say("  (whatsapp) " + outbox.get(messagesShown));
    }

    /**
     * The user allows what the app asks for in the system's permission dialog. The dialog pauses
     * the screen while it is up; the answer reaches the screen before it resumes.
     */
    private void allow(Intent request, int requestCode) {
        // Every permission named in the request is granted to the application before the activity
        // is told, so checks it makes in its callback pass.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length]; // all PERMISSION_GRANTED
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        ActivityController<? extends Activity> asking = stack.get(stack.size() - 1);
        asking.pause();
        current().onRequestPermissionsResult(requestCode, names, results);
        asking.resume();
    }

    /**
     * A SurfaceView's surface exists while its activity is on top: its holder's callbacks are told
     * when the surface is created and destroyed.
     */
    private void showSurfaces() {
        // A finishing top shows no surfaces, so its surfaces are destroyed in this turn.
        List<SurfaceView> shown = new ArrayList<>();
        if (current() != null && !current().isFinishing()) collectSurfaces(current().getWindow().getDecorView(), shown);
        // Iterates a copy because entries are removed. Surfaces that left the screen are destroyed
        // before new ones are created.
        for (SurfaceView v : new ArrayList<>(surfaces)) {
            if (shown.contains(v)) continue;
            surfaces.remove(v);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
            // The callbacks are copied so that a callback may add or remove callbacks while it is
            // being told.
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder);
        }
        for (SurfaceView v : shown) {
            if (surfaces.contains(v)) continue;
            surfaces.add(v);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        }
    }

    private static void collectSurfaces(View v, List<SurfaceView> into) {
        if (v instanceof SurfaceView) into.add((SurfaceView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSurfaces(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Runs the app until nothing has changed on screen for quietMillis, then prints the screen. */
    public void settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        String before = screen();
        // quietSince restarts on every change. With quietMillis 2000 and a change after 1500 ms,
        // the loop runs to at least 3500 ms. These times are wall-clock, while each pump advances
        // the looper by 50 ms.
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            pump();
            sleep(20);
            String now = screen();
            if (!now.equals(before)) {
                before = now;
                quietSince = System.currentTimeMillis();
            }
        }
        printIfChanged();
    }

    /** Runs the app until the condition holds; false after timeoutMillis. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is false, and a timeout returns
            // without the closing pump.
            if (System.currentTimeMillis() > end) return false;
            pump();
            sleep(20);
        }
        // One more turn processes what followed the change, such as started activities or a toast,
        // before the caller acts.
        pump();
        return true;
    }

    /** Runs the app until the screen shows the text; false after timeoutMillis. */
    public boolean waitForText(String text, long timeoutMillis) {
        return waitFor(() -> screen().contains(text), timeoutMillis);
    }

    /** The last activity of that type that the system started, waiting for one if none was. */
    public <T extends Activity> T waitForStarted(Class<T> type, long timeoutMillis) {
        // Because started is never trimmed, the result may be an activity that has already
        // finished; it is null when none of that type was started before the timeout.
        waitFor(() -> lastStarted(type) != null, timeoutMillis);
        return lastStarted(type);
    }

    private <T extends Activity> T lastStarted(Class<T> type) {
        for (int i = started.size() - 1; i >= 0; i--) if (type.isInstance(started.get(i))) return type.cast(started.get(i));
        return null;
    }

    public <T extends Activity> T waitForActivity(Class<T> type, long timeoutMillis) {
        waitFor(() -> type.isInstance(current()), timeoutMillis);
        // Null when the top is not of that type at the timeout.
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** A view by id name or shown text, in the dialogs on top first, then in the activity. */
    public View find(String idOrText) {
        // Two passes: the first accepts a text match only on a clickable view, so a button wins
        // over a label with the same text. Id matches count in both passes.
        for (boolean clickable : new boolean[] {true, false}) {
            for (View root : roots()) {
                View v = find(root, idOrText, clickable);
                if (v != null) return v;
            }
        }
        throw new IllegalArgumentException("no view '" + idOrText + "' on " + screen());
    }

    public void tap(String idOrText) {
        // The tap goes to the nearest clickable ancestor, for example from a text inside a
        // clickable row to the row. If there is none, it stops at the root view.
        View v = find(idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isEnabled()) v.performClick(); // a disabled button takes no tap
        v.getRootView().requestLayout(); // a touched screen is drawn again
        pump();
    }

    /**
     * setText replaces the whole text, and the found view must be a TextView or the cast fails.
     */
    public void type(String idOrText, String text) {
        ((TextView) find(idOrText)).setText(text);
        pump();
    }

    /** Types into a search box and presses the keyboard's search key. */
    public void search(String idOrText, String text) {
        // The search action then goes to the field's editor action listener, as the keyboard key
        // would send it.
        type(idOrText, text);
        ((TextView) find(idOrText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pump();
    }

    /** Selects the spinner's item whose text is the given one. */
    public void pick(String idOrText, String item) {
        AdapterView<?> list = (AdapterView<?>) find(idOrText);
        for (int i = 0; i < list.getCount(); i++) {
            // Items compare by their String.valueOf text, and the first match is selected.
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                // The spinner's listener hears of it after its next layout, through the setting
                // made in device().
                list.setSelection(i);
                pump();
                return;
            }
        }
        throw new IllegalArgumentException("no item '" + item + "' in " + idOrText);
    }

    public void back() {
        current().onBackPressed();
        pump();
    }

    /** The texts on the top screen and its open dialogs. */
    public String screen() {
        // For example, "== MainActivity ==" followed by one line per visible text, field or
        // picture, with dialogs before the activity.
        StringBuilder out = new StringBuilder();
        Activity top = current();
        // An empty stack gives an empty string, which printIfChanged skips.
        if (top == null) return "";
        out.append("== ").append(top.getClass().getSimpleName()).append(" ==\n");
        for (View root : roots()) dump(root, out);
        return out.toString();
    }

    public String log() {
        return log.toString();
    }

    private void printIfChanged() {
        // an activity that finished while it was being created was never shown
        if (current() == null || neverShown.contains(current())) return;
        String now = screen();
        // An empty screen never replaces lastPrinted, so the next real screen is compared with the
        // last one printed.
        if (!now.isEmpty() && !now.equals(lastPrinted)) {
            lastPrinted = now;
            say(now.trim());
        }
    }

    private void say(String line) {
        // Each line goes both to the kept log and to standard output.
        log.append(line).append('\n');
        System.out.println(line);
    }

    /**
     * Dialogs come last-shown first, each followed back through ContextWrapper layers to its
     * activity. A dialog whose context leads to no activity is always included.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            // a dialog goes with its activity's window: shown while that activity is on top
            if (dialogs.get(i).isShowing() && (!(owner instanceof Activity) || owner == current())) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        // The activity's window comes last, so find and screen look at dialogs first.
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /**
     * Depth first, and the first hit wins. A view that is not VISIBLE hides its whole subtree, and
     * getId() > 0 skips views without an id. EditTexts never match by text, so typed text cannot
     * be taken for a label, but they still match by id.
     */
    private View find(View v, String idOrText, boolean clickable) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() > 0 && idOrText.equals(idName(v))) return v;
        if (v instanceof TextView && !(v instanceof EditText) && idOrText.contentEquals(((TextView) v).getText())
                && (v.isClickable() || !clickable)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), idOrText, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Example lines: a field with id name and text Bob gives "  [name: Bob]", a clickable text OK
     * gives "  <OK>", and an image gives "  (picture 48x48)". Non-field texts that are empty and
     * carry no error are left out.
     */
    private void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (v instanceof EditText) {
                out.append("  [").append(idName(v)).append(": ").append(text).append("]");
                if (t.getError() != null) out.append(" (error: ").append(t.getError()).append(")");
                out.append('\n');
            } else if (!text.isEmpty() || t.getError() != null) {
                out.append("  ").append(v.isClickable() ? "<" + text + ">" : text);
                if (t.getError() != null) out.append(" (error: ").append(t.getError()).append(")");
                out.append('\n');
            }
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            out.append("  (picture ").append(((ImageView) v).getDrawable().getIntrinsicWidth()).append('x')
                    .append(((ImageView) v).getDrawable().getIntrinsicHeight()).append(")\n");
        } else if (!(v instanceof ViewGroup) && v.getContentDescription() != null) {
            // Content descriptions appear only for leaf views that are neither texts nor images
            // with a picture.
            out.append("  (").append(v.getContentDescription()).append(")\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Falls back to the numeric id when the entry-name lookup throws, as for an id with no
     * resource entry.
     */
    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
