/*
 * Runs the main screen of a VPN client. It collects a username and password and lets the user pick
 * one of three network modes. It chooses a random server for that mode from a JSON config kept in
 * a private file named "w", and starts or stops the VPN through OpenConnectHelper and the
 * OpenVpnService reached via VPNConnector. Settings are shared through JxApplication's static
 * getters and setters, which the text watchers, radio listeners, update callbacks and refresh loop
 * all read and write. A background thread posts a refresh to the main thread every second, and two
 * connectors created in onResume and unbound in onPause bracket all service access. Each resume
 * also fetches the remote config and the guard JSON in the background and scans installed
 * packages; a newer config is written over "w" and the whole process is restarted.
 */
package app.vpn.hero;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.vpn.hero.core.ExceptionHandler;
import app.vpn.hero.core.JxApplication;
import app.vpn.hero.core.OpenVpnService;
import app.vpn.hero.core.Utils;
import app.vpn.hero.core.VPNConnector;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdSize;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the validity lookup through the ExpireDate.ExpireDateListener callbacks. The
 * View.OnClickListener and OnItemSelectedListener methods it implements have empty bodies; all
 * real clicks go through the nested listener classes below.
 */
public class StartActivity extends Activity implements ExpireDate.ExpireDateListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /*
    ***** JSON *******
     */
    public static final String jsonlink = "https://pastebin.com/raw/CONFIG_PASTE_ID";
    /**
     * Guard JSON read by JxGuard. Its ApkVersion, ApkMsg, ApkUrl, Message, DevMsg, Virus and
     * StopVPN keys drive JxGuardResponseListener.
     */
    public static final String jxguard = "https://pastebin.com/raw/GUARD_PASTE_ID";
    /*
    ****** LINK TO CHECK USER IS ACTIVE ****
     */
    public static final String duration_link = "http://203.0.113.10/api/expiration?username=";

    // port suffix appended to the chosen server
    public static String Ocserv = ":443";

    /**
     * Thread started by liveData. Its name doubles as the stop flag: onPause renames it "stopped",
     * which ends the loop in DataUpdateRunnable at its next check, and onResume renames it
     * "started".
     */
    private Thread dataUpdate;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread and may touch views and the chart.
     */
    private Handler vHandler = new Handler();
    private String TAG;

    protected Timer updateMainUi;

    /**
     * Chart entries rebuilt on every refresh, one entry per stored sample with the list index as x
     * and the value in KB as y.
     */
    private ArrayList<Entry> e1, e2;
    LineChart mChart;
    public static SharedPreferences sp;
    /**
     * Point at the live StoredData lists. The download and upload lists are read at the same index
     * in one loop, so the upload list must be at least as long as the download list whenever a
     * chart is built.
     */
    protected List<Long> uList, dList;
    private TextView txt, mSpeedMeter, DebugConfig;
    private BoomMenuButton jxbomb;
    private EditText mHostUrl, mRemoteProxy, mCustomHead, mListenPort, mSniHost;
    private ImageView spinner_icon;
    private TextView Payl, RemainingDays, ConfigVersion;
    private ScrollView main_scroll_view;
    protected ArrayList<Float> mUpload, mDownload;
    public TextView jx;
    protected CheckBox mUserAgent, mKeepAlive, mCKeepAlive, mSslMode, mSshMode, mFrontQ, mBackQ, mTun2Socks, mRaw, mRotate, mReferer,
            mReplace, mForwardHost, mOnlineHost, mDualConnect, mReverseProxy;
    protected RadioButton mDirect, mSplit, mNormal;
    protected LinearLayout uiSniAction, uiTunnelType, uiProxyPayload, uiSniLayout, uiRemoteAction, uiPayloadAction;
    protected TextView mTunnelMode;
    protected TextView tvRemote, tvPayload, tvSni;
    private Spinner mInjectMethod, mUserAgentMethod, mRequestMethod, mSplitMethod;
    private RadioButton rb_DU, rb_ETISALAT, rb_WIFI;
    private AdmobHelper adhelper;
    /**
     * Last connection state seen by updateUI. It starts as disconnected, so the first connecting
     * or connected update counts as the start of a connection and runs the save-and-check branch.
     */
    private int mConnectionState = OpenVpnService.STATE_DISCONNECTED;
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * True from the moment a start is requested, or once the service reports connected, until a
     * stop. Together with mConnectionState it decides whether the connect button starts or stops
     * the VPN.
     */
    Boolean bVPNButtonDoConnectState = false;

    private Button btnConnect = null;
    EditText mUsername;
    EditText mPassword;
    /**
     * Preferences handed out by JxApplication; onResume keeps the firstrun flag here.
     */
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.um");
        // Installed before super.onCreate, so an uncaught exception later in startup, on any
        // thread, reaches ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        JxApplication jApp = new JxApplication();
        // Initialised before any of the JxApplication getters below are called.
        jApp.initialize(this);

        // keep the soft keyboard hidden
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        txt = (TextView) findViewById(R.id.status);
        // Held only by the connect button's listener, which passes it the stored credentials on
        // each start.
        OpenConnectHelper  mOpenConnectHelper = new OpenConnectHelper(this);

        adhelper = new AdmobHelper(this);
        //Mobile Ads ID
        adhelper.setMobileAdsId("YOUR_ADMOB_APP_ID");
        //this retrieve correspondent layout(RelativeLayout) in your activity or fragment
        adhelper.setBannerView((RelativeLayout) findViewById(R.id.ad_view));
        //put your banner ads id on this
        adhelper.setBannerId("YOUR_ADMOB_BANNER_ID");
        //Select the size of this banner ads.
        adhelper.setBannerSize(AdSize.SMART_BANNER);
        // The request is assembled from the app id, banner view, banner id and size set just
        // above, so those setters must run before the build, and the build before the load.
        adhelper.buildAdsRequest();
        adhelper.loadAdsRequest();

        ((TextView) findViewById(R.id.buildVersion)).setText(JxApplication.getBuildVersion());
        ConfigVersion = ((TextView) findViewById(R.id.configVersion));
        prefs = JxApplication.getPrefs();

        main_scroll_view = (ScrollView) findViewById(R.id.main_scroll_view);
        DebugConfig = (TextView) findViewById(R.id.debugConfig);

        spinner_icon = (ImageView) findViewById(R.id.server_icon);
        // The listener's onClick has an empty body, so tapping the server icon has no effect.
        spinner_icon.setOnClickListener(new ServerIconClickListener());

          /*
        footer bomb button
         */
        jxbomb = (BoomMenuButton) findViewById(R.id.action_bar_left_bmb);
        // DOT_3_2 and SC_3_2 lay out three pieces and three buttons, matching the three builders
        // added below. The order of addBuilder sets the indexes 0, 1 and 2 that BoomClickListener
        // switches on.
        jxbomb.setButtonEnum(ButtonEnum.TextOutsideCircle);
        jxbomb.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_2);
        jxbomb.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_2);
        TextOutsideCircleButton.Builder builder1 = new TextOutsideCircleButton.Builder()
                .normalImageRes(R.drawable.check_updates)
                .normalText("Check Updates")
                .normalTextColor(Color.WHITE);
        builder1.pieceColor(Color.BLACK);
        jxbomb.addBuilder(builder1);
        TextOutsideCircleButton.Builder builder2 = new TextOutsideCircleButton.Builder()
                .normalImageRes(R.drawable.check_logs)
                .normalText("View Logs")
                .normalTextColor(Color.WHITE);
        builder2.pieceColor(Color.BLACK);
        jxbomb.addBuilder(builder2);
        TextOutsideCircleButton.Builder builder3 = new TextOutsideCircleButton.Builder()
                .normalImageRes(R.drawable.clear_data)
                .normalText("Clear Data")
                .normalTextColor(Color.WHITE);
        builder3.pieceColor(Color.BLACK);
        jxbomb.addBuilder(builder3);
        jxbomb.setOnBoomListener(new BoomShowListener());
        // BoomClickListener holds the actions for the three buttons, chosen by index.
        jxbomb.setOnBoomListener(new BoomClickListener());

        RemainingDays = (TextView) findViewById(R.id.validity);
        mSpeedMeter = (TextView) findViewById(R.id.speedmeter);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnConnect.setOnClickListener(new ConnectClickListener(mOpenConnectHelper));

        mUsername = (EditText) findViewById(R.id.username);
        // setText runs before the watcher is added, so loading the stored value does not write it
        // back. After that, every edit is copied into JxApplication by the watcher.
        mUsername.setText(String.valueOf(JxApplication.getUsername()));
        mUsername.addTextChangedListener(new UsernameWatcher());
        mPassword = (EditText) findViewById(R.id.password);
        mPassword.setText(JxApplication.getPassword());
        mPassword.addTextChangedListener(new PasswordWatcher());

        // Focus goes to the scroll view rather than an edit field, which, with the hidden
        // soft-input mode set above, keeps the keyboard closed and the screen scrolled to the top.
        main_scroll_view.requestFocus();
        main_scroll_view.fullScroll(ScrollView.FOCUS_UP);
        Payl = (TextView) findViewById(R.id.pay);
        // The mode flags are tested in a fixed order, so if more than one is stored the first one
        // wins. With none set, the label prompts the user to pick a network.
        String payloadNetwork =
                JxApplication.getDuMode()
                        ? "Du"
                        : JxApplication.getEtisalatMode()
                        ? "Etisalat"
                        : JxApplication.getWifiMode()
                        ? "Wifi"
                        : "Choose Network";
        Payl.setText(payloadNetwork);
        Payl.setOnClickListener(new PayloadClickListener());


        mChart = (LineChart) findViewById(R.id.JxChart);
        mDownload = new ArrayList<Float>();
        mUpload = new ArrayList<Float>();
        // setGraph must come before liveData. addDataSet does nothing while the chart has no data,
        // and setGraph supplies the first LineData that every later refresh reuses.
        setGraph();
        liveData();


        // parseW reads both the private and the bundled "w". Any failure here, such as a missing
        // private file on first install, falls back to w(), which copies the asset and restarts
        // the process.
        try {
            parseW();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            w();
        }

    }
    /**
     * Counts how many package names from the bypass_package_name array are installed, and returns
     * the count as a decimal string. Installed names go into a HashSet first so each lookup is a
     * constant-time contains, not a scan of the package list.
     */
    public String antiTorrentCount() {
        int torrentappcount = 0;
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        HashSet<String> installedPackages = new HashSet<String>();
        for (int c = 0; c < pinfo.size(); c++)
            installedPackages.add(pinfo.get(c).packageName);

        String[] torrentapps = getResources().getStringArray(R.array.bypass_package_name);
        for (int j = 0; j < torrentapps.length; j++) {
            if (installedPackages.contains(torrentapps[j]))
                torrentappcount++;
        }

        return Integer.toString(torrentappcount);
    }

    /**
     * Shows one dialog per listed package that is installed, each with an Uninstall button that
     * opens that package's settings page. With two matches the user gets two stacked dialogs.
     */
    private void antiTorrent() {

        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        HashSet<String> installedPackages = new HashSet<String>();
        for (int c = 0; c < pinfo.size(); c++)
            installedPackages.add(pinfo.get(c).packageName);

        String[] torrentapps = getResources().getStringArray(R.array.bypass_package_name);
        for (int j = 0; j < torrentapps.length; j++) {
            // Copied to a final local so the listener created inside the loop keeps this
            // iteration's package name.
            final String name = torrentapps[j];
            if (installedPackages.contains(torrentapps[j])) {
                //message box to uninstall torrent/hotspot apps.
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Torrent/Hotspot Apps Detected");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Please Select Torrent Server Only to Continue or Uninstall Torrent/Hotspot Apps");
                builder.setPositiveButton("Uninstall", new UninstallTorrentAppListener(name));
                builder.create().show();
            }
        }

    }

    /**
     * Same counting as antiTorrentCount, but against the sniffer_apps array; the local named
     * torrentappcount counts sniffer packages here.
     */
    public String antiSnifferCount() {
        int torrentappcount = 0;
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        HashSet<String> installedPackages = new HashSet<String>();
        for (int c = 0; c < pinfo.size(); c++)
            installedPackages.add(pinfo.get(c).packageName);

        String[] snifferapps = getResources().getStringArray(R.array.sniffer_apps);
        for (int j = 0; j < snifferapps.length; j++) {
            if (installedPackages.contains(snifferapps[j]))
                torrentappcount++;
        }

        return Integer.toString(torrentappcount);
    }

    /**
     * Warns about each installed package from the sniffer_apps array with its own dialog, as
     * antiTorrent does for the bypass list.
     */
    private void antiSniffer() {

        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        HashSet<String> installedPackages = new HashSet<String>();
        for (int c = 0; c < pinfo.size(); c++)
            installedPackages.add(pinfo.get(c).packageName);

        String[] snifferapps = getResources().getStringArray(R.array.sniffer_apps);
        for (int j = 0; j < snifferapps.length; j++) {
            final String name = snifferapps[j];
            if (installedPackages.contains(snifferapps[j])) {
                //message box to uninstall sniffer apps.
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Sniffer Apps Detected");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Please Uninstall Sniffer Apps to Continue");
                builder.setPositiveButton("Uninstall", new UninstallSnifferAppListener(name));
                builder.create().show();
            }
        }

    }

    /**
     * Runs on every resume. If any listed package is installed, the connection is dropped through
     * setUIForStopVPN, and then the matching warning dialogs appear. Both checks run in the same
     * call, so sniffer and bypass dialogs can appear together. The counts come back as strings and
     * are parsed again here; "0" means nothing was found.
     */
    private void jxAntiTorrent() {
        if (Integer.parseInt(antiSnifferCount()) > 0) {
            bVPNButtonDoConnectState = false;
            setUIForStopVPN("Cancelled");
            antiSniffer();
        }
        if (Integer.parseInt(antiTorrentCount()) > 0) {
            bVPNButtonDoConnectState = false;
            setUIForStopVPN("Cancelled");
            antiTorrent();
        }


    }

    /**
     * Finds a radio button in the inflated dialog view and attaches the shared
     * NetworkCheckedListener, so all three network buttons run the same exclusivity logic.
     */
    protected final RadioButton jxFunction(View view, int id_radio) {
        RadioButton radio = (RadioButton) view.findViewById(id_radio);
        radio.setOnCheckedChangeListener(new NetworkCheckedListener());
        return radio;
    }

    /**
     * Builds a fresh dialog on each call. Its three buttons are stored in fields because
     * NetworkCheckedListener reads all three to uncheck the others.
     */
    private void doPayloads() {

        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.payloads, null);
        dialog.setContentView(v);

        rb_DU = jxFunction(v, R.id.xDu);
        rb_DU.setOnClickListener(new DuClickListener(dialog));
        rb_ETISALAT = jxFunction(v, R.id.xEtisalat);
        rb_ETISALAT.setOnClickListener(new EtisalatClickListener(dialog));
        rb_WIFI = jxFunction(v, R.id.xWifi);
        rb_WIFI.setOnClickListener(new WifiClickListener(dialog));

        // Checked states are restored only after all three fields are assigned. Each setChecked
        // that changes a button fires NetworkCheckedListener, which touches the other two buttons
        // and so needs them non-null.
        rb_DU.setChecked(JxApplication.getDuMode());
        rb_ETISALAT.setChecked(JxApplication.getEtisalatMode());
        rb_WIFI.setChecked(JxApplication.getWifiMode());

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    /**
     * Uses the same priority as the startup label, but with no mode set it reads "VPN" instead of
     * a prompt. It is called from each network button's click listener; a radio button toggles,
     * firing the checked-change listener, before its click listener runs, so the new mode is
     * already stored.
     */
    public void parsePayl() {
        String payloadText =
                JxApplication.getDuMode()
                        ? "Du"
                        : JxApplication.getEtisalatMode()
                        ? "Etisalat"
                        : JxApplication.getWifiMode()
                        ? "Wifi"
                        : "VPN";
        Payl.setText(payloadText);
    }

    /**
     * Runs on every return to the screen, so the config update, the guard fetch and the package
     * scan repeat each time, not just at launch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        autoUpdate();
        JxGuard();
        jxAntiTorrent();

        // On the first launch the first network mode becomes the default and the activity
        // relaunches itself. The flag is written with commit, a synchronous write, before this
        // method returns, so it is stored before the relaunched instance reaches the same check.
        if (prefs.getBoolean("firstrun", true)) {
            try {
                JxApplication.setDuMode(true);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            prefs.edit().putBoolean("firstrun", false).commit();
        }

        // Marks the refresh loop as running again. If the pause was shorter than the one-second
        // sleep, the old thread sees "started" again and keeps looping, so the isAlive check
        // prevents a second loop.
        dataUpdate.setName("started");
        Log.e("astatus", "onResume");
        if (!dataUpdate.isAlive())
            liveData();
        try {
            // Once the guard response has set the Virus flag in JxApplication, this resume
            // finishes and relaunches the activity.
            if (JxApplication.getVirus()) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        // Rebuilt on each resume because onPause unbinds them. Only the status connector passes
        // true for bindOnCreate. mConn stays null until the first resume gets here.
        mStatusConn = new ServiceConnectorMain(this, true);
        mConn = new ServiceConnectorSpeed(this, false);
    }

    /**
     * Acts only when the state differs from the last one seen, so repeated updates in the same
     * state do nothing. The first if chain redraws the button. The second handles side effects:
     * returning to disconnected re-enables the credential fields, while leaving disconnected, to
     * connecting or connected, saves the typed credentials, checks for a config update, and shows
     * any developer message.
     */
    private void updateUI(OpenVpnService service) {
        int status = service.getConnectionState();
        if (mConnectionState != status) {
            if (status == OpenVpnService.STATE_DISCONNECTED)
                setUIForStopVPN("VPN is disconnected");
            else if (status == OpenVpnService.STATE_CONNECTING)
                setUIForVPNConnecting();
            else if (status == OpenVpnService.STATE_CONNECTED)
                setUIForVPNConnected();

            if (status == OpenVpnService.STATE_DISCONNECTED) {
                debug();
                mUsername.setEnabled(true);
                mPassword.setEnabled(true);

            } else if (mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
                saveConfig();
                autoUpdate();
                debug();

                mUsername.setEnabled(false);
                mPassword.setEnabled(false);

                try {
                    if (JxApplication.getJxGuard()) {
                        AlertDialog.Builder builders = new AlertDialog.Builder(this);
                        builders.setTitle("Developer Message !");
                        builders.setIcon(R.drawable.ic_launcher);
                        builders.setMessage(JxApplication.getDevMsg());
                        builders.setPositiveButton("Okay", null);
                        builders.create().show();
                    }

                    // A StopVPN flag from the guard response cancels a connection as soon as it
                    // starts, right after showing the stored developer message.
                    if (JxApplication.getStopVPN()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Developer Message !");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Start Button Disabled\nby Dev.\n\nMessage:\n" +
                                JxApplication.getDevMsg());
                        builder.setPositiveButton("Okay", null);
                        builder.create().show();
                        setUIForStopVPN("Cancelled");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Updated last, so the comparison with the previous state in the branches above still
            // sees the old value.
            mConnectionState = status;
        }
    }

    /**
     * Shows the connector's byte-count summary only while connected and blanks the text otherwise.
     * Synchronized on the activity, and a null service leaves the text untouched.
     */
    private synchronized void updateUISpeedmeter(OpenVpnService service) {
        if (service != null) {
            String speed = service.getConnectionState() == OpenVpnService.STATE_CONNECTED ?
                    "  " + mConn.getByteCountSummary() : "";
            mSpeedMeter.setText(speed);
            mSpeedMeter.setTextColor(Color.BLACK);
            mSpeedMeter.setTextSize(8);
        }
    }

    @Override
    protected void onPause() {
        // The connectors exist only between onResume and here; unbinding on pause pairs with
        // creating them on resume.
        mConn.stopActiveDialog();
        mConn.unbind();
        mStatusConn.unbind();

        super.onPause();
        // Ends the refresh loop at its next name check after the current sleep; the thread is not
        // interrupted.
        dataUpdate.setName("stopped");
        Log.e("astatus", "onPause");

    }

    /**
     * Every exception is swallowed, so this can run before the speed connector or its service
     * exists. That happens when setUIForStopVPN is reached from onResume's package scan, which
     * runs before the connectors are created.
     */
    private void stopVPN() {
        try {
            mConn.service.stopVPN();
        } catch (Exception ex) {
        }
    }

    /**
     * Inclusive on both ends: for min 2 and max 5, nextInt(4) gives 0 to 3, and adding 2 gives 2
     * to 5. With max below min, as when a server list is empty and max is -1, nextInt throws
     * IllegalArgumentException, which the callers' catch blocks absorb.
     */
    public int getRandomNumberBetween(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }


    /**
     * Picks one random entry from the array that matches the current mode in the private "w" JSON
     * (DU, ETISALAT or WIFI). It stores that entry's Server value plus the Ocserv port suffix as
     * the active server. The file is read and parsed on every call, and the once-per-second
     * refresh calls this, so a new random pick is stored every second while the screen is shown.
     * With no mode selected, the stored server is left unchanged.
     */
    private void randomIPs() {
        debug();
        if (JxApplication.getDuMode()) {
            try {
                JSONArray duServers = new JSONObject(Utils.readFile(this, "w")).getJSONArray("DU");
                JSONObject du = duServers.getJSONObject(getRandomNumberBetween(0, duServers.length() - 1));
                try {
                    JxApplication.setServer(du.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(du.getString("Server") + Ocserv);
                }
            } catch (Exception e) {
            }
        } else if (JxApplication.getEtisalatMode()) {
            try {
                JSONArray etisalatServers = new JSONObject(Utils.readFile(this, "w")).getJSONArray("ETISALAT");
                JSONObject etisalat = etisalatServers.getJSONObject(getRandomNumberBetween(0, etisalatServers.length() - 1));
                try {
                    JxApplication.setServer(etisalat.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(etisalat.getString("Server") + Ocserv);
                }
            } catch (Exception e) {
            }
        } else if (JxApplication.getWifiMode()) {
            try {
                JSONArray wifiServers = new JSONObject(Utils.readFile(this, "w")).getJSONArray("WIFI");
                JSONObject wifi = wifiServers.getJSONObject(getRandomNumberBetween(0, wifiServers.length() - 1));
                try {
                    JxApplication.setServer(wifi.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(wifi.getString("Server") + Ocserv);
                }
            } catch (Exception e) {
            }
        }
        // The config version label is set apart from server selection, so it refreshes even with
        // no mode chosen. org.json's getString also accepts a numeric ConfigVersion and returns
        // its text form.
        try {
            String configVersion = new JSONObject(Utils.readFile(this, "w")).getString("ConfigVersion");
            ConfigVersion.setText(configVersion);
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    /**
     * Starting a connection only refreshes the validity lookup; the button changes later through
     * updateUI once the service reports connecting.
     */
    public void setUIForStartConnectVPN() {
        initShowExpireDate();
    }

    public void setUIForVPNConnecting() {
        initShowExpireDate();
        btnConnect.setText("Connecting");
        btnConnect.setBackgroundResource(R.drawable.round_darkyellow_button);
    }

    /**
     * Sets bVPNButtonDoConnectState, so the next tap on the button takes the stop branch of
     * ConnectClickListener.
     */
    public void setUIForVPNConnected() {
        initShowExpireDate();
        btnConnect.setText("Disconnect");
        btnConnect.setBackgroundResource(R.drawable.round_darkgreen_button);
        bVPNButtonDoConnectState = true;
        mUsername.setEnabled(false);
        mPassword.setEnabled(false);

        // The typed values are copied into JxApplication only when username, password and server
        // are all stored empty.
        if (JxApplication.getUsername().isEmpty() && JxApplication.getPassword().isEmpty() && JxApplication.getServer().isEmpty()) {
            JxApplication.setUsername(mUsername.getText().toString());
            JxApplication.setPassword(mPassword.getText().toString());
        } else {
            serverSave();
        }
        Toast.makeText(JxApplication.getContext(), "Connected Successfully!", Toast.LENGTH_LONG).show();
    }

    /**
     * Reached from disconnect updates, cancel paths, the package scan and both config-update
     * paths. It picks a fresh server, restores the connect button and fields, and asks the service
     * to stop through the exception-swallowing stopVPN.
     */
    public void setUIForStopVPN(String msg) {
        randomIPs();
        btnConnect.setText("Connect");
        btnConnect.setBackgroundResource(R.drawable.round_red_button);
        mUsername.setEnabled(true);
        mPassword.setEnabled(true);
        stopVPN();
        bVPNButtonDoConnectState = false;
    }

    /**
     * On KitKat (API 19) and later the ActivityManager call clears the app's data; older releases
     * run the pm clear command for this package instead. Failures are only printed, so the
     * caller's restart still runs.
     */
    private void ClearData() {
        try {
            if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                Toast.makeText(getApplicationContext(), "Reset all data!", Toast.LENGTH_LONG).show();
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the expiration URL for the stored username in a browser, and also starts the in-app
     * lookup that fills the validity text.
     */
    private void checkDur() {
        Toast.makeText(JxApplication.getContext(), "Check Duration", Toast.LENGTH_LONG).show();
        initShowExpireDate();
        String url = duration_link + JxApplication.getUsername();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Takes a View, the signature Android uses for click handlers named in a layout; it runs the
     * same duration check as clickdate.
     */
    public void statusClick(View view) {
        checkDur();
    }

    public void clickdate(View view) {
        checkDur();
    }

    /**
     * Appends the stored username to the expiration URL. The lookup starts only when a network is
     * active, and its outcome arrives through onExpireDate or onAuthFailed.
     */
    private void initShowExpireDate() {
        String link = String.format(duration_link + "%s", JxApplication.getUsername());

        ExpireDate expireDate = new ExpireDate();
        expireDate.setUrl(link);
        expireDate.setExpireDateListener(this);
        if (isNetworkConnected()) {
            expireDate.start();
        }
    }

    @Override
    public void onExpireDate(String expireDate) {
        // The text is stored in JxApplication, not set on a view; the refresh tick copies it into
        // RemainingDays. With 12 days left it reads "Validity: 12 Days Left".
        JxApplication.setDuration(String.format("Validity: %s", RemainDays(expireDate)) + " Days Left");
    }

    /**
     * Takes the part before the first space and splits it on '-' into year, month and day. It sets
     * those on a calendar that keeps the current time of day, so the difference to now is close to
     * whole days in milliseconds. The month is one-based in the input and zero-based in Calendar,
     * hence the -1. Dividing by 86,400,000 ms truncates toward zero: a 1.5-day difference gives 1,
     * and a past date gives zero or a negative count. Input without three numeric parts throws.
     */
    public long RemainDays(String killDate) {
        String delims = "-";
        String[] tokens = killDate.split(" ")[0].split(delims);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.valueOf(tokens[0]), Integer.valueOf(tokens[1]) - 1, Integer.valueOf(tokens[2]));

        long time1 = calendar.getTimeInMillis();

        Calendar calendar1 = Calendar.getInstance();
        long time2 = calendar1.getTimeInMillis();
        long diff = time1 - time2;
        return (diff / (1000 * 60 * 60 * 24));
    }


    @Override
    public void onAuthFailed(String status) {
        // Replaces the validity text with an invalid-or-expired notice, which appears on the next
        // refresh tick.
        JxApplication.setDuration("Account Invalid or Expired");
    }

    /**
     * Returns false when there is no active network at all, as well as when the active one is not
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void goToActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Shows the currently stored server in the debug text view. It is called before and after
     * server changes so the view follows the selection.
     */
    public void debug() {
        String DebugStringVPNConfig =
                "**** SERVER ****\n" + JxApplication.getServer();
        DebugConfig.setText(DebugStringVPNConfig);
    }

    private void serverSave() {
    }

    /**
     * Runs when a connection starts, copying the on-screen credentials into JxApplication.
     */
    private void saveConfig() {
        serverSave();
        JxApplication.setUsername(mUsername.getText().toString());
        JxApplication.setPassword(mPassword.getText().toString());
    }

    /**
     * Replaces the dataUpdate field with a new thread. A running loop checks the name of whatever
     * thread the field holds, so a new one should start only after the old loop has ended, which
     * onResume ensures with isAlive.
     */
    public void liveData() {
        dataUpdate = new Thread(new DataUpdateRunnable());
        dataUpdate.setName("started");
        dataUpdate.start();

    }

    /**
     * Posts one refresh to the main thread and then sleeps a second, until the dataUpdate thread's
     * name is "stopped". Posting instead of updating directly keeps all view and chart work on the
     * UI thread.
     */
    class DataUpdateRunnable implements Runnable {
        @Override
        public void run() {
            while (!dataUpdate.getName().equals("stopped")) {
                vHandler.post(new PostUiRunnable());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each tick picks a new server, copies the stored validity text into its view, and redraws
         * the chart from StoredData. Exceptions are printed so one bad tick does not stop later
         * ones.
         */
        class PostUiRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    randomIPs();
                    RemainingDays.setText(JxApplication.getDuration());
                    addDataSet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the first chart from whatever StoredData holds at startup. Byte values are divided by
     * 1024 to plot KB. The x-axis is fixed from 0 to 299, a window of 300 samples, and touch is
     * off so the chart cannot be scrolled or zoomed.
     */
    private void setGraph() {


        dList = StoredData.downloadList;
        uList = StoredData.uploadList;
        setSpeed();
        float yvalue;
        float Yuplod;
        e1 = new ArrayList<Entry>();
        e2 = new ArrayList<Entry>();
        float max = 0;

        for (int j = 0; j < dList.size(); j++) {
            Log.e("testing", String.valueOf(dList.size()));
            // Example: 262144 bytes plots as 256 KB.
            yvalue = (float) dList.get(j) / 1024;
            Yuplod = (float) uList.get(j) / 1024;
            e1.add(new Entry(j, yvalue));
            e2.add(new Entry(j, Yuplod));

            if (max < yvalue)
                max = yvalue;
            if (max < Yuplod)
                max = Yuplod;
        }
        // Starting scale only, which addDataSet replaces on the first tick: a 300 KB peak keeps
        // the axis at 1024, and a 100 KB peak drops it to 512.
        float maxAxisValue = 1024;
        if (max < 256)
            maxAxisValue = 512;
        //********************************

        LineDataSet d1 = new LineDataSet(e1, "Download");
        d1.setLineWidth(1f);
        d1.setCircleRadius(1f);
        d1.setDrawValues(false);
        d1.setColor(Color.parseColor("#4caf50"));
        d1.setCircleColor(Color.TRANSPARENT);
        d1.setCircleColorHole(Color.TRANSPARENT);
        //**********************************
        LineDataSet d2 = new LineDataSet(e2, "Upload");
        d2.setLineWidth(1f);
        d2.setCircleRadius(1f);
        d2.setDrawValues(false);
        d2.setColor(Color.parseColor("#e91d62"));
        d2.setCircleColor(Color.TRANSPARENT);
        d2.setCircleColorHole(Color.TRANSPARENT);
        //*******************************

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        // Upload is added first, so it is data set 0 in this first LineData.
        dataSets.add(d2);
        dataSets.add(d1);


        //for limited line value on top
        String s = df.format(max) + " KB/s";
        // Dashed line at the peak, labelled with its value through the #.## pattern: 123.4567
        // shows as "123.46 KB/s".
        LimitLine ll1 = new LimitLine(max, s);
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.setTextSize(6f);
        ll1.setTypeface(Typeface.DEFAULT);

        XAxis xaxis = mChart.getXAxis();
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xaxis.setDrawGridLines(true);
        xaxis.setDrawAxisLine(true);
        xaxis.setLabelCount(11, true);
        xaxis.setTextSize(2f);
        xaxis.setAxisMinValue(0f);
        xaxis.setAxisMaxValue(299f);
        xaxis.setDrawLabels(false);
        xaxis.setTypeface(Typeface.DEFAULT);
        xaxis.enableGridDashedLine(5f,5f,1f);
        //*******************************
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(9, true);
        leftAxis.setAxisMaxValue(maxAxisValue);
        leftAxis.setAxisMinValue(0f);
        // zero line
        leftAxis.setAxisMinValue(0f);
        //************************
        leftAxis.setTextSize(2f);
        leftAxis.enableGridDashedLine(5f,5f,1f);

        //********************************
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(ll1);
        leftAxis.setDrawLimitLinesBehindData(true);
        //**********************************
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.enableGridDashedLine(5f,5f,1f);
        rightAxis.setLabelCount(9, true);
        rightAxis.setTextSize(2f);
        rightAxis.setDrawGridLines(false);
        // The right axis keeps a fixed 0 to 1024 range here; addDataSet later ties it to the left
        // axis.
        rightAxis.setAxisMaxValue(1024);
        rightAxis.setAxisMinValue(0f);
        //********************************
        LineData data = new LineData(dataSets);


        mChart.setData(data);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        mChart.setTouchEnabled(false);

        mChart.getViewPortHandler().setMaximumScaleX(5f);
        mChart.getViewPortHandler().setMaximumScaleY(5f);

        Description description = mChart.getDescription();
        description.setEnabled(false);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

    }

    /**
     * Rebuilds both series from StoredData on every tick and rescales the left axis into bands so
     * the peak stays under the top. Nothing happens until setGraph has given the chart its data.
     */
    private void addDataSet() {
        LineData data = mChart.getData();
        Log.e("datatest", String.valueOf(StoredData.downloadList.size()));

        if (data != null) {

            dList = StoredData.downloadList;
            uList = StoredData.uploadList;
            e1 = new ArrayList<Entry>();
            e2 = new ArrayList<Entry>();

            float yvalue;
            float Yuplod;
            float maxlimit = 0;
            String speed = " KB/s";
            setSpeed();

            for (int j = 0; j < dList.size(); j++) {
                yvalue = (float) dList.get(j) / 1024;
                Yuplod = (float) uList.get(j) / 1024;
                e1.add(new Entry(j, yvalue));
                e2.add(new Entry(j, Yuplod));
                if (maxlimit < yvalue)
                    maxlimit = yvalue;
                if (maxlimit < Yuplod) maxlimit = Yuplod;
            }
            float maxAxisValue;
            float labelValue;
            // Bands, with the peak in KB: up to 224 the axis is 256; up to 256 it is 512; up to
            // 896 it is 1024; below 1024 it is 2048. From 1024 on, the label switches to MB: below
            // 1792 the axis is 2048, below 3584 it is 4096, below 7168 it is 8192, below 14336 it
            // is 16384, and anything higher gets 32768. Example: a 1500 KB peak lands in the 2048
            // band and is labelled 1500 / 1024, shown as "1.46 MB/s".
            if (maxlimit <= 224) {
                maxAxisValue = 256;
                labelValue = maxlimit;
            }
            else if ((maxlimit > 224) && (maxlimit <= 256)) {
                maxAxisValue = 512;
                labelValue = maxlimit;
            }
            else if ((maxlimit > 256) && (maxlimit <= 896)) {
                maxAxisValue = 1024;
                labelValue = maxlimit;
            }
            else if ((maxlimit > 896) && (maxlimit < 1024)) {
                maxAxisValue = 2048;
                labelValue = maxlimit;
            }
            else if ((maxlimit >= 1024) && (maxlimit < 1792)) {
                maxAxisValue = 2048;
                speed = " MB/s";
                labelValue = maxlimit / 1024;
            }
            else if ((maxlimit >= 1792) && (maxlimit < 3584)) {
                maxAxisValue = 4096;
                speed = " MB/s";
                labelValue = maxlimit / 1024;
            }
            else if ((maxlimit >= 3584) && (maxlimit < 7168)) {
                maxAxisValue = 8192;
                speed = " MB/s";
                labelValue = maxlimit / 1024;
            }
            else if ((maxlimit >= 7168) && (maxlimit < 14336)) {
                maxAxisValue = 16384;
                speed = " MB/s";
                labelValue = maxlimit / 1024;
            }
            else {
                maxAxisValue = 32768;
                speed = " MB/s";
                labelValue = maxlimit / 1024;
            }

            //********************************

            LineDataSet d1 = new LineDataSet(e2, "Download");
            // Each series is drawn as a filled cubic curve with zero line width and no circles, so
            // only the shaded area shows.
            d1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            d1.setCubicIntensity(.2f);
            d1.setDrawFilled(true);
            d1.setDrawValues(false);
            d1.setFillColor(Color.parseColor("#FF0078"));
            d1.setFillAlpha(2000);
            d1.setLineWidth(0f);
            d1.setCircleRadius(0f);
            d1.setDrawValues(false);
            d1.setColor(Color.parseColor("#4caf50"));
            d1.setCircleColor(Color.TRANSPARENT);
            d1.setCircleColorHole(Color.TRANSPARENT);
            d1.setDrawCircleHole(false);

            //**********************************

            LineDataSet d2 = new LineDataSet(e1, "Upload");
            d2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            d2.setCubicIntensity(.2f);
            d2.setDrawFilled(true);
            d2.setDrawValues(false);
            d2.setFillColor(Color.parseColor("#4caf50"));
            d2.setFillAlpha(2000);
            d2.setLineWidth(0f);
            d2.setCircleRadius(0f);
            d2.setColor(Color.parseColor("#FF0078"));
            d2.setCircleColor(Color.TRANSPARENT);
            d2.setCircleColorHole(Color.TRANSPARENT);
            d2.setHighLightColor(Color.rgb(0, 102, 0));
            d2.setDrawValues(false);
            d2.setDrawCircleHole(false);

            //for limited line value on top
            String currentSpeed = df.format(labelValue) + speed;
            // The line sits at the peak in KB on the left axis scale, while its label uses the
            // converted value and unit. Its line colour is transparent, so only the label is
            // visible.
            LimitLine ll1 = new LimitLine(maxlimit, currentSpeed);
            ll1.setLineWidth(1f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll1.setTextSize(6f);
            ll1.setTextColor(Color.BLACK);
            ll1.setLineColor(Color.TRANSPARENT);
            ll1.setTypeface(Typeface.DEFAULT);

            XAxis xaxis = mChart.getXAxis();
            xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xaxis.setDrawGridLines(true);
            xaxis.setDrawAxisLine(true);
            xaxis.setLabelCount(11, true);
            xaxis.setTextSize(2f);
            xaxis.setAxisMinValue(0f);
            xaxis.setAxisMaxValue(299f);
            xaxis.setDrawLabels(true);
            xaxis.setTypeface(Typeface.DEFAULT);
            xaxis.setTextColor(Color.BLACK);
            xaxis.enableGridDashedLine(5f, 5f, 1f);

            //*******************************
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setLabelCount(5, true);
            leftAxis.setAxisMaxValue(maxAxisValue);
            leftAxis.setAxisMinValue(0f);
            //************************
            leftAxis.enableGridDashedLine(5f, 5f, 1f);


            //********************************
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.addLimitLine(ll1);
            leftAxis.setDrawLimitLinesBehindData(true);
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setTextSize(2f);
            //**********************************
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setLabelCount(5, true);

            // Shows the same range in MB: a 256 KB left axis reads 0.25 here, and 2048 reads 2.
            rightAxis.setAxisMaxValue(maxAxisValue / 1024);
            rightAxis.setAxisMinValue(0f);

            rightAxis.enableGridDashedLine(5f, 5f, 1f);
            rightAxis.setDrawGridLines(false);
            rightAxis.setTextSize(2f);
            rightAxis.setTextColor(Color.BLACK);

            // The same LineData object is kept and refilled. notifyDataChanged then recomputes its
            // bounds before the chart is told about the change.
            data.removeDataSet(0);
            data.removeDataSet(1);
            data.clearValues();
            data.addDataSet(d2);
            data.addDataSet(d1);

            data.notifyDataChanged();

            Legend legend = mChart.getLegend();
            legend.setTextSize(6f);
            legend.setTypeface(Typeface.SERIF);
            legend.setTextColor(Color.TRANSPARENT);
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            legend.setEnabled(false);

            mChart.getDescription().setEnabled(false);
            mChart.setData(data);

            mChart.getViewPortHandler().setMaximumScaleX(5f);
            mChart.getViewPortHandler().setMaximumScaleY(5f);

            // notifyDataSetChanged recomputes the chart's axes from the refilled data, and
            // invalidate schedules the redraw.
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }
    }

    /**
     * Formats the latest StoredData rates in B/s, KB/s or MB/s. The KB branch divides as long
     * integers before formatting, so 1536 B/s becomes "1 KB/s". The MB branch divides as a double,
     * so 1572864 B/s becomes "1.5 MB/s". The upload result overwrites the download one in the same
     * local.
     */
    public void setSpeed() {
        long download = StoredData.downloadSpeed;
        long upload = StoredData.uploadSpeed;
        String unit = " B/s";

        // the formatted rates are built but not shown anywhere
        String speed = null;
        if (download < 1024) {
            speed = download + unit;
        } else if (download < (1024 * 1024)) {
            speed = df.format(download / 1024) + " KB/s";
        } else if (download >= (1024 * 1024)) {
            speed = df.format((double) download / (1024 * 1024)) + " MB/s";
        }

        if (upload < 1024) {
            speed = upload + unit;
        } else if (upload < (1024 * 1024)) {
            speed = df.format(upload / 1024) + " KB/s";
        } else if (upload >= (1024 * 1024)) {
            speed = df.format((double) upload / (1024 * 1024)) + " MB/s";
        }
    }


    /**
     * Returns 0 when the package lookup fails, so any positive ApkVersion then counts as newer.
     */
    public int getCurrentVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Starts the guard fetch in the background. The result is applied on the main thread by
     * JxGuardResponseListener, which compares against the installed version code captured here.
     */
    private void JxGuard() {
        try {
            URL url = new URL(jxguard);
            final ObjectMapper mapper = new ObjectMapper();
            int versionCode = getCurrentVersionCode();

            JxGuardChecker jxchk = new JxGuardChecker(this, mapper, url);
            jxchk.setResponseListener(new JxGuardResponseListener(versionCode));
            jxchk.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Same flow as autoUpdate, but the outcome is reported: the user is asked before the config is
     * replaced, told when it is already current, and shown a toast when the fetch fails.
     */
    private void manualUpdate() {

        try {
            URL url = new URL(jsonlink);
            final ObjectMapper mapper = new ObjectMapper();
            JsonNode have = null;
            final Context context = getApplicationContext();


            try {
                // If the private file cannot be opened, w() copies the bundled config and restarts
                // the process, so the version read below is reached only when that restart does
                // not happen.
                have = mapper.readTree(openFileInput("w"));
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                w();
            }
            // The locally saved version, kept for comparison with the fetched one. Read as a
            // double, so "1.10" and "1.1" compare equal.
            final Double savedVersion = have.get("ConfigVersion").asDouble();
            UpdateCheckerManual checker = new UpdateCheckerManual(getApplicationContext(), mapper, url);
            checker.setResponseListenerManual(new ManualUpdateResponseListener(savedVersion, mapper, context));
            checker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Fetches the remote config in the background. If its ConfigVersion is higher than the saved
     * one, the VPN is stopped, "w" is replaced and the process restarts, without asking. Called on
     * every resume and whenever a connection begins.
     */
    private void autoUpdate() {
        try {
            URL url = new URL(jsonlink);
            final ObjectMapper mapper = new ObjectMapper();
            JsonNode have = null;
            final Context context = getApplicationContext();

            try {
                have = mapper.readTree(openFileInput("w"));
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                w();
            }
            final Double savedVersion = have.get("ConfigVersion").asDouble();
            UpdateChecker checker = new UpdateChecker(getApplicationContext(), mapper, url);
            checker.setResponseListener(new UpdateResponseListener(savedVersion, mapper, context));
            checker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Copies the bundled asset "w" into the private file of the same name in 1024-byte chunks.
     * Opening with MODE_PRIVATE truncates any existing file, so the copy fully replaces older
     * content. It then restarts the whole process so everything reloads from the fresh copy.
     */
    private void w() {
        try {
            AssetManager amanager = getAssets();
            byte[] buffer = new byte[1024];
            int length;
            InputStream is = amanager.open("w");
            OutputStream os = openFileOutput("w", MODE_PRIVATE);

            // read returns -1 at the end of the stream, and the > 0 test stops there.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.flush();
            os.close();
            // mRestart ends with System.exit when it succeeds, so nothing after this call runs in
            // the method that called w().
            mRestart(getApplicationContext());
        }

        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Compares the private config's ConfigVersion with the bundled one. A newer bundled config
     * overwrites the private copy through w() and restarts. Otherwise the Servers array is bound
     * into a list of Servers objects.
     */
    private void parseW() {
        final ObjectMapper mapper = new ObjectMapper();
        JsonNode have = null, jsonNodeDef = null;
        ArrayList<Servers> mList = null;
        try {
            have = mapper.readTree(openFileInput("w"));
            jsonNodeDef = mapper.readTree(getAssets().open("w"));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            w();
        }
        final Double savedVersion = have.get("ConfigVersion").asDouble();
        final Double assetsVersion = jsonNodeDef.get("ConfigVersion").asDouble();
        // Example: bundled 2.0 against saved 1.5 copies and restarts. With equal versions, or a
        // saved version raised by a downloaded update, the saved file is kept.
        if (assetsVersion > savedVersion) {
            w();
        } else {
            try {
                Log.e(TAG, have.get("Servers").asText());
                mList = mapper.readValue(have.get("Servers").traverse(), new ServersTypeReference());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    /**
     * Relaunches the app by scheduling its launch intent with AlarmManager 100 ms ahead and then
     * ending the process with System.exit(0). Each missing piece, whether context, package manager
     * or launch intent, is logged and returns without exiting, so the app keeps running in that
     * case.
     */
    public void mRestart(Context context) {
        try {
            if (context == null) {
                Log.e(TAG, "Was not able to restart application, Context null");
                return;
            } else {
                PackageManager mPackageManager = context.getPackageManager();
                if (mPackageManager == null) {
                    Log.e(TAG, "Was not able to restart application, PM null");
                    return;
                } else {
                    Intent mStartActivity = mPackageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (mStartActivity == null) {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                        return;
                    } else {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The process id serves as the PendingIntent request code, and
                        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                        // code.
                        int mPendingIntentId = android.os.Process.myPid();
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        // The process ends right after the alarm is set; the relaunch relies on
                        // that alarm firing.
                        System.exit(0);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> arg0, View v, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Status connector. On each update it hands this activity to startActiveDialog, shows the
     * service's state name in the status view, and passes the service to updateUI, which reacts
     * only to changes of state.
     */
    class ServiceConnectorMain extends VPNConnector {
        ServiceConnectorMain(Context base, boolean bindOnCreate) {
            super(base, bindOnCreate);
        }

        @Override
        public void onUpdate(OpenVpnService service) {
            service.startActiveDialog(StartActivity.this);
            txt.setText(service.getConnectionStateName());
            updateUI(service);

        }
    }

    /**
     * Speed connector, also used to reach the service when stopping the VPN; null until the first
     * onResume.
     */
    private VPNConnector mConn;
    /**
     * Status connector; like mConn it is created in onResume and unbound in onPause.
     */
    private VPNConnector mStatusConn;
    /**
     * Speed connector: each update refreshes the speed text. Its stopActiveDialog is called on
     * pause before it is unbound.
     */
    class ServiceConnectorSpeed extends VPNConnector {
        ServiceConnectorSpeed(Context base, boolean bindOnCreate) {
            super(base, bindOnCreate);
        }

        @Override
        public void onUpdate(OpenVpnService service) {
            updateUISpeedmeter(service);
        }
    }

    /**
     * Reads the guard JSON from the URL on a background thread and hands it to the listener on the
     * main thread. On an IO failure the result is null and the listener is skipped, so the flags
     * stored from an earlier response stay as they were.
     */
    class JxGuardChecker extends AsyncTask<String, Void, JsonNode> {
        private UpdateJxResponse mResponse = null;
        private String TAG = "CheckUpdates";
        private Context mContext;
        private URL mUrl;
        private ObjectMapper mapper;

        public JxGuardChecker(Context c, ObjectMapper m, URL url) {
            mContext = c;
            mUrl = url;
            mapper = m;
        }

        /**
         * Must be called before execute, because onPostExecute calls the listener without checking
         * it for null.
         */
        public void setResponseListener(UpdateJxResponse response) {
            mResponse = response;
        }

        @Override
        protected JsonNode doInBackground(String... s) {
            Log.d(TAG, "Starting update...");
            JsonNode want = null;
            try {
                want = mapper.readTree(mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return want;
        }

        @Override
        protected void onPostExecute(JsonNode want) {
            if (want != null) {
                mResponse.onUpdateJxResponse(want);
            }
        }
    }

    /**
     * Callback that JxGuardChecker fires on the main thread with a successfully parsed response.
     */
    interface UpdateJxResponse {
        void onUpdateJxResponse(JsonNode want);
    }

    /**
     * Same background fetch as JxGuardChecker, for the config JSON; a failed fetch is silent.
     */
    class UpdateChecker extends AsyncTask<String, Void, JsonNode> {
        private UpdateResponse mResponse = null;
        private String TAG = "CheckUpdates";
        private Context mContext;
        private URL mUrl;
        private ObjectMapper mapper;

        public UpdateChecker(Context c, ObjectMapper m, URL url) {
            mContext = c;
            mUrl = url;
            mapper = m;
        }

        public void setResponseListener(UpdateResponse response) {
            mResponse = response;
        }

        @Override
        protected JsonNode doInBackground(String... s) {
            Log.d(TAG, "Starting update...");
            JsonNode want = null;
            try {
                want = mapper.readTree(mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return want;
        }

        @Override
        protected void onPostExecute(JsonNode want) {
            if (want != null) {
                mResponse.onUpdateResponse(want);
            }
        }
    }

    /**
     * Callback that UpdateChecker fires on the main thread with a successfully parsed config.
     */
    interface UpdateResponse {
        void onUpdateResponse(JsonNode want);
    }


    /**
     * Config fetch for the manual check; unlike the automatic fetch, a failed read shows a toast.
     */
    class UpdateCheckerManual extends AsyncTask<String, Void, JsonNode> {
        private UpdateResponseManual mResponseManual = null;
        private String TAG = "ManualCheckUpdates";
        private Context mContext;
        private URL mUrl;
        private ObjectMapper mapper;

        public UpdateCheckerManual(Context c, ObjectMapper m, URL url) {
            mContext = c;
            mUrl = url;
            mapper = m;
        }

        public void setResponseListenerManual(UpdateResponseManual responseManual) {
            mResponseManual = responseManual;
        }

        @Override
        protected JsonNode doInBackground(String... s) {
            Log.d(TAG, "Starting manual update...");
            JsonNode want = null;
            try {
                want = mapper.readTree(mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return want;
        }

        @Override
        protected void onPostExecute(JsonNode want) {
            if (want != null) {
                mResponseManual.onUpdateResponseManual(want);
            } else {
                Toast.makeText(mContext, "Error checking updates. Please make sure to have working internet access.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Callback that UpdateCheckerManual fires on the main thread with a successfully parsed
     * config.
     */
    interface UpdateResponseManual {
        void onUpdateResponseManual(JsonNode want);
    }

    /**
     * Bound by Jackson from each element of the config's Servers array. The public fields map to
     * JSON keys of the same names, and the no-argument constructor lets Jackson create instances.
     * It is static because Jackson cannot create a non-static inner class without an outer
     * instance.
     */
    static class Servers {
        public String Server;
        public String Name;
        public String Location;
        public String Proxy;

        public Servers() {
        }
    }

    /**
     * Applies the guard response. It first offers a new app version, then stores three flags in
     * JxApplication that other code reads later: Message shows DevMsg now and again whenever a
     * connection starts, Virus makes onResume relaunch the activity, and StopVPN makes updateUI
     * cancel a new connection. Each flag is set to false when its value is anything but 1. The
     * response must contain the Message, Virus and StopVPN keys, because their nodes are read
     * directly.
     */
    private class JxGuardResponseListener implements UpdateJxResponse {
        private final int versionCode;

        @Override
        public void onUpdateJxResponse(JsonNode want) {

            // Compared as a double against the integer version code: 13 against code 12 shows the
            // dialog, and 12 against 12 does not.
            final Double apkVersion = want.get("ApkVersion").asDouble();
            if (apkVersion > versionCode) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                    builder.setTitle("New Version!");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(want.get("ApkMsg").asText());
                    builder.setPositiveButton("Update", new UpdateDialogClickListener(want));
                    builder.create().show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            if (want.get("Message").asInt() == 1) {
                try {
                    JxApplication.setJxGuard(true);
                    JxApplication.setDevMsg(want.get("DevMsg").asText());
                    AlertDialog.Builder builders = new AlertDialog.Builder(StartActivity.this);
                    builders.setTitle("Developer Message !");
                    builders.setIcon(R.drawable.ic_launcher);
                    builders.setMessage(want.get("DevMsg").asText());
                    builders.setPositiveButton("Okay", null);
                    builders.create().show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setJxGuard(false);
            }

            if (want.get("Virus").asInt() == 1) {
                try {
                    JxApplication.setVirus(true);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setVirus(false);
            }

            if (want.get("StopVPN").asInt() == 1) {
                try {
                    JxApplication.setStopVPN(true);
                    // DevMsg is stored here as well, so the StopVPN dialog in updateUI has text
                    // even when Message is not 1.
                    JxApplication.setDevMsg(want.get("DevMsg").asText());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setStopVPN(false);
            }
        }

        /**
         * Opens the response's ApkUrl in whatever app the system picks for viewing that URI.
         */
        private class UpdateDialogClickListener implements DialogInterface.OnClickListener {
            private final JsonNode want;

            UpdateDialogClickListener(JsonNode w) {
                want = w;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = want.get("ApkUrl").asText();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        }

        JxGuardResponseListener(int vC) {
            versionCode = vC;
        }
    }

    /**
     * Automatic update: a higher remote ConfigVersion stops the VPN, writes the fetched JSON over
     * "w" and restarts the process; an equal or lower version does nothing. Example: saved 1.5 and
     * remote 1.6 triggers the replacement.
     */
    private class UpdateResponseListener implements UpdateResponse {
        private final Double savedVersion;
        private final ObjectMapper mapper;
        private final Context context;

        @Override
        public void onUpdateResponse(JsonNode want) {

            final Double website = want.get("ConfigVersion").asDouble();
            if (website > savedVersion) {
                try {
                    //restart app
                    setUIForStopVPN("Cancelled");
                    // The VPN is stopped before the config file is replaced and the process exits
                    // in mRestart.
                    mapper.writeValue(context.openFileOutput("w", Context.MODE_PRIVATE), want);
                    mRestart(StartActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        UpdateResponseListener(Double sV, ObjectMapper m, Context c) {
            savedVersion = sV;
            mapper = m;
            context = c;
        }
    }

    /**
     * Manual update: a newer remote version opens a dialog with the ConfigUpdateMsg text and
     * applies the update only when the user taps Update. Otherwise a toast says the config is
     * current.
     */
    private class ManualUpdateResponseListener implements UpdateResponseManual {
        private final Double savedVersion;
        private final ObjectMapper mapper;
        private final Context context;

        @Override
        public void onUpdateResponseManual(JsonNode want) {

            final Double website = want.get("ConfigVersion").asDouble();
            if (website > savedVersion) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                builder.setTitle("Updates Available");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage(want.get("ConfigUpdateMsg").asText());
                builder.setPositiveButton("Update", new ManualUpdateDialogClickListener(mapper, context, want));
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            } else {
                Toast.makeText(StartActivity.this, "\uD83D\uDE04 Config Version is Updated \uD83D\uDE04", Toast.LENGTH_SHORT).show();
            }
        }

        ManualUpdateResponseListener(Double sV, ObjectMapper m, Context c) {
            savedVersion = sV;
            mapper = m;
            context = c;
        }

        /**
         * Does the same stop, write and restart as the automatic path, once the user agrees.
         */
        private class ManualUpdateDialogClickListener implements DialogInterface.OnClickListener {
            private final ObjectMapper mapper;
            private final Context context;
            private final JsonNode want;

            ManualUpdateDialogClickListener(ObjectMapper m, Context c, JsonNode w) {
                mapper = m;
                context = c;
                want = w;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    //stop vpn/restart app
                    setUIForStopVPN("Cancelled");
                    mapper.writeValue(context.openFileOutput("w", Context.MODE_PRIVATE), want);
                    mRestart(StartActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Subclassing TypeReference keeps the generic ArrayList<Servers> type at runtime, so Jackson
     * binds each element as Servers rather than as a plain map.
     */
    class ServersTypeReference extends TypeReference<ArrayList<Servers>> {
    }


    /**
     * Required by the View.OnClickListener interface. No view in this class registers the activity
     * itself as its listener.
     */
    @Override
    public void onClick(View v) {
    }

    class ServerIconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Maps the three boom buttons by index: 0 checks for a config update on demand, 1 opens
     * VpnLogs, and 2 asks for confirmation before wiping all app data.
     */
    private class BoomClickListener implements OnBoomListener {

        @Override
        public void onClicked(int index, BoomButton boomButton) {
            switch (index) {
                case 0:
                    // The toast appears as soon as the fetch is started; the result arrives later
                    // on the main thread.
                    manualUpdate();
                    Toast.makeText(JxApplication.getContext(), "Checking Updates", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    goToActivity(VpnLogs.class);
                    break;
                case 2:
                    //Clear All Data
                    AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this,
                            R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Clear Setting/data");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage("Are you sure you want to reset all the data?")
                            .setCancelable(true)
                            .setPositiveButton("Yes", new ClearDataYesListener())
                            .setNegativeButton("No", new ClearDataNoListener());

                    builder.create().show();

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBackgroundClick() {

        }

        @Override
        public void onBoomWillShow() {

        }

        @Override
        public void onBoomDidShow() {

        }

        @Override
        public void onBoomWillHide() {

        }

        @Override
        public void onBoomDidHide() {

        }

        /**
         * Tapping No only closes the dialog, leaving data and settings untouched.
         */
        private class ClearDataNoListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }

        /**
         * The restart runs even if ClearData fails, since ClearData only prints its errors.
         */
        private class ClearDataYesListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // wipe app data, then restart the app
                    ClearData();
                    mRestart(StartActivity.this);
            }
        }

    }

    /**
     * Overrides onBoomWillShow only to call the adapter's version.
     */
    class BoomShowListener extends OnBoomListenerAdapter {

        @Override
        public void onBoomWillShow() {
            super.onBoomWillShow();

        }
    }

    /**
     * By the time this click runs, the checked-change listener has already stored the mode, so
     * parsePayl shows the new network before the dialog closes.
     */
    class WifiClickListener implements View.OnClickListener {
        private final Dialog dialog;

        WifiClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            parsePayl();
            dialog.dismiss();
        }

    }

    /**
     * Same as the other network buttons: refresh the label from the stored mode, then close the
     * dialog.
     */
    class EtisalatClickListener implements View.OnClickListener {
        private final Dialog dialog;

        EtisalatClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            parsePayl();
            dialog.dismiss();
        }

    }

    /**
     * Same as the other network buttons: refresh the label from the stored mode, then close the
     * dialog.
     */
    class DuClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DuClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            parsePayl();
            dialog.dismiss();
        }

    }

    /**
     * Keeps at most one network selected. Checking a button stores its mode and unchecks the other
     * two, and each of those unchecks fires this listener again to store false for its mode. Every
     * change also picks a new server through randomIPs.
     */
    class NetworkCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.xDu:
                    JxApplication.setDuMode(rb_DU.isChecked());
                    randomIPs();
                    if (rb_DU.isChecked()) {
                        rb_ETISALAT.setChecked(false);
                        rb_WIFI.setChecked(false);
                    }
                    break;
                case R.id.xEtisalat:
                    randomIPs();
                    JxApplication.setEtisalatMode(rb_ETISALAT.isChecked());
                    if (rb_ETISALAT.isChecked()) {
                        rb_DU.setChecked(false);
                        rb_WIFI.setChecked(false);
                    }
                    break;
                case R.id.xWifi:
                    randomIPs();
                    JxApplication.setWifiMode(rb_WIFI.isChecked());
                    if (rb_WIFI.isChecked()) {
                        rb_DU.setChecked(false);
                        rb_ETISALAT.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Writes the username to JxApplication after every edit, so the connect button's checks read
     * the current text.
     */
    class UsernameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            JxApplication.setUsername(mUsername.getText().toString());
        }
    }

    /**
     * Writes the password to JxApplication after every edit, so the connect button's checks read
     * the current text.
     */
    class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            JxApplication.setPassword(mPassword.getText().toString());
        }
    }

    /**
     * Blocks changing the network while connected. In the connecting state the dialog still opens.
     */
    class PayloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mConnectionState == OpenVpnService.STATE_CONNECTED) {
                Toast.makeText(JxApplication.getContext(), "Please Disconnect VPN First", Toast.LENGTH_LONG).show();
            } else {
                doPayloads();
            }
        }
    }

    /**
     * One button with two actions: it starts only when no start is pending and the last known
     * state is disconnected; in every other case it stops.
     */
    class ConnectClickListener implements View.OnClickListener {

        private final OpenConnectHelper helper;

        ConnectClickListener(OpenConnectHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            //Start or Disconnect VPN
            if (!bVPNButtonDoConnectState && mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
                // These checks read JxApplication, which the text watchers keep in step with the
                // fields.
                if (JxApplication.getUsername().isEmpty()) {
                    Toast.makeText(JxApplication.getContext(), "Username is Empty", Toast.LENGTH_LONG).show();
                } else if (JxApplication.getPassword().isEmpty()) {
                    Toast.makeText(JxApplication.getContext(), "Password is Empty", Toast.LENGTH_LONG).show();
                } else {
                    // Set before startVPN, so a second tap during the start takes the stop branch.
                    bVPNButtonDoConnectState = true;
                    // setUserCredential returns the helper, so the credentials are set and the
                    // start is called in one chain.
                    helper.setUserCredential(
                            JxApplication.getUsername(),
                            JxApplication.getPassword()
                    ).startVPN();
                    setUIForStartConnectVPN();
                }
            } else {
                //Stop VPN
                mConn.service.stopVPN();
                // After the direct stop call, setUIForStopVPN stops again through the
                // exception-swallowing stopVPN, picks a new server and restores the button.
                bVPNButtonDoConnectState = false;
                setUIForStopVPN("Cancelled");
            }
        }
    }

    /**
     * Opens the system details page for the named package, where the user can uninstall it. If no
     * activity handles that page, the general app list opens instead.
     */
    class UninstallSnifferAppListener implements DialogInterface.OnClickListener {
        private final String name;

        UninstallSnifferAppListener(String name) { this.name = name; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + name));

                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                startActivity(intent);

            }
        }
    }

    /**
     * Same settings navigation as UninstallSnifferAppListener, used by the bypass-package dialogs.
     */
    class UninstallTorrentAppListener implements DialogInterface.OnClickListener {
        private final String name;

        UninstallTorrentAppListener(String name) { this.name = name; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + name));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                startActivity(intent);
            }
        }
    }
}
