/*
 * Robolectric tests, run once for each of the two app names, of how the app reacts to what it is
 * served. The cases are a config with a higher ConfigVersion, the same config, an unreachable
 * server, and a guard document whose flags bring up a developer message, a new-version prompt, a
 * screen restart or a stop of the VPN. Each test launches the activity through the base class and
 * swaps the served body with serve(). It then polls with waitFor until the expected dialog, toast,
 * preference or exit count appears, rather than asserting straight away. Results are read back
 * from the private file "w", from exits.count and from the app.vpn_preferences shared preferences.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Update checks and the guard against the web side's stand-in (bdking's links are hidden). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebSideTest extends AppTest {

    /**
     * Each row gives the constructor one argument, and the name pattern "{0}" labels every run
     * with its app name, so a failure shows which app failed.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return Arrays.asList(new Object[][] {{"hero"}, {"probashi"}});
    }

    public WebSideTest(String app) throws Exception {
        super(app);
    }

    /**
     * Raises ConfigVersion from 1.0 to 2.0 by exact text replacement on the bundled config. If the
     * bundled text spells that field any other way (other spacing, other quoting), nothing changes
     * and the update tests see the same version.
     */
    private String newer() throws Exception {
        return bundled().replace("\"ConfigVersion\": \"1.0\"", "\"ConfigVersion\": \"2.0\"");
    }

    /**
     * Reads the private file "w" from the app's files directory as UTF-8. The tests look for "2.0"
     * in it to confirm the newer config was written.
     */
    private String stored() throws Exception {
        return new String(Files.readAllBytes(context.getFileStreamPath("w").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Sleeps half a second after launch and then drains the looper with idle(), so that work
     * started at launch has run before a test changes what is served.
     */
    private Activity settled() throws Exception {
        Activity a = launch();
        Thread.sleep(500);
        idle();
        return a;
    }

    /**
     * Polls until the latest dialog has exactly this title, then returns that dialog. A newer
     * dialog with another title keeps the wait going, so this only finds the most recent dialog.
     */
    private AlertDialog dialogTitled(String title) throws Exception {
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals(title));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checkUpdatesFindsANewerConfig() throws Exception {
        Activity a = settled();
        serve(app + ".w", newer());
        // Read before the menu click, so the last assertion checks for exactly one more exit,
        // caused by applying the update.
        int before = exits.count;
        menu(a, "Check Updates");
        AlertDialog d = dialogTitled("Updates Available");
        assertEquals("A new server list is ready.", shadowOf(d).getMessage().toString());
        // Accepting the dialog is what writes the newer config to "w" and triggers the single exit
        // counted below.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(stored().contains("2.0"));
        assertEquals(before + 1, exits.count);
    }

    @Test
    public void checkUpdatesWithTheSameVersionOrTheWebSideDown() throws Exception {
        Activity a = settled();
        menu(a, "Check Updates");
        // The first check runs against the unchanged served config, so the versions match and the
        // up-to-date toast is expected.
        waitFor("the toast", () -> "\uD83D\uDE04 Config Version is Updated \uD83D\uDE04".equals(ShadowToast.getTextOfLatestToast()));
        // Setting https.proxyPort to port 1 makes the next HTTPS request fail to connect, as when
        // the web side is down. The old value is restored in finally so later tests keep their
        // proxy. System.setProperty rejects a null value, so this relies on the property already
        // being set.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            menu(a, "Check Updates");
            waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast().startsWith("Error checking updates."));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void aNewerConfigIsStoredOnResume() throws Exception {
        Activity a = settled();
        serve(app + ".w", newer());
        int before = exits.count;
        // Pausing and resuming runs the resume-time check without any menu. The wait ends once
        // exits.count passes the value read before, and only then is the file checked.
        controller(a).pause().resume();
        waitFor("the restart", () -> exits.count > before);
        assertTrue(stored().contains("2.0"));
    }

    @Test
    public void guardNewVersionAndMessage() throws Exception {
        // With ApkVersion 2 and Message 1 the app shows two dialogs, and the developer message is
        // the latest one, so dialogTitled can find it.
        serve(app + ".guard", "{\"ApkVersion\":2,\"ApkMsg\":\"Version 2 is out\",\"ApkUrl\":\"https://apps.example/vpn.apk\","
                + "\"Message\":1,\"DevMsg\":\"Hello users\",\"Virus\":0,\"StopVPN\":0}");
        Activity a = launch();
        AlertDialog message = dialogTitled("Developer Message !");
        assertEquals("Hello users", shadowOf(message).getMessage().toString());
        // Dismissed so that the earlier "New Version!" dialog can be found among all shown
        // dialogs. That dialog is not the latest, so dialogTitled would never return it.
        message.dismiss();
        AlertDialog version = ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "New Version!".equals(shadowOf((AlertDialog) d).getTitle().toString())).map(d -> (AlertDialog) d).findFirst().get();
        assertEquals("Version 2 is out", shadowOf(version).getMessage().toString());
        // The positive button must start an activity whose data string is the ApkUrl from the
        // guard body above.
        version.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("https://apps.example/vpn.apk", open.getDataString());
    }

    @Test
    public void virusRestartsTheScreenOnTheNextResume() throws Exception {
        // Only the Virus flag is switched on in the base class's GUARD body. The test first waits
        // until the app has stored that flag as true in app.vpn_preferences.
        serve(app + ".guard", AppTest.GUARD.replace("\"Virus\":0", "\"Virus\":1"));
        Activity a = launch();
        waitFor("the guard", () -> context.getSharedPreferences("app.vpn_preferences", 0).getBoolean("Virus", false));
        // The flag acts on the next resume: the activity finishes and starts screen again, which
        // the next started intent shows by class name.
        controller(a).pause().resume();
        assertTrue(a.isFinishing());
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopVpnFromTheGuardEndsConnecting() throws Exception {
        // Two exact-text replacements on GUARD: StopVPN becomes 1 and the empty DevMsg becomes
        // "maintenance". Each takes effect only if GUARD holds that exact text.
        serve(app + ".guard", GUARD.replace("\"StopVPN\":0", "\"StopVPN\":1").replace("\"DevMsg\":\"\"", "\"DevMsg\":\"maintenance\""));
        setUpVpn();
        Activity a = launch();
        waitFor("the guard", () -> context.getSharedPreferences("app.vpn_preferences", 0).getBoolean("StopVPN", false));
        // Connecting after the flag is stored must be refused. The test expects a dialog whose
        // message starts "Start Button Disabled", state 6 with the button back to "Connect", and
        // no session for the user passed in.
        connect(a, "secret");
        waitFor("the guard's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Start Button Disabled"));
        waitFor("the VPN stopped", () -> state() == 6 && text(a, R.id.btnConnect).equals("Connect"));
        assertFalse(sessions().contains("alice"));
    }
}
