package com.weltedex.workflow.workflowui.output.readRecord;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of the node that stores the file read records of a run.
 */
public class ReadRecordSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
