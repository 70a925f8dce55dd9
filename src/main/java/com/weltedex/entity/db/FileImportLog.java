/*
 * Records one run of an import, linked by importId, with its type, status, start and end times,
 * total and error counts kept as strings, the target path, and create and update timestamps.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class FileImportLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String importId;
    private String type;
    private String status;
    /**
     * startDate and endDate are set separately; nothing here checks that endDate is not before
     * startDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Counts are text, so callers parse them before arithmetic, e.g. totalNum "8" with errNum "2"
     * gives 6 successes; Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException.
     */
    private String totalNum;
    private String errNum;
    private String targetPath;
    /**
     * createDate and updateDate are distinct from the run times, and no setter updates them as a
     * side effect.
     */
    private Date createDate;
    private Date updateDate;

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getErrNum() {
        return errNum;
    }

    public void setErrNum(String errNum) {
        this.errNum = errNum;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
