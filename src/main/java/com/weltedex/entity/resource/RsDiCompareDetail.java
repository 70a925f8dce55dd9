/*
 * Bean for one detail of a compare rule: ruleId holds the rule's id as a string and datasourceType
 * a type string; RsDiCompareRule carries these in its rsDiCompareDetail list.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDiCompareDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String ruleId;
    private String datasourceType;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }
}
