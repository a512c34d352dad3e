/*
 * Hands out a single ForecastAPI implementation, created on first request from the class
 * registered under the FORECAST_API_IMPL key and cached afterwards.
 */
package com.me.analytics.core.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class AnalyticsAPIProvider extends ApiFactoryProvider {

    private static ForecastAPI forecastAPI = null;

    public static ForecastAPI getForecastAPI(){
        // A null result is not cached, so a later call tries the lookup again.
        if (forecastAPI == null){
            forecastAPI = (ForecastAPI) getImplClassInstance(AnalyticsFactoryConstants.FORECAST_API_IMPL);
        }
        return forecastAPI;
    }
}
