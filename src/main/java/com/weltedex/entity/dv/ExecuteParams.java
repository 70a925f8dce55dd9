/*
 * Carries the inputs of one analysis run. rows and columns name entries only through RowOrClomn
 * ids, unlike DvBusinessObjectDetail, which stores whole DvDimensionMetric objects.
 */
package com.weltedex.entity.dv;

import java.io.Serializable;
import java.util.List;

/**
 * An analysis request: the business object, the dimension/metric ids placed on rows and columns, and the row limit.
 */
public class ExecuteParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private List<RowOrClomn> rows;
    private List<RowOrClomn> columns;
    /**
     * limit is a primitive int, so it is 0 when never set and any negative value is accepted. It
     * cannot express an absent value the way the Integer limit of DvBusinessObjectDetail can.
     */
    private int limit;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public List<RowOrClomn> getRows() {
        return rows;
    }

    public void setRows(List<RowOrClomn> rows) {
        this.rows = rows;
    }

    public List<RowOrClomn> getColumns() {
        return columns;
    }

    public void setColumns(List<RowOrClomn> columns) {
        this.columns = columns;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
