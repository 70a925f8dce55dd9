import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.elasticsearch.common.logging.LogConfigurator;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * Starts one Elasticsearch 5.6 node for the platform's index jobs, bound to loopback only:
 * cluster weltedex-es, HTTP on 127.0.0.1:9200, transport on 127.0.0.1:9300. It loads the Netty4
 * transport (which the transport client talks to) and the reindex module (delete by query).
 * A Node started this way runs no bootstrap checks, so it needs no system tuning.
 * Run by scripts/hosts.sh: {@code java -cp <classpath> EsNode.java <home dir>}.
 */
public class EsNode extends Node {

    private EsNode(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, null),
                Arrays.asList(Netty4Plugin.class, ReindexPlugin.class));
    }

    public static void main(String[] args) throws Exception {
        Settings settings = Settings.builder()
                .put("path.home", args[0])
                .put("cluster.name", "weltedex-es")
                .put("node.name", "weltedex-es-0")
                .put("network.host", "127.0.0.1")
                .put("http.port", "9200")
                .put("transport.tcp.port", "9300")
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                .put("discovery.type", "single-node")
                .put("logger.level", "INFO")
                .build();
        LogConfigurator.configureWithoutConfig(settings);
        Node node = new EsNode(settings).start();
        // The node's own threads are daemons: the main thread keeps the JVM alive until it is stopped.
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stopped.countDown();
            }
        }));
        System.out.println("weltedex-es started on 127.0.0.1:9200 (http) and 127.0.0.1:9300 (transport)");
        stopped.await();
    }
}
