/*
 * Builds the description of a grouped query step by step from configuration JSON. The base table
 * is registered as referenced at construction, and addJoinTables registers each joined table. The
 * group-by and grouping-column setters reject any table not yet registered, so joins must be added
 * before columns from joined tables. Key and view-parameter maps are merged entry by entry into
 * objects that callers read back live.
 */
package com.me.analytics.core.correlation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.me.analytics.core.utils.GroupingConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Definition of a grouping query: the base table, the tables referenced through joins,
 * the group-by and grouping columns, and the key and view parameter maps of the grouped fields.
 */
public class GroupingQuery {

    private final String baseTable;
    private final ArrayList<Column> groupByCols = new ArrayList<>();
    /**
     * Tables that columns and joins may refer to. The set only grows.
     */
    private final Set<String> referencedTables = new HashSet<>();
    private final ArrayList<Column> groupingColumns = new ArrayList<>();
    private final JSONObject keyJsonObject = new JSONObject();
    private final JSONObject viewParamsJsonObject = new JSONObject();
    private final Set<Join> joins = new HashSet<>();
    /**
     * SQLCorrelationProvider turns true into a CUBE grouping and false into a ROLLUP.
     */
    private boolean disjointGrouping = false;

    public GroupingQuery(String tableName) {
        this.baseTable = tableName;
        this.referencedTables.add(baseTable);
    }

    public void setKeyMap(JSONObject jsonObject) {
        // Merges into the existing map: a repeated key overwrites its value and all other keys
        // stay.
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            keyJsonObject.put(key, jsonObject.getString(key));
        }
    }

    public void setViewParams(JSONObject jsonObject) {
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            viewParamsJsonObject.put(key, jsonObject.getString(key));
        }
    }

    public void addGroupByColumn(String tableName, String columnName) throws Exception {
        setGroupByColumns(tableName, Collections.singletonList(columnName));
    }

    public void setDisjointGrouping(boolean disjointGrouping) {
        this.disjointGrouping = disjointGrouping;
    }

    public boolean isDisjointGrouping() {
        return this.disjointGrouping;
    }
    
    public void setGroupByColumns(JSONObject groupByObject) throws Exception {
    	Iterator<String> tableNames = groupByObject.keys();
    	// Checked exceptions cannot leave the lambda, so an unreferenced table surfaces as an
    	// UnsupportedOperationException wrapping the original Exception. For example,
    	// {"T":["A","B"]} adds T.A and T.B.
    	tableNames.forEachRemaining( tablename -> {
    		JSONArray colsArray = groupByObject.getJSONArray(tablename);
    		try {
                this.setGroupByColumns(tablename, colsArray.toList());
            } catch (Exception e) {
                throw new UnsupportedOperationException(e);
            }
    	});
    }

    public void setGroupByColumns(String tableName, List columns) throws Exception {
        if (!referencedTables.contains(tableName)) {
            throw new Exception("Unreferenced table provided!!");
        }
        // There is no duplicate check, so adding the same column twice lists it twice. A
        // non-string element throws ClassCastException.
        columns.forEach(column -> {
            groupByCols.add(new Column(tableName, (String) column));
        });
    }

    public String getBaseTable() {
        return this.baseTable;
    }

    public List<Column> getGroupByColumns() {
        return groupByCols;
    }

    public JSONObject getKeyJsonObject() {
        return keyJsonObject;
    }

    public JSONObject getViewParamsJsonObject() {
        return viewParamsJsonObject;
    }
    
    public void setGroupingColumns(JSONArray groupingArray) throws Exception {
    	Iterator tableObjects = groupingArray.iterator();
    	// Expects an array of table objects such as [{"T":["A"]},{"U":["B"]}]. Failures are
    	// wrapped in the same way as in setGroupByColumns.
    	tableObjects.forEachRemaining( tableObject -> {
    		((JSONObject)tableObject).keys().forEachRemaining( tableName -> {
        		JSONArray colsArray = ((JSONObject)tableObject).getJSONArray(tableName);
    	    	try {
    	    		this.setGroupingColumns(tableName, colsArray.toList());
    	    	}
    	    	catch(Exception e) {
    	    		throw new UnsupportedOperationException(e);
    	    	}
        	});
    	});
    }

    public void setGroupingColumns(String tableName, List columns) throws Exception {
        if (!referencedTables.contains(tableName)) {
            throw new Exception("Unreferenced table provided!!");
        }
        columns.forEach(columnName -> {
            // The alias equals the column name, so result columns are read back under the same
            // name.
            groupingColumns.add(new Column(tableName, (String) columnName, (String) columnName));
        });
    }

    public List<Column> getGroupingColumns() {
        return this.groupingColumns;
    }

    /**
     * Expected shape is {"Child": {JOIN_TYPE entry, "childCol": {"Parent": "parentCol"}}}. This
     * gives a join from Parent to Child on Parent.parentCol = Child.childCol, and the join type
     * defaults to Join.INNER_JOIN.
     */
    public void addJoinTables(JSONObject joinObject) {
        Iterator<String> joinTables = joinObject.keys();
        joinTables.forEachRemaining(tableName -> {
            JSONObject columnObject = joinObject.getJSONObject(tableName);
            int joinType = columnObject.optInt(GroupingConstants.JOIN_TYPE, Join.INNER_JOIN);
            // Removes the join type from the caller's object so that only column entries remain.
            // Passing the same object again therefore falls back to an inner join.
            columnObject.remove(GroupingConstants.JOIN_TYPE);
            columnObject.names().forEach(columnName -> {
                JSONObject referenceObject = columnObject.getJSONObject((String) columnName);
                // Only the first name in the reference object is read, so each column entry should
                // name a single parent table.
                String refTableName = (String) referenceObject.names().get(0);
                String refTableColumn = referenceObject.getString(refTableName); //this will be always taken as individual key
                // The parent must be the base table or a table registered earlier. Key order
                // within one object is not defined, so a chain of joins is reliably accepted only
                // when its links are added in separate calls.
                if (!this.referencedTables.contains(refTableName)) {
                    throw new UnsupportedOperationException("Unreferenced table provided for join!!"); //No I18N
                }
                this.referencedTables.add(tableName);
                this.joins.add(new Join(refTableName, tableName, new String[]{refTableColumn}, new String[]{(String) columnName}, joinType));
            });
        });
    }

    public Set<Join> getJoins() {
        return this.joins;
    }
}
