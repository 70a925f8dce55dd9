package com.weltedex.workflow.workflowui.input.excel;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of an incremental Excel file input node (reads only files not read before).
 */
public class EXCELIncrementSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
