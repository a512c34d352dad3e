/*
 * Implements ForecastAPI with fixed results. Processing returns model id 0 and result lookups
 * return null. The query methods leave the SelectQuery unchanged, and deletion and the support
 * check both return false.
 */
package com.me.analytics.onpremise.forecast;

import com.adventnet.ds.query.SelectQuery;
import com.me.analytics.core.beans.ForecastRequestBean;
import com.me.analytics.core.beans.ForecastResponseBean;
import com.me.analytics.core.factory.ForecastAPI;
import com.me.analytics.core.utils.AnalyticsType;

import java.util.List;

public class ForecastOPService implements ForecastAPI {

    /**
     * Returns 0 without reading the request, so even a null requestBean gives 0.
     */
    @Override
    public long processDataForForecast(ForecastRequestBean requestBean) {
        return 0;
    }

    @Override
    public ForecastResponseBean fetchForecastResult(long modelId) {
        return null;
    }

    @Override
    public List<ForecastResponseBean> fetchForecastResult(AnalyticsType analyticsType, int subTypeId) {
        return null;
    }

    /**
     * Adds nothing to the query, so the caller's select query runs as it was built.
     */
    @Override
    public void fetchForecastResultUsingThreshold(SelectQuery selectQuery, String joinTable, String primaryKey, int thresholdLevel) {

    }

    @Override
    public void fetchForecastResultUsingValue(SelectQuery selectQuery, String joinTable, String primaryKey, Object columnValue) {

    }

    @Override
    public boolean deleteForecastModel(long modelId, long resourceId) {
        return false;
    }

    @Override
    public boolean isForecastSupported() {
        return false;
    }

}
