/*
 * Checks that the forecast factory hands out the on-premise service, the same instance on each
 * call, which reports forecasting as unsupported and a forecast range of 30.
 */
package com.me.analytics.core.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.me.analytics.onpremise.forecast.ForecastOPService;

import org.junit.jupiter.api.Test;

class AnalyticsAPIProviderTest {

    @Test
    void factoryGivesTheOnPremiseForecastService() {
        ForecastAPI forecastAPI = AnalyticsAPIProvider.getForecastAPI();
        assertInstanceOf(ForecastOPService.class, forecastAPI);
        // assertSame requires the identical object on the second call, not merely an equal one.
        assertSame(forecastAPI, AnalyticsAPIProvider.getForecastAPI());
        assertFalse(forecastAPI.isForecastSupported());
        assertEquals(30, forecastAPI.getForecastedRange());
    }
}
