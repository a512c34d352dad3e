/*
 * Stand-in for the Mickey query API's Table: a table by name, written into SQL as that name.
 */
package com.adventnet.ds.query;

public class Table {

    private final String tableName;

    private Table(String tableName) {
        this.tableName = tableName;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    @Override
    public String toString() {
        return tableName;
    }
}
