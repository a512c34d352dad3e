/*
 * Stand-in for the Mickey query API's DeleteQueryImpl: toString() gives the DELETE statement.
 */
package com.adventnet.ds.query;

public class DeleteQueryImpl implements DeleteQuery {

    private final String tableName;
    private Criteria criteria;

    public DeleteQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public String toString() {
        return "DELETE FROM " + tableName + (criteria == null ? "" : " WHERE " + criteria);
    }
}
