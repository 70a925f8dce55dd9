/*
 * Pairs two DvDimensionMetric lists in a Serializable holder. Both are stored by reference and are
 * null until set.
 */
package com.weltedex.entity.dv;

import java.io.Serializable;
import java.util.List;

/**
 * The dimensions and the metrics configured for a business object (sub).
 */
public class DimAndMets implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DvDimensionMetric> dims;
    private List<DvDimensionMetric> metrs;

    public List<DvDimensionMetric> getDims() {
        return dims;
    }

    public void setDims(List<DvDimensionMetric> dims) {
        this.dims = dims;
    }

    /**
     * The getter is getMetrs, so the bean property is named metrs, spelled as is.
     */
    public List<DvDimensionMetric> getMetrs() {
        return metrs;
    }

    public void setMetrs(List<DvDimensionMetric> metrs) {
        this.metrs = metrs;
    }
}
