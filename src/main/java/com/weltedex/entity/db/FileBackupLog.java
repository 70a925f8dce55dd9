package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class FileBackupLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

}
