/*
 * Builds and validates forecast request beans through a nested builder. A factory method creates
 * the bean with model, resource and type, and setters fill options and the JSON array of rows.
 * build() validates before returning the bean. Validation needs a resource and a type, and reads
 * each row as comma-separated text whose first field is epoch seconds. It also enforces one column
 * count for all rows, flags rows with more than two columns as multivariate and records the row
 * count. A payload whose JSON text exceeds 2000 characters is moved into a newline-joined CSV
 * string and the array is cleared.
 */
package com.me.analytics.core.utils;

import com.me.analytics.core.beans.ForecastRequestBean;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.function.Function;

import org.json.JSONArray;

public class ForecastProto extends ForecastRequestBean {
    /**
     * Private, so instances come only from ForecastRequestBuilder.
     */
    private ForecastProto(long modelId, long resourceId, AnalyticsType analyticsType) {
        super(modelId, resourceId, analyticsType);
    }

    public static final class ForecastRequestBuilder {

        private final ForecastProto forecastProto;

        private ForecastRequestBuilder(long modelId, long resourceId, AnalyticsType analyticsType) {
            this.forecastProto = new ForecastProto(modelId, resourceId, analyticsType);

        }

        /**
         * Same as initialize, with model id -1.
         */
        public static ForecastRequestBuilder initializeNewModel(long resourceId, AnalyticsType analyticsType) {
            return initialize(-1, resourceId, analyticsType);
        }

        public static ForecastRequestBuilder initialize(long modelId, long resourceId, AnalyticsType analyticsType) {
            return new ForecastRequestBuilder(modelId, resourceId, analyticsType);
        }

        public void setForecastPoints(int points) {
            this.forecastProto.setForecastPoints(points);
        }

        public void setChangeEvent(boolean event) {
            this.forecastProto.setChangeEvent(event);
        }

        public void setRefValue(long value) {
            this.forecastProto.setRefData(value);
        }

        public void setRequestData(JSONArray data) {
            this.forecastProto.setData(data);
        }

        /**
         * Validation runs first, so the data-point count and multivariate flag are already set
         * when rows are moved to CSV.
         */
        public ForecastRequestBean build() throws Exception {
            if (!isValidBean()) {
                throw new AnalyticsException("Improper request field Configuration!!");
            }

            // Measures the array's JSON text, quotes and commas included; e.g. rows like
            // "1700000000,42.5" take 15 characters plus 2 quotes and a comma each, so 111 rows
            // give 1999 and stay inline while 112 give 2017 and switch to file data.
            final int length = this.forecastProto.data.toString().length();
            if (length > 2000) {
                StringBuilder csvStr = new StringBuilder();
                for (Object line : this.forecastProto.data) {
                    // Each element's string form becomes one line, and the last row also ends with
                    // a newline.
                    csvStr.append(line).append("\n");
                }
                this.forecastProto.setIsFileData(true);
                this.forecastProto.setCsvStr(csvStr.toString());
                // After this the CSV string is the only copy of the rows.
                this.forecastProto.data = null;
            }

            return this.forecastProto;
        }

        /**
         * Returns false for a missing resource or type, throws for bad rows, and otherwise returns
         * true after recording counts; every data element must be a String or the cast throws
         * ClassCastException.
         */
        private boolean isValidBean() throws AnalyticsException {

            if (this.forecastProto.resourceId == null) {
                return false;
            }

            if (this.forecastProto.forecastType == null) {
                return false;
            }

            boolean init = true;
            int length = 0;
            int dataPoints = 0;
            Function<Long, Boolean> timestampCheck = time -> {
                Date date = Date.from(Instant.ofEpochSecond(time));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                if(sdf.format(date).equals("")){
                    return false;
                }

                return true;
            };

            for (Object item : this.forecastProto.data) {
                // The first field is parsed as epoch seconds, so a non-numeric first field throws
                // NumberFormatException from Long.parseLong rather than AnalyticsException.
                String[] arr = ((String) item).split(",");
                if (init) {
                    length = arr.length;
                    init = false;

                    // The first row fixes the expected column count; e.g. "ts,cpu,mem" has 3
                    // columns and marks the request multivariate, while "ts,cpu" does not.
                    this.forecastProto.isMultivariate = length > 2;
                }

                // Timestamp Check
                if (!timestampCheck.apply(Long.parseLong(arr[0]))) {
                    throw new AnalyticsException("Improper timestamp Configuration!!");
                }

                // Length Check
                if (arr.length != length) {
                    // Any later row with a different column count rejects the whole request.
                    throw new AnalyticsException("Invalid data format!!");
                }
                dataPoints++;
            }

            // Every row is counted here, since a bad row throws before the loop ends.
            this.forecastProto.setDataPoints(dataPoints);

            return true;
        }
    }
}
