/*
 * Reads a short text reply from a URL on a thread of its own and sorts it: a reply that starts
 * with a date goes to onExpireDate, anything else to onAuthFailed. Set the URL and listener, then
 * start the thread. Both callbacks run on this thread, not the main one. A network or read error
 * is only logged, and then neither callback runs.
 */
package app.vpn.bdking;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the web side for the account's expiry date on a thread of its own.
 */
public class ExpireDate extends Thread {

    public interface ExpireDateListener {
        void onExpireDate(String expireDate);

        void onAuthFailed(String status);
    }

    private String mUrl;
    private ExpireDateListener mListener;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setExpireDateListener(ExpireDateListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        try {
            InputStream in = new URL(mUrl).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            // trim removes whitespace around the reply, so a date with blank lines before or after
            // it still matches.
            String reply = out.toString("UTF-8").trim();
            // a date (yyyy-MM-dd, a time may follow) is the expiry; anything else a refusal
            if (reply.matches("\\d{4}-\\d{2}-\\d{2}(\\s.*)?")) {
                mListener.onExpireDate(reply);
            } else {
                mListener.onAuthFailed(reply);
            }
        } catch (Exception e) {
            Log.e("ExpireDate", e.toString());
        }
    }
}
