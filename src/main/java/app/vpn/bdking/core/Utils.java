/*
 * Reads a whole file from the app's private storage as UTF-8 text, 4 KB at a time.
 */
package app.vpn.bdking.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    // the text of the app-storage file name, or "" where it can't be read
    public static String readFile(Context context, String name) {
        try {
            InputStream in = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read error and a missing file both end here, so callers get the same empty string
            // as for an empty file.
            Log.e("Utils", e.toString());
            return "";
        }
    }
}
