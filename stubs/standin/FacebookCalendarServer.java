// Stand-in for Facebook's birthday calendar export (Facebook is a sign-in service and is not rebuilt):
// a loopback HTTPS server answering GET /birthdays.ics with an iCalendar file of the added friends.
// Its certificate is made once per run with the JDK's keytool, and start() makes this JVM trust it,
// as a device trusts Facebook's.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FacebookCalendarServer {
    private final List<String[]> friends = new CopyOnWriteArrayList<>(); // {name, yyyyMMdd, id}
    private static final char[] PASSWORD = "standin".toCharArray();
    private static SSLContext tls;
    private HttpsServer server;

    public FacebookCalendarServer addFriend(String name, String birthdayYyyyMMdd, String id) {
        friends.add(new String[]{name, birthdayYyyyMMdd, id});
        return this;
    }

    public void start() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        // This replaces the default factory for every later HttpsURLConnection in the JVM, which
        // then trusts only this certificate, whereas a device also trusts public CAs.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        server.createContext("/", this::handle);
        server.start();
    }

    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls == null) {
            File file = File.createTempFile("standin-facebook", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        }
        return tls;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getLink() {
        return "webcal://127.0.0.1:" + getPort() + "/birthdays.ics";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        if (!"/birthdays.ics".equals(exchange.getRequestURI().getPath())) {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "Method not allowed".getBytes(StandardCharsets.UTF_8);
        } else {
            body = calendar().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/calendar; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String calendar() {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//standin//birthdays//EN\r\n")
                .append("CALSCALE:GREGORIAN\r\nMETHOD:PUBLISH\r\n");
        for (String[] f : friends) {
            sb.append("BEGIN:VEVENT\r\n")
                    .append("DTSTART:").append(f[1]).append("\r\n")
                    .append("SUMMARY:").append(f[0]).append("'s birthday\r\n")
                    .append("RRULE:FREQ=YEARLY\r\n")
                    .append("DURATION:P1D\r\n")
                    .append("UID:b").append(f[2]).append("@facebook.com\r\n")
                    .append("END:VEVENT\r\n");
        }
        return sb.append("END:VCALENDAR\r\n").toString();
    }
}
