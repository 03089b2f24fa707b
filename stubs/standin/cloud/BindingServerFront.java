// Part of the cloud stand-in: the cloud-recording binding server as the app reaches it, over HTTPS
// (the app always puts "https://" before the binding server's host). A TLS front on a loopback port
// that hands each connection to the stand-in's own HTTP front. Its certificate is made once per run
// by the JDK's keytool for 127.0.0.1; trustStore() is a PKCS12 trust store holding it, for a test to
// trust (javax.net.ssl.trustStore) as a device trusts its cloud's certificate authority.
package standin.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class BindingServerFront {
    private static final String PASSWORD = "stand-in";
    private static SSLContext tls;
    private static Path trustStore;

    private final ServerSocket socket;
    private final InetSocketAddress target;

    BindingServerFront(InetSocketAddress target) throws IOException {
        this.target = target;
        socket = context().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        LenientFront.serveEach(socket, "binding-server-front", this::serve);
    }

    /** host:port, as the binding server is named in the cloud's answers. */
    String host() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    static synchronized Path trustStore() throws IOException {
        context();
        return trustStore;
    }

    private static synchronized SSLContext context() throws IOException {
        if (tls != null) return tls;
        try {
            Path dir = Files.createTempDirectory("binding-server");
            Path keys = dir.resolve("keys.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "binding", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.toString(),
                    "-storepass", PASSWORD).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                store.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, PASSWORD.toCharArray());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("binding", store.getCertificate("binding"));
            trustStore = dir.resolve("trust.p12");
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, PASSWORD.toCharArray());
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            tls = context;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Hands the call on; once the stand-in behind it has stopped, the front stops too. */
    private void serve(Socket client) {
        Socket server;
        try {
            server = new Socket(target.getAddress(), target.getPort());
        } catch (IOException stopped) {
            try {
                client.close();
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            return;
        }
        try (Socket c = client; Socket s = server) {
            InputStream in = c.getInputStream();
            OutputStream toServer = s.getOutputStream();
            Thread up = new Thread(() -> LenientFront.pipe(in, toServer), "binding-server-up");
            up.setDaemon(true);
            up.start();
            LenientFront.pipe(s.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server closed the connection
        }
    }
}
