/*
 * Trend categories, with lookup by position in declaration order.
 */
package com.me.analytics.core.utils;

public enum TrendType {
    UNAVAILABLE, STABLE, STEADY_DECLINE, STEEP_DECLINE, STEADY_INCREASE, STEEP_INCREASE;

    private static final TrendType[] VALUES = TrendType.values();

    /**
     * Reads a cached values() array, so get(2) returns STEADY_DECLINE; an ordinal outside 0 to 5
     * throws ArrayIndexOutOfBoundsException.
     */
    public static TrendType get(int ordinal) {
        return VALUES[ordinal];
    }
}
