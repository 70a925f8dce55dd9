package com.weltedex.workflow.workflowui.tans.dataencrypt;

import com.weltedex.workflow.workflowui.base.BasePluginSet;

/**
 * Settings of a data decryption node.
 */
public class DataDecryptSet extends BasePluginSet {

    private static final long serialVersionUID = 1L;
}
