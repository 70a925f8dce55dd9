package com.weltedex.workflow.utils;

/**
 * The relational conditions a designer filter offers for a database field, each with its code and
 * its SQL operator. {@link #getName(String)} turns the code stored in a filter condition into the
 * operator put between the field and the value.
 */
public enum RelDBCondition {

    EQ("eq", "="),
    NE("ne", "<>"),
    GT("gt", ">"),
    GE("ge", ">="),
    LT("lt", "<"),
    LE("le", "<="),
    LIKE("like", "like"),
    NOT_LIKE("notlike", "not like");

    private final String code;
    private final String name;

    RelDBCondition(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The SQL operator of a condition code. The code may be given as the code ("eq"), the constant
     * name ("EQ", "NOT_LIKE") or the operator itself ("=", "!=" for "<>"), in any case and with
     * surrounding blanks; a null or blank code means "=".
     *
     * @throws IllegalArgumentException for any other code, so that no unknown text reaches the SQL
     */
    public static String getName(String conditionCode) {
        if (conditionCode == null || conditionCode.trim().isEmpty()) {
            return EQ.name;
        }
        String key = conditionCode.trim().replaceAll("\\s+", " ").toLowerCase();
        if ("!=".equals(key)) {
            return NE.name;
        }
        for (RelDBCondition condition : values()) {
            if (condition.code.equals(key) || condition.name().toLowerCase().equals(key)
                    || condition.name.equals(key)) {
                return condition.name;
            }
        }
        throw new IllegalArgumentException("Unknown condition code: " + conditionCode);
    }
}
