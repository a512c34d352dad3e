/*
 * Checks how a forecast request is built from rows of comma-separated values. It covers the count
 * of data points and whether rows carry more than one value. It also covers the errors for rows of
 * mixed length or a missing analytics type, and that a long payload goes into a CSV string instead
 * of the data field.
 */
package com.me.analytics.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.analytics.core.beans.ForecastRequestBean;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class ForecastProtoTest {

    /**
     * Builds a request for a new model of resource 101 from the given rows.
     */
    private static ForecastRequestBean build(AnalyticsType type, List<String> rows) throws Exception {
        ForecastProto.ForecastRequestBuilder builder = ForecastProto.ForecastRequestBuilder.initializeNewModel(101, type);
        builder.setRequestData(new JSONArray(rows));
        return builder.build();
    }

    @Test
    void buildsARequestFromRows() throws Exception {
        ForecastRequestBean bean = build(AnalyticsType.DISK_DATA_FORECAST, List.of("1700000000,40", "1700086400,42"));
        assertEquals(2, bean.getDataPoints());
        assertFalse(bean.isMultivariate());
        // A new model has no model id yet, and the bean gives -1.
        assertEquals(-1, bean.getModelId());
        // Three fields per row, a time and two values, make the request multivariate.
        assertTrue(build(AnalyticsType.DISK_DATA_FORECAST, List.of("1700000000,40,7", "1700086400,42,8")).isMultivariate());
    }

    @Test
    void rejectsRowsOfMixedLengthAndAMissingType() {
        // Rows of 2 and 3 fields in one request are rejected with this message.
        AnalyticsException mixed = assertThrows(AnalyticsException.class, () -> build(AnalyticsType.DISK_DATA_FORECAST, List.of("1700000000,40", "1700086400,42,8")));
        assertEquals("Invalid data format!!", mixed.getMessage());
        AnalyticsException noType = assertThrows(AnalyticsException.class, () -> build(null, List.of("1700000000,40")));
        assertEquals("Improper request field Configuration!!", noType.getMessage());
    }

    @Test
    void movesALongPayloadToCsv() throws Exception {
        // With 150 identical rows the builder keeps the payload as CSV, one row per line with a
        // trailing newline, and leaves data null.
        List<String> rows = Collections.nCopies(150, "1700000000,40");
        ForecastRequestBean bean = build(AnalyticsType.DISK_DATA_FORECAST, rows);
        assertTrue(bean.isFileData());
        assertNull(bean.data());
        assertEquals(String.join("\n", rows) + "\n", bean.csvStr());
    }
}
