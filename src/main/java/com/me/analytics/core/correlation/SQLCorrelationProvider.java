/*
 * Runs a grouped count query for a named grouping configuration and wraps the rows in
 * SQLGroupingResult. The constructor starts a select on the configured base table and takes the
 * configured grouping columns and disjoint flag. Callers may then set a range, criteria, joins,
 * derived tables or a record factor, or replace the query outright. correlateData then adds the
 * configured joins, the ROLLUP or CUBE grouping, a COUNT(*) column aliased RECORD_COUNT and a
 * descending sort, executes the query and returns the result.
 */
package com.me.analytics.core.correlation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DMDataSetWrapper;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByGroupingSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.me.analytics.core.utils.GroupingConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class SQLCorrelationProvider extends CorrelationProviderBase<SQLCorrelationProvider> {

    private SelectQuery query;
    List<Column> groupingColumns = new ArrayList<>();
    List<String> selectColumns = new ArrayList<>();
    private boolean disjointGroup;
    /**
     * Passed unchanged to SQLGroupingResult and defaults to 1.
     */
    private int recordFactor = 1;

    protected SQLCorrelationProvider(String groupName) {
        super(groupName);
        // Runs in the constructor so that the query exists before any setter uses it.
        loadGroupingQuery();
    }

    private void loadGroupingQuery() {
        final GroupingQuery groupingQuery = GroupingConfigUtil.getGroupingQuery(groupName);
        this.query = new SelectQueryImpl(Table.getTable(groupingQuery.getBaseTable()));
        // Holds the configuration's own list, not a copy.
        this.groupingColumns = groupingQuery.getGroupingColumns();
        groupingColumns.forEach(column -> selectColumns.add(column.getColumnAlias()));
        this.disjointGroup = groupingQuery.isDisjointGrouping();
    }

    public static SQLCorrelationProvider initialize(String groupName) {
        return new SQLCorrelationProvider(groupName);
    }

    @Override
    public SQLCorrelationProvider setGroupingLimits(int startIndex, int recordCount) {
        query.setRange(new Range(startIndex, recordCount));
        return this;
    }

    @Override
    public SQLCorrelationProvider setQueryConstraints(Object criteria) {
        // Ignores its argument; criteria are applied through setCriteria instead.
        return this;
    }

    public void setCriteria(Criteria criteria) {
        query.setCriteria(criteria);
    }

    public void addJoin(Join join){
        query.addJoin(join);
    }

    public void setRecordFactor(int factor) {
        recordFactor = factor;
    }

    public void addInnerQuery(DerivedTable derivedTable, String referenceTable, String joinColumn) {
        addInnerQuery(derivedTable, referenceTable, joinColumn, Join.INNER_JOIN);
    }

    public void addInnerQuery(DerivedTable derivedTable, String referenceTable, String joinColumn, int joinType) {
        query.addJoin(new Join(Table.getTable(referenceTable), derivedTable, new String[]{joinColumn}, new String[]{joinColumn}, joinType));
    }

    public void addInnerQuery(DerivedTable derivedTable, String referenceTable, Criteria joinCriteria, int joinType) {
        query.addJoin(new Join(Table.getTable(referenceTable), derivedTable, joinCriteria, joinType));
    }

    public void updateGroupingQuery(SelectQuery selectQuery) {
        // Replaces the whole query, so any range, criteria or joins set on the previous query are
        // dropped. buildQuery then adds the grouping to this new query.
        this.query = selectQuery;
    }

    @Override
    protected void buildQuery() {
        // For grouping columns A and B, ROLLUP yields groups (A,B), (A) and the grand total, while
        // CUBE also adds (B).
        GroupByGroupingSet.Operation operation = disjointGroup ? GroupByGroupingSet.Operation.CUBE : GroupByGroupingSet.Operation.ROLLUP;
        final GroupingQuery groupingQuery = GroupingConfigUtil.getGroupingQuery(groupName);
        groupingQuery.getJoins().forEach(query::addJoin);
        GroupByGroupingSet groupByGroupingSet = new GroupByGroupingSet(groupingColumns, operation);
        query.setGroupByClause(groupByGroupingSet);
        query.addSelectColumns(groupingColumns);
        Column countColumn = new Column(null, "*").count();
        countColumn.setColumnAlias("RECORD_COUNT");
        query.addSelectColumn(countColumn);
        // Sorted by count in descending order, so when a range is set the largest groups come
        // first.
        SortColumn sortColumn = new SortColumn(countColumn, false);
        query.addSortColumn(sortColumn);
    }

    @Override
    public SQLGroupingResult correlateData(String groupName) throws Exception {
        try {
            buildQuery();
            DMDataSetWrapper dataSetWrapper = DMDataSetWrapper.executeQuery(query);
            // The query is built from the constructor's group name. The groupName argument goes
            // only to SQLGroupingResult, so the two names can differ.
            return new SQLGroupingResult(dataSetWrapper, groupingColumns.stream().map(Column::getColumnName).collect(Collectors.toList()), recordFactor, groupName);

        } catch (DataAccessException e) {
            // Only DataAccessException is caught, and the caller then gets null. Other exceptions
            // propagate.
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching SQL correlation data: ", e);
        }
        return null;
    }
}
