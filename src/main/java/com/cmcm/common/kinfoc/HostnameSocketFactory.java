/*
 * Socket factory for https that delegates every call to the default Apache SSLSocketFactory. Only
 * when layering SSL over an existing socket does it first write the requested host name into that
 * socket's InetAddress through reflection.
 */
package com.cmcm.common.kinfoc;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

class HostnameSocketFactory implements LayeredSocketFactory {

    final SendTask owner;
    SSLSocketFactory sslFactory;

    HostnameSocketFactory(SendTask sendTask) {
        owner = sendTask;
        sslFactory = SSLSocketFactory.getSocketFactory();
    }

    // Stores the requested host name on the socket's address so the SSL layer sees it.
    private void setHostName(Socket socket, String hostname) {
        try {
            // Reflection on a private field; if the field is missing or access is refused, the
            // exception is swallowed and the address is left as it was.
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), hostname);
        } catch (Exception e ) {
        }
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        return sslFactory
                .connectSocket(socket, host, port, localAddress, localPort,
                        params);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslFactory.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // The host name is written before the SSL socket is created over the plain one.
        setHostName(socket, host);
        return sslFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public boolean isSecure(Socket socket) {
        return sslFactory.isSecure(socket);
    }

}
