/*
 * Carries a single record count.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseTableDataCount extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int: it reads 0 until set, so an unset count and an empty table look the same,
     * and counts above 2147483647 do not fit.
     */
    private int records;

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }
}
