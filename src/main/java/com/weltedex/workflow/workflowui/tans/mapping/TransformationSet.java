package com.weltedex.workflow.workflowui.tans.mapping;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of a field transformation node (compute, replace, connect, assign, substring).
 */
public class TransformationSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
