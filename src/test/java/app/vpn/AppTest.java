/*
 * Shared Robolectric harness for the per-app tests. Before each test, setUpApp rewrites the files
 * a local web side serves and installs ExitTrap, so that the app's process exits become counted
 * exceptions. tearDownApp stops any VPN, destroys every screen that launch built and restores the
 * old security manager. setUpVpn, when used, must follow setUpApp: it starts one ocserv for the
 * whole JVM and makes a real service the bind target. App-specific classes are reached by
 * reflection, by package name.
 */
package app.vpn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import web.WebSide;

/** What the tests of the three screens share: the web side, the caught restarts, the launch. */
public abstract class AppTest {
    /**
     * Served at every app's jxguard link before each test.
     */
    static final String GUARD = "{\"ApkVersion\":0,\"ApkMsg\":\"\",\"ApkUrl\":\"\",\"Message\":0,\"DevMsg\":\"\",\"Virus\":0,\"StopVPN\":0}";
    /**
     * Static, so the directory and the web side are made once per JVM and shared by all test
     * classes; only the files are rewritten for each test.
     */
    static File webDir;
    static File ocservDir;
    static String ocservPort;

    protected final String app;
    protected final Class<? extends Activity> screen;
    protected Application context;
    protected ExitTrap exits;
    protected Service service;
    private SecurityManager oldSecurity;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected AppTest(String app) throws Exception {
        this.app = app;
        this.screen = (Class<? extends Activity>) Class.forName("app.vpn." + app + ".StartActivity");
    }

    /** mRestart ends the process with System.exit: here that call is counted and stopped. */
    static class ExitTrap extends SecurityManager {
        int count;

        @Override
        public void checkExit(int status) {
            // Counted before the throw, so launch sees the attempt even if the app catches the
            // SecurityException.
            count++;
            throw new SecurityException("exit " + status);
        }

