package com.weltedex.plugin.action;

import com.weltedex.workflow.parameter.WorkFlowParameter;

/**
 * Plugin datadecrypt: decrypts the fields named in the setting fields of every input row (the
 * inverse of dataencrypt) and writes the rows to the output cache.
 */
public class DataDecryptPlugin {

    public DataDecryptPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        return DataEncryptPlugin.crypt(p, false);
    }
}
