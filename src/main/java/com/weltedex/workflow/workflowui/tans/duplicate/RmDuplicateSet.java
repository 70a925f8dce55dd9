package com.weltedex.workflow.workflowui.tans.duplicate;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of a duplicate removal node.
 */
public class RmDuplicateSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
