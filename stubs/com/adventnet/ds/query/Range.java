/*
 * Stand-in for the Mickey query API's Range: a number of rows from a start index, 0 for the first row.
 */
package com.adventnet.ds.query;

public class Range {

    private final int startIndex;
    private final int numOfObjects;

    public Range(int startIndex, int numOfObjects) {
        this.startIndex = startIndex;
        this.numOfObjects = numOfObjects;
    }

    @Override
    public String toString() {
        return " OFFSET " + startIndex + " ROWS FETCH NEXT " + numOfObjects + " ROWS ONLY";
    }
}
