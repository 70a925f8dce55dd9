package com.weltedex.errorData;

import com.weltedex.entity.dg.DgWorkflowErrordataLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What ErrorDataDeal works on: the item's exception store (dataSource keys ip, port, es_cluster,
 * es_index, es_doctype), the error-data logs, and the type: "byDataBean" (each log is one reviewed
 * record) or "byBatch" (each log names a workflow run whose unprocessed records are all taken).
 */
public class ErrorDataDealParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> dataSource;
    private List<DgWorkflowErrordataLog> list;
    private String type;

    public Map<String, String> getDataSource() {
        return dataSource;
    }

    public void setDataSource(Map<String, String> dataSource) {
        this.dataSource = dataSource;
    }

    public List<DgWorkflowErrordataLog> getList() {
        return list;
    }

    public void setList(List<DgWorkflowErrordataLog> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
