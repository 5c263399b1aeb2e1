// Stand-in for the studio's config and bug-trace server, on this machine: a small working replacement.
// GET /<name> serves the config file <name> from its folder (hub.xml, remote.xml beside this file);
// POST /bug takes a crash report (the form field upload_data_v1) and writes it to <reports>/<request_id>.txt.
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class studioserver {
    public static final int PORT = 18607;
    private static final String UPLOAD_FIELD = "upload_data_v1=";

    private final HttpServer server;

    public studioserver(final File configs, final File reports) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(configs, new File(exchange.getRequestURI().getPath()).getName());
            if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/bug", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request_id = "";
            for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                if (param.startsWith("request_id=")) {
                    request_id = param.substring("request_id=".length());
                }
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !body.startsWith(UPLOAD_FIELD) || request_id.isEmpty()) {
                answer(exchange, 400, new byte[0]);
                return;
            }
            reports.mkdirs();
            File report = new File(reports, request_id + ".txt");
            Files.write(report.toPath(), URLDecoder.decode(body.substring(UPLOAD_FIELD.length()), StandardCharsets.UTF_8)
                    .getBytes(StandardCharsets.UTF_8));
            System.out.println("studioserver: crash report written to " + report);
            answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