        /**
         * The empty overrides allow every other check, so this manager refuses only exits.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    @Before
    public void setUpApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (webDir == null) {
            webDir = Files.createTempDirectory("web").toFile();
            Map<String, File> links = new HashMap<>();
            for (String a : new String[] {"bdking", "hero", "probashi"}) {
                Class<?> s = Class.forName("app.vpn." + a + ".StartActivity");
                // Each app's static link fields map to files in webDir; the duration links all
                // lead to one accounts file, and equal links become one map key.
                links.put((String) s.getField("jsonlink").get(null), new File(webDir, a + ".w"));
                links.put((String) s.getField("jxguard").get(null), new File(webDir, a + ".guard"));
                links.put((String) s.getField("duration_link").get(null), new File(webDir, "accounts"));
            }
            // Only http links reach WebSide.
            links.keySet().removeIf(link -> !link.startsWith("http"));
            new WebSide(links).start();
        }
        serve(app + ".w", bundled());
        serve(app + ".guard", GUARD);
        // Alice's expiry is the end of the day 30 days from now, rebuilt on each run so that it
        // never lapses.
        serve("accounts", "alice " + LocalDate.now().plusDays(30) + " 23:59:59\n");
        oldSecurity = System.getSecurityManager();
        exits = new ExitTrap();
        System.setSecurityManager(exits);
    }

    @After
    public void tearDownApp() throws Exception {
        // Set only by setUpVpn. stopVPN is called reflectively because the class differs per app,
        // and the wait keeps a live connection from reaching the next test.
        if (service != null) {
            service.getClass().getMethod("stopVPN").invoke(service);
            waitFor("the VPN stopped", () -> state() == 6);
        }
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        System.setSecurityManager(oldSecurity);
    }

    static String run(String... command) throws Exception {
        // stderr joins stdout, and all output is read before waitFor, so a process can't stall on
        // a full pipe; the exit code is ignored.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /** Debian's ocserv on this machine with the user alice, and the screen's config pointing at it. */
    protected void setUpVpn() throws Exception {
        if (ocservDir == null) {
            ocservDir = Files.createTempDirectory("ocserv").toFile();
            // The script's trimmed output is the port. The server lives until the JVM ends, when
            // the hook kills it by its pid file and deletes its directory.
            ocservPort = run("bash", "stubs/ocserv.sh", ocservDir.getPath(), "alice:secret").trim();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    run("bash", "-c", "kill $(cat " + ocservDir + "/pid); rm -rf " + ocservDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }));
        }
        // the test's own config: every network's server is this machine's ocserv
        String host = "{\"Server\": \"127.0.0.1\"}";
        store("w", "{\"ConfigVersion\": \"1.0\", \"DU\": [" + host + "], \"ETISALAT\": [" + host + "], \"WIFI\": ["
                + host + "], \"Servers\": []}");
        // Holds the port with a leading colon; networkDialogSetsLabelAndServer looks for a server
        // address directly followed by this field.
        screen.getField("Ocserv").set(null, ":" + ocservPort);
        // A null prepare result stands for consent already given, so the screen may start the
        // service directly; consentComesFirst sets an intent instead.
        ShadowVpnService.setPrepareResult(null);
        // Android creates the service for the screen's bindService and hands on its binder
        Class<? extends Service> type = Class.forName("app.vpn." + app + ".core.OpenVpnService").asSubclass(Service.class);
        // Created here rather than by Android, and its onBind binder is registered for the
        // component, so the screen's bindService gets this same instance.
        service = Robolectric.buildService(type).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, type),
                service.onBind(new Intent(context, type)));
    }

    int state() throws Exception {
        return (Integer) service.getClass().getMethod("getConnectionState").invoke(service);
    }

    static String sessions() throws Exception {
        return run("occtl", "-s", ocservDir + "/occtl.socket", "show", "users");
    }

    /** The start of the VPN service that the screen asked for, if any (the other starts are binds). */
    Intent startedVpn() {
        Intent i;
        // Drains started services up to the first one with a server extra; the binds before it are
        // consumed, and null means none had the extra.
        while ((i = shadowOf(context).getNextStartedService()) != null && !i.hasExtra("server")) {
            // a bind
        }
        return i;
    }

    /** Types the name and password and taps Connect; Android delivers the start to the service. */
    Activity connect(Activity a, String password) throws Exception {
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.btnConnect).performClick();
        // Robolectric only records startService, so the recorded start is handed to onStartCommand
        // here.
        service.onStartCommand(startedVpn(), 0, 1);
        return a;
    }

    static void serve(String name, String content) throws Exception {
        Files.write(new File(webDir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    String bundled() throws Exception {
        try (InputStream in = context.getAssets().open("w")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    void store(String name, String content) throws Exception {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts the screen as Android would, following the restarts it asks for; the screens it leaves are destroyed. */
    protected Activity launch() {
        ActivityController<? extends Activity> c = null;
        // At most three builds are made. For example, an exit trapped while the first screen sets
        // up causes a second build, and a clean second build ends the loop.
        for (int i = 0; i < 3; i++) {
            int before = exits.count;
            if (c != null) {
                c.pause().stop().destroy();
            }
            c = Robolectric.buildActivity(screen).setup();
            controllers.add(c);
            if (exits.count == before && !c.get().isFinishing()) {
                break;
            }
        }
        // The restart intents are drained so that tests see only activities started after launch.
        while (shadowOf(context).getNextStartedActivity() != null) {
            // the restarts were followed above
        }
        return c.get();
    }

    protected ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is checked after the condition, so there is one last try past 10 s; the 50
        // ms sleep lets background threads progress between idles.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            Thread.sleep(50);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the menu button, then the item with the given text. */
    protected static void menu(Activity activity, String item) {
        activity.findViewById(R.id.action_bar_left_bmb).performClick();
        idle();
        // The menu must be the latest dialog; the item is the first button with exactly that text,
        // found by a depth-first search.
        Button b = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        b.performClick();
        idle();
    }

    static Button findButton(android.view.View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
            return (Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = findButton(g.getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
