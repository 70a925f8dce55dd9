/*
 * Mutable snapshot of server metrics taken at fetchTime: three latency figures plus packet,
 * connection, znode, watch, follower and file descriptor counts, all as Longs, along with
 * zkServerState, appstatus, hostname, host and ip strings. Fields start null, and setters store
 * values as given.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointZookeeperInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The average is a Long, so a fractional value must be rounded or cut by whoever sets it: 2.7
     * can arrive only as 2 or 3.
     */
    private Long zkAvgLatency;
    private Long zkMaxLatency;
    /**
     * Min, average and max are set separately; nothing keeps min at or below avg at or below max,
     * so 5, 3, 1 is stored as is.
     */
    private Long zkMinLatency;
    /**
     * Packet counters are Longs, so counts past 2,147,483,647 fit without overflow.
     */
    private Long zkPacketsReceived;
    private Long zkPacketsSent;
    private Long zkNumAliveConnections;
    private Long zkZnodeCount;
    private Long zkWatchCount;
    /**
     * A count kept as a Long; null means not set, and unboxing null throws NullPointerException.
     */
    private Long zkFollowers;
    /**
     * Stored as received; no limit is compared against this count.
     */
    private Long zkOpenFileDescriptorCount;
    /**
     * Server state is free text; no allowed values are checked.
     */
    private String zkServerState;
    private String appstatus;
    /**
     * hostname, host and ip are three separate strings, declared in that order; none is filled in
     * from another.
     */
    private String hostname;
    private String host;
    private String ip;
    /**
     * getFetchTime returns this Date object itself, so changing it changes the snapshot.
     */
    private Date fetchTime;

    public Long getZkAvgLatency() {
        return zkAvgLatency;
    }

    public void setZkAvgLatency(Long zkAvgLatency) {
        this.zkAvgLatency = zkAvgLatency;
    }

    public Long getZkMaxLatency() {
        return zkMaxLatency;
    }

    public void setZkMaxLatency(Long zkMaxLatency) {
        this.zkMaxLatency = zkMaxLatency;
    }

    public Long getZkMinLatency() {
        return zkMinLatency;
    }

    public void setZkMinLatency(Long zkMinLatency) {
        this.zkMinLatency = zkMinLatency;
    }

    public Long getZkPacketsReceived() {
        return zkPacketsReceived;
    }

    public void setZkPacketsReceived(Long zkPacketsReceived) {
        this.zkPacketsReceived = zkPacketsReceived;
    }

    public Long getZkPacketsSent() {
        return zkPacketsSent;
    }

    public void setZkPacketsSent(Long zkPacketsSent) {
        this.zkPacketsSent = zkPacketsSent;
    }

    public Long getZkNumAliveConnections() {
        return zkNumAliveConnections;
    }

    public void setZkNumAliveConnections(Long zkNumAliveConnections) {
        this.zkNumAliveConnections = zkNumAliveConnections;
    }

    public Long getZkZnodeCount() {
        return zkZnodeCount;
    }

    public void setZkZnodeCount(Long zkZnodeCount) {
        this.zkZnodeCount = zkZnodeCount;
    }

    public Long getZkWatchCount() {
        return zkWatchCount;
    }

    public void setZkWatchCount(Long zkWatchCount) {
        this.zkWatchCount = zkWatchCount;
    }

    public Long getZkFollowers() {
        return zkFollowers;
    }

    public void setZkFollowers(Long zkFollowers) {
        this.zkFollowers = zkFollowers;
    }

    public Long getZkOpenFileDescriptorCount() {
        return zkOpenFileDescriptorCount;
    }

    public void setZkOpenFileDescriptorCount(Long zkOpenFileDescriptorCount) {
        this.zkOpenFileDescriptorCount = zkOpenFileDescriptorCount;
    }

    public String getZkServerState() {
        return zkServerState;
    }

    public void setZkServerState(String zkServerState) {
        this.zkServerState = zkServerState;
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }
}
