package com.weltedex.workflow.workflowui.input.shapefile;

import com.weltedex.workflow.workflowui.base.BaseFileSet;

/**
 * Settings of a shapefile input node.
 */
public class ShapeSet extends BaseFileSet {

    private static final long serialVersionUID = 1L;
}
