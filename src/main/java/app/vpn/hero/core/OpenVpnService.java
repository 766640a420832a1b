/*
 * Runs one VPN connection at a time and reports on it to in-app listeners. A start intent that
 * carries a server reaches startVPN, which creates a Client and runs it on a new thread.
 * Client.run parses the server URL, logs in by answering auth forms, opens the CSTP tunnel and
 * sets up the device, then blocks in mainloop until the link ends or stopVPN cancels it. State,
 * byte totals, the log and any pending user message are written on that thread and read on the
 * main thread. Every change is posted to the main looper, where each registered VPNConnector gets
 * onUpdate.
 */
package app.vpn.hero.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.vpn.hero.StoredData;

import org.infradead.libopenconnect.LibOpenConnect;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's VPN service: runs one OpenConnect connection on its own thread and tells the bound
 * connectors of each change of its state and byte counts.
 */
public class OpenVpnService extends VpnService {

    /**
     * Intent extra keys read by onStartCommand; a start intent without EXTRA_SERVER starts
     * nothing, while a missing username or password reaches the login form as null.
     */
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";
    /**
     * Codes returned by getConnectionState: Connecting first, Connected only if the tunnel opens,
     * and Disconnected when the connection thread finishes.
     */
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;
    private static final String TAG = "OpenVpnService";

