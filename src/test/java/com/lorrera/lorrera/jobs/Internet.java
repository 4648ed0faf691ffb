package com.lorrera.lorrera.jobs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper playing the internet beyond this machine (Facebook, Twitter, Strava, ...): while open,
 * every connection the app makes to a host other than 127.0.0.1 goes through a proxy on 127.0.0.1 that
 * notes the request and refuses it. So no test reaches a real service, and a test sees what the app
 * asked of one: "CONNECT host:443" for https, the request line, headers and body for plain http.
 */
final class Internet implements Closeable {
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket server;
    /**
     * Read before the constructor replaces the default, so close can put it back.
     */
    private final ProxySelector previous = ProxySelector.getDefault();

    Internet() throws IOException {
        // Port 0 takes any free port. Binding to loopback keeps the proxy unreachable from other
        // machines.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // Local hosts, and URIs without a host, bypass the proxy so the local backend
                // keeps working.
                boolean local = host == null || host.equals("127.0.0.1") || host.equals("localhost");
                return Collections.singletonList(local ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                // One request per connection; the socket is closed after each answer. The loop
                // ends when close makes accept throw.
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        }, "internet");
        // Daemon, so a test that never closes the proxy doesn't keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        int length = 0;
        for (String line : head.split("\r\n")) {
            // 15 is the length of "content-length:", so the rest of the line is the number.
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) n += Math.max(0, in.read(body, n, length - n));
        requests.add(head + new String(body, StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        // A 503 to a CONNECT refuses the tunnel, so https never gets as far as TLS.
        out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /**
     * Reads byte by byte up to the blank line, so no body byte is consumed. On end of stream,
     * whatever arrived is returned.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString("UTF-8");
            if (text.endsWith("\r\n\r\n")) return text;
        }
        return head.toString("UTF-8");
    }

    /** The requests so far whose text contains all the given parts. */
    List<String> requests(String... parts) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronized list needs its lock, since the accept thread may add requests
        // at the same time.
        synchronized (requests) {
            for (String request : requests) {
                boolean all = true;
                for (String part : parts) all &= request.contains(part);
                if (all) found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(previous);
        server.close();
    }
}
