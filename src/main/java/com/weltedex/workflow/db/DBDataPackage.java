package com.weltedex.workflow.db;

import java.io.Serializable;
import java.util.List;

/**
 * A package of rows, each row a JSON object text.
 */
public class DBDataPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** rows as JSON texts */
    private List<String> listDataJson;

    public List<String> getListDataJson() {
        return listDataJson;
    }

    public void setListDataJson(List<String> listDataJson) {
        this.listDataJson = listDataJson;
    }
}
