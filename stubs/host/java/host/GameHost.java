/*
 * Stand-in for the native game's host (the cocos2d-x program, not rebuilt here). Under Robolectric it
 * starts the server stand-ins, launches the manifest's launcher activity and plays a script, one
 * line a step, as the native game and its player would:
 *
 *   LorvarioAdp.callCommon {"action":1001}   a static call of LorvarioAdp or SysUtil (one argument at most)
 *   PritatixButton                           click the SDK's login button (a game screen holds it): the login dialog
 *   click NAME                               click the view with that id name, text or description (dialog,
 *                                            pop-up, screen or its options menu); a disabled one does nothing
 *   type NAME TEXT                           set the text of a field
 *   back                                     the back key
 *   show                                     print the texts, images and loaded pages the front screen, dialog and pop-up show
 *   result ok|canceled [KEY=VALUE ...]       answer the last activity started for a result (data=PATH: that
 *                                            file's URI as the data; a number is an int extra; a bare cancel
 *                                            gives no data, as a screen closed with back does)
 *   purchase                                 answer the Play purchase screen (unpaid unless a test set it paid)
 *   wait SECONDS                             let time pass (on the clock too while a program thread waits on it)
 *   faq TITLE|ANSWER                         the support server gets an FAQ article
 *   reply TEXT                               the support agent answers the latest ticket
 *   wechat show EXTINFO | wechat get         WeChat opens the game's entry screen: shows a message, asks for one
 *   patch FILE                               the account server offers FILE as a patch for the app's hot-fix version
 *
 * It prints every step, returned value, native callback, dialog, toast and started activity, and what the
 * outside SDKs' stand-ins received ("stand-in: ...").
 * Start: mvn -q test -Dtest=GameHost -Dgame.script=FILE
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.android.vending.billing.FakeBillingService;
import com.pritatix.sdk.util.HotFixUtil;
import com.pritatix.sdk.view.PritatixButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /** The screens launched so far that are still open, the front one last. */
    public static final List<Activity> screens = new ArrayList<>();
    /** The activities the program started, in order, for tests to read. */
    public static final List<Intent> started = new ArrayList<>();
    /** Everything printed, for tests to read. */
    public static final StringBuilder out = new StringBuilder();
    private static final Map<Activity, Object[]> starters = new IdentityHashMap<>();
    private static final List<Object[]> forResult = new ArrayList<>();
    private static final Map<WebView, String> pagesLoaded = new IdentityHashMap<>();
    private static int dialogsSeen;
    private static int toastsSeen;
    private static int standInsSeen;
    private static int patches;
    private static int requestsSeen;
    private static final Set<String> patchFiles = new HashSet<>();
    private static final Set<Thread> threadsBefore = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The Play billing stand-in, served where the app binds to Play billing. */
    public static FakeBillingService billing;
    public static SupportServer support;
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    @Test
    public void play() throws Exception {
        String script = System.getProperty("game.script");
        if (script == null || script.isEmpty()) {
            throw new IllegalArgumentException("give the script with -Dgame.script=FILE");
        }
        start();
        for (String line : Files.readAllLines(Paths.get(script))) {
            step(line);
        }
    }

    public static void print(String line) {
        out.append(line).append('\n');
        System.out.println(line);
    }

    /** Starts the servers and the launcher activity of the manifest. */
    public static Activity start() throws Exception {
        screens.clear();
        out.setLength(0);
        services.clear();
        started.clear();
        starters.clear();
        forResult.clear();
        dialogsSeen = ShadowDialog.getShownDialogs().size(); // those of an earlier start in this test stay unprinted
        toastsSeen = ShadowToast.shownToastCount();
        standInsSeen = StandIns.calls.size();
        patches = 0;
        patchFiles.clear();
        requestsSeen = AccountServer.requests().size();
        threadsBefore.clear();
        threadsBefore.addAll(Thread.getAllStackTraces().keySet());
        NativeGame.calls.clear();
        newProcess();
        AccountServer.start();
        support = SupportServer.start(SupportServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        // A device on which the player granted what the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // ... with free space on its storage (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // ... and its own ANDROID_ID, as every device has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new java.util.Random().nextLong()));
        // A device installs the app signed: a fixed 600-byte certificate stands for the game's.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        byte[] certificate = new byte[600];
        new java.util.Random(600).nextBytes(certificate);
        info.signatures = new Signature[] {new Signature(certificate)};
        billing = new FakeBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(FakeBillingService.bindIntent(),
                new ComponentName(FakeBillingService.PLAY_PACKAGE, "InAppBillingService"), billing);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print("start " + launch.getComponent().getClassName());
        launch(launch, null);
        settle(10);
        return screens.get(0);
    }

    /** A start is a new process: singletons that an earlier start in this JVM left are dropped (files stay). */
    private static void newProcess() throws Exception {
        for (String name : new String[] {"org.cocos2dx.cpp.PritatixSdkUtil.pritatixSdkUtil", "com.pritatix.sdk.PritatixSDK.gPritatixSDK",
                "com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite._instance", "com.pritatix.sdk.util.DbUtil._instance",
                "com.pritatix.sdk.util.SdkConfigUtil.gSdkConfig", "com.pritatix.sdk.util.SdkConfigUtil.mRetryTime",
                "com.pritatix.sdk.channel.ChannelSdkBase.isPaying", "org.cocos2dx.cpp.PritatixSdkUtil.productId=productId"}) {
            String[] value = name.split("=");
            java.lang.reflect.Field field = Class.forName(value[0].substring(0, value[0].lastIndexOf('.'))).getDeclaredField(value[0].substring(value[0].lastIndexOf('.') + 1));
            field.setAccessible(true);
            // A field named with "=value" gets that string. Every other listed field gets 0, false
            // or null, not its declared initial value, and statics not listed keep what the
            // earlier start left. On a device a new process loads every class afresh.
            field.set(null, value.length > 1 ? value[1] : field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
        }
    }

    public static Activity front() {
        return screens.get(screens.size() - 1);
    }

    /** Plays one script line. */
    public static void step(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        print("$ " + line);
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String command = words[0];
        if (command.startsWith("LorvarioAdp.") || command.startsWith("SysUtil.")) {
            call(command, rest);
        } else if (command.equals("PritatixButton")) {
            new PritatixButton(front(), null).performClick();
        } else if (command.equals("click")) {
            View view = find(rest);
            if (!view.isEnabled()) {
                print("disabled: " + rest);
            } else if (!view.performClick() && !view.isClickable()) { // the tap goes to a parent that takes it, or a list's item click
                View row = view;
                boolean taken = false;
                while (!taken && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                    taken = row.performClick();
                }
                if (!taken && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
            }
        } else if (command.equals("type")) {
            String[] parts = rest.split(" ", 2);
            ((TextView) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
        } else if (command.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                // Back reaches the dialog through onBackPressed alone. A dialog's OnKeyListener
                // never sees the key here, while on a device the key event passes through it
                // first.
                dialog.onBackPressed();
            } else {
                Activity screen = front();
                int stack = screen.getFragmentManager().getBackStackEntryCount();
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // the system closes a screen on back when no fragment was popped (Robolectric's does not)
                if (!screen.isFinishing() && stack == 0 && screens.size() > 1
                        && screen.getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class) {
                    screen.finish();
                }
            }
        } else if (command.equals("show")) {
            StringBuilder text = new StringBuilder("screen " + front().getClass().getSimpleName() + ":");
            texts(front().getWindow().getDecorView(), text);
            Dialog dialog = topDialog();
            if (dialog != null) {
                texts(dialog.getWindow().getDecorView(), text.append("\ndialog:"));
            }
            if (popup() != null) {
                texts(popup().getContentView(), text.append("\npop-up:"));
            }
            print(text.toString());
        } else if (command.equals("result")) {
            answer(rest);
        } else if (command.equals("purchase")) {
            for (int i = screens.size() - 1; i >= 0; i--) {
                ShadowActivity.IntentSenderRequest request = shadowOf(screens.get(i)).getLastIntentSenderRequest();
                if (request != null) {
                    shadowOf(screens.get(i)).callOnActivityResult(request.requestCode, billing.purchaseResultCode(), billing.completePurchase());
                    break;
                }
            }
        } else if (command.equals("faq")) {
            String[] parts = rest.split("\\|", 2);
            support.addFaq(parts[0], parts.length > 1 ? parts[1] : "");
        } else if (command.equals("reply")) {
            String latest = null;
            for (String id : support.tickets.keySet()) {
                latest = id;
            }
            support.reply(latest, rest);
        } else if (command.equals("wechat")) {
            String[] parts = rest.split(" ", 2);
            Application app = RuntimeEnvironment.getApplication();
            Intent request = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra(WechatHandlerActivity.EXTRA_COMMAND, parts[0].equals("show") ? WechatHandlerActivity.COMMAND_SHOW : WechatHandlerActivity.COMMAND_GET);
            if (parts.length > 1) {
                request.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, parts[1]);
            }
            print("activity started: " + request);
            launch(request, null);
        } else if (command.equals("patch")) {
            String version = HotFixUtil.getSdkVersion(front());
            AccountServer.addPatch(version.substring(0, version.lastIndexOf('.')), String.valueOf(++patches),
                    Paths.get(rest).getFileName().toString(), Files.readAllBytes(Paths.get(rest)));
        } else if (command.equals("wait")) { // the time passes on the clock too while a program thread waits on it (a poll)
            for (long left = (long) (Double.parseDouble(rest) * 1000); left > 0; left -= 100) {
                if (waitingOnClock()) {
                    Thread.sleep(Math.min(left, 100));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(10);
    }

    private static void call(String command, String arg) throws Exception {
        String[] names = command.split("\\.");
        Class<?> owner = Class.forName("org.cocos2dx.cpp." + names[0]);
        for (Method method : owner.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(names[1]) || types.length != (arg.isEmpty() ? 0 : 1)) {
                continue;
            }
            Object[] args = new Object[types.length];
            if (types.length == 1) {
                args[0] = types[0] == int.class ? Integer.valueOf(arg)
                        : types[0] == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            Object value = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                print("returned " + value);
            }
            return;
        }
        throw new IllegalArgumentException("no such call: " + command);
    }

    private static void answer(String rest) {
        if (forResult.isEmpty()) {
            throw new IllegalStateException("no activity waits for a result");
        }
        Object[] request = forResult.remove(forResult.size() - 1);
        String[] parts = rest.split(" ");
        Intent data = parts.length == 1 && !parts[0].equals("ok") ? null : new Intent();
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            if (pair[0].equals("data")) {
                data.setData(Uri.fromFile(new File(pair[1]).getAbsoluteFile()));
            } else if (pair[1].matches("-?\\d+")) {
                data.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else {
                data.putExtra(pair[0], pair[1]);
            }
        }
        int code = parts[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf((Activity) request[0]).receiveResult((Intent) request[1], code, data);
    }

    private static void launch(Intent intent, Activity starter) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // The screen that was in front stays resumed when the new one starts. On a device it would
        // be paused and stopped.
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        if (starter != null) {
            starters.put(activity, new Object[] {starter, intent});
        }
        screens.add(activity);
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == front()) { // dialogs of the front screen
                return shown.get(i);
            }
        }
        return null;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The view named by id or text: in the front dialog, the front pop-up, then the front screen. */
    public static View find(String name) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        roots.add(front().getWindow().getDecorView());
        for (View root : roots) {
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View view = id != 0 ? first(root, v -> v.getId() == id && v.isShown()) : null;
            if (view == null && id != 0) {
                view = root.findViewById(id);
            }
            if (view == null) {
                view = first(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()) && v.isShown());
            }
            if (view == null) {
                view = first(root, v -> name.equals(String.valueOf(v.getContentDescription())) && v.isShown());
            }
            if (view != null) {
                return view;
            }
        }
        Menu menu = shadowOf(front()).getOptionsMenu(); // the items of the screen's action bar
        for (int i = 0; menu != null && i < menu.size(); i++) {
            View action = menu.getItem(i).getActionView();
            if (action != null && (name.contentEquals(menu.getItem(i).getTitle()) || name.equals(String.valueOf(action.getContentDescription())))) {
                return action;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The first view of the tree, depth first, that passes the test. */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder into) {
        if (view instanceof EditText && view.isShown()) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "?";
            into.append(" {").append(name).append(": ").append(((EditText) view).getText())
                    .append(((EditText) view).getText().length() == 0 ? "(" + ((EditText) view).getHint() + ")" : "").append('}');
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && view.isShown() && view.getId() > 0 && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            into.append(" <").append(view.getResources().getResourceEntryName(view.getId())).append(' ')
                    .append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight()).append('>');
        } else if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            into.append(" <page: ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('>');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Runs the main thread until the program is quiet: tasks due now, answers of background work,
     * and tasks due within the given seconds of program time.
     */
    public static void settle(int seconds) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        Duration budget = Duration.ofSeconds(seconds);
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !looper.isIdle() || working();
            looper.idle();
            if (report() || busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                Duration next = looper.getNextScheduledTaskTime();
                if (next.isZero() || next.compareTo(budget) > 0) {
                    return;
                }
                looper.idleFor(next);
                budget = budget.minus(next);
            }
            Thread.sleep(10);
        }
    }

    /** A web page loads at once (Robolectric's WebView loads nothing): printed, and its client hears it finished. */
    private static boolean pages(View view) {
        boolean any = false;
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pagesLoaded.put(web, url))) {
                print("page: " + url);
                if (shadowOf(web).getWebViewClient() != null) {
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                }
                any = true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                any |= pages(((ViewGroup) view).getChildAt(i));
            }
        }
        return any;
    }

    /** True while a thread the program started (a server call) still runs. */
    private static boolean working() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+") && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /** True while a thread that the program started since the start waits for a time to pass. */
    private static boolean waitingOnClock() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getState() == Thread.State.TIMED_WAITING && !threadsBefore.contains(thread.getKey())) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().matches("(com\\.teldevo|com\\.pritatix|org\\.cocos2dx\\.cpp)\\..*")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Prints what the program showed since the last report; true when there was something. */
    private static boolean report() throws Exception {
        boolean any = false;
        synchronized (StandIns.calls) { // what the outside SDKs' stand-ins received (Kochava, Play Games, ...)
            for (standInsSeen = Math.min(standInsSeen, StandIns.calls.size()); standInsSeen < StandIns.calls.size(); standInsSeen++) {
                print("stand-in: " + StandIns.calls.get(standInsSeen));
            }
        }
        List<String> requests = AccountServer.requests(); // the patch host's downloads, and where the patches landed
        for (requestsSeen = Math.min(requestsSeen, requests.size()); requestsSeen < requests.size(); requestsSeen++) {
            if (requests.get(requestsSeen).startsWith("/androidpatch/")) {
                print("patch host: " + requests.get(requestsSeen));
            }
        }
        File[] saved = patches > 0 ? new File(front().getFilesDir(), "pritatixSdk/hotfix/patch").listFiles() : null;
        for (File file : saved == null ? new File[0] : saved) {
            if (patchFiles.add(file.getPath())) {
                any = true;
                print("patch saved: " + file);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            ShadowActivity.IntentForResult request = shadowOf(front()).getNextStartedActivityForResult();
            if (request == null) {
                break;
            }
            forResult.add(new Object[] {front(), request.intent});
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            GameHost.started.add(started);
            print("activity started: " + started);
            Object[] request = null;
            for (Object[] r : forResult) {
                if (((Intent) r[1]).filterEquals(started)) {
                    request = r;
                }
            }
            // Only intents that name a component of this app's manifest open a screen. Intents
            // aimed at other apps, such as a browser or a share sheet, are only printed, where a
            // device would hand them to that app.
            if (started.getComponent() != null
                    && app.getPackageManager().resolveActivity(started, 0) != null) {
                launch(started, request == null ? null : (Activity) request[0]);
                forResult.remove(request);
            }
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getAction() == null || started.getComponent() == null) {
                continue;
            }
            any = true;
            print("service started: " + started.getAction());
            Class<? extends android.app.Service> type = Class.forName(started.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            ServiceController<?> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, started).create();
                services.put(type, service);
                shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(),
                        service.get().onBind(started));
            }
            // On a device each start of a service gets a startId counting up from 1. Here every
            // start passes flags 0 and startId 0.
            service.withIntent(started).startCommand(0, 0);
        }
        // The screen under a finished one gets its result but no onRestart or onResume, and the
        // finished screen is not destroyed, unlike on a device. Index 0, the launcher screen, is
        // never removed, even when it finishes.
        for (int i = screens.size() - 1; i > 0; i--) {
            Activity screen = screens.get(i);
            if (screen.isFinishing()) {
                screens.remove(i);
                any = true;
                print("activity finished: " + screen.getClass().getName());
                Object[] starter = starters.remove(screen);
                if (starter != null) {
                    ShadowActivity shadow = shadowOf(screen);
                    shadowOf((Activity) starter[0]).receiveResult((Intent) starter[1], shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
        if (!screens.isEmpty()) {
            any |= pages(front().getWindow().getDecorView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            any = true;
            StringBuilder text = new StringBuilder("dialog:");
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), text);
            print(text.toString());
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            any = true;
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return any;
    }
}
