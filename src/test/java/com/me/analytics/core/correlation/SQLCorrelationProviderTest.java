/*
 * Checks that SQL correlation turns a small set of events into groups of field values, each with
 * record counts and a relevancy score. A static setup points server.home at the test resources and
 * seeds two HSQLDB tables once. Each test then initializes providers by a configuration name and
 * reads their results through fetchTotalRecords, fetchCorrelationGroups and fetchCorrelationGroup.
 * The tests cover the plain grouping, the ways of narrowing the records, and the views of a single
 * group, and end by rebuilding the same result from hand-made records.
 */
package com.me.analytics.core.correlation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordStores;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SQLCorrelationProviderTest {

    @BeforeAll
    static void createEventsAndConfiguration() throws Exception {
        // The property is set before the database is seeded and before any test initializes a
        // provider, since BeforeAll runs once ahead of every test in the class.
        System.setProperty("server.home", Paths.get(SQLCorrelationProviderTest.class.getResource("/server-home").toURI()).toString());
        // An HSQLDB mem: database keeps its tables after this connection closes, while the JVM
        // runs and it is not shut down, so later connections to the same URL still see them.
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:analytics", "SA", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE CorrHosts (HOST_ID INTEGER PRIMARY KEY, OS VARCHAR(20))");
            statement.execute("CREATE TABLE CorrEvents (EVENT_ID INTEGER PRIMARY KEY, SEVERITY VARCHAR(20), HOST_ID INTEGER)");
            statement.execute("INSERT INTO CorrHosts VALUES (1, 'windows'), (2, 'mac')");
            // Host 1 (windows) has events 1 to 3, all high; host 2 (mac) has event 4 high and
            // events 5 and 6 low. That makes 6 events, 4 high and 2 low, with 3 on each host.
            statement.execute("INSERT INTO CorrEvents VALUES (1, 'high', 1), (2, 'high', 1), (3, 'high', 1), (4, 'high', 2), (5, 'low', 2), (6, 'low', 2)");
        }
    }

    /**
     * Turns each group into one string of its field names, up to 10 records and its score,
     * gathered in a set so the comparisons ignore the order of the groups.
     */
    private static Set<String> groups(SQLGroupingResult result) {
        return result.fetchCorrelationGroups().stream().map(group -> group.getFields() + " " + group.fetchRecordList(10) + " " + group.fetchRelevancyScore()).collect(Collectors.toSet());
    }

    @Test
    void correlatesRecordsByRollupAndCube() throws Exception {
        SQLGroupingResult result = SQLCorrelationProvider.initialize("events").correlateData("events");
        assertEquals(6, result.fetchTotalRecords());
        // Both expected scores are 100 times the first row's count over the 6 records: 4 of 6
        // gives about 66.67 for the severity group, and 3 of 6 gives 50.0 for the severity and OS
        // group. In both groups the rows run from the highest count down.
        assertEquals(Set.of("[SEVERITY, RECORD_COUNT] [[high, 4], [low, 2]] " + 100 * (4.0 / 6),
                "[SEVERITY, OS, RECORD_COUNT] [[high, windows, 3], [low, mac, 2], [high, mac, 1]] 50.0"), groups(result));

        // Under this second configuration the test expects three groups, one of them over OS
        // alone, where each host has 3 events.
        SQLGroupingResult disjoint = SQLCorrelationProvider.initialize("disjoint_events").correlateData("disjoint_events");
        assertEquals(3, disjoint.fetchCorrelationGroups().size());
        assertEquals(List.of(List.of("windows", "3"), List.of("mac", "3")), disjoint.fetchCorrelationGroups().stream()
                .filter(group -> group.getFields().equals(List.of("OS", "RECORD_COUNT"))).findFirst().get().fetchRecordList(10));
    }

    @Test
    void narrowsTheRecordsCorrelated() throws Exception {
        SQLCorrelationProvider highOnly = SQLCorrelationProvider.initialize("events");
        // A criteria of SEVERITY = 'high' keeps events 1 to 4, so the total drops from 6 to 4.
        highOnly.setCriteria(new Criteria(new Column("CorrEvents", "SEVERITY"), "high", QueryConstants.EQUAL));
        assertEquals(4, highOnly.correlateData("events").fetchTotalRecords());

        // The inner query selects the EVENT_ID of host 2's events, 4 to 6; joined on
        // CorrEvents.EVENT_ID, it leaves 3 records to correlate.
        SelectQuery macEvents = new SelectQueryImpl(Table.getTable("CorrEvents"));
        macEvents.addSelectColumn(new Column("CorrEvents", "EVENT_ID"));
        macEvents.setCriteria(new Criteria(new Column("CorrEvents", "HOST_ID"), 2, QueryConstants.EQUAL));
        SQLCorrelationProvider inner = SQLCorrelationProvider.initialize("events");
        inner.addInnerQuery(new DerivedTable("MAC_EVENTS", macEvents), "CorrEvents", "EVENT_ID");
        assertEquals(3, inner.correlateData("events").fetchTotalRecords());

        SQLCorrelationProvider halved = SQLCorrelationProvider.initialize("events");
        // With a record factor of 2 the test expects half of the 6 events, 3, to be counted.
        halved.setRecordFactor(2);
        assertEquals(3, halved.correlateData("events").fetchTotalRecords());

        // setGroupingLimits returns the provider, so the call chains. With limits 0 and 2 the
        // total still counts all 6 records, while only the severity group's high row remains.
        SQLGroupingResult limited = SQLCorrelationProvider.initialize("events").setGroupingLimits(0, 2).correlateData("events");
        assertEquals(6, limited.fetchTotalRecords());
        assertEquals(Set.of("[SEVERITY, RECORD_COUNT] [[high, 4]] " + 100 * (4.0 / 6)), groups(limited));
    }

    @Test
    void correlationGroupCarriesItsRecords() throws Exception {
        SQLGroupingResult result = SQLCorrelationProvider.initialize("events").correlateData("events");
        CorrelationGroup group = result.fetchCorrelationGroup("SEVERITY", "OS");
        // Identifier, headers and view parameters come from the events configuration, not from the
        // column names. The headers end with a label for the count column, and the view parameters
        // have one entry per field without it.
        assertEquals("Severity,Operating system", group.getIdentifier());
        assertEquals(List.of("Severity", "Operating system", "Events Occurred"), group.getHeaderFields("events"));
        assertEquals(List.of("severity", "os"), group.getViewParams("events"));
        // The argument caps the rows returned, here 2 of the group's 3, and counts come back as
        // strings.
        assertEquals(List.of(List.of("high", "windows", "3"), List.of("low", "mac", "2")), group.fetchRecordList(2));
        // The predicate reads each record's values by column name; two rows of the group have OS
        // mac.
        assertEquals(2, group.filterRecords(record -> "mac".equals(record.getObject("OS"))).size());
        JSONObject json = group.toJSONObject();
        assertEquals(50.0, json.getDouble("score"));
        // In the JSON form each record is an object keyed by field name, with its count under the
        // key count as a number.
        assertEquals("windows", json.getJSONArray("records").getJSONObject(0).getString("OS"));
        assertEquals(3, json.getJSONArray("records").getJSONObject(0).getInt("count"));
        // A field set that forms no group gives null.
        assertNull(result.fetchCorrelationGroup("HOST_ID"));

        // The hand-made rows copy what the database gave. The two rows with a null OS are the
        // per-severity totals, and the other three are the full severity and OS rows.
        List<String> names = Arrays.asList("SEVERITY", "OS", "RECORD_COUNT");
        RecordStores.IndexedStoreBuilder builder = RecordStores.indexedStoreBuilder();
        builder.add(Record.from(names, Arrays.asList("high", null, 4))).add(Record.from(names, Arrays.asList("low", null, 2)));
        builder.add(Record.from(names, Arrays.asList("high", "windows", 3))).add(Record.from(names, Arrays.asList("low", "mac", 2)));
        builder.add(Record.from(names, Arrays.asList("high", "mac", 1)));
        // Built from these rows with the 6-record total and the events configuration, the result
        // must give the same groups as the database did, so the grouping needs only the records
        // and not the query.
        assertEquals(groups(result), groups(new SQLGroupingResult(builder.asIndexStore(), names, 6, "events")));
    }
}
