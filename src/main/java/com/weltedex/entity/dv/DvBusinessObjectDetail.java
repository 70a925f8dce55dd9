/*
 * Holds an analysis setup on top of TrackableEntity: the businessId and businessSubId it applies
 * to, a limit and a dataNums count, the DvDimensionMetric lists placed on rows and columns, and
 * creation and update dates.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class DvBusinessObjectDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String businessSubId;
    /**
     * limit and dataNums are Integer, so they are null until set. Passing a null one to an int
     * parameter, such as ExecuteParams.setLimit(int), throws NullPointerException on unboxing.
     */
    private Integer limit;
    private Integer dataNums;
    /**
     * rows and columns carry whole DvDimensionMetric objects, whereas ExecuteParams carries only
     * RowOrClomn ids for the same roles. Both lists are kept by reference.
     */
    private List<DvDimensionMetric> rows;
    private List<DvDimensionMetric> columns;
    /**
     * Both dates are mutable objects returned as stored, and nothing here sets updateDate when
     * other fields change.
     */
    private Date createDate;
    private Date updateDate;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessSubId() {
        return businessSubId;
    }

    public void setBusinessSubId(String businessSubId) {
        this.businessSubId = businessSubId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getDataNums() {
        return dataNums;
    }

    public void setDataNums(Integer dataNums) {
        this.dataNums = dataNums;
    }

    public List<DvDimensionMetric> getRows() {
        return rows;
    }

    public void setRows(List<DvDimensionMetric> rows) {
        this.rows = rows;
    }

    public List<DvDimensionMetric> getColumns() {
        return columns;
    }

    public void setColumns(List<DvDimensionMetric> columns) {
        this.columns = columns;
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
