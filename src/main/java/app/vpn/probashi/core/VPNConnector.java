/*
 * Gives a screen a live handle on the VPN service. The constructor starts an auto-creating bind;
 * the Connection callback stores the service, registers this connector with it and calls onUpdate
 * once; unbind undoes both. Until the bind completes, service is null, so the helpers that read it
 * return an empty result or do nothing.
 */
package app.vpn.probashi.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to the app's VPN service; onUpdate runs on the main thread once bound and on each change,
 * until it is unbound.
 * The flag is kept for the callers, who name it differently; every connector binds.
 */
public abstract class VPNConnector {

    public OpenVpnService service;
    private final Context mContext;
    private final Connection mConnection = new Connection();
    private boolean mBound;

    public VPNConnector(Context context, boolean flag) {
        mContext = context;
        // The result decides whether unbind calls unbindService; unbind then clears it, so a
        // second unbind does nothing.
        mBound = context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void stopActiveDialog() {
        if (service != null && service.activeDialog != null) {
            service.activeDialog.dismiss();
            // Cleared so that a later call does not dismiss the same dialog twice.
            service.activeDialog = null;
        }
    }

    // stops the updates; service stays set, for the callers that stop the VPN after a pause
    public void unbind() {
        if (service != null) {
            service.removeConnector(this);
        }
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    // the bytes received and sent so far
    public String getByteCountSummary() {
        if (service == null) {
            return "";
        }
        return "Down " + formatBytes(service.getRxBytes()) + "  Up " + formatBytes(service.getTxBytes());
    }

    /**
     * Uses binary units: 1023 gives "1023 B", 1536 gives "1.5 KB" (1536/1024), and 1048576 gives
     * "1.0 MB".
     */
    static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.1f KB", bytes / 1024.0);
        }
        return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
    }

    class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder type is ignored, which leaves service null.
            if (binder instanceof OpenVpnService.LocalBinder) {
                service = ((OpenVpnService.LocalBinder) binder).getService();
                service.addConnector(VPNConnector.this);
                onUpdate(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
