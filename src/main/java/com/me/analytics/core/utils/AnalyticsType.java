/*
 * Enumerates the kinds of data a forecast request can be built for.
 */
package com.me.analytics.core.utils;

public enum AnalyticsType {
    BATTERY_DATA_FORECAST,
    DISK_DATA_FORECAST;
}
