package com.me.analytics.core.factory;

/***
 * Overridable analytics factory impl
 *
 */

public class AnalyticsFactoryConstants {
        /**
         * Key passed to getImplClassInstance to locate the ForecastAPI implementation.
         */
        public static final String FORECAST_API_IMPL = "FORECAST_API_IMPL";
}
