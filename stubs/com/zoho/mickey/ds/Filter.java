/*
 * Stand-in for the Mickey record store's Filter: a condition over a record.
 */
package com.zoho.mickey.ds;

import java.util.function.Predicate;

public interface Filter extends Predicate<Record> {
}
