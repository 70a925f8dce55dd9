package com.weltedex.workflow.workflowui.tans.filter;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of a row filter node.
 */
public class FilterSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
