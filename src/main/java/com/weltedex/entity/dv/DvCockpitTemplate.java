/*
 * Declares no fields or methods beyond those inherited from TrackableEntity.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvCockpitTemplate extends TrackableEntity {

    private static final long serialVersionUID = 1L;

}
