/*
 * A small working stand-in for libopenconnect's Java binding (whose native part no registry serves):
 * the real AnyConnect/CSTP protocol (XML login, CONNECT /CSCOSSLC/tunnel, STF frames) with plain
 * Java TLS, no DTLS. The server's certificate is accepted, as OpenConnect clients are told to.
 */
package org.infradead.libopenconnect;

import java.io.*;
import java.net.*;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.regex.*;
import javax.net.ssl.*;

public abstract class LibOpenConnect {
    public static final int PRG_ERR = 0, PRG_INFO = 1, PRG_DEBUG = 2;
    public static final int OC_FORM_OPT_TEXT = 1, OC_FORM_OPT_PASSWORD = 2;
    public static final int OC_FORM_RESULT_ERR = -1, OC_FORM_RESULT_OK = 0, OC_FORM_RESULT_CANCELLED = 1;

    public static class FormOpt { public int type; public String name; public String label; public String value; }
    public static class AuthForm { public String message; public String error; public ArrayList<FormOpt> opts = new ArrayList<FormOpt>(); }
    public static class IPInfo { public String addr; public String netmask; public int MTU; }
    public static class VPNStats { public long txPkts, txBytes, rxPkts, rxBytes; }

    public abstract int onProcessAuthForm(AuthForm form);
    public void onProgress(int level, String msg) { }

    private String host, cookie;
    private int port, dpd, keepalive;
    private volatile boolean cancelled, up;
    private volatile long heard;
    private volatile Socket raw;
    private InputStream in, tunIn;
    private OutputStream out, tunOut;
    private IPInfo ip;
    private final VPNStats stats = new VPNStats();

    public int parseURL(String url) {
        Matcher m = Pattern.compile("(?:https://)?([^/:\\s]+)(?::(\\d{1,5}))?(/.*)?").matcher(url == null ? "" : url.trim());
        if (!m.matches()) return -1;
        int p = m.group(2) == null ? 443 : Integer.parseInt(m.group(2));
        if (p < 1 || p > 65535) return -1;
        host = m.group(1);
        port = p;
        return 0;
    }

