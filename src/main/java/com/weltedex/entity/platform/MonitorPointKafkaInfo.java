/*
 * Mutable snapshot of broker metrics taken at fetchTime: three per-second rates as Doubles, four
 * partition and controller counts as Integers, and appstatus, hostname, ip and host strings. Each
 * field starts null, and setters store values unchanged.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointKafkaInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Rates are Doubles, so fractional values such as 12.5 are kept; a null rate throws
     * NullPointerException if unboxed.
     */
    private Double messagesInPerSec;
    private Double bytesInPerSec;
    private Double bytesOutPerSec;
    /**
     * The counts are independent; nothing here keeps underReplicatedPartitions at or below
     * partitionCount, so 7 against 3 is stored as given.
     */
    private Integer underReplicatedPartitions;
    private Integer partitionCount;
    private Integer leaderCount;
    /**
     * Any integer, null included, is accepted here; the class does not limit this count to a
     * particular range.
     */
    private Integer activeControllerCount;
    /**
     * getFetchTime returns the stored Date object, so mutating it changes this snapshot.
     */
    private Date fetchTime;
    /**
     * appstatus, hostname, ip and host are separate strings with no format checks and no link
     * between them.
     */
    private String appstatus;
    private String hostname;
    private String ip;
    private String host;

    public Double getMessagesInPerSec() {
        return messagesInPerSec;
    }

    public void setMessagesInPerSec(Double messagesInPerSec) {
        this.messagesInPerSec = messagesInPerSec;
    }

    public Double getBytesInPerSec() {
        return bytesInPerSec;
    }

    public void setBytesInPerSec(Double bytesInPerSec) {
        this.bytesInPerSec = bytesInPerSec;
    }

    public Double getBytesOutPerSec() {
        return bytesOutPerSec;
    }

    public void setBytesOutPerSec(Double bytesOutPerSec) {
        this.bytesOutPerSec = bytesOutPerSec;
    }

    public Integer getUnderReplicatedPartitions() {
        return underReplicatedPartitions;
    }

    public void setUnderReplicatedPartitions(Integer underReplicatedPartitions) {
        this.underReplicatedPartitions = underReplicatedPartitions;
    }

    public Integer getPartitionCount() {
        return partitionCount;
    }

    public void setPartitionCount(Integer partitionCount) {
        this.partitionCount = partitionCount;
    }

    public Integer getLeaderCount() {
        return leaderCount;
    }

    public void setLeaderCount(Integer leaderCount) {
        this.leaderCount = leaderCount;
    }

    public Integer getActiveControllerCount() {
        return activeControllerCount;
    }

    public void setActiveControllerCount(Integer activeControllerCount) {
        this.activeControllerCount = activeControllerCount;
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
