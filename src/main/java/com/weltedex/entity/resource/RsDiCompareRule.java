/*
 * Bean whose only own field is a list of RsDiCompareDetail, held under the singular name
 * rsDiCompareDetail; the accessors hand that list in and out without copying.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.List;

public class RsDiCompareRule extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private List<RsDiCompareDetail> rsDiCompareDetail;

    public List<RsDiCompareDetail> getRsDiCompareDetail() {
        return rsDiCompareDetail;
    }

    public void setRsDiCompareDetail(List<RsDiCompareDetail> rsDiCompareDetail) {
        this.rsDiCompareDetail = rsDiCompareDetail;
    }
}
