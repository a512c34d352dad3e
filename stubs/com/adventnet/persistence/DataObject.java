/*
 * Stand-in for the Mickey persistence's DataObject: rows of several tables, with the rows added,
 * updated and deleted since, which DataAccess.add and DataAccess.update write.
 */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataObject {

    enum Change {
        ADDED, UPDATED, DELETED
    }

    final List<Row> rows = new ArrayList<>();
    final Map<Row, Change> changes = new LinkedHashMap<>();

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public boolean containsTable(String tableName) {
        return getFirstRow(tableName) != null;
    }

    public Row getFirstRow(String tableName) {
        Iterator<Row> tableRows = getRows(tableName);
        return tableRows.hasNext() ? tableRows.next() : null;
    }

    public Iterator<Row> getRows(String tableName) {
        return rows.stream().filter(row -> row.tableName.equalsIgnoreCase(tableName)).iterator();
    }

    public void addRow(Row row) {
        rows.add(row);
        changes.put(row, Change.ADDED);
    }

    public void updateRow(Row row) {
        changes.putIfAbsent(row, Change.UPDATED);
    }

    public void deleteRow(Row row) {
        rows.remove(row);
        changes.put(row, Change.DELETED);
    }
}
