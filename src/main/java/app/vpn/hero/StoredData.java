/*
 * Keeps a rolling window of per-second download and upload speeds, plus the latest pair, for a
 * graph to read.
 */
package app.vpn.hero;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed figures the graph reads, in bytes per second: the last 300 seconds and the latest.
 * Written on the main thread only.
 */
public class StoredData {

    public static final int SECONDS = 300;

    public static List<Long> downloadList = new ArrayList<Long>();
    public static List<Long> uploadList = new ArrayList<Long>();
    public static long downloadSpeed;
    public static long uploadSpeed;

    public static void add(long download, long upload) {
        downloadSpeed = download;
        uploadSpeed = upload;
        downloadList.add(download);
        uploadList.add(upload);
        // The lists grow together, so one size check trims both; the 301st sample drops the
        // oldest, leaving 300.
        if (downloadList.size() > SECONDS) {
            downloadList.remove(0);
            uploadList.remove(0);
        }
    }
}
