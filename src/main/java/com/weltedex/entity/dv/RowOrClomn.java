package com.weltedex.entity.dv;

import java.io.Serializable;

/**
 * A dimension/metric placed on the rows or columns of an analysis, by its DvDimensionMetric id.
 */
public class RowOrClomn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
