/*
 * Records, on top of TrackableEntity, one entry tying a businessId and businessSubId to a
 * columnType and a dimMeaType/dimMeaId pair, all Strings stored without checks.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvBusinessObjectAnalysis extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String businessSubId;
    /**
     * columnType is free text; this class fixes no set of allowed values.
     */
    private String columnType;
    private String dimMeaType;
    /**
     * dimMeaId is a bare String id. Nothing in this class ties it to a DvDimensionMetric or checks
     * it against dimMeaType.
     */
    private String dimMeaId;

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

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getDimMeaType() {
        return dimMeaType;
    }

    public void setDimMeaType(String dimMeaType) {
        this.dimMeaType = dimMeaType;
    }

    public String getDimMeaId() {
        return dimMeaId;
    }

    public void setDimMeaId(String dimMeaId) {
        this.dimMeaId = dimMeaId;
    }
}