    /**
     * The first form, a single username field, is built here. The library instead fetches the
     * first form from the server with an initial request.
     */
    public int obtainCookie() {
        AuthForm f = new AuthForm();
        FormOpt u = new FormOpt();
        u.type = OC_FORM_OPT_TEXT; u.name = "username"; u.label = "Username:";
        f.opts.add(u);
        String ctx = null;
        try {
            for (int round = 0; round < 16 && f != null; round++) {
                int r = cancelled ? OC_FORM_RESULT_CANCELLED : onProcessAuthForm(f);
                if (cancelled || r == OC_FORM_RESULT_CANCELLED) return 1;
                if (r != OC_FORM_RESULT_OK) return -1;
                StringBuilder b = new StringBuilder();
                for (FormOpt o : f.opts) b.append('<').append(o.name).append('>').append(esc(o.value)).append("</").append(o.name).append('>');
                byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config-auth client=\"vpn\" type=\"auth-reply\"><version who=\"vpn\">"
                        + "v9.12</version><device-id>linux-64</device-id><auth>" + b + "</auth></config-auth>").getBytes("UTF-8");
                try {
                    String head = request("POST /auth", "X-Transcend-Version: 1\r\nX-Aggregate-Auth: 1\r\nContent-Type: application/xml; charset=utf-8\r\n"
                            + (ctx != null ? "Cookie: webvpncontext=" + ctx + "\r\n" : "") + "Content-Length: " + body.length + "\r\nConnection: close", body);
                    ByteArrayOutputStream rep = new ByteArrayOutputStream();
                    for (int n = num(header(head, "Content-Length")), c; rep.size() < n && (c = in.read()) >= 0; ) rep.write(c);
                    String c = cookieOf(head, "webvpncontext"), w = cookieOf(head, "webvpn"), xml = rep.toString("UTF-8");
                    if (c != null) ctx = c;
                    if (w != null && xml.contains("<auth id=\"success\"")) { cookie = w; onProgress(PRG_INFO, "Logged in"); return 0; }
                    f = parseForm(xml);
                } finally {
                    close(raw);
                }
            }
            onProgress(PRG_ERR, "No login form");
        } catch (Exception e) {
            if (cancelled) return 1;
            onProgress(PRG_ERR, "Login failed: " + e);
        }
        return -1;
    }

    public int makeCSTPConnection() {
        try {
            if (cookie == null) throw new IOException("no cookie");
            String head = request("CONNECT /CSCOSSLC/tunnel", "Cookie: webvpn=" + cookie
                    + "\r\nX-CSTP-Version: 1\r\nX-CSTP-Base-MTU: 1500", new byte[0]);
            IPInfo i = new IPInfo();
            i.addr = header(head, "X-CSTP-Address");
            i.netmask = header(head, "X-CSTP-Netmask");
            i.MTU = num(header(head, "X-CSTP-MTU"));
            dpd = num(header(head, "X-CSTP-DPD"));
            keepalive = num(header(head, "X-CSTP-Keepalive"));
            ip = i;
            up = true;
            if (cancelled) { cancel(); return -1; }
            onProgress(PRG_INFO, "Tunnel up: " + i.addr + "/" + i.netmask + ", MTU " + i.MTU + ", DPD " + dpd + "s");
            return 0;
        } catch (Exception e) {
            close(raw);
            onProgress(PRG_ERR, "CSTP connection failed: " + e);
            return -1;
        }
    }

    public IPInfo getIPInfo() { return ip; }

    public void setupTun(InputStream in, OutputStream out) { tunIn = in; tunOut = out; }

    /**
     * Takes no reconnect settings and never reconnects: a lost tunnel returns -1 at once, whereas
     * the library retries until its reconnect timeout runs out.
     */
    public int mainloop() {
        if (!up) return cancelled ? 0 : -1;
        final InputStream ti = tunIn;
        heard = System.currentTimeMillis();
        Thread[] ts = {new Thread(new Runnable() {
            public void run() { // keepalives; a DPD request when the server was quiet for a DPD interval
                try {
                    for (long ka = System.currentTimeMillis(), t; up; ) {
                        Thread.sleep(1000);
                        t = System.currentTimeMillis();
                        if (keepalive > 0 && t - ka >= keepalive * 1000L) { send(0x07, null, 0); ka = t; }
                        if (dpd > 0 && t - heard >= dpd * 1000L) { send(0x03, null, 0); heard = t; }
                    }
                } catch (Exception e) { /* tunnel down */ }
            }
        }, "oc-timer"), ti == null ? null : new Thread(new Runnable() {
            public void run() { // one packet per read() -> one DATA frame
                byte[] b = new byte[65535];
                try {
                    for (int n; up && (n = ti.read(b)) >= 0; ) if (n > 0 && up) {
                        send(0x00, b, n);
                        synchronized (stats) { stats.txPkts++; stats.txBytes += n; }
                    }
                } catch (Exception e) { /* tunnel or device down */ }
            }
        }, "oc-tun")};
        for (Thread t : ts) if (t != null) { t.setDaemon(true); t.start(); }
        byte[] h = new byte[8];
        try {
            while (true) {
                full(h, 8);
                if (h[0] != 'S' || h[1] != 'T' || h[2] != 'F') throw new IOException("bad CSTP frame");
                int len = (h[4] & 255) << 8 | (h[5] & 255), type = h[6] & 255;
                byte[] p = new byte[len];
                full(p, len);
                heard = System.currentTimeMillis();
                if (type == 0x00) {
                    synchronized (stats) { stats.rxPkts++; stats.rxBytes += len; }
                    if (tunOut != null) tunOut.write(p);
                } else if (type == 0x03) {
                    send(0x04, null, 0);
                } else if (type == 0x05 || type == 0x09) {
                    throw new IOException("server ended the session");
                }
            }
        } catch (Exception e) {
            if (cancelled) { onProgress(PRG_INFO, "Disconnected"); return 0; }
            onProgress(PRG_ERR, "Tunnel lost: " + e);
            return -1;
        } finally {
            up = false;
            close(raw);
            try { if (ti != null) ti.close(); } catch (IOException e) { /* best effort */ }
            for (Thread t : ts) if (t != null) try { t.interrupt(); t.join(1000); } catch (InterruptedException e) { /* */ }
        }
    }

    public void cancel() {
        cancelled = true;
        Socket s = raw;
        if (up) {
            up = false;
            try {
                byte[] bye = "\u00b0Client disconnected".getBytes("ISO-8859-1");
                send(0x05, bye, bye.length);
            } catch (Exception e) { /* closing anyway */ }
        }
        close(s);
    }

    public VPNStats getStats() {
        VPNStats v = new VPNStats(), s = stats;
        synchronized (s) { v.txPkts = s.txPkts; v.txBytes = s.txBytes; v.rxPkts = s.rxPkts; v.rxBytes = s.rxBytes; }
        return v;
    }

    // one TLS connection per request; returns the response head (status 200 only), leaves in/out on it
    private String request(String line, String hdrs, byte[] body) throws Exception {
        Socket s = new Socket();
        raw = s;
        if (cancelled) throw new IOException("cancelled");
        s.connect(new InetSocketAddress(host, port), 15000);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] x, String a) { }
            public void checkServerTrusted(X509Certificate[] x, String a) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        Socket t = c.getSocketFactory().createSocket(s, host, port, true);
        out = t.getOutputStream();
        in = new BufferedInputStream(t.getInputStream());
        out.write((line + " HTTP/1.1\r\nHost: " + host + (port == 443 ? "" : ":" + port)
                + "\r\nUser-Agent: Open AnyConnect VPN Agent v9.12\r\n" + hdrs + "\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
        StringBuilder h = new StringBuilder();
        for (int b; h.length() < 65536 && !h.toString().endsWith("\r\n\r\n"); h.append((char) b))
            if ((b = in.read()) < 0) throw new EOFException("connection closed in the HTTP header");
        if (!h.toString().matches("(?s)HTTP/1\\.. 200 .*")) throw new IOException(h.toString().split("\r\n")[0]);
        return h.toString();
    }

    private void send(int type, byte[] p, int n) throws IOException {
        byte[] f = new byte[8 + n];
        f[0] = 'S'; f[1] = 'T'; f[2] = 'F'; f[3] = 1;
        f[4] = (byte) (n >> 8); f[5] = (byte) n; f[6] = (byte) type;
        if (n > 0) System.arraycopy(p, 0, f, 8, n);
        synchronized (out) { out.write(f); out.flush(); }
    }

    private void full(byte[] b, int n) throws IOException {
        for (int o = 0, r; o < n; o += r) if ((r = in.read(b, o, n - o)) < 0) throw new EOFException("server closed the connection");
    }

    private static String find(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String header(String head, String name) { return find(head, "(?im)^" + name + ":[ \\t]*(.*?)\\s*$"); }

    private static String cookieOf(String head, String name) { return find(head, "(?im)^Set-Cookie:[ \\t]*" + name + "=([^;\\s]+)"); }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    private static AuthForm parseForm(String xml) {
        AuthForm f = new AuthForm();
        f.message = unesc(find(xml, "(?s)<message\\b[^>]*>\\s*(.*?)\\s*</message>"));
        f.error = unesc(find(xml, "(?s)<error\\b[^>]*>\\s*(.*?)\\s*</error>"));
        for (Matcher m = Pattern.compile("<input\\b([^>]*)>").matcher(xml); m.find(); ) {
            FormOpt o = new FormOpt();
            String type = find(m.group(1), "\\btype=\"([^\"]*)\"");
            o.type = "password".equals(type) ? OC_FORM_OPT_PASSWORD : OC_FORM_OPT_TEXT;
            o.name = find(m.group(1), "\\bname=\"([^\"]*)\"");
            o.label = unesc(find(m.group(1), "\\blabel=\"([^\"]*)\""));
            if (o.name != null && ("text".equals(type) || "password".equals(type))) f.opts.add(o);
        }
        return f.opts.isEmpty() ? null : f;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unesc(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void close(Socket s) {
        try { if (s != null) s.close(); } catch (IOException e) { /* already closed */ }
    }
}
