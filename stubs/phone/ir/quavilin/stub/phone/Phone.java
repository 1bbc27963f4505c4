/*
 * Stands in for the phone the app runs on (a device is not rebuilt). It starts the API stand-in,
 * the RTMQ gateway stand-in with Debian's mosquitto as its broker, and the real SesootApplication
 * in Robolectric from its launcher activity; then it reads one command a line (HELP) and prints
 * what the screen shows after each. It plays the phone's part: it runs the services the app
 * starts, shows the activities it starts, delivers broadcasts and SMS, fires due alarms, opens
 * notifications and answers the scanner and the contact picker with what is typed.
 * Started by the README's command: mvn -q test-compile exec:java@phone
 */
package ir.quavilin.stub.phone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.quavilin.stub.ApiServer;
import ir.quavilin.stub.rtmq.RtmqGateway;
import ir.quavilin.webservice.WebserviceRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // ANDROID_ID is set before the application starts
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Phone {
    private static final String HELP = "commands: screen | tap <id or text> | type <id> <text> | pick <id> <n>"
            + " | back | notifications | open <n> | sms <from> <text> | push <title> <text> | scan <text>"
            + " | contact <number> | boot"
            + " | later <hours> | shot <file.png> | start | quit   (id#2: the 2nd view of that id)";
    private static final String SCAN = "com.google.zxing.client.android.SCAN";
    private static final String DEVICE_ID = "5a1e0c3d7f9b2468";

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Notification> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The scanner or contact picker the app opened, by the command that answers it. */
    private final Map<String, Intent> asked = new HashMap<>();
    private Application app;
    private RtmqGateway gateway;
    private int toasts, startId, pushes;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Phone.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.setOut(out);
        ApiServer server = ApiServer.start(0);
        server.setSystemProperties();
        // -Dupdate.version=21 (and -Dupdate.force=true): the server tells of a newer version
        if (Integer.getInteger("update.version") != null)
            server.setVersion(Integer.getInteger("update.version"), Boolean.getBoolean("update.force"),
                    "https://mobile-payments.example/app.apk");
        // -Dtoken.lifetime=<seconds>: the tokens the server hands out expire after that
        if (Long.getLong("token.lifetime") != null)
            server.setTokenLifetime(Long.getLong("token.lifetime") * 1000);
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.setProperty("rtmq.gateway.host", "127.0.0.1");
        gateway = RtmqGateway.start(0, "tcp://127.0.0.1:" + port);
        System.setProperty("rtmq.gateway.port", "" + gateway.getPort());
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
        app = RuntimeEnvironment.getApplication(); // the manifest's SesootApplication
        // a barcode scanner app is installed
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line = "start"; line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (command(words, line.trim().substring(words[0].length()).trim())) {
                    play();
                    if (!words[0].equals("notifications")) screen();
                } else {
                    out.println(HELP);
                }
            } catch (Exception | Error e) { // a slip of the user in a line, a fault of the app in full
                if (e.getStackTrace()[0].getClassName().startsWith(getClass().getName())) out.println("! " + e);
                else e.printStackTrace(out);
            }
            out.print("> ");
            out.flush();
        }
    }

    private boolean command(String[] words, String rest) throws Exception {
        switch (words[0]) {
            case "screen": return true;
            case "start": show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); return true;
            case "tap": click(find(rest)); return true;
            case "type": type((TextView) find(words[1]), words.length > 2 ? words[2] : ""); return true;
            case "pick": pick(find(words[1]), Integer.parseInt(words[2])); return true;
            case "back":
                List<Dialog> dialogs = dialogs();
                if (dialogs.isEmpty()) top().get().onBackPressed();
                else dialogs.get(dialogs.size() - 1).onBackPressed();
                return true;
            case "notifications":
                List<Notification> all = notifications();
                for (int i = 0; i < all.size(); i++) out.println(i + ": " + describe(all.get(i)));
                return true;
            // Only the content intent is sent, and the notification stays listed even if it is
            // flagged auto-cancel; Android removes such a notification when it is tapped.
            case "open": notifications().get(Integer.parseInt(words[1])).contentIntent.send(); return true;
            // Here the app's own context sends SMS_RECEIVED, while on Android only the system
            // sends this action, when a message arrives.
            case "sms": app.sendBroadcast(sms(words[1], words[2])); return true;
            case "push": // a message for this phone through the gateway stand-in and the broker
                JsonObject message = new JsonObject();
                message.addProperty("pull_id", 1000 + ++pushes);
                message.addProperty("pull_title", words[1]);
                message.addProperty("pull_description", words.length > 2 ? words[2] : "");
                gateway.publish(DEVICE_ID, message.toString());
                return true;
            case "scan": answer("scan", new Intent().putExtra("SCAN_RESULT", rest)); return true;
            case "contact":
                RoboCursor contact = new RoboCursor();
                contact.setColumnNames(List.of(CommonDataKinds.Phone._ID, CommonDataKinds.Phone.NUMBER));
                contact.setResults(new Object[][]{{1, rest}});
                shadowOf(app.getContentResolver()).setCursor(CommonDataKinds.Phone.CONTENT_URI, contact);
                answer("contact", new Intent().setData(CommonDataKinds.Phone.CONTENT_URI.buildUpon().appendPath("1").build()));
                return true;
            // Here the app's own context sends BOOT_COMPLETED; on Android this action is
            // protected, and only the system sends it after the device boots.
            case "boot": app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); return true;
            case "later": later((long) (Double.parseDouble(words[1]) * 3600000)); return true;
            case "shot": shot(rest); return true;
            default: return false;
        }
    }

    private ActivityController<? extends Activity> top() {
        if (stack.isEmpty()) throw new IllegalStateException("the app is closed ('start' opens it)");
        return stack.get(stack.size() - 1);
    }

    /** The phone's part: runs what the app started, as time goes by, until all is quiet. */
    private void play() throws Exception {
        long last = System.currentTimeMillis(), end = last + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            int[] requests = {0}; // counted, none cancelled: Volley answers on the main looper
            WebserviceRequest.getSharedRequestQueue().cancelAll(request -> ++requests[0] < 0);
            boolean busy = runServices() | startActivities() | closeFinished();
            quiet = busy || requests[0] > 0 ? 0 : quiet + 1;
        }
    }

    private boolean runServices() throws Exception {
        boolean any = false;
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true)
            if (services.containsKey(intent.getComponent().getClassName()))
                services.remove(intent.getComponent().getClassName()).destroy();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name))
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                any = true;
            }
        }
        return any;
    }

    private boolean startActivities() throws Exception {
        boolean any = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            String answer = SCAN.equals(intent.getAction()) ? "scan <text>"
                    : Intent.ACTION_PICK.equals(intent.getAction()) ? "contact <number>" : null;
            Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            // Only an intent that names a component of the app's package is shown as an activity.
            // An implicit intent is printed as opened by another app even when one of the app's
            // own activities has a filter for it, whereas Android resolves implicit intents
            // against every installed app, this one included.
            if (answer != null) {
                asked.put(answer.split(" ")[0], intent);
                out.println("(phone) the app asks for " + answer);
            } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                show(intent);
            } else {
                out.println("(phone) another app opens: " + shown.getAction() + " " + Objects.toString(shown.getData(), "")
                        + " " + Objects.toString(shown.getStringExtra(Intent.EXTRA_TEXT), ""));
            }
        }
        return any;
    }

    private void show(Intent intent) throws Exception {
        // FLAG_ACTIVITY_CLEAR_TASK is the only launch flag this code reads, and it finishes every
        // activity on the stack. Each start pushes a new instance. Android also applies flags such
        // as FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, and the manifest's launch
        // modes, which can reuse an activity that is already open.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            stack.forEach(activity -> activity.get().finish());
        if (!stack.isEmpty() && stopped.add(top()))
            top().pause().stop();
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
    }

    /** Finished activities go; the one they uncover comes back. */
    private boolean closeFinished() {
        boolean any = false;
        for (ActivityController<?> activity : new ArrayList<>(stack)) {
            if (activity.get().isFinishing()) {
                stack.remove(activity);
                stopped.remove(activity);
                activity.close();
                any = true;
            }
        }
        if (!stack.isEmpty() && stopped.remove(top()))
            top().restart().resume();
        return any;
    }

    private void screen() {
        if (stack.isEmpty()) out.println("(phone) the app is closed; 'start' opens it");
        Map<String, Integer> names = new HashMap<>();
        List<View> windows = windows();
        for (View window : windows) {
            out.println("== " + (window == windows.get(0) ? top().get().getClass().getSimpleName()
                    : window.getClass().getName().startsWith(PopupWindow.class.getName()) ? "popup" : "dialog"));
            walk(window, 1, names, null);
        }
        int shown = shadowOf(app).getShownToasts().size();
        if (shown > toasts) out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = shown;
        for (Notification notification : notifications())
            if (seen.add(notification)) out.println("notification: " + describe(notification));
    }

    /** The top activity's window, then the dialogs shown over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (!stack.isEmpty()) windows.add(top().get().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) windows.add(dialog.getWindow().getDecorView());
        for (View popup : WindowManagerGlobal.getInstance().getWindowViews()) // a dropdown, e.g. of saved cards
            if (popup.getClass().getName().startsWith(PopupWindow.class.getName()) && popup.isShown()) windows.add(popup);
        return windows;
    }

    private static List<Dialog> dialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
    }

    /**
     * Prints the visible views that have an id or a text (want == null), or returns the first one
     * whose id (id#n for the n-th of that id) or text is want.
     */
    private View walk(View view, int depth, Map<String, Integer> names, String want) {
        if (view.getVisibility() != View.VISIBLE) return null;
        String id = null, text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
                int n = names.merge(id, 1, Integer::sum);
                id += n > 1 ? "#" + n : "";
            } catch (RuntimeException e) { /* an id made in code */ }
        }
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null)
            text = "(" + ((EditText) view).getHint() + ")";
        if (want != null && (want.equals(id) || want.equals(text))) return view;
        boolean listed = id != null || !text.isEmpty();
        if (want == null && listed)
            out.println("  ".repeat(depth) + (id == null ? "" : id + " ") + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"")
                    + (view instanceof TextView && ((TextView) view).getError() != null ? " !" + ((TextView) view).getError() : ""));
        int first = 0; // a screen shown over others hides them
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (covers(((ViewGroup) view).getChildAt(i), view)) first = i;
        for (int i = first; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = walk(((ViewGroup) view).getChildAt(i), listed ? depth + 1 : depth, names, want);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the child is shown as big as its parent and opaque (itself or its only child). */
    private static boolean covers(View child, View parent) {
        if (child.getVisibility() != View.VISIBLE || child.getWidth() != parent.getWidth() || child.getHeight() != parent.getHeight()) return false;
        if (child.getBackground() != null && child.getBackground().getOpacity() == PixelFormat.OPAQUE) return true;
        return child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 1 && covers(((ViewGroup) child).getChildAt(0), child);
    }

    private View find(String want) {
        Map<String, Integer> names = new HashMap<>();
        for (View window : windows()) {
            View found = walk(window, 0, names, want);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view '" + want + "' on the screen");
    }

    /** A tap lands on the view or the nearest parent that takes it; in a list it clicks the item. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                v.performClick();
                return;
            } else if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Types as the keyboard does, through the field's input connection. */
    private static void type(TextView field, String text) {
        field.requestFocus();
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        keyboard.beginBatchEdit();
        keyboard.setSelection(0, field.length());
        keyboard.commitText(text, 1);
        keyboard.endBatchEdit();
    }

    /** Selects a spinner's entry, or taps a list's row (counted from 0, headers too). */
    private static void pick(View view, int position) {
        AdapterView<?> list = (AdapterView<?>) view;
        // A spinner's entry is set directly, without opening the dropdown that a tap opens on a
        // real phone.
        if (list instanceof AbsSpinner) list.setSelection(position);
        else click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    private void answer(String command, Intent result) {
        Intent request = asked.remove(command);
        if (request == null) throw new IllegalStateException("the app asked for no " + command);
        shadowOf(top().get()).receiveResult(request, Activity.RESULT_OK, result);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String describe(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Moves the clock on as for a phone left alone (no frames drawn), firing alarms as they fall due. */
    private void later(long millis) throws Exception {
        long end = SystemClock.elapsedRealtime() + millis; // the app's alarms are all on this clock
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ScheduledAlarm next; (next = alarms.peekNextScheduledAlarm()) != null && next.getTriggerAtMs() <= end; play()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next.getTriggerAtMs() - SystemClock.elapsedRealtime())));
            shadowOf(Looper.getMainLooper()).idle();
            alarms.fireAlarm(next);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.elapsedRealtime())));
    }

    /** Draws the activity's window and the dialogs over it, dimmed behind each, into a PNG. */
    private void shot(String file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            if (window != root) canvas.drawColor(0x80000000);
            // Every window, a popup dropdown too, is drawn centred on the activity's window; on
            // Android a dialog is centred by default, but a dropdown is placed next to its anchor
            // view.
            int x = (root.getWidth() - window.getWidth()) / 2, y = (root.getHeight() - window.getHeight()) / 2;
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.translate(-x, -y);
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("(phone) saved " + file);
    }

    /** An SMS_RECEIVED broadcast: GSM SMS-DELIVER pdus with the text in UCS-2, 67 characters each. */
    private static Intent sms(String from, String text) {
        List<byte[]> pdus = new ArrayList<>();
        String digits = from.replace("+", "") + (from.replace("+", "").length() % 2 == 0 ? "" : "F");
        for (int i = 0; i < text.length(); i += 67) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.writeBytes(new byte[]{0, 0x04, (byte) from.replace("+", "").length(), (byte) (from.startsWith("+") ? 0x91 : 0x81)});
            for (int d = 0; d < digits.length(); d += 2)
                pdu.write(Integer.parseInt("" + digits.charAt(d + 1) + digits.charAt(d), 16));
            byte[] body = text.substring(i, Math.min(text.length(), i + 67)).getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
            pdu.writeBytes(new byte[]{0, 0x08, 0x62, 0x21, 0x21, 0x21, 0, 0, 0, (byte) body.length});
            pdu.writeBytes(body);
            pdus.add(pdu.toByteArray());
        }
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toArray()).putExtra("format", "3gpp");
    }
}
