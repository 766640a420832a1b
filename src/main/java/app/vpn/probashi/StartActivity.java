/*
 * Runs the app's main screen. It keeps a JSON server config in app storage under the name "w" and
 * picks a random server from it for the chosen network mode. It starts and stops the tunnel
 * through OpenConnectHelper and mirrors the service state back into the connect button, the status
 * text and a live traffic chart. Two VPNConnector subclasses, bound in onResume and unbound in
 * onPause, feed updateUI and updateUISpeedmeter. A background thread posts a once-a-second refresh
 * that re-picks the server and redraws the chart from StoredData. Three AsyncTasks fetch remote
 * JSON for config updates and guard flags, and every config replacement ends with a full process
 * restart through mRestart.
 */
package app.vpn.probashi;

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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import app.vpn.probashi.core.ExceptionHandler;
import app.vpn.probashi.core.JxApplication;
import app.vpn.probashi.core.OpenVpnService;
import app.vpn.probashi.core.Utils;
import app.vpn.probashi.core.VPNConnector;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.LineChart;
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
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ExpireDate.ExpireDateListener {

    /**
     * Expiry lookup base used by checkDur and initShowExpireDate; the username is appended as-is,
     * with no URL encoding.
     */
    public static final String duration_link = "http://203.0.113.10/api/expiration?username=";
    public static SharedPreferences sp;
    /**
     * Remote config document fetched by autoUpdate and manualUpdate; its ConfigVersion is compared
     * numerically with the one in the stored "w" file.
     */
    public static final String jsonlink = "https://config.example/raw/config";
    /**
     * Guard document fetched by JxGuard on every onResume; JxGuardResponse reads the ApkVersion,
     * ApkMsg, ApkUrl, Message, DevMsg, Virus and StopVPN keys from it.
     */
    public static final String jxguard = "https://config.example/raw/guard";
    public static String Ocserv = ":443";
    protected CheckBox mTun2Socks;
    protected CheckBox mCKeepAlive;
    protected CheckBox mBackQ;
    protected CheckBox mRotate;
    protected CheckBox mRaw;
    protected CheckBox mKeepAlive;
    protected CheckBox mFrontQ;
    protected CheckBox mOnlineHost;
    protected CheckBox mDualConnect;
    protected ArrayList<Float> mDownload;
    protected ArrayList<Float> mUpload;
    /**
     * References to the StoredData lists, re-taken on every chart rebuild; the chart loops read
     * index i from both, so the upload list must be at least as long as the download list.
     */
    protected List<Long> dList;
    protected List<Long> uList;
    protected RadioButton mDirect;
    protected RadioButton mNormal;
    protected RadioButton mSplit;
    protected CheckBox mSslMode;
    protected CheckBox mSshMode;
    protected CheckBox mForwardHost;
    protected CheckBox mReferer;
    protected CheckBox mReverseProxy;
    protected LinearLayout uiRemoteAction;
    protected LinearLayout uiSniAction;
    protected LinearLayout uiSniLayout;
    protected LinearLayout uiProxyPayload;
    protected LinearLayout uiPayloadAction;
    protected LinearLayout uiTunnelType;
    protected CheckBox mUserAgent;
    protected CheckBox mReplace;
    protected TextView tvRemote;
    protected TextView tvSni;
    protected TextView tvPayload;
    protected TextView mTunnelMode;
    protected Timer updateMainUi;

    LineChart mChart;
    private Spinner mSplitMethod;
    private Spinner mUserAgentMethod;
    private Spinner mInjectMethod;
    private Spinner mRequestMethod;
    public TextView jx;
    private TextView txt;
    private TextView Payl;
    private TextView RemainingDays;
    private TextView DebugConfig;
    private TextView ConfigVersion;
    /**
     * Created as a field, so it is bound to the main thread's looper; the runnables that
     * DataUpdateRunnable posts through it therefore run where views may be touched.
     */
    private Handler vHandler = new Handler();
    private BoomMenuButton jxbomb;
    private ImageView spinner_icon;
    private TextView mSpeedMeter;
    /**
     * The thread's name doubles as its stop flag: DataUpdateRunnable keeps looping while the name
     * is anything but "stopped", onPause sets "stopped" and onResume sets "started" again.
     */
    private Thread dataUpdate;
    private String TAG;
    private EditText mCustomHead;
    private EditText mRemoteProxy;
    private EditText mHostUrl;
    private EditText mSniHost;
    private EditText mListenPort;
    private ScrollView main_scroll_view;
    private RadioButton rb_DU, rb_ETISALAT, rb_WIFI;
    /**
     * Both connectors are created anew in every onResume and unbound in onPause; mConn also
     * supplies the service for stopVPN and the byte summary for the speed meter.
     */
    private VPNConnector mConn;
    private VPNConnector mStatusConn;
    private ArrayList<Entry> e1;
    private ArrayList<Entry> e2;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 123.456 formats as "123.46" and
     * 512.0 as "512".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * True from a successful connect request, or once the service reports connected, until a stop;
     * together with mConnectionState it decides whether a button press connects or disconnects.
     */
    Boolean bVPNButtonDoConnectState = false;
    EditText mUsername;
    EditText mPassword;
    private Button btnConnect = null;
    /**
     * Last state seen by updateUI; it changes only there, so each transition's handling runs once
     * per change and not on every status update.
     */
    private int mConnectionState = OpenVpnService.STATE_DISCONNECTED;

    SharedPreferences prefs = null;
    private AdmobHelper adhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(StartActivity.this, "com.aide.um");
        // Installed before super.onCreate, so an uncaught exception during the rest of this setup
        // already reaches the handler; it applies to every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(StartActivity.this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        JxApplication jxa = new JxApplication();
        // Runs before any of the JxApplication getters that follow in this method.
        jxa.initialize(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        txt = (TextView) findViewById(R.id.status);
        // Handed only to ConnectClickListener, which supplies the credentials and calls startVPN
        // on it.
        OpenConnectHelper openConnectHelper = new OpenConnectHelper(this);

        // The ad ids and the banner size are set before buildAdsRequest, and the request is built
        // before it is loaded.
        adhelper = new AdmobHelper(this);
        adhelper.setMobileAdsId("ca-app-pub-0000000000000000~0000000000");
        adhelper.setBannerView((RelativeLayout) findViewById(R.id.ad_view));
        adhelper.setBannerId("ca-app-pub-0000000000000000/0000000000");
        adhelper.setBannerSize(AdSize.SMART_BANNER);
        adhelper.buildAdsRequest();
        adhelper.loadAdsRequest();
        TextView buildVersion = (TextView) findViewById(R.id.buildVersion);
        buildVersion.setText(JxApplication.getBuildVersion());
        ConfigVersion = (TextView) findViewById(R.id.configVersion);
        prefs = JxApplication.getPrefs();
        main_scroll_view = (ScrollView) findViewById(R.id.main_scroll_view);
        //--------------------------Debug Config
        DebugConfig = (TextView) findViewById(R.id.debugConfig);
        spinner_icon = (ImageView) findViewById(R.id.server_icon);
        spinner_icon.setOnClickListener(new IconClickListener());
        // Boom Menu Code starts
        jxbomb = (BoomMenuButton) findViewById(R.id.action_bar_left_bmb);
        jxbomb.setButtonEnum(ButtonEnum.TextOutsideCircle);
        jxbomb.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_2);
        jxbomb.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_2);
        TextOutsideCircleButton.Builder b0 = new TextOutsideCircleButton.Builder();
        b0.normalImageRes(R.drawable.check_updates).normalText("Check Updates").normalTextColor(Color.WHITE).pieceColor(Color.BLACK);
        jxbomb.addBuilder(b0);
        TextOutsideCircleButton.Builder b1 = new TextOutsideCircleButton.Builder();
        b1.normalImageRes(R.drawable.check_logs).normalText("View Logs").normalTextColor(Color.WHITE).pieceColor(Color.BLACK);
        jxbomb.addBuilder(b1);
        TextOutsideCircleButton.Builder b2 = new TextOutsideCircleButton.Builder();
        b2.normalImageRes(R.drawable.clear_data).normalText("Clear Data").normalTextColor(Color.WHITE).pieceColor(Color.BLACK);
        jxbomb.addBuilder(b2);
        jxbomb.setOnBoomListener(new BoomShowListener());
        jxbomb.setOnBoomListener(new BoomItemListener());
        //---------------------------------------------------------
        //Remaining Days of Account Left
        //---------------------------------------------------------
        RemainingDays = (TextView) findViewById(R.id.validity);
        mSpeedMeter = (TextView) findViewById(R.id.speedmeter);
        //--------------BUTTON----------------//
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnConnect.setOnClickListener(new ConnectClickListener(openConnectHelper));
        //--------------USERNAME PASSWORD---------------//
        mUsername = (EditText) findViewById(R.id.username);
        mUsername.setText(String.valueOf(JxApplication.getUsername()));
        // Every edit is written straight to JxApplication, so ConnectClickListener reads the
        // credentials from there rather than from the fields.
        mUsername.addTextChangedListener(new UsernameWatcher());
        //--------------PASSWORD----------------//
        mPassword = (EditText) findViewById(R.id.password);
        mPassword.setText(JxApplication.getPassword());
        mPassword.addTextChangedListener(new PasswordWatcher());
        // Focus and scroll are reset after the fields are filled, so the screen opens at the top.
        main_scroll_view.requestFocus();
        main_scroll_view.fullScroll(ScrollView.FOCUS_UP);
        //Payloads
        Payl = (TextView) findViewById(R.id.pay);
        // The mode flags are checked in a fixed order and the first true one wins; with none set
        // the label prompts for a choice instead.
        if (JxApplication.getDuMode() == true) {
            Payl.setText("Du");
        } else {
            if (JxApplication.getEtisalatMode() == true) {
                Payl.setText("Etisalat");
            } else {
                if (JxApplication.getWifiMode() == true) {
                    Payl.setText("Wifi");
                } else {
                    Payl.setText("Choose Network");
                }
            }
        }
        Payl.setOnClickListener(new PayloadClickListener());
        //------------------Speed Meter---------------------------
        mChart = (LineChart) findViewById(R.id.JxChart);
        mDownload = new ArrayList<Float>();
        mUpload = new ArrayList<Float>();
        // setGraph gives the chart its first data before liveData starts the refresh thread;
        // addDataSet does nothing while the chart has no data.
        setGraph();
        liveData();
        // Any exception from parseW, for example a missing or unreadable stored config, falls back
        // to w(), which copies the bundled config and restarts the process.
        try {
            parseW();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            w();
        }
    }

    /**
     * Counts how many names in bypass_package_name are installed and returns the count as decimal
     * text, which jxAntiTorrent parses back; with two listed packages installed it returns "2".
     */
    public String antiTorrentCount() {
        List<PackageInfo> pl = getPackageManager().getInstalledPackages(0);
        // A set of all installed package names gives a constant-time lookup for each listed name.
        Set<String> apps = new HashSet();
        for (int i = 0; i < pl.size(); i++) {
            PackageInfo pi = pl.get(i);
            apps.add(pi.packageName);
        }
        String[] mArray = getResources().getStringArray(R.array.bypass_package_name);
        int count = 0;
        for (int i = 0; i < mArray.length; i++) {
            if (apps.contains(mArray[i])) {
                ++count;
            }
        }
        return Integer.toString(count);
    }

    /**
     * Shows one dialog for every listed package that is installed, each tied to its own package,
     * so two matches stack two dialogs.
     */
    private void antiTorrent() {
        List<PackageInfo> pl = getPackageManager().getInstalledPackages(0);
        Set<String> apps = new HashSet();
        for (int i = 0; i < pl.size(); i++) {
            PackageInfo pi = pl.get(i);
            apps.add(pi.packageName);
        }
        String[] mArray = getResources().getStringArray(R.array.bypass_package_name);
        for (int i = 0; i < mArray.length; i++) {
            String p = mArray[i];
            if (apps.contains(p)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this, R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle("Torrent/Hotspot Apps Detected");
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage("Please Select Torrent Server Only to Continue or Uninstall Torrent/Hotspot Apps");
                // The only button opens the settings page of that package; the dialog has no
                // negative button.
                alertDialog.setPositiveButton("Uninstall",
                        new UninstallTorrentListener(p));
                // Showing Alert Dialog
                alertDialog.create().show();
            }
        }
    }

    //----------------antiSniffer/bypass--------------------

    public String antiSnifferCount() {
        // Same count as antiTorrentCount, taken against the sniffer_apps list.
        List<PackageInfo> pl = getPackageManager().getInstalledPackages(0);
        Set<String> apps = new HashSet();
        for (int i = 0; i < pl.size(); i++) {
            PackageInfo pi = pl.get(i);
            apps.add(pi.packageName);
        }
        String[] mArray = getResources().getStringArray(R.array.sniffer_apps);
        int count = 0;
        for (int i = 0; i < mArray.length; i++) {
            if (apps.contains(mArray[i])) {
                ++count;
            }
        }
        return Integer.toString(count);
    }

    /**
     * Same per-package dialogs as antiTorrent, for the sniffer_apps list.
     */
    private void antiSniffer() {
        List<PackageInfo> pl = getPackageManager().getInstalledPackages(0);
        Set<String> apps = new HashSet();
        for (int i = 0; i < pl.size(); i++) {
            PackageInfo pi = pl.get(i);
            apps.add(pi.packageName);
        }
        String[] mArray = getResources().getStringArray(R.array.sniffer_apps);
        for (int i = 0; i < mArray.length; i++) {
            String p = mArray[i];
            if (apps.contains(p)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this, R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle("Sniffer Apps Detected");
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage("Please Uninstall Sniffer Apps to Continue");
                alertDialog.setPositiveButton("Uninstall",
                        new UninstallSnifferListener(p));
                // Showing Alert Dialog
                alertDialog.create().show();
            }
        }
    }

    /**
     * Runs on every onResume. The two checks are independent: with both kinds of package
     * installed, setUIForStopVPN runs twice and both sets of dialogs appear. Each check resets the
     * connect flag and stops the tunnel before its dialogs show.
     */
    private void jxAntiTorrent() {
        int aSnifferCount = Integer.parseInt(antiSnifferCount());
        if (aSnifferCount > 0) {
            bVPNButtonDoConnectState = false;
            setUIForStopVPN("Cancelled");
            antiSniffer();
        }
        int aTorrentCount = Integer.parseInt(antiTorrentCount());
        if (aTorrentCount > 0) {
            bVPNButtonDoConnectState = false;
            setUIForStopVPN("Cancelled");
            antiTorrent();
        }
    }

    /**
     * Looks the radio up in the inflated dialog view, not in the activity layout, and attaches the
     * shared RadioCheckListener that keeps the three mode flags exclusive.
     */
    protected final RadioButton jxFunction(View container, int resId) {
        RadioButton radio = (RadioButton) container.findViewById(resId);
        radio.setOnCheckedChangeListener(new RadioCheckListener());
        return radio;
    }

    //-----------------------------------Doing payloads
    private void doPayloads() {
        // Inflates a fresh dialog on each call, so the rb_ fields always point at the radios of
        // the dialog shown most recently.
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.payloads, null);
        dialog.setContentView(container);
        rb_DU = jxFunction(container, R.id.xDu);
        // A radio's checked-change callback runs before its click listener, so parsePayl here
        // already sees the flag that RadioCheckListener saved.
        rb_DU.setOnClickListener(new DuOptionClickListener(dialog));
        rb_ETISALAT = jxFunction(container, R.id.xEtisalat);
        rb_ETISALAT.setOnClickListener(new EtisalatOptionClickListener(dialog));
        rb_WIFI = jxFunction(container, R.id.xWifi);
        rb_WIFI.setOnClickListener(new WifiOptionClickListener(dialog));
        // Listeners are attached first, so setting a radio to true here fires RadioCheckListener,
        // which saves that flag again and reruns randomIPs.
        rb_DU.setChecked(JxApplication.getDuMode());
        rb_ETISALAT.setChecked(JxApplication.getEtisalatMode());
        rb_WIFI.setChecked(JxApplication.getWifiMode());
        dialog.show();
    }

    /**
     * Same priority order as the label code in onCreate, but it falls back to "VPN" when no mode
     * is set.
     */
    public void parsePayl() {
        String payload = "VPN";
        if (JxApplication.getDuMode()) {
            payload = "Du";
        } else if (JxApplication.getEtisalatMode()) {
            payload = "Etisalat";
        } else if (JxApplication.getWifiMode()) {
            payload = "Wifi";
        }
        Payl.setText(payload);
    }

    /**
     * Both bounds are inclusive: min 0 and max 2 gives nextInt(3), so 0, 1 or 2. With max below
     * min, as for an empty array (0 to -1), nextInt(0) throws IllegalArgumentException.
     */
    public int getRandomNumberBetween(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Picks a random server of the selected network from the stored config
     */
    private void randomIPs() {
        // debug() runs before the new pick, so the label shows the server chosen on the previous
        // call. The refresh thread calls this method every second, so the stored server is
        // re-picked once a second while the screen is visible.
        debug();
        if (JxApplication.getDuMode()) {
            try {
                // The stored config is read and parsed again on every call, so a replaced file
                // takes effect without further steps.
                String ws = Utils.readFile(this, "w");
                JSONObject obj = new JSONObject(ws);
                // Each mode has its own array of objects, and each object carries a Server field
                // with the host.
                JSONArray duServers = obj.getJSONArray("DU");
                // The index spans the whole array; for an array of 3 servers it is 0, 1 or 2.
                int randomindex = getRandomNumberBetween(0, duServers.length() - 1);
                JSONObject du = duServers.getJSONObject(randomindex);
                try {
                    JxApplication.setServer(du.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(du.getString("Server") + Ocserv);
                }
            } catch (Exception ignored) {
            }
        } else if (JxApplication.getEtisalatMode()) {
            try {
                String ws = Utils.readFile(this, "w");
                JSONObject obj = new JSONObject(ws);
                JSONArray etisalatServers = obj.getJSONArray("ETISALAT");
                int randomindex = getRandomNumberBetween(0, etisalatServers.length() - 1);
                JSONObject etisalat = etisalatServers.getJSONObject(randomindex);
                try {
                    JxApplication.setServer(etisalat.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(etisalat.getString("Server") + Ocserv);
                }
            } catch (Exception ignored) {
            }
        } else if (JxApplication.getWifiMode()) {
            try {
                String ws = Utils.readFile(this, "w");
                JSONObject obj = new JSONObject(ws);
                JSONArray wifiServers = obj.getJSONArray("WIFI");
                int randomindex = getRandomNumberBetween(0, wifiServers.length() - 1);
                JSONObject wifi = wifiServers.getJSONObject(randomindex);
                try {
                    JxApplication.setServer(wifi.getString("Server") + Ocserv);
                } catch (Exception e) {
                    JxApplication.setServer(wifi.getString("Server") + Ocserv);
                }
            } catch (Exception ignored) {
            }
        }

        // The version label is read separately, so it is updated even when no mode is set; only
        // JSONException is caught here, and any other exception goes up to the caller.
        try {
            String ws = Utils.readFile(this, "w");
            JSONObject obj = new JSONObject(ws);
            String configVersion = obj.getString("ConfigVersion");
            ConfigVersion.setText(configVersion);
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    //---------USE TO HANDLE UI SETTINGS ON VPN BUTTON CLICK --PROCESSING--
    public void setUIForStartConnectVPN() {
        initShowExpireDate();
    }

    public void setUIForVPNConnecting() {
        initShowExpireDate();
        btnConnect.setText("Connecting");
        btnConnect.setBackgroundResource(R.drawable.round_darkyellow_button);
    }

    //--------- USE TO HANDLE UI SETTINGS ON VPN BUTTON CLICK --->CONNECTED IS SHOWING CONNECT
    public void setUIForVPNConnected() {
        initShowExpireDate();
        btnConnect.setText("Disconnect");
        btnConnect.setBackgroundResource(R.drawable.round_darkgreen_button);
        bVPNButtonDoConnectState = true;
        mUsername.setEnabled(false);
        mPassword.setEnabled(false);
        if (JxApplication.getUsername().isEmpty() && JxApplication.getPassword().isEmpty() && JxApplication.getServer().isEmpty()) {
            JxApplication.setUsername(mUsername.getText().toString());
            JxApplication.setPassword(mPassword.getText().toString());
        } else {
            serverSave();
        }
        Toast.makeText(JxApplication.getContext(), "Connected Successfully!", Toast.LENGTH_LONG).show();
    }

    /**
     * Restores the bundled config when it is newer than the stored one
     */
    private void parseW() {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode w = null;
        JsonNode inbuilt = null;
        try {
            w = mapper.readTree(openFileInput("w"));
            inbuilt = mapper.readTree(getAssets().open("w"));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            w();
        }
        // asDouble compares versions numerically: a bundled 3.0 against a saved 2.5 replaces the
        // file, while "1.10" and "1.1" count as equal.
        Double vSaved = w.get("ConfigVersion").asDouble();
        Double vInbuilt = inbuilt.get("ConfigVersion").asDouble();
        if (vInbuilt > vSaved) {
            w();
        } else {
            try {
                String test = w.get("Servers").asText();
                Log.e(TAG, test);
                // ServerListType carries the full list type to Jackson, which maps each object
                // onto the public fields of Servers by key name; a missing Servers key or an
                // unknown property throws and is only logged.
                ArrayList<Servers> data = mapper.readValue(w.get("Servers").traverse(),

                        new ServerListType());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Picks a fresh server first, so the next connect uses a new one. It then resets the button
     * and unlocks the fields, and stops the tunnel through stopVPN, which swallows errors such as
     * an unbound service.
     */
    public void setUIForStopVPN(String result) {
        randomIPs();
        btnConnect.setText("Connect");
        btnConnect.setBackgroundResource(R.drawable.round_red_button);
        mUsername.setEnabled(true);
        mPassword.setEnabled(true);
        stopVPN();
        // Cleared last, after the stop request, so a press during this sequence still falls into
        // the disconnect branch.
        bVPNButtonDoConnectState = false;
    }

    //--------Clear Saved Settings-------------
    private void ClearData() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.clearApplicationUserData();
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
     * Opens the expiry page of the current user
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
     * remaining days clickable
     */
    public void statusClick(View view) {
        checkDur();
    }

    public void clickdate(View view) {
        checkDur();
    }

    //init show time
    private void initShowExpireDate() {
        String urlFormat = duration_link + "%s";

        // init expire detector
        ExpireDate expireDate = new ExpireDate();

        // Formatting with %s gives the same URL as concatenating the username onto duration_link.
        expireDate.setUrl(String.format(urlFormat, JxApplication.getUsername()));
        expireDate.setExpireDateListener(this);

        if (isNetworkConnected()) {
            expireDate.start();
        }
    }

    /**
     * Callback of {@link ExpireDate} with the expiration date of the account
     *
     * @param expireDate
     */
    @Override
    public void onExpireDate(String expireDate) {
        // A result of 3 days is stored as "Validity: 3 Days Left".
        long remainingdays = RemainDays(expireDate);
        JxApplication.setDuration(String.format("Validity: %s", (remainingdays)) + " Days Left");
    }

    /**
     * Days left until the given date
     */
    public long RemainDays(String expireDt) {
        String[] splitStr = expireDt.split(" ");
        String endDate = splitStr[0];
        String[] splitStr2 = endDate.split("-");
        //end date
        Integer year = Integer.valueOf(splitStr2[0]);
        Integer month = Integer.valueOf(splitStr2[1]);
        Integer dayNumberOfMonth = Integer.valueOf(splitStr2[2]);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, dayNumberOfMonth);
        // current date
        Calendar calendar = Calendar.getInstance();
        //time different in milis
        long dateDiff = cal.getTimeInMillis() - calendar.getTimeInMillis();
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. Division truncates toward zero, so
        // 36 hours gives 1 and a date in the past gives zero or a negative count.
        long days = dateDiff / (24 * 60 * 60 * 1000);
        return days;
    }

    // expire date
    @Override
    public void onAuthFailed(String message) {
        // Replaces the validity text, which the refresh thread then shows within about a second.
        JxApplication.setDuration("Account Invalid or Expired");
    }

    /**
     * Check network connection is on / off
     *
     * @return
     */
    private boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void goToActivity(Class<?> activity) {
        Intent i = new Intent(this, activity);
        startActivity(i);
    }

    /**
     * Required by the implemented interfaces; the activity's views use dedicated listener classes
     * instead.
     */
    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    class IconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Subclassing TypeReference keeps the generic type ArrayList<Servers> available at runtime, so
     * Jackson can build a typed list rather than a list of maps.
     */
    class ServerListType extends TypeReference<ArrayList<Servers>> {
    }

    /**
     * Public fields whose names must match the JSON keys exactly, including case, for Jackson to
     * fill them.
     */
    static class Servers {
        public String Server;
        public String Name;
        public String Location;
        public String Proxy;

    }

    // Refreshes the server and remaining days once a second until stopped
    class DataUpdateRunnable implements Runnable {
        @Override
        public void run() {
            while (!dataUpdate.getName().equals("stopped")) {
                // The work is posted to the main thread, because it touches views.
                vHandler.post(new RemainingDaysUpdater());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop keeps going; only the name change ends
                    // it.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each tick re-picks the server, shows the latest validity text and rebuilds the chart.
         * Catching everything keeps one failing tick from throwing on the main thread.
         */
        class RemainingDaysUpdater implements Runnable {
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

    //live data
    public void liveData() {
        // Builds a new thread on each call, and the name is set before start, so the loop
        // condition already holds at its first check.
        dataUpdate = new Thread(new DataUpdateRunnable());
        dataUpdate.setName("started");
        dataUpdate.start();
    }

    /**
     * Builds the first chart from StoredData. Byte values are divided by 1024 to give KB, and the
     * left axis top is 512, raised to 1024 once the peak reaches 256 KB. For example, a peak of
     * 300 KB/s gives a top of 1024 and a dashed line labelled "300 KB/s".
     */
    private void setGraph() {

        float limit = 512;
        float ceil = 1024;

        dList = StoredData.downloadList;
        uList = StoredData.uploadList;
        setSpeed();

        e1 = new ArrayList<Entry>();
        e2 = new ArrayList<Entry>();

        float highest = 0;
        for (int i = 0; i < dList.size(); i++) {
            Log.e("testing", String.valueOf(dList.size()));

            // The upload value is read at the download list's index, which relies on the two lists
            // having the same length.
            float downloadValue = (float) dList.get(i) / 1024;
            float uploadValue = (float) uList.get(i) / 1024;

            e1.add(new Entry(i, downloadValue));
            e2.add(new Entry(i, uploadValue));

            if (highest < downloadValue) {
                highest = downloadValue;
            }
            if (highest < uploadValue) {
                highest = uploadValue;
            }
        }
        if (highest >= 256) {
            limit = ceil;
        }
        LineDataSet download = new LineDataSet(e1, "Download");
        download.setLineWidth(1f);
        download.setCircleRadius(1f);
        download.setDrawValues(false);
        download.setColor(Color.parseColor("#4caf50"));
        download.setCircleColor(Color.TRANSPARENT);
        download.setCircleColorHole(Color.TRANSPARENT);

        LineDataSet upload = new LineDataSet(e2, "Upload");
        upload.setLineWidth(1f);
        upload.setCircleRadius(1f);
        upload.setDrawValues(false);
        upload.setColor(Color.parseColor("#e91d62"));
        upload.setCircleColor(Color.TRANSPARENT);
        upload.setCircleColorHole(Color.TRANSPARENT);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // Upload goes in first and download second, so the chart data holds upload at index 0 and
        // download at index 1.
        dataSets.add(upload);
        dataSets.add(download);

        // The limit line sits at the peak value itself, so it traces the highest sample of either
        // series.
        LimitLine line = new LimitLine(highest, df.format(highest) + " KB/s");
        line.setLineWidth(1f);
        line.enableDashedLine(10f, 10f, 0);
        line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        line.setTextSize(6f);
        line.setTypeface(Typeface.DEFAULT);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelCount(11, true);
        xAxis.setTextSize(2f);
        xAxis.setAxisMinValue(0);
        // Entries use their list index as x, so the fixed 0 to 299 range holds up to 300 samples
        // across the width.
        xAxis.setAxisMaxValue(299);
        xAxis.setDrawLabels(false);
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.enableGridDashedLine(5f, 5f, 1f);
        //leftaxis
        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setLabelCount(9, true);
        yAxis.setAxisMaxValue(limit);
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMinValue(0);
        yAxis.setTextSize(2f);
        yAxis.enableGridDashedLine(5f, 5f, 1f);

        yAxis.removeAllLimitLines();
        yAxis.addLimitLine(line);
        yAxis.setDrawLimitLinesBehindData(true);
        /////right axis

        mChart.getAxisRight().setEnabled(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.enableGridDashedLine(5f, 5f, 1f);
        rightAxis.setLabelCount(9, true);
        rightAxis.setTextSize(2f);
        rightAxis.setDrawGridLines(false);
        // The right axis stays fixed at 0 to 1024, whatever the left axis top becomes.
        rightAxis.setAxisMaxValue(1024);
        rightAxis.setAxisMinValue(0f);

        LineData lineData = new LineData(dataSets);
        mChart.setData(lineData);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        // Touch is off, so the user cannot pan or zoom; the scale limits only bound changes made
        // in code.
        mChart.setTouchEnabled(false);
        mChart.getViewPortHandler().setMaximumScaleX(5f);
        mChart.getViewPortHandler().setMaximumScaleY(5f);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);

    }

    /**
     * Runs every second from the refresh thread, but only once setGraph has given the chart data.
     * It rebuilds both entry lists from StoredData and picks an axis band from the peak. It then
     * swaps in new data sets and redraws.
     */
    private void addDataSet() {

        float upperHigh = 0;
        LineData data = mChart.getData();
        Log.e("datatest", String.valueOf(StoredData.downloadList.size()));

        if (data != null) {
            dList = StoredData.downloadList;
            uList = StoredData.uploadList;

            e1 = new ArrayList<Entry>();
            e2 = new ArrayList<Entry>();
            setSpeed();
            float highest = 0;
            for (int i = 0; i < dList.size(); i++) {

                float downloadValue = (float) dList.get(i) / 1024;
                float uploadValue = (float) uList.get(i) / 1024;

                e1.add(new Entry(i, downloadValue));
                e2.add(new Entry(i, uploadValue));

                if (highest < downloadValue) {
                    highest = downloadValue;
                }
                if (highest < uploadValue) {
                    highest = uploadValue;
                }

            }

            // Pick the axis ceiling and the label unit from the peak value
            float axisMax;
            String unit;
            if (highest <= 224) {
                unit = " KB/s";
                upperHigh = highest;
                axisMax = 256;
            } else if (highest <= 256) {
                unit = " KB/s";
                upperHigh = highest;
                axisMax = 512;
            } else if (highest <= 896) {
                unit = " KB/s";
                upperHigh = highest;
                axisMax = 1024;
            } else if (highest < 1024) {
                unit = " KB/s";
                upperHigh = highest;
                axisMax = 2048;
            } else if (highest < 1792) {
                unit = " MB/s";
                upperHigh = highest / 1024;
                axisMax = 2048;
            } else if (highest < 3584) {
                unit = " MB/s";
                upperHigh = highest / 1024;
                axisMax = 4096;
            } else if (highest < 7168) {
                unit = " MB/s";
                upperHigh = highest / 1024;
                axisMax = 8192;
            } else if (highest < 14336) {
                unit = " MB/s";
                upperHigh = highest / 1024;
                axisMax = 16384;
            } else {
                unit = " MB/s";
                upperHigh = highest / 1024;
                axisMax = 32768;
            }
            LineDataSet download = new LineDataSet(e2, "Download");
            download.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            download.setCubicIntensity(0.2f);
            download.setDrawFilled(true);
            download.setDrawValues(false);
            download.setFillColor(Color.parseColor("#FF0078"));
            download.setFillAlpha(2000);
            download.setLineWidth(0f);
            download.setCircleRadius(0f);
            download.setDrawValues(false);
            download.setColor(Color.parseColor("#4caf50"));
            download.setCircleColor(Color.TRANSPARENT);
            download.setCircleColorHole(Color.TRANSPARENT);
            download.setDrawCircleHole(false);

            LineDataSet upload = new LineDataSet(e1, "Upload");
            upload.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            upload.setCubicIntensity(0.2f);
            upload.setDrawFilled(true);
            upload.setDrawValues(false);
            upload.setFillColor(Color.parseColor("#4caf50"));
            upload.setFillAlpha(2000);
            upload.setLineWidth(0f);
            upload.setCircleRadius(0f);
            upload.setColor(Color.parseColor("#FF0078"));
            upload.setCircleColor(Color.TRANSPARENT);
            upload.setCircleColorHole(Color.TRANSPARENT);
            upload.setHighLightColor(Color.rgb(0, 102, 0));
            upload.setDrawValues(false);
            upload.setDrawCircleHole(false);
            // The line is placed in the KB scale of the axis, while its label uses the unit chosen
            // above.
            LimitLine line = new LimitLine(highest, df.format(upperHigh) + unit);
            line.setLineWidth(1f);
            line.enableDashedLine(10f, 10f, 0);
            line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            line.setTextSize(6f);
            line.setTextColor(Color.BLACK);
            line.setLineColor(Color.TRANSPARENT);
            line.setTypeface(Typeface.DEFAULT);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setLabelCount(11, true);
            xAxis.setTextSize(2f);
            xAxis.setAxisMinValue(0);
            xAxis.setAxisMaxValue(299);
            xAxis.setDrawLabels(true);
            xAxis.setTypeface(Typeface.DEFAULT);
            xAxis.setTextColor(Color.BLACK);
            xAxis.enableGridDashedLine(5f, 5f, 1f);
            //leftaxis

            YAxis yAxis = mChart.getAxisLeft();
            yAxis.setLabelCount(5, true);
            yAxis.setAxisMaxValue(axisMax);
            yAxis.setAxisMinValue(0f);
            yAxis.enableGridDashedLine(5f, 5f, 1f);

            yAxis.removeAllLimitLines();
            yAxis.addLimitLine(line);

            yAxis.setDrawLimitLinesBehindData(true);
            yAxis.setTextColor(Color.BLACK);
            yAxis.setTextSize(2f);
            /////right axis

            mChart.getAxisRight().setEnabled(true);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setLabelCount(5, true);
            // The right axis shows the same range in MB, so a left top of 2048 KB gives a right
            // top of 2.
            rightAxis.setAxisMaxValue(axisMax / 1024);
            rightAxis.setAxisMinValue(0f);
            rightAxis.enableGridDashedLine(5f, 5f, 1f);
            rightAxis.setDrawGridLines(false);
            rightAxis.setTextSize(2f);
            rightAxis.setTextColor(Color.BLACK);

            data.removeDataSet(0);
            data.removeDataSet(1);
            // clearValues empties whatever sets are left, so the data ends up holding exactly the
            // two sets added next.
            data.clearValues();

            data.addDataSet(upload);
            data.addDataSet(download);
            // notifyDataChanged recomputes the data's min and max after the sets change, before
            // the chart reads them.
            data.notifyDataChanged();

            Legend l = mChart.getLegend();
            l.setTextSize(6f);
            l.setTypeface(Typeface.SERIF);
            l.setTextColor(Color.TRANSPARENT);
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            l.setEnabled(false);
            mChart.getDescription().setEnabled(false);
            mChart.setData(data);
            mChart.getViewPortHandler().setMaximumScaleX(5f);
            mChart.getViewPortHandler().setMaximumScaleY(5f);

            // The chart recalculates its ranges from the new data before invalidate schedules the
            // redraw.
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        }
    }

    /**
     * Formats the StoredData speeds into text in three bands. The middle band uses long division,
     * so 1536 B/s shows as "1 KB/s". From 1,048,576 B/s upward it divides as a double, so
     * 1,572,864 shows as "1.5 MB/s".
     */
    public void setSpeed() {
        String dspeed, uspeed;
        Long downloadSpeed = StoredData.downloadSpeed;
        Long uploadSpeed = StoredData.uploadSpeed;
        if (downloadSpeed < 1024)
            dspeed = downloadSpeed + " B/s";
        else if (downloadSpeed < 1024 * 1024)
            dspeed = df.format(downloadSpeed / 1024) + " KB/s";
        else if (downloadSpeed >= 1024 * 1024)
            dspeed = df.format(downloadSpeed / (1024.0 * 1024)) + " MB/s";

        if (uploadSpeed < 1024)
            uspeed = uploadSpeed + " B/s";
        else if (uploadSpeed < 1024 * 1024)
            uspeed = df.format(uploadSpeed / 1024) + " KB/s";
        else if (uploadSpeed >= 1024 * 1024)
            uspeed = df.format(uploadSpeed / (1024.0 * 1024)) + " MB/s";
    }

    /**
     * Returns the version code of the installed package, or 0 if unknown
     *
     * @return
     */
    public int getCurrentVersionCode() {
        int pVersionCode = 0;
        try {
            pVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pVersionCode;
    }

    /**
     * Callback that JxGuardChecker invokes from onPostExecute, so it runs on the main thread.
     */
    interface UpdateJxResponse {
        void onUpdateJxResponse(JsonNode response);
    }

    /**
     * Fetches and parses the guard JSON on a background thread. An IOException yields null, and
     * the callback is skipped. The listener must be set before execute, because a non-null
     * response is passed to it without a check.
     */
    class JxGuardChecker extends AsyncTask<String, String, JsonNode> {
        private UpdateJxResponse mResponse = null;
        private ObjectMapper mapper;
        private URL mUrl;
        private Context mContext;
        private String TAG = "CheckUpdates";

        public JxGuardChecker(Context context, ObjectMapper mapper, URL url) {
            this.mContext = context;
            this.mUrl = url;
            this.mapper = mapper;
        }

        public void setResponseListener(UpdateJxResponse response) {
            this.mResponse = response;
        }

        @Override
        protected JsonNode doInBackground(String... params) {
            Log.d(TAG, "Starting update...");
            JsonNode response;
            // attempt to download the json response
            try {
                response = this.mapper.readTree(this.mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(JsonNode response) {
            if (response != null) mResponse.onUpdateJxResponse(response);
        }
    }

    /**
     * Opens the ApkUrl of the guard response in an external viewer when the user taps the update
     * button.
     */
    class JxGuardUpdateListener implements DialogInterface.OnClickListener {

        private JsonNode node;

        public JxGuardUpdateListener(JsonNode response) {
            this.node = response;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String url = node.get("ApkUrl").asText();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Applies the guard response. ApkVersion, read as a double, is compared with the installed int
     * version code, so 12.0 against 11 shows the update dialog. The Message, Virus and StopVPN
     * flags are stored in JxApplication for updateUI and onResume to act on. A missing key makes
     * get return null, and the reads outside the try blocks then throw.
     */
    class JxGuardResponse implements UpdateJxResponse {

        private final int versionCode;

        JxGuardResponse(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public void onUpdateJxResponse(JsonNode node) {
            Double apkVersion = node.get("ApkVersion").asDouble();
            if (apkVersion > versionCode) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            StartActivity.this);
                    builder.setTitle("New Version!");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(node.get("ApkMsg").asText());
                    builder.setPositiveButton("Update", new JxGuardUpdateListener(node));
                    builder.create().show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            // Message 1 stores DevMsg and sets the guard flag, so updateUI shows the same message
            // again on every connect. Any other value clears the flag.
            int message = node.get("Message").asInt();
            if (message == 1) {
                try {
                    JxApplication.setJxGuard(true);
                    JxApplication.setDevMsg(node.get("DevMsg").asText());
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            StartActivity.this);
                    builder.setTitle("Developer Message !");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(node.get("DevMsg").asText());
                    builder.setPositiveButton("Okay", null);
                    builder.create().show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setJxGuard(false);
            }
            // Stored for onResume, which recreates the activity while the flag is true.
            int virus = node.get("Virus").asInt();
            if (virus == 1) {
                try {
                    JxApplication.setVirus(true);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setVirus(false);
            }
            // Stored for updateUI, which stops a new connection at once while the flag is true.
            int stopvpn = node.get("StopVPN").asInt();
            if (stopvpn == 1) {
                try {
                    JxApplication.setStopVPN(true);
                    JxApplication.setDevMsg(node.get("DevMsg").asText());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                JxApplication.setStopVPN(false);
            }
        }
    }

    //---------------Manual Updating
    interface UpdateResponseManual {
        /**
         * Callback that UpdateCheckerManual invokes on the main thread with the fetched config.
         */
        void onUpdateResponseManual(JsonNode response);
    }

    /**
     * Same fetch as UpdateChecker, but started from the menu. A failed download shows a toast
     * through the given context instead of staying silent.
     */
    class UpdateCheckerManual extends AsyncTask<String, String, JsonNode> {
        private UpdateResponseManual mResponseManual = null;
        private ObjectMapper mapper;
        private URL mUrl;
        private Context mContext;
        private String TAG = "ManualCheckUpdates";

        public UpdateCheckerManual(Context context, ObjectMapper mapper, URL url) {
            this.mContext = context;
            this.mUrl = url;
            this.mapper = mapper;
        }

        public void setResponseListenerManual(UpdateResponseManual response) {
            this.mResponseManual = response;
        }

        @Override
        protected JsonNode doInBackground(String... params) {
            Log.d(TAG, "Starting manual update...");
            JsonNode response;
            // attempt to download the json response
            try {
                response = this.mapper.readTree(this.mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(JsonNode response) {
            if (response != null) {
                mResponseManual.onUpdateResponseManual(response);
            } else {
                Toast.makeText(mContext, "Error checking updates. Please make sure to have working internet access.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Compares the online ConfigVersion with the one captured when the check started. When the
     * online one is newer, it asks the user with ConfigUpdateMsg as the text. Otherwise it
     * confirms with a toast that the config is current.
     */
    class ManualUpdateResponse implements UpdateResponseManual {

        private final Double vSaved;
        private final ObjectMapper mapper;
        private final Context context;

        ManualUpdateResponse(Double vSaved, ObjectMapper mapper, Context context) {
            this.vSaved = vSaved;
            this.mapper = mapper;
            this.context = context;
        }

        @Override
        public void onUpdateResponseManual(JsonNode node) {
            Double vOnline = node.get("ConfigVersion").asDouble();
            if (vOnline > vSaved) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        StartActivity.this);
                builder.setTitle("Updates Available");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage(node.get("ConfigUpdateMsg").asText());
                builder.setPositiveButton("Update", new ManualUpdateConfirmListener(mapper, context, node));
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            } else {
                Toast.makeText(StartActivity.this, "😄 Config Version is Updated 😄", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Carries the fetched config into the confirm button, so the node written is the one the
         * user was shown.
         */
        class ManualUpdateConfirmListener implements DialogInterface.OnClickListener {

            private final ObjectMapper mapper;
            private final Context context;
            private final JsonNode node;

            ManualUpdateConfirmListener(ObjectMapper mapper, Context context, JsonNode node) {
                this.mapper = mapper;
                this.context = context;
                this.node = node;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order matters: the tunnel is stopped, the whole online document overwrites
                // the stored "w" file, and the process restarts so the next run reads it. When the
                // write fails, the tunnel is already stopped and no restart follows.
                try {
                    setUIForStopVPN("Cancelled");
                    mapper.writeValue(context.openFileOutput("w", Context.MODE_PRIVATE), node);
                    mRestart(StartActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }

        }
    }

    /**
     * Callback that UpdateChecker invokes on the main thread with the fetched config.
     */
    interface UpdateResponse {
        void onUpdateResponse(JsonNode response);
    }

    /**
     * Silent config fetch used by autoUpdate; a failed download or parse yields null and simply
     * skips the callback.
     */
    class UpdateChecker extends AsyncTask<String, String, JsonNode> {
        private UpdateResponse mResponse = null;
        private ObjectMapper mapper;
        private URL mUrl;
        private Context mContext;
        private String TAG = "CheckUpdates";

        public UpdateChecker(Context context, ObjectMapper mapper, URL url) {
            this.mContext = context;
            this.mUrl = url;
            this.mapper = mapper;
        }

        public void setResponseListener(UpdateResponse response) {
            this.mResponse = response;
        }

        @Override
        protected JsonNode doInBackground(String... params) {
            Log.d(TAG, "Starting update...");
            JsonNode response;
            // attempt to download the json response
            try {
                response = this.mapper.readTree(this.mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(JsonNode response) {
            if (response != null) mResponse.onUpdateResponse(response);
        }
    }

    /**
     * Same version comparison as ManualUpdateResponse, but it replaces the stored config and
     * restarts without asking. Because updateUI calls autoUpdate on connect, a newer remote config
     * ends a connection in progress.
     */
    class AutoUpdateResponse implements UpdateResponse {
        private final Double vSaved;
        private final ObjectMapper mapper;
        private final Context context;

        AutoUpdateResponse(Double vSaved, ObjectMapper mapper, Context context) {
            this.vSaved = vSaved;
            this.mapper = mapper;
            this.context = context;
        }

        @Override
        public void onUpdateResponse(JsonNode node) {
            Double vOnline = node.get("ConfigVersion").asDouble();
            if (vOnline > vSaved) {
                try {
                    setUIForStopVPN("Cancelled");
                    mapper.writeValue(context.openFileOutput("w", Context.MODE_PRIVATE), node);
                    mRestart(StartActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    //-----------------------Left Boom Button
    class BoomShowListener extends OnBoomListenerAdapter {
        @Override
        public void onBoomWillShow() {
            super.onBoomWillShow();
        }
    }

    /**
     * Copies the bundled config into app storage and restarts the app
     */
    private void w() {
        try {
            byte[] buffer = new byte[1024];
            int read;
            InputStream in = getAssets().open("w");
            OutputStream output = openFileOutput("w", Context.MODE_PRIVATE);
            while ((read = in.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            in.close();
            output.flush();
            output.close();
            mRestart(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Schedules the launch intent of its own package for 100 ms ahead through AlarmManager, then
     * ends the process with System.exit, so on success nothing after the call runs. Each null
     * check instead logs and returns without exiting.
     */
    public void mRestart(Context ctx) {
        try {
            if (ctx != null) {
                PackageManager pm = ctx.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(ctx.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The process id serves as the request code, and FLAG_CANCEL_CURRENT
                        // replaces any pending intent already registered under it.
                        int mPendingIntentId = android.os.Process.myPid();
                        PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every resume starts both remote checks and the package checks before the first-run handling.
     * On the very first run it sets the first network mode and recreates the activity. The
     * firstrun flag is committed synchronously, so it is already saved when the recreated instance
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //--Checking for new updates
        autoUpdate();
        JxGuard();
        jxAntiTorrent();
        //The following code is using to start app at first time once only.
        if (prefs.getBoolean("firstrun", true)) {
            try {
                JxApplication.setDuMode(true);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            // first time task
            prefs.edit().putBoolean("firstrun", false).commit();
        }
        // Renaming revives a thread that is still alive; a new one starts only when the old one
        // has already ended.
        dataUpdate.setName("started");
        Log.e("astatus", "onResume");
        if (!dataUpdate.isAlive()) {
            liveData();
        }
        // Restart the activity when the guard flags it
        try {
            // The guard response started above arrives asynchronously after this method returns,
            // so this reads the flag stored from an earlier response.
            if (JxApplication.getVirus()) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        // New connectors on each resume, matching the unbind calls in onPause.
        mStatusConn = new VpnStatusConnector(this, true);
        mConn = new SpeedConnector(this, false);
    }

    /**
     * Acts only on a change of state. Disconnected to connecting runs setUIForVPNConnecting and,
     * because the previous state was disconnected, also saves the config, checks for updates and
     * shows any guard messages. Connecting to connected runs only setUIForVPNConnected.
     */
    private void updateUI(OpenVpnService service) {

        int level = service.getConnectionState();
        if (mConnectionState != level) {

            if (level == OpenVpnService.STATE_DISCONNECTED) {
                setUIForStopVPN("VPN is disconnected");
            } else if (level == OpenVpnService.STATE_CONNECTING) {
                setUIForVPNConnecting();
            } else if (level == OpenVpnService.STATE_CONNECTED) {
                setUIForVPNConnected();
            }

            if (level == OpenVpnService.STATE_DISCONNECTED) {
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
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                StartActivity.this);
                        builder.setTitle("Developer Message !");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(JxApplication.getDevMsg());
                        builder.setPositiveButton("Okay", null);
                        builder.create().show();
                    }
                    // While the guard's StopVPN flag is set, every new connection shows the
                    // developer message and is stopped at once.
                    if (JxApplication.getStopVPN()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                StartActivity.this);
                        builder.setTitle("Developer Message !");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Start Button Disabled\nby Dev.\n\n" + "Message:\n" + JxApplication.getDevMsg());
                        builder.setPositiveButton("Okay", null);
                        builder.create().show();
                        setUIForStopVPN("Cancelled");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            mConnectionState = level;
        }
    }

    // This function use to show speed and upload/download size
    private synchronized void updateUISpeedmeter(OpenVpnService service) {
        if (service != null) {
            if (service.getConnectionState() == OpenVpnService.STATE_CONNECTED) {
                mSpeedMeter.setText("  " + mConn.getByteCountSummary());
            } else {
                mSpeedMeter.setText("");
            }
            mSpeedMeter.setTextColor(Color.BLACK);
            mSpeedMeter.setTextSize(8);

        }

    }

    @Override
    protected void onPause() {
        mConn.stopActiveDialog();
        mConn.unbind();
        mStatusConn.unbind();
        super.onPause();
        dataUpdate.setName("stopped");
        Log.e("astatus", "onPause");

    }


    /**
     * On each status update it calls startActiveDialog on the service, shows the state name and
     * hands the service to updateUI.
     */
    class VpnStatusConnector extends VPNConnector {

        // reflects the current status of the VPN without a reconnect
        VpnStatusConnector(Context context, boolean useOpenVPNMethod) {
            super(context, useOpenVPNMethod);
        }

        @Override
        public void onUpdate(OpenVpnService service) {

            service.startActiveDialog(StartActivity.this);
            txt.setText(service.getConnectionStateName());
            updateUI(service);
        }
    }

    /**
     * Routes each service update to the speed meter only.
     */
    class SpeedConnector extends VPNConnector {

        SpeedConnector(Context context, boolean useOpenVPNMethod) {
            super(context, useOpenVPNMethod);
        }

        @Override
        public void onUpdate(OpenVpnService service) {
            updateUISpeedmeter(service);
        }
    }

    /**
     * Any exception is swallowed, for example when no service is bound yet.
     */
    private void stopVPN() {
        try {
            mConn.service.stopVPN();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the username to JxApplication after every edit.
     */
    class UsernameWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            JxApplication.setUsername(mUsername.getText().toString());
        }
    }


    /**
     * Writes the password to JxApplication after every edit.
     */
    class PasswordWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            JxApplication.setPassword(mPassword.getText().toString());
        }
    }



    /**
     * Connects only when no connect is pending and the last state was disconnected; any other
     * press, such as during connecting, stops the tunnel. Credentials come from JxApplication,
     * which the watchers keep in step with the fields. The username is checked before the
     * password.
     */
    class ConnectClickListener implements View.OnClickListener {
        private final OpenConnectHelper helper;

        ConnectClickListener(OpenConnectHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            if (bVPNButtonDoConnectState == false && mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
                if (JxApplication.getUsername().isEmpty()) {
                    Toast.makeText(JxApplication.getContext(), "Username is Empty",
                            Toast.LENGTH_LONG).show();
                } else if (JxApplication.getPassword().isEmpty()) {
                    Toast.makeText(JxApplication.getContext(), "Password is Empty",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Set before startVPN, so a second quick press takes the stop branch rather
                    // than starting twice.
                    bVPNButtonDoConnectState = true;
                    helper.setUserCredential(
                            JxApplication.getUsername(),
                            JxApplication.getPassword()).startVPN();
                    setUIForStartConnectVPN();
                }
            } else {
                mConn.service.stopVPN();
                bVPNButtonDoConnectState = false;
                setUIForStopVPN("Cancelled");
            }
        }
    }

    /**
     * Checking one radio unchecks the other two, which fires this listener for each of them and
     * saves their flags as false.
     */
    class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.xDu:
                    // The first case saves its flag before randomIPs. The other two call randomIPs
                    // first, so their pick follows the flags as they were before this change.
                    JxApplication.setDuMode(rb_DU.isChecked());
                    randomIPs();
                    if (rb_DU.isChecked() == true) {
                        rb_ETISALAT.setChecked(false);
                        rb_WIFI.setChecked(false);
                    }
                    break;
                case R.id.xEtisalat:
                    randomIPs();
                    JxApplication.setEtisalatMode(rb_ETISALAT.isChecked());
                    if (rb_ETISALAT.isChecked() == true) {
                        rb_DU.setChecked(false);
                        rb_WIFI.setChecked(false);
                    }
                    break;
                case R.id.xWifi:
                    randomIPs();
                    JxApplication.setWifiMode(rb_WIFI.isChecked());
                    if (rb_WIFI.isChecked() == true) {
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
     * Updates the network label and closes the dialog; the checked-change listener has already
     * saved the flag.
     */
    class DuOptionClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DuOptionClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            parsePayl();
            dialog.dismiss();
        }
    }

    /**
     * Updates the network label and closes the dialog, after the checked-change listener has saved
     * the flag.
     */
    class EtisalatOptionClickListener implements View.OnClickListener {
        private final Dialog dialog;

        EtisalatOptionClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            parsePayl();
            dialog.dismiss();
        }
    }

    /**
     * Updates the network label and closes the dialog, after the checked-change listener has saved
     * the flag.
     */
    class WifiOptionClickListener implements View.OnClickListener {
        private final Dialog dialog;

        WifiOptionClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            parsePayl();
            dialog.dismiss();
        }
    }

    /**
     * The indexes follow the order of the builders added in onCreate: 0 checks for updates, 1
     * opens the logs and 2 clears data after a confirmation.
     */
    class BoomItemListener implements OnBoomListener {

        @Override
        public void onClicked(int index, BoomButton boomButton) {
            switch (index) {
                case 0:
                    manualUpdate();
                    Toast.makeText(JxApplication.getContext(), "Checking Updates", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    goToActivity(VpnLogs.class);
                    break;
                case 2:
                    //---------------BOX CONFIRM
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(
                            StartActivity.this, R.style.AppCompatAlertDialogStyle);
                    // set title
                    builder1.setTitle("Clear Setting/data");
                    builder1.setIcon(R.drawable.ic_launcher);
                    // set dialog message
                    builder1.setMessage("Are you sure you want to reset all the data?")
                            .setCancelable(true)
                            .setPositiveButton("Yes", new ClearDataConfirmListener())
                            .setNegativeButton("No", new ClearDataCancelListener());
                    AlertDialog alertDialog = builder1.create();
                    alertDialog.show();
                    break;
            }
        }

        @Override
        public void onBackgroundClick() {

        }

        @Override
        public void onBoomWillHide() {

        }

        @Override
        public void onBoomDidHide() {

        }

        @Override
        public void onBoomWillShow() {

        }

        @Override
        public void onBoomDidShow() {

        }

        /**
         * Clears the app data, then schedules the restart of the process.
         */
        class ClearDataConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                ClearData();
                mRestart(StartActivity.this);
            }
        }

        class ClearDataCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        }
    }

    /**
     * Opens the settings page of the detected package, and falls back to the general app list when
     * no activity handles that page.
     */
    class UninstallTorrentListener implements DialogInterface.OnClickListener {
        private final String pkgName;

        UninstallTorrentListener(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int id) {
            try {
                //Open the specific App Info page:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + pkgName));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                //Open the generic Apps page:
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the settings page of the detected package, and falls back to the general app list when
     * no activity handles that page.
     */
    class UninstallSnifferListener implements DialogInterface.OnClickListener {
        private final String pkgName;

        UninstallSnifferListener(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int id) {
            try {
                //Open the specific App Info page:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + pkgName));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                //Open the generic Apps page:
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        }
    }

    //-----------------------Payloads
    class PayloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mConnectionState == OpenVpnService.STATE_CONNECTED) {
                Toast.makeText(JxApplication.getContext(), "Please Disconnect VPN First",
                        Toast.LENGTH_LONG).show();
            } else {
                doPayloads();
            }
        }
    }

    /**
     * Called on the first step out of disconnected, so the field contents are stored as the
     * connection starts.
     */
    private void saveConfig() {
        serverSave();
        JxApplication.setUsername(mUsername.getText().toString());
        JxApplication.setPassword(mPassword.getText().toString());
    }

    /**
     * Reads the saved version now and compares it when the response arrives. When the stored file
     * cannot be read, w() restores the bundled copy and restarts instead. Any other failure, such
     * as a bad URL, is only logged.
     */
    private void autoUpdate() {
        try {
            URL url = new URL(jsonlink);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode w = null;
            final Context context = getApplicationContext();
            try {
                w = mapper.readTree(openFileInput("w"));
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                w();
            }
            final Double vSaved = w.get("ConfigVersion").asDouble();
            UpdateChecker updateChecker = new UpdateChecker(getApplicationContext(), mapper, url);
            updateChecker.setResponseListener(new AutoUpdateResponse(vSaved, mapper, context));
            updateChecker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Fetches the guard JSON in the background and compares the result against the installed
     * version code.
     */
    private void JxGuard() {
        try {
            URL url = new URL(jxguard);
            ObjectMapper mapper = new ObjectMapper();
            int pVersionCode = getCurrentVersionCode();
            JxGuardChecker jxGuardChecker = new JxGuardChecker(this, mapper, url);
            jxGuardChecker.setResponseListener(new JxGuardResponse(pVersionCode));
            jxGuardChecker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Same as autoUpdate, except that ManualUpdateResponse asks before replacing the config and
     * reports both a failed fetch and an up-to-date result.
     */
    private void manualUpdate() {
        try {
            URL url = new URL(jsonlink);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode w = null;
            final Context context = getApplicationContext();
            try {
                w = mapper.readTree(openFileInput("w"));
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                w();
            }
            final Double vSaved = w.get("ConfigVersion").asDouble();
            UpdateCheckerManual manualUpdateChecker = new UpdateCheckerManual(getApplicationContext(), mapper, url);
            manualUpdateChecker.setResponseListenerManual(new ManualUpdateResponse(vSaved, mapper, context));
            manualUpdateChecker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows the currently stored server in the debug label.
     */
    public void debug() {
        StringBuilder sb = new StringBuilder();
        sb.append("**** SERVER ****\n");
        sb.append(JxApplication.getServer());
        DebugConfig.setText(sb);
    }

    private void serverSave() {
    }

}
