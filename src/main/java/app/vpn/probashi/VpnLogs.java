/*
 * Shows the VPN service's log in a scrolling text view. A fresh LogConnector binds on every resume
 * and is unbound on pause, so the text refreshes only while the screen is visible.
 */
package app.vpn.probashi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import app.vpn.probashi.core.OpenVpnService;
import app.vpn.probashi.core.VPNConnector;

/**
 * The connection log, oldest first.
 */
public class VpnLogs extends Activity {

    private TextView mLog;
    private VPNConnector mConn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLog = new TextView(this);
        mLog.setPadding(16, 16, 16, 16);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mLog);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding is asynchronous, so the text fills in on the first onUpdate, not here.
        mConn = new LogConnector();
    }

    @Override
    protected void onPause() {
        mConn.unbind();
        super.onPause();
    }

    class LogConnector extends VPNConnector {
        LogConnector() {
            super(VpnLogs.this, false);
        }

        @Override
        public void onUpdate(OpenVpnService service) {
            // Replaces the whole text with the full log on each notice, including the
            // once-a-second byte updates.
            mLog.setText(service.getLog());
        }
    }
}
