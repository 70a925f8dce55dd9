/*
 * Serializable holder that pairs the SQL text of one analysis with a DvDimensionMetric legend and
 * two lists of ExecuteData series.
 */
package com.weltedex.entity.dv;

import java.io.Serializable;
import java.util.List;

/**
 * An analysis result: the formatted SQL, the metric legend, the dimension values (x_headData) and the metric values (datas).
 */
public class ExecuteResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sql;
    private List<DvDimensionMetric> legendData;
    /**
     * Under the JavaBeans naming rule, getX_headData and setX_headData map to a property named
     * x_headData, matching the field. Renaming either method changes the name that bean tools
     * expose.
     */
    private List<ExecuteData> x_headData;
    /**
     * Nothing here keeps datas and x_headData the same length or aligned with legendData.
     */
    private List<ExecuteData> datas;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<DvDimensionMetric> getLegendData() {
        return legendData;
    }

    public void setLegendData(List<DvDimensionMetric> legendData) {
        this.legendData = legendData;
    }

    public List<ExecuteData> getX_headData() {
        return x_headData;
    }

    public void setX_headData(List<ExecuteData> x_headData) {
        this.x_headData = x_headData;
    }

    public List<ExecuteData> getDatas() {
        return datas;
    }

    public void setDatas(List<ExecuteData> datas) {
        this.datas = datas;
    }
}
