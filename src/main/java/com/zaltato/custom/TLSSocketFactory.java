/*
 * Passes every call through to an SSLSocketFactory taken from a fresh "TLS" SSLContext, which is
 * built once in the constructor and shared by all later calls. The cipher-suite queries return the
 * delegate's answers unchanged. Each of the six createSocket overloads hands the delegate's new
 * socket to enableTLSv12 before returning it, so whichever overload a caller uses, the socket
 * comes back with the same protocol treatment.
 */
package com.zaltato.custom;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the platform's default TLS sockets and adds TLSv1.2 to their enabled protocols when the
 * platform supports it but does not enable it (older Android versions). Other enabled protocols
 * are kept.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    private static final String TLS_V12 = "TLSv1.2";

    private SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Passing null key managers, trust managers and random source makes init use the platform
        // defaults, so certificate checks match the default factory; getInstance throws
        // NoSuchAlgorithmException when no provider offers "TLS".
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected overload is treated like the others, so a socket that is connected later
        // also has TLSv1.2 enabled.
        return enableTLSv12(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLSv12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSv12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Non-SSL sockets pass through untouched; for example, enabled [TLSv1] with supported [TLSv1,
     * TLSv1.1, TLSv1.2] becomes [TLSv1, TLSv1.2], and setEnabledProtocols is not called when
     * TLSv1.2 is already enabled or not supported.
     */
    private Socket enableTLSv12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // would reject the add below.
            List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            if (!protocols.contains(TLS_V12) && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                protocols.add(TLS_V12);
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }
}
