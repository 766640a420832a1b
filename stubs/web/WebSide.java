// A small working stand-in for the apps' web side: it serves the config and guard JSON and account
// expiry dates, reached through Java's proxy settings so the links in the code stay as written and
// nothing leaves the machine: a proxy on 127.0.0.1 that answers all itself (https: TLS in CONNECT).
package web;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class WebSide implements Closeable {
    private static final String PASS = "changeit";
    private final Map<String, File> links;
    private ServerSocket server;
    private Thread acceptor;
    private SSLSocketFactory tls;

    /** Full link -> file; a link ending in "=" looks up the name after it in lines "name date". */
    public WebSide(Map<String, File> links) {
        this.links = new LinkedHashMap<String, File>(links);
    }

    // The JVM's default SSLContext reads javax.net.ssl.trustStore only once, when first used: start()
    // must come before the first https request in the JVM.
    public int start() throws IOException {
        File store = keyStore();
        try (InputStream in = new FileInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Worker(null);
        for (String p : new String[] {"http.", "https."}) {
            System.setProperty(p + "proxyHost", "127.0.0.1");
            System.setProperty(p + "proxyPort", "" + server.getLocalPort());
        }
        // The JDK trusts the certificate of a PrivateKeyEntry in a trust store: one file serves both.
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server.getLocalPort();
    }

    /** Stops serving: the port then refuses connections; the properties stay. */
    public void close() {
        try {
            server.close();
            acceptor.join(2000); // a blocked accept() holds the port until it returns
        } catch (Exception notStarted) {
        }
    }

    /** A daemon thread: the accept loop (socket null) or one connection. */
    private class Worker extends Thread {
        private final Socket socket;

        Worker(Socket socket) {
            this.socket = socket;
            setDaemon(true);
            start();
        }

        public void run() {
            if (socket != null) {
                serve(socket);
                return;
            }
            try {
                while (true) {
                    Socket s = server.accept();
                    if (server.isClosed()) { // came in while close() ran
                        s.close();
                        return;
                    }
                    new Worker(s);
                }
            } catch (IOException closed) {
            }
        }
    }

    private File keyStore() throws IOException {
        Set<String> hosts = new LinkedHashSet<String>();
        for (String link : links.keySet()) {
            if (link.startsWith("https://")) hosts.add(new URL(link).getHost());
        }
        hosts.add("localhost");
        String san = "";
        for (String h : hosts) san += (san.isEmpty() ? "SAN=" : ",") + (h.matches("[0-9.]+") ? "ip:" : "dns:") + h;
        File dir = Files.createTempDirectory("webside").toFile();
        File store = new File(dir, "web.p12");
        File log = new File(dir, "keytool.log");
        for (File f : new File[] {dir, store, log}) f.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS,
                "-dname", "CN=" + hosts.iterator().next(), "-ext", san)
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            if (p.waitFor() == 0) return store;
        } catch (InterruptedException e) {
            p.destroy();
        }
        throw new IOException("keytool failed: " + new String(Files.readAllBytes(log.toPath())));
    }

    private void serve(Socket s) {
        try {
            String[] req = head(s.getInputStream());
            String link = req[1];
            if (req[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                URI hp = new URI("//" + link);
                s = tls.createSocket(s, hp.getHost(), hp.getPort(), true);
                ((SSLSocket) s).setUseClientMode(false);
                link = "https://" + (hp.getPort() == 443 ? hp.getHost() : link) + head(s.getInputStream())[1];
            } else if (link.startsWith("/")) {
                link = "http://" + req[2] + link;
            }
            answer(s.getOutputStream(), link);
        } catch (Exception broken) {
        } finally {
            try {
                s.close();
            } catch (IOException gone) {
            }
        }
    }

    private void answer(OutputStream out, String link) throws IOException {
        File f = links.get(link);
        String user = null;
        for (String k : links.keySet()) {
            if (f == null && k.endsWith("=") && link.startsWith(k)) {
                f = links.get(k);
                user = URLDecoder.decode(link.substring(k.length()), "UTF-8");
            }
        }
        String status = "200 OK", type = "text/plain; charset=utf-8", text = "Account not found";
        byte[] body = null;
        if (f == null || !f.isFile()) {
            status = "404 Not Found";
            text = "Not found";
        } else if (user == null) {
            type = "application/json";
            body = Files.readAllBytes(f.toPath());
        } else {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] p = line.trim().split("\\s+", 2);
                if (p.length == 2 && p[0].equals(user)) {
                    text = p[1];
                    break;
                }
            }
        }
        if (body == null) body = text.getBytes("UTF-8");
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
        out.write(body);
        out.flush();
    }

    /** {method, target, Host} of a request head, read byte by byte (nothing past it). */
    private static String[] head(InputStream in) throws IOException {
        String[] r = null;
        for (String line = line(in); !line.isEmpty(); line = line(in)) {
            if (r == null) {
                r = (line + " ").split(" ");
                r[2] = "";
            } else if (line.toLowerCase().startsWith("host:")) {
                r[2] = line.substring(5).trim();
            }
        }
        return r;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }
}
