package com.weltedex.workflow.workflowui.input.excel;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of an Excel file input node.
 */
public class EXCELSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
