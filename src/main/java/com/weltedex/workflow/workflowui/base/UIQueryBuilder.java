package com.weltedex.workflow.workflowui.base;

import java.io.Serializable;

/**
 * One condition of a designer filter: <code>firstBracket fieldName condition value sencondBracket andOr</code>.
 * Brackets are "(" / ")" or empty; andOr joins it to the next condition ("and" / "or").
 */
public class UIQueryBuilder implements Serializable {

    private static final long serialVersionUID = 1L;

    /** "(" or empty */
    private String firstBracket;
    private String fieldName;
    /** condition code, see RelDBCondition (or term / wildcard / prefix for an index) */
    private String condition;
    /** ")" or empty */
    private String sencondBracket;
    /** "and", "or" or empty */
    private String andOr;

    public String getFirstBracket() {
        return firstBracket;
    }

    public void setFirstBracket(String firstBracket) {
        this.firstBracket = firstBracket;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSencondBracket() {
        return sencondBracket;
    }

    public void setSencondBracket(String sencondBracket) {
        this.sencondBracket = sencondBracket;
    }

    public String getAndOr() {
        return andOr;
    }

    public void setAndOr(String andOr) {
        this.andOr = andOr;
    }
}
