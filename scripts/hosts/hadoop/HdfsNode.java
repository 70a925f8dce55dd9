import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;

/**
 * Starts an HDFS for the platform's Hadoop monitor and file jobs, bound to loopback only: a
 * NameNode with RPC on 127.0.0.1:9000 (hdfs://127.0.0.1:9000) and HTTP on 127.0.0.1:50070
 * (http://127.0.0.1:50070/jmx), and one DataNode. The file system lives under the given directory
 * and is formatted anew at each start (a scratch file system for the jobs and their tests).
 * Run by scripts/hosts.sh: {@code java -cp <classpath> HdfsNode.java <base dir>}.
 */
public class HdfsNode {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        Configuration conf = new Configuration();
        conf.set("dfs.namenode.rpc-bind-host", "127.0.0.1");
        conf.set("dfs.namenode.http-bind-host", "127.0.0.1");
        conf.set("dfs.permissions.enabled", "false");
        conf.setBoolean("dfs.webhdfs.enabled", true);
        MiniDFSCluster cluster = new MiniDFSCluster.Builder(conf, base)
                .nameNodePort(9000)
                .nameNodeHttpPort(50070)
                .numDataNodes(1)
                .format(true)
                .build();
        cluster.waitActive();
        // One file is written at start, so the NameNode reports its block metrics (AddBlock...) as
        // a file system in use does.
        try (FSDataOutputStream out = cluster.getFileSystem().create(new Path("/weltedex/started"))) {
            out.writeBytes("started\n");
        }
        // Its threads do not hold the JVM: the main thread keeps it alive until it is stopped.
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            cluster.shutdown();
            stopped.countDown();
        }));
        System.out.println("HDFS started: hdfs://127.0.0.1:9000, http://127.0.0.1:50070");
        stopped.await();
    }
}
