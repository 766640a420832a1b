/*
 * Runs each connection test once per app against the local ocserv, which setUpVpn prepares before
 * every test; JUnit runs it after the inherited setUpApp. A test launches the screen, types the
 * credentials and hands the recorded start to the service. It then waits on the service's
 * connection state, the screen's button and status texts, the dialogs and the server's own session
 * list via occtl.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** Connecting and disconnecting through each screen, against Debian's ocserv on this machine. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VpnTest extends AppTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return Arrays.asList(new Object[][] {{"bdking"}, {"hero"}, {"probashi"}});
    }

    public VpnTest(String app) throws Exception {
        super(app);
    }

    @Before
    public void setUp() throws Exception {
        setUpVpn();
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        // Threads alive before connecting, so the final check can tell the connection's timers
        // from ones that were already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity a = connect(launch(), "secret");
        // Connecting is seen first; then the service state and the button must both agree before
        // the connection counts as made.
        waitFor("Connecting", () -> text(a, R.id.btnConnect).equals("Connecting"));
        waitFor("the connection", () -> state() == 5 && text(a, R.id.btnConnect).equals("Disconnect"));
        assertEquals("Connected Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Connected", text(a, R.id.status));
        waitFor("the byte summary", () -> text(a, R.id.speedmeter).contains(" B"));
        // The server side must list alice too, not just the screen.
        assertTrue(sessions().contains("alice"));
        a.findViewById(R.id.btnConnect).performClick();
        waitFor("the disconnection", () -> state() == 6 && text(a, R.id.btnConnect).equals("Connect"));
        // The app's disconnect must also end the session on the server.
        waitFor("ocserv ending the session", () -> !sessions().contains("alice"));
        // no timer of the connection runs on
        waitFor("the timers to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> t.getClass().getName().equals("java.util.TimerThread") && !before.contains(t)));
    }

    @Test
    public void pausedScreenLeavesNoBinding() throws Exception {
        Activity a = launch();
        // Each resume binds again, so the second pause checks that the rebind is released too.
        controller(a).pause().resume().pause();
        assertEquals(0, shadowOf(context).getBoundServiceConnections().size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity a = connect(launch(), "wrong");
        waitFor("the refusal", () -> state() == 6 && text(a, R.id.btnConnect).equals("Connect"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The server refuses the wrong password, and the screen reports it in a dialog whose
        // message starts with "Login failed."
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Login failed."));
    }

    @Test
    public void droppedLinkIsShownOnTheScreenThatIsUp() throws Exception {
        Activity a = connect(launch(), "secret");
        waitFor("the connection", () -> state() == 5);
        // a rotation: the screen is destroyed and a new one is started
        controller(a).pause().stop().destroy();
        Activity b = launch();
        // The session is ended from the server side, so the drop arrives without the app asking
        // for it.
        run("occtl", "-s", ocservDir + "/occtl.socket", "disconnect", "user", "alice");
        waitFor("the drop", () -> state() == 6 && text(b, R.id.btnConnect).equals("Connect"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().endsWith("was lost"));
        Context c = d.getContext();
        // A dialog's context may wrap the activity, for example in a theme wrapper; unwrapping the
        // base contexts finds the activity it belongs to, which must be the new screen b, not the
        // destroyed a.
        while (!(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        assertSame(b, c);
    }

    @Test
    public void consentComesFirst() throws Exception {
        // A non-null prepare result means consent is still needed, so the screen must start that
        // intent instead of the service.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        Activity a = launch();
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        ((EditText) a.findViewById(R.id.password)).setText("secret");
        a.findViewById(R.id.btnConnect).performClick();
        assertEquals("android.net.vpn.CONSENT", shadowOf(context).getNextStartedActivity().getAction());
        // No start carrying a server extra was recorded.
        assertNull(startedVpn());
    }

    @Test
    public void emptyNameOrPasswordConnectsNothing() throws Exception {
        Activity a = launch();
        ((EditText) a.findViewById(R.id.password)).setText("secret");
        a.findViewById(R.id.btnConnect).performClick();
        assertEquals("Username is Empty", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.username)).setText("alice");
        ((EditText) a.findViewById(R.id.password)).setText("");
        a.findViewById(R.id.btnConnect).performClick();
        assertEquals("Password is Empty", ShadowToast.getTextOfLatestToast());
        // Neither refused tap recorded a start with a server extra.
        assertNull(startedVpn());
    }

    @Test
    public void whileConnected() throws Exception {
        Activity a = connect(launch(), "secret");
        waitFor("the connection", () -> state() == 5);
        // the network can't be changed
        a.findViewById(R.id.pay).performClick();
        assertEquals("Please Disconnect VPN First", ShadowToast.getTextOfLatestToast());
        // the graph fills with new speed samples
        LineChart chart = (LineChart) a.findViewById(R.id.JxChart);
        // The entry count of the first data set before waiting; two more samples must arrive, and
        // a second set must exist.
        int before = chart.getData().getDataSets().get(0).getEntryCount();
        waitFor("speed samples", () -> {
            List<ILineDataSet> sets = chart.getData().getDataSets();
            return sets.size() == 2 && sets.get(0).getEntryCount() >= before + 2;
        });
        // the log of this connection
        menu(a, "View Logs");
        Intent logs = shadowOf(context).getNextStartedActivity();
        // The logs screen is built from the intent the menu started. It is not in the controllers
        // list, so it is destroyed by hand at the end of the test.
        ActivityController<? extends Activity> v = Robolectric.buildActivity(
                Class.forName("app.vpn." + app + ".VpnLogs").asSubclass(Activity.class), logs).setup();
        idle();
        // The log text is the first child of a ScrollView, which is the content view's first
        // child.
        ScrollView scroll = (ScrollView) ((ViewGroup) v.get().findViewById(android.R.id.content)).getChildAt(0);
        String log = ((TextView) scroll.getChildAt(0)).getText().toString();
        // Connecting must appear and come before Connected; the full log is the failure message.
        assertTrue(log, log.contains("Connecting") && log.indexOf("Connecting") < log.indexOf("Connected"));
        v.pause().stop().destroy();
    }

    @Test
    public void snifferAppStopsTheVpn() throws Exception {
        Activity a = connect(launch(), "secret");
        waitFor("the connection", () -> state() == 5);
        PackageInfo p = new PackageInfo();
        // The first sniffer entry is installed while connected; the resume check must stop the
        // VPN, not just warn.
        p.packageName = context.getResources().getStringArray(R.array.sniffer_apps)[0];
        shadowOf(context.getPackageManager()).installPackage(p);
        controller(a).pause().resume();
        waitFor("the VPN stopped", () -> state() == 6 && text(a, R.id.btnConnect).equals("Connect"));
    }
}
