/*
 * Stand-in for the Mickey persistence's DataAccessException: a failure of the database.
 */
package com.adventnet.persistence;

public class DataAccessException extends Exception {

    public DataAccessException(Throwable cause) {
        super(cause);
    }
}
