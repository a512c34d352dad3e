/*
 * Runs a per-day count query and returns counts keyed by day start in epoch milliseconds. The map
 * is pre-filled with zero for each of the last duration days, so days with no rows still appear.
 * The caller's SelectQuery is changed in place: a day-bucket column is added to its grouping,
 * selection and ordering, and the count column gets an alias. Failures are logged and the partly
 * filled map is returned.
 */
package com.me.analytics.core.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DMDataSetWrapper;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;

import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GraphDataProvider {
	
    private static final Logger LOGGER =Logger.getLogger(GraphDataProvider.class.getName());	

    
    private static final String DIVIDE = "DIVIDE";

    private static final String MULTIPLY = "MULTIPLICATION";
    
    
    private static final Long ONE_DAY_IN_MILLIS = 86400000L;
    
    /**
     * This method is used to arrange graph data range of RECORD_COUNT 
     * and Date range based on query duration
     *
     * @param selectQuery select query
     * @param timeCol time column of query
     * @param countCol count column of query
     * @param duration number of days to include
     * @return map of Date range details
     */
	public static Map<Long, Integer> fetchTrendGraphData(SelectQuery selectQuery, Column timeCol, Column countCol, int duration) {
		Map<Long, Integer> eventMap = new TreeMap<Long, Integer>();
		try {
			// Divide, then multiply, by a day's milliseconds to bucket rows by day; e.g.
			// 1700050000000 becomes 1700006400000 when the division truncates.
			Column divideColumn = Column.createFunction(DIVIDE, new Object[] { timeCol, ONE_DAY_IN_MILLIS });
			Column mulColumn = Column.createFunction(MULTIPLY, new Object[] { divideColumn, ONE_DAY_IN_MILLIS });
			mulColumn.setColumnAlias("EVENT_DATE");
			mulColumn.setType(Types.BIGINT);

			GroupByClause groupByClause = selectQuery.getGroupByClause();
			if (groupByClause == null) {
				groupByClause = new GroupByClause(Collections.singletonList(mulColumn));
			} else {
				// Appends the day bucket to any existing grouping columns instead of replacing
				// them.
				List<Column> colList = groupByClause.getGroupByColumns();
				colList.add(mulColumn);
				groupByClause = new GroupByClause(colList);
			}
			selectQuery.setGroupByClause(groupByClause);
			selectQuery.addSelectColumn(mulColumn);

			countCol.setColumnAlias("RECORD_COUNT");
			selectQuery.addSelectColumn(countCol);

			SortColumn sortColumn = new SortColumn(mulColumn, Boolean.FALSE);
			selectQuery.addSortColumn(sortColumn);
			
			DMDataSetWrapper dataSetWrapper = DMDataSetWrapper.executeQuery(selectQuery);
			

            // Seeds one zero entry per day, from duration-1 days ago through today; e.g. duration
            // 3 gives today and the two days before, and a duration of 0 or less seeds nothing.
            for (int i = duration-1; i >= 0; i--) {
                long date = System.currentTimeMillis() / ONE_DAY_IN_MILLIS * ONE_DAY_IN_MILLIS - i * ONE_DAY_IN_MILLIS;
                eventMap.put(date, 0);
            }

			while(dataSetWrapper.next()) {
				// Query rows overwrite the zero seeds for their day; days outside the seeded range
				// become extra keys unless the caller's query filters them out.
				long date = (long) dataSetWrapper.getValue("EVENT_DATE");
				int count = (int) dataSetWrapper.getValue("RECORD_COUNT");
				
				eventMap.put(date, count);
			}
		} catch (Exception e) {
			// Errors don't propagate; the caller gets whatever was filled, possibly only the zero
			// seeds or an empty map.
			LOGGER.log(Level.SEVERE,"Exception occurred while fetching graph data: ", e);
		}
        return eventMap;
    }
}
