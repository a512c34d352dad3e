/*
 * Stand-in for the Mickey query API's Criteria: a column compared with a value or another column,
 * joined by and(); toString() gives its SQL condition.
 */
package com.adventnet.ds.query;

import java.util.Map;

public class Criteria {

    private static final Map<Integer, String> COMPARATORS = Map.of(QueryConstants.EQUAL, " = ", QueryConstants.NOT_EQUAL, " <> ", QueryConstants.LESS_EQUAL, " <= ");

    private final String condition;

    public Criteria(Column column, Object value, int comparator) {
        this(column + COMPARATORS.get(comparator) + literal(value));
    }

    private Criteria(String condition) {
        this.condition = "(" + condition + ")";
    }

    public Criteria and(Criteria criteria) {
        return new Criteria(condition + " AND " + criteria.condition);
    }

    static String literal(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Column || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return condition;
    }
}
