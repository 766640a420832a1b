/*
 * Starts the VPN service with the saved server and the credentials given by the caller;
 * setUserCredential returns this so the two calls chain. When VpnService.prepare returns an
 * intent, the user has not yet allowed VPN use, so only the system consent screen is shown, with
 * request code 0, and startVPN has to be called again after it.
 */
package app.vpn.bdking;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

import app.vpn.bdking.core.JxApplication;
import app.vpn.bdking.core.OpenVpnService;

/**
 * Starts the app's VPN service for the chosen server with the user's credentials,
 * once the user has given the VPN consent.
 */
public class OpenConnectHelper {

    private final Activity mActivity;
    private String mUsername;
    private String mPassword;

    public OpenConnectHelper(Activity activity) {
        mActivity = activity;
    }

    public OpenConnectHelper setUserCredential(String username, String password) {
        mUsername = username;
        mPassword = password;
        return this;
    }

    public void startVPN() {
        Intent consent = VpnService.prepare(mActivity);
        if (consent != null) {
            // Android asks for the consent first: connect nothing now
            mActivity.startActivityForResult(consent, 0);
            return;
        }
        Intent intent = new Intent(mActivity, OpenVpnService.class);
        intent.putExtra(OpenVpnService.EXTRA_SERVER, JxApplication.getServer());
        intent.putExtra(OpenVpnService.EXTRA_USERNAME, mUsername);
        intent.putExtra(OpenVpnService.EXTRA_PASSWORD, mPassword);
        mActivity.startService(intent);
    }
}
