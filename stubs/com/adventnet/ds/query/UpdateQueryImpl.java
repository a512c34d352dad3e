/*
 * Stand-in for the Mickey query API's UpdateQueryImpl: toString() gives the UPDATE statement.
 */
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class UpdateQueryImpl implements UpdateQuery {

    private final String tableName;
    private final Map<String, Object> updateColumns = new LinkedHashMap<>();
    private Criteria criteria;

    public UpdateQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public void setUpdateColumn(String columnName, Object value) {
        updateColumns.put(columnName, value);
    }

    @Override
    public String toString() {
        String values = updateColumns.entrySet().stream().map(column -> column.getKey() + " = " + Criteria.literal(column.getValue())).collect(Collectors.joining(", "));
        return "UPDATE " + tableName + " SET " + values + (criteria == null ? "" : " WHERE " + criteria);
    }
}
