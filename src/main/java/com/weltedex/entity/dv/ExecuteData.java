/*
 * Serializable holder for one series; ExecuteResult keeps lists of these in x_headData and datas.
 */
package com.weltedex.entity.dv;

import java.io.Serializable;
import java.util.List;

/**
 * One series of an analysis result: the values of one dimension or metric.
 */
public class ExecuteData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Values are Strings whatever the column type, so numbers arrive as text. The list is kept by
     * reference and is null until set.
     */
    private List<String> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
