package com.weltedex.workflow.workflowui.input.csv;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of a CSV file input node.
 */
public class CSVSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
