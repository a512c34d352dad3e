/*
 * Stand-in for the Mickey query API's Join: an INNER or LEFT JOIN of a table or a derived table, on
 * matching columns or on a Criteria; toString() gives its SQL.
 */
package com.adventnet.ds.query;

public class Join {

    public static final int LEFT_JOIN = 1;

    public static final int INNER_JOIN = 2;

    private final String sql;

    public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
        this(referencedTable, matching(baseTable, referencedTable, baseColumns, referencedColumns), joinType);
    }

    public Join(String baseTable, String referencedTable, Criteria criteria, int joinType) {
        this(referencedTable, criteria, joinType);
    }

    public Join(Table baseTable, DerivedTable derivedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
        this(derivedTable.toString(), matching(baseTable.toString(), derivedTable.alias, baseColumns, referencedColumns), joinType);
    }

    public Join(Table baseTable, DerivedTable derivedTable, Criteria criteria, int joinType) {
        this(derivedTable.toString(), criteria, joinType);
    }

    private Join(String joined, Criteria condition, int joinType) {
        this.sql = (joinType == LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ") + joined + " ON " + condition;
    }

    private static Criteria matching(String baseTable, String joinedTable, String[] baseColumns, String[] joinedColumns) {
        Criteria criteria = new Criteria(new Column(baseTable, baseColumns[0]), new Column(joinedTable, joinedColumns[0]), QueryConstants.EQUAL);
        for (int i = 1; i < baseColumns.length; i++) {
            criteria = criteria.and(new Criteria(new Column(baseTable, baseColumns[i]), new Column(joinedTable, joinedColumns[i]), QueryConstants.EQUAL));
        }
        return criteria;
    }

    @Override
    public String toString() {
        return sql;
    }
}
