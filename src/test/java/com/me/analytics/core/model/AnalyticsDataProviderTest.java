/*
 * Exercises the store of forecast models and their results. It covers registering a model for a
 * resource; updating, deprecating and deleting it; saving and reading a forecast per model
 * relation; listing forecasts under a threshold; and building queries that read or join forecast
 * rows. Every test works on the instance from getInstance and the shared in-memory database, so
 * each test uses its own resource ids to keep its rows apart. The helpers build a two-row request,
 * register it as a new model and save a forecast bean. The relation id that addModelInfo returns
 * is the key the later calls take.
 */
package com.me.analytics.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.analytics.core.beans.AnalyticsModelBean;
import com.me.analytics.core.beans.ForecastRequestBean;
import com.me.analytics.core.beans.ForecastResponseBean;
import com.me.analytics.core.utils.AnalyticsType;
import com.me.analytics.core.utils.ForecastProto.ForecastRequestBuilder;
import com.me.analytics.core.utils.TrendType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class AnalyticsDataProviderTest {

    private final AnalyticsDataProvider provider = AnalyticsDataProvider.getInstance();

    /**
     * Each row is a time and a value separated by a comma, so the built request has 2 data points;
     * the model id string is set on the bean after build.
     */
    private static ForecastRequestBean request(ForecastRequestBuilder builder, String modelIdStr) throws Exception {
        builder.setRequestData(new JSONArray(List.of("1700000000,40", "1700086400,42")));
        ForecastRequestBean bean = builder.build();
        bean.setModelIdStr(modelIdStr);
        return bean;
    }

    /**
     * Registers a new model for the resource under the model id string m- plus the resource id,
     * and returns the relation id.
     */
    private long addModel(long resourceId, AnalyticsType type) throws Exception {
        return provider.addModelInfo(request(ForecastRequestBuilder.initializeNewModel(resourceId, type), "m-" + resourceId));
    }

    /**
     * The relation id goes into the bean's model id, and fetchForecastDataForModel later reads the
     * forecast back by that same relation id.
     */
    private void storeForecast(long relationId, long value, int confidence, long threshold, TrendType trend) {
        ForecastResponseBean forecast = new ForecastResponseBean();
        forecast.setModelId(relationId);
        forecast.setPredictedValue(value);
        forecast.setConfidenceScore(confidence);
        forecast.setPredictedThreshold(threshold);
        forecast.setTrendType(trend);
        provider.addOrUpdateForecastData(forecast);
    }

    @Test
    void modelRegistry() throws Exception {
        long relationId = provider.addModelInfo(request(ForecastRequestBuilder.initializeNewModel(101, AnalyticsType.BATTERY_DATA_FORECAST), "m-1"));
        // A registered relation gets a positive id.
        assertTrue(relationId > 0);
        AnalyticsModelBean model = provider.fetchModelInformationForResource(relationId, 101);
        assertEquals("m-1", model.modelIdStr());
        assertEquals(2, model.dataPoints());
        // The lookup needs both the relation and its own resource: the same relation with resource
        // 102 gives null.
        assertNull(provider.fetchModelInformationForResource(relationId, 102));

        // The test expects the data point count to grow by the given number: 2 from the request
        // plus 3 gives 5.
        provider.updateModelState(model.modelId(), 3);
        assertEquals(5, provider.fetchModelInformationForResource(relationId, 101).dataPoints());

        // Initializing with an existing relation id and a new model id string moves the relation
        // to a new model, so both the string and the numeric model id change.
        provider.updateModelRel(request(ForecastRequestBuilder.initialize(relationId, 101, AnalyticsType.BATTERY_DATA_FORECAST), "m-1b"));
        AnalyticsModelBean newModel = provider.fetchModelInformationForResource(relationId, 101);
        assertEquals("m-1b", newModel.modelIdStr());
        assertNotEquals(model.modelId(), newModel.modelId());

        // A forecast is saved first so the next checks show that deprecating removes the forecast
        // as well as the model's entry for the relation.
        storeForecast(relationId, 60, 80, 20, TrendType.STABLE);
        provider.deprecateModel(newModel.modelId());
        assertNull(provider.fetchModelInformationForResource(relationId, 101));
        assertNull(provider.fetchForecastDataForModel(relationId));

        // deleteModel reports whether it removed the model: true the first time, false once it is
        // gone.
        assertTrue(provider.deleteModel(newModel.modelId()));
        assertFalse(provider.deleteModel(newModel.modelId()));
    }

    @Test
    void deprecatesAModelThatHasNoForecast() throws Exception {
        long relationId = addModel(111, AnalyticsType.BATTERY_DATA_FORECAST);
        provider.deprecateModel(provider.fetchModelInformationForResource(relationId, 111).modelId());
        assertNull(provider.fetchModelInformationForResource(relationId, 111));
    }

    @Test
    void forecastResults() throws Exception {
        long relationId = addModel(201, AnalyticsType.DISK_DATA_FORECAST);
        storeForecast(relationId, 80, 60, 12, TrendType.STEADY_INCREASE);
        // A second save for the same relation replaces the first rather than adding a row. Every
        // field read back therefore comes from the later call: 90, 70, 8 and a steep increase.
        storeForecast(relationId, 90, 70, 8, TrendType.STEEP_INCREASE);
        ForecastResponseBean stored = provider.fetchForecastDataForModel(relationId);
        assertEquals(90, stored.predictedValue());
        assertEquals(70, stored.confidenceScore());
        assertEquals(8, stored.predictedThreshold());
        assertEquals(TrendType.STEEP_INCREASE, stored.trendType());

        long noThreshold = addModel(202, AnalyticsType.DISK_DATA_FORECAST);
        // A threshold of -1 is stored and returned unchanged.
        storeForecast(noThreshold, 10, 50, -1, TrendType.STABLE);
        assertEquals(-1, provider.fetchForecastDataForModel(noThreshold).predictedThreshold());

        long edge = addModel(203, AnalyticsType.DISK_DATA_FORECAST);
        storeForecast(edge, 10, 50, 10, TrendType.STABLE);
        // For disk forecasts with threshold 10, the relations of resource 201 (8) and 203 (10)
        // match, so the bound is inclusive. Resource 204 (11) is above it, 205 (5) is a battery
        // forecast, and 202 (-1) is expected to be left out. The sorted ids rely on 201's relation
        // id being smaller than that of 203, created later.
        storeForecast(addModel(204, AnalyticsType.DISK_DATA_FORECAST), 10, 50, 11, TrendType.STABLE);
        storeForecast(addModel(205, AnalyticsType.BATTERY_DATA_FORECAST), 10, 50, 5, TrendType.STABLE);
        List<Long> listed = provider.fetchForecastDataForThreshold(AnalyticsType.DISK_DATA_FORECAST, 10).stream().map(ForecastResponseBean::modelId).sorted().collect(Collectors.toList());
        assertEquals(List.of(relationId, edge), listed);
    }

    @Test
    void forecastQueries() throws Exception {
        long relationId = addModel(301, AnalyticsType.BATTERY_DATA_FORECAST);
        storeForecast(relationId, 30, 90, 40, TrendType.STABLE);
        // getForecastQuery builds a query by resource id and type; DataAccess.get runs it and
        // gives a ResourceForecastData row with the relation id and the saved value 30.
        DataObject forecast = DataAccess.get(provider.getForecastQuery(301, AnalyticsType.BATTERY_DATA_FORECAST));
        assertEquals(relationId, forecast.getFirstRow("ResourceForecastData").getLong("ANALYTICS_REL_ID"));
        assertEquals(30L, forecast.getFirstRow("ResourceForecastData").getLong("FORECAST_VALUE"));

        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:analytics", "SA", ""); Statement statement = connection.createStatement()) {
            // Device 1 points at the relation of resource 301, and device 2 points at 0, which no
            // relation has, since relation ids are positive.
            statement.execute("CREATE TABLE DeviceBattery (DEVICE_ID BIGINT PRIMARY KEY, FORECAST_REL_ID BIGINT)");
            statement.execute("INSERT INTO DeviceBattery VALUES (1, " + relationId + "), (2, 0)");
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable("DeviceBattery"));
        query.addSelectColumn(new Column("DeviceBattery", "DEVICE_ID"));
        // appendForecastQuery adds to the caller's query a join from DeviceBattery.FORECAST_REL_ID
        // to the forecast of resource 301, so one DataObject holds rows of both tables.
        provider.appendForecastQuery(query, 301, AnalyticsType.BATTERY_DATA_FORECAST, "DeviceBattery", "FORECAST_REL_ID");
        DataObject joined = DataAccess.get(query);
        // The first device row is device 1, whose forecast value 30 comes through the join.
        assertEquals(1L, joined.getFirstRow("DeviceBattery").getLong("DEVICE_ID"));
        assertEquals(30L, joined.getFirstRow("ResourceForecastData").getLong("FORECAST_VALUE"));
    }
}
