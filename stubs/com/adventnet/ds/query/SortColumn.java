/*
 * Stand-in for the Mickey query API's SortColumn: ORDER BY a column, by its alias where it has one.
 */
package com.adventnet.ds.query;

public class SortColumn {

    private final Column column;
    private final boolean ascending;

    public SortColumn(Column column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        return (column.getColumnAlias() == null ? column.toString() : column.getColumnAlias()) + (ascending ? " ASC" : " DESC");
    }
}
