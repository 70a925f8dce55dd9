/*
 * Mutable snapshot of cluster metrics tied to a clusterName, hostname and ip, with a fetchTime for
 * when it was taken. Counts of nodes and shards are Integers, while document, operation, timing
 * and cache figures are Longs. All of them are boxed, so any metric can stay null when it was not
 * set. Setters store what they receive, with no range checks, no relations between fields and no
 * conversion of units.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointElasticSearchInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String clusterName;
    /**
     * status and appstatus are two independent strings; setting one never changes the other.
     */
    private String status;
    private String appstatus;
    private String hostname;
    private String ip;
    /**
     * Reading an unset count into an int unboxes null and throws NullPointerException, so callers
     * summing these fields should check for null first.
     */
    private Integer numberOfNodes;
    private Integer numberOfDataNodes;
    /**
     * Nothing ties the shard counts together: storing activePrimaryShards 10 and activeShards 5
     * keeps both values unchanged.
     */
    private Integer activePrimaryShards;
    private Integer activeShards;
    private Integer relocatingShards;
    private Integer initializingShards;
    private Integer unassignedShards;
    /**
     * Longs hold counts beyond the 2,147,483,647 an Integer can reach; docCount and docDeleted are
     * separate, and neither is subtracted from the other here.
     */
    private Long docCount;
    private Long docDeleted;
    private Long indexTotal;
    private Long refreshCount;
    /**
     * Stored as received; this class does no conversion between time units.
     */
    private Long refreshInMillis;
    /**
     * Under JavaBeans naming the property is getTotal, so its accessors read getGetTotal and
     * setGetTotal, and the same holds for getTimeInMillis and getMissingTotal.
     */
    private Long getTotal;
    private Long getTimeInMillis;
    private Long getMissingTotal;
    private Long searchTotal;
    private Long searchTimeInMillis;
    private Long fetchTotal;
    /**
     * One of four cache figures, each set on its own; nothing here derives a hit ratio from
     * cacheHitCount and cacheMissCount.
     */
    private Long cacheInMemorySize;
    private Long cacheEvictions;
    private Long cacheHitCount;
    private Long cacheMissCount;
    /**
     * The getter returns this same Date object, so a caller mutating it changes the stored
     * snapshot time.
     */
    private Date fetchTime;

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * ip is one string; the class does not parse or check its format, so any text, including a
     * host name, is accepted.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getNumberOfNodes() {
        return numberOfNodes;
    }

    public void setNumberOfNodes(Integer numberOfNodes) {
        this.numberOfNodes = numberOfNodes;
    }

    public Integer getNumberOfDataNodes() {
        return numberOfDataNodes;
    }

    public void setNumberOfDataNodes(Integer numberOfDataNodes) {
        this.numberOfDataNodes = numberOfDataNodes;
    }

    public Integer getActivePrimaryShards() {
        return activePrimaryShards;
    }

    public void setActivePrimaryShards(Integer activePrimaryShards) {
        this.activePrimaryShards = activePrimaryShards;
    }

    public Integer getActiveShards() {
        return activeShards;
    }

    public void setActiveShards(Integer activeShards) {
        this.activeShards = activeShards;
    }

    public Integer getRelocatingShards() {
        return relocatingShards;
    }

    public void setRelocatingShards(Integer relocatingShards) {
        this.relocatingShards = relocatingShards;
    }

    public Integer getInitializingShards() {
        return initializingShards;
    }

    public void setInitializingShards(Integer initializingShards) {
        this.initializingShards = initializingShards;
    }

    public Integer getUnassignedShards() {
        return unassignedShards;
    }

    public void setUnassignedShards(Integer unassignedShards) {
        this.unassignedShards = unassignedShards;
    }

    public Long getDocCount() {
        return docCount;
    }

    public void setDocCount(Long docCount) {
        this.docCount = docCount;
    }

    public Long getDocDeleted() {
        return docDeleted;
    }

    public void setDocDeleted(Long docDeleted) {
        this.docDeleted = docDeleted;
    }

    public Long getIndexTotal() {
        return indexTotal;
    }

    public void setIndexTotal(Long indexTotal) {
        this.indexTotal = indexTotal;
    }

    public Long getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(Long refreshCount) {
        this.refreshCount = refreshCount;
    }

    public Long getRefreshInMillis() {
        return refreshInMillis;
    }

    public void setRefreshInMillis(Long refreshInMillis) {
        this.refreshInMillis = refreshInMillis;
    }

    /**
     * Accessor for the getTotal property; the doubled get is the normal bean prefix added to that
     * name.
     */
    public Long getGetTotal() {
        return getTotal;
    }

    public void setGetTotal(Long getTotal) {
        this.getTotal = getTotal;
    }

    public Long getGetTimeInMillis() {
        return getTimeInMillis;
    }

    /**
     * Same pattern as getGetTotal: the property is getTimeInMillis, with the bean prefix get
     * added.
     */
    public void setGetTimeInMillis(Long getTimeInMillis) {
        this.getTimeInMillis = getTimeInMillis;
    }

    public Long getGetMissingTotal() {
        return getMissingTotal;
    }

    public void setGetMissingTotal(Long getMissingTotal) {
        this.getMissingTotal = getMissingTotal;
    }

    public Long getSearchTotal() {
        return searchTotal;
    }

    public void setSearchTotal(Long searchTotal) {
        this.searchTotal = searchTotal;
    }

    public Long getSearchTimeInMillis() {
        return searchTimeInMillis;
    }

    public void setSearchTimeInMillis(Long searchTimeInMillis) {
        this.searchTimeInMillis = searchTimeInMillis;
    }

    public Long getFetchTotal() {
        return fetchTotal;
    }

    public void setFetchTotal(Long fetchTotal) {
        this.fetchTotal = fetchTotal;
    }

    public Long getCacheInMemorySize() {
        return cacheInMemorySize;
    }

    public void setCacheInMemorySize(Long cacheInMemorySize) {
        this.cacheInMemorySize = cacheInMemorySize;
    }

    public Long getCacheEvictions() {
        return cacheEvictions;
    }

    public void setCacheEvictions(Long cacheEvictions) {
        this.cacheEvictions = cacheEvictions;
    }

    public Long getCacheHitCount() {
        return cacheHitCount;
    }

    public void setCacheHitCount(Long cacheHitCount) {
        this.cacheHitCount = cacheHitCount;
    }

    public Long getCacheMissCount() {
        return cacheMissCount;
    }

    public void setCacheMissCount(Long cacheMissCount) {
        this.cacheMissCount = cacheMissCount;
    }

    /**
     * Returns null until setFetchTime is called, as no field here has a default.
     */
    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }
}
