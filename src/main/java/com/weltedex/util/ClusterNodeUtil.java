/*
 * Turns an IP into a snapshot of the Ignite node running there. getClusterNodeInfo first resolves
 * the IP to a node UUID through a new BaseIgniteUtil instance, then looks that UUID up in the
 * cluster seen by the shared client from getZkpIgniteClient, and copies the node's identity and
 * metrics into a NodeInfo. Either lookup coming back empty ends the call with null rather than an
 * exception. The result holds plain values copied once per call, so it does not follow the node
 * afterwards; call again for fresh numbers.
 */
package com.weltedex.util;

import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.plugin.BaseIgniteUtil;

import java.util.UUID;

import org.apache.ignite.Ignite;
import org.apache.ignite.cluster.ClusterMetrics;
import org.apache.ignite.cluster.ClusterNode;

/**
 * Details of a workflow cluster node, read from the metrics of the Ignite node that runs on its
 * IP. ClusterNodeInfo itself has no properties, so the values travel in the subclass NodeInfo.
 */
public class ClusterNodeUtil {

    /**
     * Details of the Ignite node on ip, or null when no node runs there.
     */
    public static ClusterNodeInfo getClusterNodeInfo(String ip) {
        BaseIgniteUtil igniteUtil = new BaseIgniteUtil();
        UUID id = igniteUtil.findIginteNodeUUID(ip);
        // With no UUID for this IP the Ignite client is never touched.
        if (id == null) {
            return null;
        }
        Ignite ignite = BaseIgniteUtil.getZkpIgniteClient();
        ClusterNode node = ignite.cluster().node(id);
        // The node can leave the cluster between the UUID lookup and this call; node(id) then
        // gives null, which is handled the same as an unknown IP.
        if (node == null) {
            return null;
        }
        // One metrics object is fetched and read for every number below, rather than calling
        // node.metrics() once per field.
        ClusterMetrics metrics = node.metrics();
        NodeInfo info = new NodeInfo();
        // ip is the value the caller passed in, not one read from the node, so it is not checked
        // against addresses.
        info.setIp(ip);
        info.setNodeId(id.toString());
        // Collections are flattened to comma-separated text, for example host names a and b give
        // "a,b".
        info.setHostNames(String.join(",", node.hostNames()));
        info.setAddresses(String.join(",", node.addresses()));
        // String.valueOf turns a null version into the text "null" instead of throwing.
        info.setVersion(String.valueOf(node.version()));
        info.setTotalCpus(metrics.getTotalCpus());
        // The current load, not the average over time that Ignite also tracks.
        info.setCpuLoad(metrics.getCurrentCpuLoad());
        info.setHeapUsed(metrics.getHeapMemoryUsed());
        info.setHeapMax(metrics.getHeapMemoryMaximum());
        info.setNonHeapUsed(metrics.getNonHeapMemoryUsed());
        info.setThreadCount(metrics.getCurrentThreadCount());
        info.setUpTime(metrics.getUpTime());
        info.setStartTime(metrics.getNodeStartTime());
        // activeJobs counts jobs running now, while executedJobs is a running total since the node
        // started.
        info.setActiveJobs(metrics.getCurrentActiveJobs());
        info.setExecutedJobs(metrics.getTotalExecutedJobs());
        return info;
    }

    /**
     * The metrics of one node: memory in bytes, times in milliseconds, cpuLoad from 0 to 1
     * (negative when the JVM cannot tell).
     */
    public static class NodeInfo extends ClusterNodeInfo {

        private static final long serialVersionUID = 1L;

        /**
         * Each field matches one set call in getClusterNodeInfo; a new metric needs a field, its
         * accessors and a set call there.
         */
        private String ip;
        private String nodeId;
        private String hostNames;
        private String addresses;
        private String version;
        private int totalCpus;
        private double cpuLoad;
        private long heapUsed;
        private long heapMax;
        private long nonHeapUsed;
        private int threadCount;
        private long upTime;
        private long startTime;
        private int activeJobs;
        private int executedJobs;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getHostNames() {
            return hostNames;
        }

        public void setHostNames(String hostNames) {
            this.hostNames = hostNames;
        }

        public String getAddresses() {
            return addresses;
        }

        public void setAddresses(String addresses) {
            this.addresses = addresses;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getTotalCpus() {
            return totalCpus;
        }

        public void setTotalCpus(int totalCpus) {
            this.totalCpus = totalCpus;
        }

        public double getCpuLoad() {
            return cpuLoad;
        }

        public void setCpuLoad(double cpuLoad) {
            this.cpuLoad = cpuLoad;
        }

        public long getHeapUsed() {
            return heapUsed;
        }

        public void setHeapUsed(long heapUsed) {
            this.heapUsed = heapUsed;
        }

        public long getHeapMax() {
            return heapMax;
        }

        public void setHeapMax(long heapMax) {
            this.heapMax = heapMax;
        }

        public long getNonHeapUsed() {
            return nonHeapUsed;
        }

        public void setNonHeapUsed(long nonHeapUsed) {
            this.nonHeapUsed = nonHeapUsed;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public void setThreadCount(int threadCount) {
            this.threadCount = threadCount;
        }

        public long getUpTime() {
            return upTime;
        }

        public void setUpTime(long upTime) {
            this.upTime = upTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getActiveJobs() {
            return activeJobs;
        }

        public void setActiveJobs(int activeJobs) {
            this.activeJobs = activeJobs;
        }

        public int getExecutedJobs() {
            return executedJobs;
        }

        public void setExecutedJobs(int executedJobs) {
            this.executedJobs = executedJobs;
        }
    }
}
