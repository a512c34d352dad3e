/*
 * Stand-in for the Mickey query API's QueryConstants: the comparators that Criteria takes.
 */
package com.adventnet.ds.query;

public interface QueryConstants {

    int EQUAL = 0;

    int NOT_EQUAL = 1;

    int LESS_EQUAL = 6;
}