    /**
     * Returned to in-app binders such as VPNConnector, which get this service object directly
     * through it.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Posts to the main thread, so connector callbacks and the speed store run there rather than
     * on the connection or timer thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Iterated on the main thread; copy-on-write means each loop walks a snapshot, so a connector
     * that unbinds inside its own onUpdate does not disturb the loop.
     */
    private final List<VPNConnector> mConnectors = new CopyOnWriteArrayList<VPNConnector>();
    /**
     * Appended from the connection thread and read by getLog on the main thread, so every access
     * holds the list's own lock.
     */
    private final List<String> mLog = new ArrayList<String>();
    /**
     * Written on the connection and timer threads and read by the getters on the main thread;
     * volatile makes each write visible there.
     */
    private volatile int mState = STATE_DISCONNECTED;
    private volatile String mStateName = "Disconnected";
    private volatile String mMessage;
    /**
     * Running byte totals of the current connection, zeroed by startVPN and overwritten each
     * second by SpeedTask.
     */
    private volatile long mRxBytes, mTxBytes;
    /**
     * Read and written only while holding this service's monitor; non-null means a connection
     * thread is running, and further start requests are ignored.
     */
    private Client mClient;
    /**
     * Set by startActiveDialog and cleared by VPNConnector.stopActiveDialog, which dismisses it.
     */
    AlertDialog activeDialog;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action and must get the platform binder; every
        // other bind gets LocalBinder.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without a server leaves any running connection as it is.
        if (intent != null && intent.hasExtra(EXTRA_SERVER)) {
            startVPN(intent.getStringExtra(EXTRA_SERVER), intent.getStringExtra(EXTRA_USERNAME),
                    intent.getStringExtra(EXTRA_PASSWORD));
        }
        // After killing the service the system does not recreate it with a null intent, so no
        // connection restarts on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels a live connection so its thread does not run on after the service is gone.
        stopVPN();
        super.onDestroy();
    }

    /**
     * Synchronized with stopVPN and with the end of Client.run, so checking and setting mClient
     * cannot interleave with a finishing connection; a second start while one runs is dropped, not
     * queued.
     */
    private synchronized void startVPN(String server, String username, String password) {
        if (mClient != null) {
            return;
        }
        synchronized (mLog) {
            // Each connection starts with an empty log, so the log shows only the current attempt.
            mLog.clear();
        }
        // Zeroed before the thread starts, so SpeedTask's first delta counts from the start of
        // this connection.
        mRxBytes = 0;
        mTxBytes = 0;
        mClient = new Client(server, username, password);
        // Posted before the thread exists, so connectors receive Connecting ahead of any state the
        // thread sets.
        setState(STATE_CONNECTING, "Connecting");
        new Thread(mClient, "OpenConnect").start();
    }

    public synchronized void stopVPN() {
        // The stopped flag makes repeated calls do nothing and tells Client.run not to show an
        // error for a stop the user asked for; cancel makes the library's blocking call return so
        // run can clean up. With no connection nothing happens.
        if (mClient != null && !mClient.stopped) {
            log("Disconnecting");
            mClient.stopped = true;
            mClient.cancel();
        }
    }

    public int getConnectionState() {
        return mState;
    }

    public String getConnectionStateName() {
        return mStateName;
    }

    public long getRxBytes() {
        return mRxBytes;
    }

    public long getTxBytes() {
        return mTxBytes;
    }

    /**
     * One line per entry, each ending in a newline; an empty log gives an empty string.
     */
    public String getLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (mLog) {
            for (String line : mLog) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    // shows, once, the message the user must see (a refused login, a dropped link)
    public void startActiveDialog(Activity activity) {
        String message = mMessage;
        if (message != null) {
            mMessage = null;
            activeDialog = new AlertDialog.Builder(activity)
                    .setTitle("VPN")
                    .setMessage(message)
                    .setPositiveButton("Okay", null)
                    .show();
        }
    }

    void addConnector(VPNConnector connector) {
        mConnectors.add(connector);
    }

    void removeConnector(VPNConnector connector) {
        mConnectors.remove(connector);
    }

    /**
     * Each entry is the time as HH:mm:ss, a space and the message; a fresh formatter per call
     * because SimpleDateFormat must not be shared across threads, and log is called from several.
     */
    private void log(String message) {
        Log.i(TAG, message);
        synchronized (mLog) {
            mLog.add(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + message);
        }
    }

    /**
     * The fields are set before the post, so connectors reading them in onUpdate see this state or
     * a later one.
     */
    private void setState(int state, String name) {
        mState = state;
        mStateName = name;
        log(name);
        notifyConnectors();
    }

    /**
     * Connectors read the service's fields when the post runs, not as they were at post time, so
     * two quick changes can both show the later state.
     */
    private void notifyConnectors() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VPNConnector connector : mConnectors) {
                    connector.onUpdate(OpenVpnService.this);
                }
            }
        });
    }

    /**
     * Builds the VPN device from the address and netmask the server assigned; returns null when no
     * device could be made.
     */
    private ParcelFileDescriptor establish(LibOpenConnect.IPInfo ip, String server) {
        try {
            int prefix = 0;
            for (byte b : InetAddress.getByName(ip.netmask).getAddress()) {
                prefix += Integer.bitCount(b & 0xff);
            }
            Builder builder = new Builder();
            builder.setSession(server);
            builder.addAddress(InetAddress.getByName(ip.addr), prefix);
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
            // A zero or negative MTU from the server leaves the platform default in place.
            if (ip.MTU > 0) {
                builder.setMtu(ip.MTU);
            }
            // the app's own connection to the server stays outside the tunnel
            builder.addDisallowedApplication(getPackageName());
            // Builder.establish returns null when the app lacks VPN consent; the caller then keeps
            // the tunnel without a device.
            ParcelFileDescriptor tun = builder.establish();
            if (tun == null) {
                log("No VPN device: the tunnel stays up without one");
            }
            return tun;
        } catch (Exception e) {
            // Any failure, such as an address that can't be parsed or a setting the builder
            // rejects, is logged and treated like a missing device, so the connection still
            // proceeds.
            log("VPN device: " + e);
            return null;
        }
    }

    /**
     * One instance per connection: it is both the library session and the thread body, and its
     * callbacks run on the connection thread.
     */
    class Client extends LibOpenConnect implements Runnable {
        private final String server, username, password;
        /**
         * Marks that the password went out once, so a repeated password form can be told from the
         * first.
         */
        private boolean passwordSent;
        /**
         * The server's text for a refused login, read by run when obtainCookie fails.
         */
        private String refusal;
        /**
         * Written by stopVPN on another thread and read by run as it finishes.
         */
        volatile boolean stopped;

        Client(String server, String username, String password) {
            this.server = server;
            this.username = username;
            this.password = password;
        }

        /**
         * On the first form, text fields get the username and password fields the password; a
         * later form with a password field means the login failed, so its error or message text is
         * kept and the form cancelled, which makes obtainCookie fail. Forms without a password
         * field are accepted as they are.
         */
        @Override
        public int onProcessAuthForm(AuthForm form) {
            for (FormOpt opt : form.opts) {
                if (opt.type == OC_FORM_OPT_PASSWORD) {
                    if (passwordSent) {
                        // the form comes again: the server refused the login
                        refusal = form.error != null ? form.error : form.message;
                        return OC_FORM_RESULT_CANCELLED;
                    }
                    opt.value = password;
                    passwordSent = true;
                } else if (opt.type == OC_FORM_OPT_TEXT) {
                    opt.value = username;
                }
            }
            return OC_FORM_RESULT_OK;
        }

        @Override
        public void onProgress(int level, String msg) {
            log(msg);
        }

        @Override
        public void run() {
            // Each step runs only if the one before returned 0; the first failure picks the
            // message for the user, and a refused login shows the server's own text where it gave
            // one.
            log("Server " + server);
            String message = null;
            ParcelFileDescriptor tun = null;
            // A daemon timer, so it never keeps the process alive; it ticks only after connecting
            // and is cancelled in finally on every path.
            Timer counter = new Timer("Speed", true);
            try {
                if (parseURL(server) != 0) {
                    message = "Invalid server " + server;
                } else if (obtainCookie() != 0) {
                    message = refusal != null ? refusal : "Could not log in to " + server;
                } else if (makeCSTPConnection() != 0) {
                    message = "Could not open the tunnel to " + server;
                } else {
                    tun = establish(getIPInfo(), server);
                    // Without a device setupTun is skipped, yet the state still becomes Connected
                    // and mainloop still runs.
                    if (tun != null) {
                        setupTun(new FileInputStream(tun.getFileDescriptor()), new FileOutputStream(tun.getFileDescriptor()));
                    }
                    setState(STATE_CONNECTED, "Connected");
                    // First tick one second after connecting, then every second.
                    counter.scheduleAtFixedRate(new SpeedTask(this), 1000, 1000);
                    // mainloop blocks until the link ends; a negative result counts as a lost
                    // link, anything else as a normal end with no message.
                    if (mainloop() < 0) {
                        message = "The connection to " + server + " was lost";
                    }
                }
            } finally {
                // Runs on every path, including a thrown exception: the timer stops before the
                // device is closed.
                counter.cancel();
                if (tun != null) {
                    try {
                        tun.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
            // Held on the service monitor, so a concurrent stopVPN either runs before mClient is
            // cleared or finds no client, and a new startVPN can begin only after this point.
            synchronized (OpenVpnService.this) {
                mClient = null;
                // A stop the user asked for ends quietly; otherwise the message waits in mMessage
                // until startActiveDialog shows it.
                if (!stopped && message != null) {
                    log(message);
                    mMessage = message;
                }
                setState(STATE_DISCONNECTED, "Disconnected");
            }
        }
    }

    // once a second: the speeds since the last second, for the graph
    class SpeedTask extends TimerTask {
        /**
         * Its own reference to the connection, so the task reads that connection's stats even
         * after the service's mClient has been cleared.
         */
        private final Client mClient;

        SpeedTask(Client client) {
            mClient = client;
        }

        @Override
        public void run() {
            LibOpenConnect.VPNStats stats = mClient.getStats();
            // Current totals minus the previous totals give the bytes of the last second: a
            // previous 5000 and a current 7048 give down = 2048.
            final long down = stats.rxBytes - mRxBytes;
            final long up = stats.txBytes - mTxBytes;
            // The fields then hold the new totals, which getRxBytes and getTxBytes report.
            mRxBytes = stats.rxBytes;
            mTxBytes = stats.txBytes;
            // StoredData is written on the main thread only, so the figures are posted there
            // instead of added from the timer thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StoredData.add(down, up);
                }
            });
            // A notice every second keeps the connectors' byte counts current even when the state
            // does not change.
            notifyConnectors();
        }
    }
}
