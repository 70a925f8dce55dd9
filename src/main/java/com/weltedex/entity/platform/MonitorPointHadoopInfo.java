package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointHadoopInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private Long memHeapUsedM;
    private Long memHeapCommittedM;
    private Long receivedBytes;
    private Long sentBytes;
    private Long rpcQueueTimeNumOps;
    private Long rpcQueueTimeAvgTime;
    private Long rpcProcessingTimeNumOps;
    private Long rpcProcessingAvgTime;
    private Long numOpenConnections;
    private Long cacheHit;
    private Long cacheCleared;
    private Long createFileOps;
    private Long filesCreated;
    private Long filesDeleted;
    private Long syncsAvgTime;
    private Long transactionsAvgTime;
    private Long addBlockAvgTime;
    private Date cacheUpdated;
    private Date fetchTime;
    private String appstatus;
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

    public Long getRpcQueueTimeAvgTime() {
        return rpcQueueTimeAvgTime;
    }

    public void setRpcQueueTimeAvgTime(Long rpcQueueTimeAvgTime) {
        this.rpcQueueTimeAvgTime = rpcQueueTimeAvgTime;
    }

    public Long getRpcProcessingTimeNumOps() {
        return rpcProcessingTimeNumOps;
    }

    public void setRpcProcessingTimeNumOps(Long rpcProcessingTimeNumOps) {
        this.rpcProcessingTimeNumOps = rpcProcessingTimeNumOps;
    }

    public Long getRpcProcessingAvgTime() {
        return rpcProcessingAvgTime;
    }

    public void setRpcProcessingAvgTime(Long rpcProcessingAvgTime) {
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

    public Long getSyncsAvgTime() {
        return syncsAvgTime;
    }

    public void setSyncsAvgTime(Long syncsAvgTime) {
        this.syncsAvgTime = syncsAvgTime;
    }

    public Long getTransactionsAvgTime() {
        return transactionsAvgTime;
    }

    public void setTransactionsAvgTime(Long transactionsAvgTime) {
        this.transactionsAvgTime = transactionsAvgTime;
    }

    public Long getAddBlockAvgTime() {
        return addBlockAvgTime;
    }

    public void setAddBlockAvgTime(Long addBlockAvgTime) {
        this.addBlockAvgTime = addBlockAvgTime;
    }

    public Date getCacheUpdated() {
        return cacheUpdated;
    }

    public void setCacheUpdated(Date cacheUpdated) {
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
