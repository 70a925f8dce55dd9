/*
 * Mutable snapshot of one node's metrics with a fetchTime and appstatus, hostname, ip and host
 * strings. Counters and sizes are Longs, while the average times are Doubles. Every field is an
 * object type that starts null, and setters store values unchanged with no range or unit checks.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointHadoopInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The used and committed heap figures are independent fields; nothing here keeps used at or
     * below committed, so 900 used against 512 committed is stored as is.
     */
    private Long memHeapUsedM;
    private Long memHeapCommittedM;
    /**
     * Byte counters are Longs, so values past 2,147,483,647 fit without overflow.
     */
    private Long receivedBytes;
    private Long sentBytes;
    private Long rpcQueueTimeNumOps;
    /**
     * Doubles keep fractional averages such as 0.25 that a Long would lose; unboxing a null one to
     * double throws NullPointerException.
     */
    private Double rpcQueueTimeAvgTime;
    /**
     * The operation count and its average sit in separate fields and are set separately, so a
     * snapshot can hold one without the other.
     */
    private Long rpcProcessingTimeNumOps;
    private Double rpcProcessingAvgTime;
    private Long numOpenConnections;
    /**
     * cacheHit and cacheCleared here and cacheUpdated further down are three separate counters;
     * none is derived from the others.
     */
    private Long cacheHit;
    private Long cacheCleared;
    /**
     * createFileOps counts operations, while filesCreated and filesDeleted are their own fields;
     * no difference between created and deleted is computed.
     */
    private Long createFileOps;
    private Long filesCreated;
    private Long filesDeleted;
    /**
     * The three averages are plain Doubles with no unit attached by this class.
     */
    private Double syncsAvgTime;
    private Double transactionsAvgTime;
    private Double addBlockAvgTime;
    private Long cacheUpdated;
    /**
     * Mutable Date returned by reference from getFetchTime, so changing the returned object alters
     * this snapshot.
     */
    private Date fetchTime;
    /**
     * appstatus is free text; no set of allowed values is enforced.
     */
    private String appstatus;
    /**
     * hostname, ip and host are three unrelated strings; setting one does not fill in the others.
     */
    private String hostname;
    private String ip;
    private String host;

    public Long getMemHeapUsedM() {
        return memHeapUsedM;
    }

    public void setMemHeapUsedM(Long memHeapUsedM) {
        this.memHeapUsedM = memHeapUsedM;
    }

    public Long getMemHeapCommittedM() {
        return memHeapCommittedM;
    }

    public void setMemHeapCommittedM(Long memHeapCommittedM) {
        this.memHeapCommittedM = memHeapCommittedM;
    }

    public Long getReceivedBytes() {
        return receivedBytes;
    }

    public void setReceivedBytes(Long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public Long getSentBytes() {
        return sentBytes;
    }

    public void setSentBytes(Long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public Long getRpcQueueTimeNumOps() {
        return rpcQueueTimeNumOps;
    }

    public void setRpcQueueTimeNumOps(Long rpcQueueTimeNumOps) {
        this.rpcQueueTimeNumOps = rpcQueueTimeNumOps;
    }

    public Double getRpcQueueTimeAvgTime() {
        return rpcQueueTimeAvgTime;
    }

    public void setRpcQueueTimeAvgTime(Double rpcQueueTimeAvgTime) {
        this.rpcQueueTimeAvgTime = rpcQueueTimeAvgTime;
    }

    public Long getRpcProcessingTimeNumOps() {
        return rpcProcessingTimeNumOps;
    }

    public void setRpcProcessingTimeNumOps(Long rpcProcessingTimeNumOps) {
        this.rpcProcessingTimeNumOps = rpcProcessingTimeNumOps;
    }

    public Double getRpcProcessingAvgTime() {
        return rpcProcessingAvgTime;
    }

    public void setRpcProcessingAvgTime(Double rpcProcessingAvgTime) {
        this.rpcProcessingAvgTime = rpcProcessingAvgTime;
    }

    public Long getNumOpenConnections() {
        return numOpenConnections;
    }

    public void setNumOpenConnections(Long numOpenConnections) {
        this.numOpenConnections = numOpenConnections;
    }

    public Long getCacheHit() {
        return cacheHit;
    }

    public void setCacheHit(Long cacheHit) {
        this.cacheHit = cacheHit;
    }

    public Long getCacheCleared() {
        return cacheCleared;
    }

    public void setCacheCleared(Long cacheCleared) {
        this.cacheCleared = cacheCleared;
    }

    public Long getCreateFileOps() {
        return createFileOps;
    }

    public void setCreateFileOps(Long createFileOps) {
        this.createFileOps = createFileOps;
    }

    public Long getFilesCreated() {
        return filesCreated;
    }

    public void setFilesCreated(Long filesCreated) {
        this.filesCreated = filesCreated;
    }

    public Long getFilesDeleted() {
        return filesDeleted;
    }

    public void setFilesDeleted(Long filesDeleted) {
        this.filesDeleted = filesDeleted;
    }

    public Double getSyncsAvgTime() {
        return syncsAvgTime;
    }

    public void setSyncsAvgTime(Double syncsAvgTime) {
        this.syncsAvgTime = syncsAvgTime;
    }

    public Double getTransactionsAvgTime() {
        return transactionsAvgTime;
    }

    public void setTransactionsAvgTime(Double transactionsAvgTime) {
        this.transactionsAvgTime = transactionsAvgTime;
    }

    public Double getAddBlockAvgTime() {
        return addBlockAvgTime;
    }

    public void setAddBlockAvgTime(Double addBlockAvgTime) {
        this.addBlockAvgTime = addBlockAvgTime;
    }

    /**
     * Returns null until setCacheUpdated runs, as the field has no initializer.
     */
    public Long getCacheUpdated() {
        return cacheUpdated;
    }

    public void setCacheUpdated(Long cacheUpdated) {
        this.cacheUpdated = cacheUpdated;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(String appstatus) {
        this.appstatus = appstatus;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
