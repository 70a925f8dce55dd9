package com.weltedex.workflow.workflowui.tans.aggregation;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of an aggregation (converge) node.
 */
public class AggregationSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
