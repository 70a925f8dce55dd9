/*
 * Stand-in for a Tachyon (Alluxio) master and worker, which no package serves here: it answers only the metrics
 * servlet, GET /metrics/json, on a master port and a worker port, with the gauges and counters the platform's
 * Tachyon monitor reads. The gauges describe a real storage folder of this machine (its disk's capacity, the files
 * in it); this stand-in serves no file operations, so the operation counters stay 0.
 * Run: java TachyonMetricsServer.java <masterPort> <workerPort> <storage folder>
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class TachyonMetricsServer {

    private static final String[] MASTER_COUNTERS = {"CreateFileOps", "DeleteFileOps", "FilesCheckpointed", "FilesCreated",
        "FilesDeleted", "FilesRenamed", "GetFileStatusOps", "RenameFileOps"};
    private static final String[] WORKER_COUNTERS = {"BlocksAccessed", "BlocksCanceled", "BlocksDeleted",
        "BlocksEvicted", "BlocksPromoted", "BlocksReadLocal", "BlocksReadRemote", "BlocksWrittenLocal", "BlocksWrittenRemote",
        "BytesReadLocal", "BytesReadRemote", "BytesReadUfs", "BytesWrittenLocal", "BytesWrittenRemote", "BytesWrittenUfs"};

    public static void main(String[] args) throws Exception {
        File storage = new File(args[2]);
        storage.mkdirs();
        serve(Integer.parseInt(args[0]), "master", storage);
        serve(Integer.parseInt(args[1]), "worker", storage);
    }

    private static void serve(int port, String role, File storage) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/metrics/json", exchange -> {
            byte[] body = metrics(role, storage).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String metrics(String role, File storage) {
        Map<String, Long> gauges = new TreeMap<>();
        long total = storage.getTotalSpace();
        long free = storage.getUsableSpace();
        gauges.put(role + ".CapacityTotal", total);
        gauges.put(role + ".CapacityFree", free);
        gauges.put(role + ".CapacityUsed", total - free);
        long files = 0;
        try (Stream<java.nio.file.Path> walk = Files.walk(storage.toPath())) {
            files = walk.filter(Files::isRegularFile).count();
        } catch (Exception e) {
            // an unreadable folder counts no files
        }
        if ("worker".equals(role)) {
            gauges.put("worker.BlocksCached", files);
        } else {
            gauges.put("master.FilesPinned", 0L);
            gauges.put("master.FilesTotal", files);
            gauges.put("master.UnderFsCapacityTotal", total);
            gauges.put("master.UnderFsCapacityFree", free);
            gauges.put("master.UnderFsCapacityUsed", total - free);
            gauges.put("master.Workers", 1L);
        }
        StringBuilder json = new StringBuilder("{\"gauges\":{");
        String sep = "";
        for (Map.Entry<String, Long> g : gauges.entrySet()) {
            json.append(sep).append('"').append(g.getKey()).append("\":{\"value\":").append(g.getValue()).append('}');
            sep = ",";
        }
        json.append("},\"counters\":{");
        sep = "";
        for (String c : "master".equals(role) ? MASTER_COUNTERS : WORKER_COUNTERS) {
            json.append(sep).append('"').append(role).append('.').append(c).append("\":{\"count\":0}");
            sep = ",";
        }
        return json.append("}}").toString();
    }
}
