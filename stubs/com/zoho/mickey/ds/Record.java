/*
 * Stand-in for the Mickey record store's Record: named values of one row, read by name or by
 * position counting from 1.
 */
package com.zoho.mickey.ds;

import java.util.List;

public final class Record {

    private final List<String> names;
    private final List<Object> values;

    private Record(List<String> names, List<Object> values) {
        this.names = names;
        this.values = values;
    }

    public static Record from(List<String> names, List<Object> values) {
        return new Record(names, values);
    }

    public Object getObject(String name) {
        return values.get(names.indexOf(name));
    }

    public Object getObject(int position) {
        return values.get(position - 1);
    }

    public int getInt(String name) {
        return ((Number) getObject(name)).intValue();
    }

    public List<Object> getValues() {
        return values;
    }
}
