// Stand-in for the AIDE IDE's log hook (a host program, not part of the app): does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String ide) {
    }
}
