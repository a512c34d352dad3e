/*
 * Checks the daily trend counts: rows with epoch-millisecond times are counted per day, giving one
 * entry for each of the last seven days, oldest first, with 0 for days without rows.
 */
package com.me.analytics.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GraphDataProviderTest {

    private static final long DAY = 86400000L;

    @Test
    void countsRecordsPerDayOfTheLastWeek() throws Exception {
        // Integer division drops the part of the day already gone, giving the start of today in
        // UTC milliseconds; the rows and the expected keys are offsets from it.
        long today = System.currentTimeMillis() / DAY * DAY;
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:analytics", "SA", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE TrendEvents (EVENT_ID INTEGER PRIMARY KEY, EVENT_TIME BIGINT)");
            // One row today, two at different times two days ago, and one five days ago.
            statement.execute("INSERT INTO TrendEvents VALUES (1, " + (today + 1000) + "), (2, " + (today - 2 * DAY + 5) + "), (3, " + (today - 2 * DAY + 50000) + "), (4, " + (today - 5 * DAY) + ")");
        }
        Map<Long, Integer> graph = GraphDataProvider.fetchTrendGraphData(new SelectQueryImpl(Table.getTable("TrendEvents")), new Column("TrendEvents", "EVENT_TIME"), new Column(null, "*").count(), 7);

        List<Long> days = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            days.add(today - i * DAY);
        }
        assertEquals(days, new ArrayList<>(graph.keySet()));
        // Read oldest first: 6 days ago has 0, 5 days ago 1, the next two days 0, 2 days ago 2,
        // yesterday 0 and today 1. Comparing the key list also requires the map to iterate in date
        // order.
        assertEquals(List.of(0, 1, 0, 0, 2, 0, 1), new ArrayList<>(graph.values()));
    }
}
