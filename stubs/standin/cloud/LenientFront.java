// Part of the cloud stand-in: a front on the stand-in's public port that hands each connection to
// its HTTP server. The JDK's server refuses a request URI that java.net.URI refuses, such as the
// GraphQL query "?query={get_event_count(...)}" that the app sends with its braces unencoded (as
// servers in the field accept). The front percent-encodes those characters in the request line and
// asks for the connection to be closed after the answer, so each request comes through it.
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

final class LenientFront {
    private static final String REFUSED = "{}|\\^`[]";

    private final ServerSocket socket;
    private final InetSocketAddress target;

    LenientFront(int port, InetSocketAddress target) throws IOException {
        this.socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        this.target = target;
        serveEach(socket, "cloud-stand-in-front", this::serve);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** Accepts connections on {@code socket} until it closes, each served on a thread of its own. */
    static void serveEach(ServerSocket socket, String name, Consumer<Socket> serve) {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve.accept(client), name + "-call");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) line.write(b);
            OutputStream toServer = server.getOutputStream();
            toServer.write((encode(line.toString(StandardCharsets.ISO_8859_1).trim()) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> pipe(in, toServer), "cloud-stand-in-front-up");
            up.setDaemon(true);
            up.start();
            InputStream fromServer = server.getInputStream();
            ByteArrayOutputStream status = new ByteArrayOutputStream();
            for (int b; (b = fromServer.read()) != -1 && b != '\n'; ) status.write(b);
            c.getOutputStream().write((status.toString(StandardCharsets.ISO_8859_1).trim() + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pipe(fromServer, c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server closed the connection
        }
    }

    private static String encode(String requestLine) {
        StringBuilder out = new StringBuilder();
        for (char ch : requestLine.toCharArray()) {
            if (REFUSED.indexOf(ch) >= 0) out.append('%').append(String.format("%02X", (int) ch));
            else out.append(ch);
        }
        return out.toString();
    }

    static void pipe(InputStream from, OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.read(buffer)) != -1; ) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
    }
}
