/*
 * Stand-in for the Mickey query API's SelectQuery.
 */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {

    void setCriteria(Criteria criteria);

    void addJoin(Join join);

    void addSelectColumn(Column column);

    void addSelectColumns(List<Column> columns);

    GroupByClause getGroupByClause();

    void setGroupByClause(GroupByClause groupByClause);

    void addSortColumn(SortColumn sortColumn);

    void setRange(Range range);
}
