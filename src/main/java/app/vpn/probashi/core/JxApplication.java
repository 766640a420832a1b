/*
 * Holds the app context and its settings in static fields shared by the whole process. initialize,
 * though an instance method, fills those statics and must run before any other call, since every
 * getter and setter goes through mPrefs or mContext. Each setting is one key in a private
 * preferences file, read with a default and written at once.
 */
package app.vpn.probashi.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's context and its settings, kept in the app's preferences so that they outlive a restart.
 */
public class JxApplication {

    private static Context mContext;
    private static SharedPreferences mPrefs;

    public void initialize(Context context) {
        // The application context, so the static field never holds on to an Activity.
        mContext = context.getApplicationContext();
        // The package name plus "_preferences" is the same file that PreferenceManager's default
        // preferences use.
        mPrefs = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return mContext;
    }

    public static SharedPreferences getPrefs() {
        return mPrefs;
    }

    // the version text of the app, read from its package
    public static String getBuildVersion() {
        try {
            // A versionName of "1.2" gives "v1.2"; if the package can't be found the result is
            // empty.
            return "v" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String getString(String key) {
        // A key never written reads as an empty string.
        return mPrefs.getString(key, "");
    }

    private static void setString(String key, String value) {
        // commit writes synchronously, so the caller waits until the value is saved.
        mPrefs.edit().putString(key, value).commit();
    }

    private static boolean getBoolean(String key) {
        // A flag never written reads as false.
        return mPrefs.getBoolean(key, false);
    }

    private static void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Each getter and setter pair maps one setting to one key; getServer supplies the server that
     * OpenConnectHelper puts in its start intent.
     */
    public static String getUsername() { return getString("Username"); }

    public static void setUsername(String value) { setString("Username", value); }

    public static String getPassword() { return getString("Password"); }

    public static void setPassword(String value) { setString("Password", value); }

    public static String getServer() { return getString("Server"); }

    public static void setServer(String value) { setString("Server", value); }

    public static String getDuration() { return getString("Duration"); }

    public static void setDuration(String value) { setString("Duration", value); }

    public static String getDevMsg() { return getString("DevMsg"); }

    public static void setDevMsg(String value) { setString("DevMsg", value); }

    public static boolean getDuMode() { return getBoolean("DuMode"); }

    public static void setDuMode(boolean value) { setBoolean("DuMode", value); }

    public static boolean getEtisalatMode() { return getBoolean("EtisalatMode"); }

    public static void setEtisalatMode(boolean value) { setBoolean("EtisalatMode", value); }

    public static boolean getWifiMode() { return getBoolean("WifiMode"); }

    public static void setWifiMode(boolean value) { setBoolean("WifiMode", value); }

    public static boolean getJxGuard() { return getBoolean("JxGuard"); }

    public static void setJxGuard(boolean value) { setBoolean("JxGuard", value); }

    public static boolean getVirus() { return getBoolean("Virus"); }

    public static void setVirus(boolean value) { setBoolean("Virus", value); }

    public static boolean getStopVPN() { return getBoolean("StopVPN"); }

    public static void setStopVPN(boolean value) { setBoolean("StopVPN", value); }
}
