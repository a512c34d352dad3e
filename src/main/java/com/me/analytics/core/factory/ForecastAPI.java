/*
 * Declares the forecasting operations that an implementation plugs in: preparing data from a
 * request bean, and reading results either by a long record id or by analytics type and subtype.
 */
package com.me.analytics.core.factory;

import com.adventnet.ds.query.SelectQuery;
import com.me.analytics.core.beans.ForecastRequestBean;
import com.me.analytics.core.beans.ForecastResponseBean;
import com.me.analytics.core.utils.AnalyticsType;

import java.util.List;

/**
 * Interface to be called for Forecaster
 */
public interface ForecastAPI {

    /**
     * To process data required for forecast
     */
    long processDataForForecast(ForecastRequestBean forecastRequestBean);

    /**
     * To get forecasted result
     */
    ForecastResponseBean fetchForecastResult(long recordId);

    /**
     * To get forecasted result
     */
    List<ForecastResponseBean> fetchForecastResult(AnalyticsType analyticsType, int subTypeId);

    /**
     * Returns nothing, so any results reach the caller only through the implementation's own side
     * effects.
     */
    void fetchForecastResultUsingThreshold(SelectQuery selectQuery, String columnNames, String columnToFetch, int thresholdLevel);

    void fetchForecastResultUsingValue(SelectQuery forecastQuery, String columnNames, String columnToFetch, Object columnValue);

    boolean deleteForecastModel(long modelId,long customerId);

    /**
     * Implementations that don't override this report a forecast range of 30.
     */
    default int getForecastedRange() {
        return 30;
    }

    /**
     * Forecasting counts as unsupported unless an implementation overrides this.
     */
    default boolean isForecastSupported() {
        return false;
    }

    /**
     * Defaults to false, independently of isForecastSupported.
     */
    default boolean isForecastInsightSupported() {
        return false;
    }
}
