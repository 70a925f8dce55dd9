package com.weltedex.workflow.workflowui.output.excel;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of an Excel file output node.
 */
public class ExcelInsertSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
