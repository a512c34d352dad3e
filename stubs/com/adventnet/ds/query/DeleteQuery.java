/*
 * Stand-in for the Mickey query API's DeleteQuery.
 */
package com.adventnet.ds.query;

public interface DeleteQuery {

    void setCriteria(Criteria criteria);
}
