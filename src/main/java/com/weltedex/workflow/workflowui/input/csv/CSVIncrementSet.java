package com.weltedex.workflow.workflowui.input.csv;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of an incremental CSV file input node (reads only files not read before).
 */
public class CSVIncrementSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
