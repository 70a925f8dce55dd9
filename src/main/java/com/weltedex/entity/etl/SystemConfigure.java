/*
 * Declares only a fixed serialization version over what TrackableEntity provides.
 */
package com.weltedex.entity.etl;

import com.weltedex.common.framework.domain.TrackableEntity;

public class SystemConfigure extends TrackableEntity {

    private static final long serialVersionUID = 1L;

}
