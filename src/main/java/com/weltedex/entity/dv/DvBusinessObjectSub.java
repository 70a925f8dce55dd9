/*
 * Links a business object to one source on top of TrackableEntity through four Strings:
 * businessId, sourceId, sourceType and sourceName.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvBusinessObjectSub extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String sourceId;
    private String sourceType;
    /**
     * sourceName is stored beside sourceId rather than looked up from it, so the two can disagree
     * if only one is updated.
     */
    private String sourceName;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
