package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import common.iov.encrypt.Utils.CryptUtil;

import java.util.List;
import java.util.Map;

/**
 * Plugin dataencrypt: encrypts the fields named in the setting fields (comma list) of every input
 * row (CryptUtil, Base64 text) and writes the rows to the output cache.
 */
public class DataEncryptPlugin {

    public DataEncryptPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        return crypt(p, true);
    }

    static WorkFlowParameter crypt(WorkFlowParameter p, boolean encrypt) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        String[] fields = PluginSupport.required(settings, "fields").split(",");
        List<Map<String, Object>> rows = PluginSupport.input(p);
        for (Map<String, Object> row : rows) {
            for (String field : fields) {
                Object value = row.get(field.trim());
                if (value != null) {
                    row.put(field.trim(), encrypt ? CryptUtil.encryptData("Base64", String.valueOf(value))
                            : CryptUtil.desDecryptData("Base64", String.valueOf(value)));
                }
            }
        }
        PluginSupport.output(p, rows);
        return PluginSupport.done(p, rows.size(), rows.size());
    }
}
