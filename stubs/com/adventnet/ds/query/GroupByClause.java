/*
 * Stand-in for the Mickey query API's GroupByClause: GROUP BY over a list of columns.
 */
package com.adventnet.ds.query;

import java.util.List;
import java.util.stream.Collectors;

public class GroupByClause {

    private final List<Column> groupByColumns;

    public GroupByClause(List<Column> groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    public List<Column> getGroupByColumns() {
        return groupByColumns;
    }

    String group(String columns) {
        return columns;
    }

    @Override
    public String toString() {
        return " GROUP BY " + group(groupByColumns.stream().map(Column::toString).collect(Collectors.joining(", ")));
    }
}
