/*
 * Runs each screen test once per app through the parameterized runner, against the local web side
 * and without setUpVpn, so no VPN service is registered and tearDownApp stops nothing. Tests drive
 * the screen through launch, view clicks, menu and controller, then read toasts, dialogs, started
 * intents and log entries from Robolectric's shadows.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the three main screens that need no VPN server. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return Arrays.asList(new Object[][] {{"bdking"}, {"hero"}, {"probashi"}});
    }

    public StartActivityTest(String app) throws Exception {
        super(app);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("app.vpn_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void comesUpWithTheBundledConfigAndItsVersion() throws Exception {
        Activity a = launch();
        // The first start copies the bundled config into storage and asks for a restart, which
        // ExitTrap counts.
        assertTrue("the first start asks for a restart", exits.count > 0);
        assertEquals(bundled(), new String(java.nio.file.Files.readAllBytes(context.getFileStreamPath("w").toPath())));
        // The version text appears later than setup, so the test waits for it.
        waitFor("the config version", () -> text(a, R.id.configVersion).equals("1.0"));
        assertEquals("v1.0", text(a, R.id.buildVersion));
        // Du is the label shown before any network is picked.
        assertEquals("Du", text(a, R.id.pay));
    }

    @Test
    public void networkDialogSetsLabelAndServer() throws Exception {
        Activity a = launch();
        // The expected servers come from the bundled config, which is also what the web side
        // serves as this app's w.
        JSONObject w = new JSONObject(bundled());
        int[] ids = {R.id.xEtisalat, R.id.xWifi, R.id.xDu};
        String[] names = {"ETISALAT", "WIFI", "DU"};
        String[] labels = {"Etisalat", "Wifi", "Du"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(R.id.pay).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(ids[i]).performClick();
            // Picking a network closes the dialog at once, while the server text is awaited below.
            assertFalse(d.isShowing());
            assertEquals(labels[i], text(a, R.id.pay));
            JSONArray servers = w.getJSONArray(names[i]);
            waitFor("a " + names[i] + " server", () -> {
                for (int j = 0; j < servers.length(); j++) {
                    // Any one of the network's servers matches; the text must hold the address
                    // immediately followed by the Ocserv field, so server S with field :P needs
                    // S:P.
                    if (text(a, R.id.debugConfig).contains(servers.getJSONObject(j).getString("Server") + screen.getField("Ocserv").get(null))) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void nameAndPasswordAreThereAtTheNextStart() throws Exception {
        Activity a = launch();
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        ((EditText) a.findViewById(R.id.password)).setText("secret");
        // A full destroy before relaunching checks that the typed values are kept outside the
        // screen, not only in its views.
        controller(a).pause().stop().destroy();
        Activity b = launch();
        assertEquals("alice", text(b, R.id.username));
        assertEquals("secret", text(b, R.id.password));
    }

    @Test
    public void clearDataAsksFirst() throws Exception {
        Activity a = launch();
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        menu(a, "Clear Data");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to reset all the data?", shadowOf(ask).getMessage().toString());
        // The negative button must leave both the user data and the saved username alone.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
        assertEquals("alice", prefs().getString("Username", ""));
        int before = exits.count;
        menu(a, "Clear Data");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        assertEquals("Reset all data!", ShadowToast.getTextOfLatestToast());
        // Confirming clears the data and triggers exactly one trapped exit.
        assertEquals(before + 1, exits.count);
    }

    @Test
    public void installedTorrentOrSnifferAppIsShown() throws Exception {
        String[][] lists = {
            context.getResources().getStringArray(R.array.bypass_package_name),
            context.getResources().getStringArray(R.array.sniffer_apps)};
        String[] titles = {"Torrent/Hotspot Apps Detected", "Sniffer Apps Detected"};
        String[] toasts = {"Please Uninstall Torrent", "Please Uninstall Sniffers"};
        Activity a = launch();
        for (int i = 0; i < lists.length; i++) {
            PackageInfo p = new PackageInfo();
            // The last entry of each list is used, and it is removed after its pass so that the
            // sniffer pass doesn't also see the torrent app.
            p.packageName = lists[i][lists[i].length - 1];
            shadowOf(context.getPackageManager()).installPackage(p);
            // Pause then resume makes the screen run its installed-app check again.
            controller(a).pause().resume();
            // bdking warns with a toast and opens the package's settings page right away; the
            // other apps ask in a dialog first.
            if (app.equals("bdking")) {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
                Intent settings = shadowOf(a).getNextStartedActivity();
                assertEquals("package:" + p.packageName, settings.getDataString());
            } else {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(titles[i], shadowOf(d).getTitle().toString());
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals("package:" + p.packageName, shadowOf(a).getNextStartedActivity().getDataString());
            }
            shadowOf(context.getPackageManager()).deletePackage(p.packageName);
        }
    }

    @Test
    public void uncaughtExceptionReachesTheLog() throws Exception {
        launch();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        t.start();
        // join returns after the thread's uncaught-exception handler has run, so the log is
        // complete when it is checked.
        t.join();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable != null
                && "crash for the log".equals(l.throwable.getMessage()) && l.tag.equals("ExceptionHandler")));
    }

    @Test
    public void validityOfAKnownAndAnUnknownAccount() throws Exception {
        Activity a = launch();
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        a.findViewById(R.id.validity).performClick();
        assertEquals("Check Duration", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets the duration link with the username appended.
        assertEquals(screen.getField("duration_link").get(null) + "alice", browser.getDataString());
        // Alice's expiry is 30 days out at 23:59:59; either count is accepted, since the part of
        // today already gone may drop a day.
        waitFor("the days left", () -> text(a, R.id.validity).matches("Validity: (29|30) Days Left"));
        ((EditText) a.findViewById(R.id.username)).setText("mallory");
        a.findViewById(R.id.status).performClick();
        // mallory has no line in the served accounts file, so the check fails.
        waitFor("the refusal", () -> text(a, R.id.validity).equals("Account Invalid or Expired"));
        // The refusal also starts an activity.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }
}
