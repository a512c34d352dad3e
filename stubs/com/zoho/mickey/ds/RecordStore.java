/*
 * Stand-in for the Mickey record store: the records it holds, as a stream.
 */
package com.zoho.mickey.ds;

import java.util.stream.Stream;

public interface RecordStore {

    Stream<Record> stream();
}
