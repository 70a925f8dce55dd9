/*
 * Bean whose only own field is a list of RsDiClearDetail; the getter returns that list object
 * itself, and it is null until the setter runs.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.List;

public class RsDiClearRule extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private List<RsDiClearDetail> rsDiClearDetails;

    public List<RsDiClearDetail> getRsDiClearDetails() {
        return rsDiClearDetails;
    }

    public void setRsDiClearDetails(List<RsDiClearDetail> rsDiClearDetails) {
        this.rsDiClearDetails = rsDiClearDetails;
    }
}
