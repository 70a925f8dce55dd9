package com.weltedex.workflow.workflowui.output.IndexDBSet;

import com.weltedex.workflow.workflowui.base.BaseDBSet;

/**
 * Settings of an index (Elasticsearch) output node.
 */
public class ElasticInsertSet extends BaseDBSet {

    private static final long serialVersionUID = 1L;
}
