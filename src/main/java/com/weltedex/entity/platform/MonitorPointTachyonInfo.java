/*
 * Mutable snapshot of storage metrics taken at fetchTime: capacity totals, underFs capacity, file
 * operation counters, block and byte counters split into local, remote and Ufs, a worker count and
 * identifying strings. Every numeric field is a boxed Long except workers, which is an Integer, so
 * each starts null. Setters store values unchanged, and nothing here derives one figure from
 * another.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class MonitorPointTachyonInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Total, free and used are set independently: storing 100 total and 40 used leaves free null
     * rather than 60, and 100, 70, 40 is kept as is.
     */
    private Long capacityTotal;
    private Long capacityFree;
    private Long capacityUsed;
    /**
     * filesPinned and filesTotal are separate; nothing keeps pinned at or below total.
     */
    private Long filesPinned;
    private Long filesTotal;
    /**
     * The underFs trio follows the same rule and is declared in the order free, total, used; none
     * is computed from the others.
     */
    private Long underFsCapacityFree;
    private Long underFsCapacityTotal;
    private Long underFsCapacityUsed;
    /**
     * Operation counters and file counters are separate fields, so createFileOps need not equal
     * filesCreated in a stored snapshot.
     */
    private Long createFileOps;
    private Long deleteFileOps;
    /**
     * filesCheckpointed, filesCreated, filesDeleted and filesRenamed are four independent
     * counters.
     */
    private Long filesCheckpointed;
    private Long filesCreated;
    private Long filesDeleted;
    private Long filesRenamed;
    /**
     * Under JavaBeans naming this property is getFileStatusOps, so its accessors are
     * getGetFileStatusOps and setGetFileStatusOps.
     */
    private Long getFileStatusOps;
    private Long renameFileOps;
    /**
     * Block counters run from here to blocksWrittenRemote; each is set on its own, so local plus
     * remote reads are not totalled anywhere in this class.
     */
    private Long blocksCached;
    private Long blocksAccessed;
    /**
     * A canceled or evicted block count is recorded as given; no field is decremented when another
     * rises.
     */
    private Long blocksCanceled;
    private Long blocksDeleted;
    private Long blocksEvicted;
    private Long blocksPromoted;
    private Long blocksReadLocal;
    private Long blocksReadRemote;
    private Long blocksWrittenLocal;
    private Long blocksWrittenRemote;
    /**
     * Byte counters come in local, remote and Ufs variants for both reads and writes, six fields
     * in all, stored as Longs so sizes past 2,147,483,647 bytes fit.
     */
    private Long bytesReadLocal;
    private Long bytesReadRemote;
    private Long bytesReadUfs;
    private Long bytesWrittenLocal;
    private Long bytesWrittenRemote;
    private Long bytesWrittenUfs;
    /**
     * The only Integer counter here; unboxing it when null throws NullPointerException, as with
     * every Long in this class.
     */
    private Integer workers;
    /**
     * appstatus is free text, with no allowed set of values enforced.
     */
    private String appstatus;
    /**
     * Spelled hostName with a capital N and paired with ips, unlike hostname and ip in the other
     * monitor classes, so bean property mappings for this class must use these names.
     */
    private String hostName;
    /**
     * ips is one String; this class imposes no list structure or separator on it.
     */
    private String ips;
    /**
     * getFetchTime hands back the stored Date, so mutating the result changes this snapshot.
     */
    private Date fetchTime;

    public Long getCapacityTotal() {
        return capacityTotal;
    }

    /**
     * Accepts null, which clears a previously stored total.
     */
    public void setCapacityTotal(Long capacityTotal) {
        this.capacityTotal = capacityTotal;
    }

    public Long getCapacityFree() {
        return capacityFree;
    }

    public void setCapacityFree(Long capacityFree) {
        this.capacityFree = capacityFree;
    }

    public Long getCapacityUsed() {
        return capacityUsed;
    }

    public void setCapacityUsed(Long capacityUsed) {
        this.capacityUsed = capacityUsed;
    }

    public Long getFilesPinned() {
        return filesPinned;
    }

    public void setFilesPinned(Long filesPinned) {
        this.filesPinned = filesPinned;
    }

    public Long getFilesTotal() {
        return filesTotal;
    }

    public void setFilesTotal(Long filesTotal) {
        this.filesTotal = filesTotal;
    }

    public Long getUnderFsCapacityFree() {
        return underFsCapacityFree;
    }

    public void setUnderFsCapacityFree(Long underFsCapacityFree) {
        this.underFsCapacityFree = underFsCapacityFree;
    }

    public Long getUnderFsCapacityTotal() {
        return underFsCapacityTotal;
    }

    public void setUnderFsCapacityTotal(Long underFsCapacityTotal) {
        this.underFsCapacityTotal = underFsCapacityTotal;
    }

    public Long getUnderFsCapacityUsed() {
        return underFsCapacityUsed;
    }

    public void setUnderFsCapacityUsed(Long underFsCapacityUsed) {
        this.underFsCapacityUsed = underFsCapacityUsed;
    }

    public Long getCreateFileOps() {
        return createFileOps;
    }

    public void setCreateFileOps(Long createFileOps) {
        this.createFileOps = createFileOps;
    }

    public Long getDeleteFileOps() {
        return deleteFileOps;
    }

    public void setDeleteFileOps(Long deleteFileOps) {
        this.deleteFileOps = deleteFileOps;
    }

    public Long getFilesCheckpointed() {
        return filesCheckpointed;
    }

    public void setFilesCheckpointed(Long filesCheckpointed) {
        this.filesCheckpointed = filesCheckpointed;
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

    public Long getFilesRenamed() {
        return filesRenamed;
    }

    public void setFilesRenamed(Long filesRenamed) {
        this.filesRenamed = filesRenamed;
    }

    /**
     * Accessor for the getFileStatusOps property; the leading get is the bean prefix on that name.
     */
    public Long getGetFileStatusOps() {
        return getFileStatusOps;
    }

    public void setGetFileStatusOps(Long getFileStatusOps) {
        this.getFileStatusOps = getFileStatusOps;
    }

    public Long getRenameFileOps() {
        return renameFileOps;
    }

    public void setRenameFileOps(Long renameFileOps) {
        this.renameFileOps = renameFileOps;
    }

    public Long getBlocksCached() {
        return blocksCached;
    }

    public void setBlocksCached(Long blocksCached) {
        this.blocksCached = blocksCached;
    }

    public Long getBlocksAccessed() {
        return blocksAccessed;
    }

    public void setBlocksAccessed(Long blocksAccessed) {
        this.blocksAccessed = blocksAccessed;
    }

    public Long getBlocksCanceled() {
        return blocksCanceled;
    }

    public void setBlocksCanceled(Long blocksCanceled) {
        this.blocksCanceled = blocksCanceled;
    }

    public Long getBlocksDeleted() {
        return blocksDeleted;
    }

    public void setBlocksDeleted(Long blocksDeleted) {
        this.blocksDeleted = blocksDeleted;
    }

    public Long getBlocksEvicted() {
        return blocksEvicted;
    }

    public void setBlocksEvicted(Long blocksEvicted) {
        this.blocksEvicted = blocksEvicted;
    }

    public Long getBlocksPromoted() {
        return blocksPromoted;
    }

    public void setBlocksPromoted(Long blocksPromoted) {
        this.blocksPromoted = blocksPromoted;
    }

    public Long getBlocksReadLocal() {
        return blocksReadLocal;
    }

    public void setBlocksReadLocal(Long blocksReadLocal) {
        this.blocksReadLocal = blocksReadLocal;
    }

    public Long getBlocksReadRemote() {
        return blocksReadRemote;
    }

    public void setBlocksReadRemote(Long blocksReadRemote) {
        this.blocksReadRemote = blocksReadRemote;
    }

    public Long getBlocksWrittenLocal() {
        return blocksWrittenLocal;
    }

    public void setBlocksWrittenLocal(Long blocksWrittenLocal) {
        this.blocksWrittenLocal = blocksWrittenLocal;
    }

    public Long getBlocksWrittenRemote() {
        return blocksWrittenRemote;
    }

    public void setBlocksWrittenRemote(Long blocksWrittenRemote) {
        this.blocksWrittenRemote = blocksWrittenRemote;
    }

    public Long getBytesReadLocal() {
        return bytesReadLocal;
    }

    public void setBytesReadLocal(Long bytesReadLocal) {
        this.bytesReadLocal = bytesReadLocal;
    }

    public Long getBytesReadRemote() {
        return bytesReadRemote;
    }

    public void setBytesReadRemote(Long bytesReadRemote) {
        this.bytesReadRemote = bytesReadRemote;
    }

    /**
     * Returns null until setBytesReadUfs is called, like every getter here before its setter runs.
     */
    public Long getBytesReadUfs() {
        return bytesReadUfs;
    }

    public void setBytesReadUfs(Long bytesReadUfs) {
        this.bytesReadUfs = bytesReadUfs;
    }

    public Long getBytesWrittenLocal() {
        return bytesWrittenLocal;
    }

    public void setBytesWrittenLocal(Long bytesWrittenLocal) {
        this.bytesWrittenLocal = bytesWrittenLocal;
    }

    public Long getBytesWrittenRemote() {
        return bytesWrittenRemote;
    }

    public void setBytesWrittenRemote(Long bytesWrittenRemote) {
        this.bytesWrittenRemote = bytesWrittenRemote;
    }

    public Long getBytesWrittenUfs() {
        return bytesWrittenUfs;
    }

    public void setBytesWrittenUfs(Long bytesWrittenUfs) {
        this.bytesWrittenUfs = bytesWrittenUfs;
    }

    public Integer getWorkers() {
        return workers;
    }

    /**
     * Negative or zero worker counts are stored unchanged; no range is checked.
     */
    public void setWorkers(Integer workers) {
        this.workers = workers;
    }

    public String getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(String appstatus) {
        this.appstatus = appstatus;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIps() {
        return ips;
    }

    public void setIps(String ips) {
        this.ips = ips;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }
}
