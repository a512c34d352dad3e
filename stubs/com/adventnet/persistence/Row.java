/*
 * Stand-in for the Mickey persistence's Row: the values of one row of a table. A new row answers
 * get(key) for the key that the database generates with a placeholder, which DataAccess.add replaces
 * with the generated value in every row of the same DataObject.
 */
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {

    final String tableName;
    final Map<String, Object> values = new LinkedHashMap<>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    public Object get(String columnName) {
        if (!values.containsKey(columnName) && columnName.equalsIgnoreCase(DataAccess.generatedColumn(tableName))) {
            values.put(columnName, new Object());
        }
        return values.get(columnName);
    }

    public String getString(String columnName) {
        Object value = get(columnName);
        return value == null ? null : value.toString();
    }

    public Long getLong(String columnName) {
        Object value = get(columnName);
        return value == null ? null : ((Number) value).longValue();
    }

    public Integer getInt(String columnName) {
        Object value = get(columnName);
        return value == null ? null : ((Number) value).intValue();
    }
}
