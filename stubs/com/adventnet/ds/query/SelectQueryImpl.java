/*
 * Stand-in for the Mickey query API's SelectQueryImpl: toString() gives the SELECT statement.
 */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectQueryImpl implements SelectQuery {

    private final Table table;
    private final List<Join> joins = new ArrayList<>();
    final List<Column> selectColumns = new ArrayList<>();
    private final List<SortColumn> sortColumns = new ArrayList<>();
    private Criteria criteria;
    private GroupByClause groupByClause;
    private Range range;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public void addJoin(Join join) {
        joins.add(join);
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    @Override
    public void addSelectColumns(List<Column> columns) {
        selectColumns.addAll(columns);
    }

    @Override
    public GroupByClause getGroupByClause() {
        return groupByClause;
    }

    @Override
    public void setGroupByClause(GroupByClause groupByClause) {
        this.groupByClause = groupByClause;
    }

    @Override
    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    @Override
    public void setRange(Range range) {
        this.range = range;
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(selectColumns.stream().map(column -> column.getColumnAlias() == null ? column.toString() : column + " AS " + column.getColumnAlias()).collect(Collectors.joining(", ")));
        sql.append(" FROM ").append(table);
        joins.forEach(sql::append);
        if (criteria != null) {
            sql.append(" WHERE ").append(criteria);
        }
        if (groupByClause != null) {
            sql.append(groupByClause);
        }
        if (!sortColumns.isEmpty()) {
            sql.append(" ORDER BY ").append(sortColumns.stream().map(SortColumn::toString).collect(Collectors.joining(", ")));
        }
        if (range != null) {
            sql.append(range);
        }
        return sql.toString();
    }
}
