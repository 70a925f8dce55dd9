package com.weltedex.workflow.workflowui.input.dbselect;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

/**
 * Settings of a database query node whose rows become the output variable.
 */
public class DBSelectResolveSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;
}
