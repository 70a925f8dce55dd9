/*
 * Declares no fields of its own; only serialVersionUID is added to TrackableEntity.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsRpDataAuthDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

}
