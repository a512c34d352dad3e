/*
 * Builds an in-memory HSQLDB Events table, then calls the module's forecast, trend-graph and
 * correlation entry points in turn and prints each result. The server.home property is set before
 * any module call. A forecast request built by ForecastProto is stored through
 * AnalyticsDataProvider. The returned relation id then keys a forecast that is saved, read back
 * and matched by threshold. The trend graph counts the Events rows per day, and the correlation
 * run groups the configured "events" data.
 */
package com.me.analytics.example;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.me.analytics.core.beans.ForecastRequestBean;
import com.me.analytics.core.beans.ForecastResponseBean;
import com.me.analytics.core.correlation.SQLCorrelationProvider;
import com.me.analytics.core.correlation.SQLGroupingResult;
import com.me.analytics.core.factory.AnalyticsAPIProvider;
import com.me.analytics.core.model.AnalyticsDataProvider;
import com.me.analytics.core.utils.AnalyticsType;
import com.me.analytics.core.utils.ForecastProto;
import com.me.analytics.core.utils.GraphDataProvider;
import com.me.analytics.core.utils.TrendType;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import org.json.JSONArray;

/**
 * Does the host server's part, once: a server home with the grouping configuration, an events table,
 * and one call of each job of the module.
 */
public class AnalyticsExample {

    /**
     * 24 h × 60 min × 60 s × 1000 ms.
     */
    private static final long ONE_DAY_IN_MILLIS = 86400000L;

    public static void main(String[] args) throws Exception {
        System.setProperty("server.home", Paths.get("example", "server-home").toAbsolutePath().toString());
        long now = System.currentTimeMillis();
        // The in-memory database and its SA user with an empty password are created on the first
        // connection.
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:analytics", "SA", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE Events (EVENT_ID INTEGER PRIMARY KEY, SEVERITY VARCHAR(20), SOURCE VARCHAR(20), EVENT_TIME BIGINT)");
            // The five rows fall 0, 1 and 3 days before now: one today, two a day back and two
            // three days back, giving the daily trend three non-empty days.
            statement.execute("INSERT INTO Events VALUES (1, 'critical', 'disk', " + now + "), (2, 'critical', 'disk', " + (now - ONE_DAY_IN_MILLIS) + "), (3, 'critical', 'battery', "
                    + (now - ONE_DAY_IN_MILLIS) + "), (4, 'warning', 'battery', " + (now - 3 * ONE_DAY_IN_MILLIS) + "), (5, 'critical', 'disk', " + (now - 3 * ONE_DAY_IN_MILLIS) + ")");
        }

        System.out.println("Forecast supported: " + AnalyticsAPIProvider.getForecastAPI().isForecastSupported());

        ForecastProto.ForecastRequestBuilder builder = ForecastProto.ForecastRequestBuilder.initializeNewModel(101, AnalyticsType.DISK_DATA_FORECAST);
        // Each point is "timestamp,value", with timestamps stepping by 86400, which is one day in
        // seconds.
        builder.setRequestData(new JSONArray(List.of("1700000000,40", "1700086400,42", "1700172800,45")));
        ForecastRequestBean request = builder.build();
        request.setModelIdStr("disk-model-101");
        System.out.println("Forecast request: " + request.getDataPoints() + " data points, multivariate " + request.isMultivariate());

        AnalyticsDataProvider dataProvider = AnalyticsDataProvider.getInstance();
        // The returned relation id, not the string model id, is what links the forecast below to
        // this model.
        long relationId = dataProvider.addModelInfo(request);
        ForecastResponseBean forecast = new ForecastResponseBean();
        forecast.setModelId(relationId);
        forecast.setPredictedValue(48);
        forecast.setConfidenceScore(85);
        forecast.setPredictedThreshold(7);
        forecast.setTrendType(TrendType.STEADY_INCREASE);
        // The forecast is saved and then fetched by the same id, so the printout shows what the
        // store holds.
        dataProvider.addOrUpdateForecastData(forecast);
        ForecastResponseBean stored = dataProvider.fetchForecastDataForModel(relationId);
        System.out.println("Forecast of model relation " + relationId + ": value " + stored.predictedValue() + ", confidence " + stored.confidenceScore()
                + ", threshold " + stored.predictedThreshold() + ", trend " + stored.trendType());
        // The stored forecast's threshold of 7 lies within the 10 passed here, so this disk
        // forecast fits the printed condition.
        dataProvider.fetchForecastDataForThreshold(AnalyticsType.DISK_DATA_FORECAST, 10)
                .forEach(result -> System.out.println("Disk forecast with threshold 10 or less: model relation " + result.modelId() + ", threshold " + result.predictedThreshold()));

        System.out.println("Events per day:");
        // Column(null, "*").count() is the aggregate counted per bucket, EVENT_TIME is the time
        // column, and each day key is printed as a UTC date.
        GraphDataProvider.fetchTrendGraphData(new SelectQueryImpl(Table.getTable("Events")), new Column("Events", "EVENT_TIME"), new Column(null, "*").count(), 7)
                .forEach((day, count) -> System.out.println("  " + Instant.ofEpochMilli(day).atOffset(ZoneOffset.UTC).toLocalDate() + ": " + count));

        // The same "events" name is used both to initialize the provider and to pick the data to
        // correlate.
        SQLGroupingResult groupingResult = SQLCorrelationProvider.initialize("events").correlateData("events");
        System.out.println("Correlation groups of " + groupingResult.fetchTotalRecords() + " events:");
        groupingResult.fetchCorrelationGroups().forEach(group -> System.out.println("  " + group.toJSONObject()));
    }
}
