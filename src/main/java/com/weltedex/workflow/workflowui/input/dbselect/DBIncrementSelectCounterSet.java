package com.weltedex.workflow.workflowui.input.dbselect;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of the node that saves the increment counters of a run.
 */
public class DBIncrementSelectCounterSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
