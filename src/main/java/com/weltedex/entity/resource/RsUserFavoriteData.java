/*
 * Pairs a tableId with an orgId; both are plain strings stored as given, and nothing here prevents
 * duplicate pairs.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsUserFavoriteData extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String tableId;
    private String orgId;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
