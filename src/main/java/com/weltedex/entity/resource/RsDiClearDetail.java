/*
 * Bean adding a clearRuleId string to TrackableEntity; RsDiClearRule holds these details in its
 * rsDiClearDetails list.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDiClearDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String clearRuleId;

    public String getClearRuleId() {
        return clearRuleId;
    }

    public void setClearRuleId(String clearRuleId) {
        this.clearRuleId = clearRuleId;
    }
}
