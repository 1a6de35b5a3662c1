// Part of the stand-in for the app's back-end servers: the server that answers for the hosts the app
// names by fixed URLs (version, login/OTP, ERP, profile, rewards, lead, service CRM, SMS gateway).
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * It listens on this machine's loopback: an HTTP proxy port for http:// URLs, a CONNECT proxy port
 * whose tunnels end in a TLS server for https:// URLs; start() points the JVM's proxy settings at
 * them, so the app's URLs stay as they are. The answers are computed from the request and the
 * Store.
 */
public class StandInServer {
    private static boolean started;
    private static int httpPort;
    private static int httpsProxyPort;
    private static int tlsPort;

    /** The endpoint groups; each registers its scripts in its own class. */
    private static void registerEndpoints(Dispatcher d) {
        StartEndpoints.register(d);
        MenuEndpoints.register(d);
        RedeemEndpoints.register(d);
        RegistrationEndpoints.register(d);
        MediaEndpoints.register(d);
        OutwardEndpoints.register(d);
        LeadEndpoints.register(d);
        ServiceEndpoints.register(d);
        OptionsEndpoints.register(d);
        ReportEndpoints.register(d);
    }

    /** Starts the servers once per JVM and sets http(s).proxyHost/proxyPort to them. */
    public static synchronized void start() {
        if (started)
            return;
        // Threads inherit daemon status: started from a daemon thread, the servers' own threads
        // do not keep the JVM alive.
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                startServers();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null)
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(httpsProxyPort));
        started = true;
        log("http proxy 127.0.0.1:" + httpPort + ", https proxy 127.0.0.1:" + httpsProxyPort);
    }

    private static void startServers() throws Exception {
        Store.reset();
        Dispatcher dispatcher = new Dispatcher();
        registerEndpoints(dispatcher);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", dispatcher::dispatch);
        http.setExecutor(pool);
        http.start();
        httpPort = http.getAddress().getPort();

        HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        tls.createContext("/", dispatcher::dispatch);
        tls.setExecutor(pool);
        tls.start();
        tlsPort = tls.getAddress().getPort();

        ServerSocket proxy = new ServerSocket(0, 50, loopback);
        httpsProxyPort = proxy.getLocalPort();
        pool.execute(() -> acceptTunnels(proxy, pool));
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    /*
     * A JDK TLS server breaks in a JVM where Conscrypt is installed (as Robolectric does at each
     * test), so the server side uses Conscrypt whenever it is on the class path.
     */
    private static SSLContext serverContext() throws Exception {
        String file = System.getProperty("standin.keystore");
        char[] password = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
        if (file == null)
            throw new IllegalStateException("system property standin.keystore is not set");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            try {
                conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            } catch (Exception | LinkageError ex) {
                conscrypt = null;
            }
        }
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void acceptTunnels(ServerSocket proxy, ExecutorService pool) {
        while (true) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> tunnel(client, pool));
            } catch (IOException ex) {
                log("https proxy stopped: " + ex);
                return;
            }
        }
    }

    /* Reads "CONNECT host:443 HTTP/1.1" and its headers, then joins the client to the TLS server. */
    private static void tunnel(Socket client, ExecutorService pool) {
        try {
            InputStream in = client.getInputStream();
            String requestLine = null;
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') {
                    String text = line.toString().trim();
                    line.setLength(0);
                    if (requestLine == null)
                        requestLine = text;
                    else if (text.isEmpty())
                        break;
                } else {
                    line.append((char) c);
                }
            }
            OutputStream out = client.getOutputStream();
            if (requestLine == null || !requestLine.toUpperCase().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), tlsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException ex) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
            if (from.isOutputShutdown()) {
                from.close();
                to.close();
            }
        } catch (IOException ex) {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
