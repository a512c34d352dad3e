/*
 * Holds the string keys shared across the analytics code: names for model ids, input files and
 * lists, forecast options and result fields. A nested class holds the keys used for request
 * settings.
 */
package com.me.analytics.core.utils;

public class AnalyticsConstants {

    public static final String MODEL_ID = "modelId";

    public static final String TRAIN_FILE = "trainFile";

    public static final String QUERY_FILE = "queryFile";

    public static final String UPDATE_FILE = "updateFile";

    public static final String TRAIN_LIST = "trainList";

    public static final String QUERY_LIST = "queryList";

    public static final String UPDATE_LIST = "updateList";

    /**
     * Has the same string value as FORECAST below, so a lookup with either constant reaches the
     * same map entry.
     */
    public static final String FORECAST_POINTS = "forecast";

    public static final String ALLOW_UNIVARIATE_MODEL = "allowUnivariateModel";

    public static final String ANOMALY_PROFILE = "anomalyProfile";

    public static final String INTERDEPENDENT_DATA = "interdependent";

    public static final String RETRAIN_DATA = "reTrain";

    public static final String FORECAST = "forecast";

    public static final String MULTIVARIATE_FORECAST = "forecasts";

    public static final String DATA_QUALITY = "quality";

    public static final String TREND_DIRECTION = "trendDirection";

    public static final String TREND_STRENGTH = "trendStrength";

    public static final String FORECAST_ACCURACY = "lepsBasedAccuracy";

    public static final String HAS_TREND = "hasTrend";

    /**
     * Keys for request settings: host, forecast URL, signature and method.
     */
    public static class RequestConstants {

        public static final String ZLABS_HOST = "zlabs.host";

        public static final String FORECAST_URL = "timeseries.forecast";

        public static final String ISC_SIGNATURE = "iscsignature";

        public static final String METHOD = "method";
    }

}
