// Stand-in for Facebook's birthday calendar export (Facebook is a sign-in service and is not rebuilt):
// a loopback HTTP server answering GET /birthdays.ics with an iCalendar file of the added friends.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacebookCalendarServer {
    private final List<String[]> friends = new CopyOnWriteArrayList<>(); // {name, yyyyMMdd, id}
    private HttpServer server;

    public FacebookCalendarServer addFriend(String name, String birthdayYyyyMMdd, String id) {
        friends.add(new String[]{name, birthdayYyyyMMdd, id});
        return this;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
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
