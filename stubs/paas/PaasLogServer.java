/*
 * Stand-in for the platform's request-log service (the PaaS that LogUtil posts to through paasIp/paasPort/
 * paasServer/paasRestUrl), which runs nowhere here: it answers only POST /paas/rest/base/appLog/saveAppLogByAppId,
 * keeps each posted log as one JSON line appended to appLog.jsonl in its data folder, and answers success.
 * Run: java PaasLogServer.java <port> <data folder>
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class PaasLogServer {

    private static final String PATH = "/paas/rest/base/appLog/saveAppLogByAppId";

    public static void main(String[] args) throws Exception {
        File data = new File(args[1]);
        data.mkdirs();
        File logs = new File(data, "appLog.jsonl");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(PATH, exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll("[\r\n]+", " ").trim();
            int status = 200;
            String answer = "{\"success\":true}";
            if (!"POST".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())
                || !json.startsWith("{")) {
                status = 400;
                answer = "{\"success\":false}";
            } else {
                synchronized (PaasLogServer.class) {
                    Files.write(logs.toPath(), (json + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
