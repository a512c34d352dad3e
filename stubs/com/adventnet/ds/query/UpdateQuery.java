/*
 * Stand-in for the Mickey query API's UpdateQuery.
 */
package com.adventnet.ds.query;

public interface UpdateQuery {

    void setCriteria(Criteria criteria);

    void setUpdateColumn(String columnName, Object value);
}
