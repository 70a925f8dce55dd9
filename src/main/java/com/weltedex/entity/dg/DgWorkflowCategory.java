/*
 * Carries only a category name beyond TrackableEntity; the setter stores any String, and the
 * getter returns it unchanged.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgWorkflowCategory extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
