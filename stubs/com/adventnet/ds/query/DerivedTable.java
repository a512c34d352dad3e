/*
 * Stand-in for the Mickey query API's DerivedTable: a subquery under an alias, for a Join.
 */
package com.adventnet.ds.query;

public class DerivedTable {

    final String alias;
    private final SelectQuery query;

    public DerivedTable(String alias, SelectQuery query) {
        this.alias = alias;
        this.query = query;
    }

    @Override
    public String toString() {
        return "(" + query + ") " + alias;
    }
}
