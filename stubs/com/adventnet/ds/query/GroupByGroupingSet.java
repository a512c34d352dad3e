/*
 * Stand-in for the Mickey query API's GroupByGroupingSet: GROUP BY ROLLUP(...) or CUBE(...).
 */
package com.adventnet.ds.query;

import java.util.List;

public class GroupByGroupingSet extends GroupByClause {

    public enum Operation {
        ROLLUP, CUBE
    }

    private final Operation operation;

    public GroupByGroupingSet(List<Column> groupByColumns, Operation operation) {
        super(groupByColumns);
        this.operation = operation;
    }

    @Override
    String group(String columns) {
        return operation + "(" + columns + ")";
    }
}
