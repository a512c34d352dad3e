package com.me.analytics.core.correlation;

import com.adventnet.ds.query.DMDataSetWrapper;
import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordStore;
import com.zoho.mickey.ds.RecordStores;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class SQLGroupingResult {

    private final List<String> groupingColumns; // Represents all the columns involved for grouping records
    private int recordCount; // Represents the record count
    private final List<CorrelationGroup> correlationGroups;
    private static final Logger LOGGER = Logger.getLogger(SQLGroupingResult.class.getName());

    public SQLGroupingResult(DMDataSetWrapper dataSetWrapper, List<String> groupingColumns, int recordFactor, String groupName){
        this.recordCount = 0;
        this.correlationGroups = new ArrayList<>();
        this.groupingColumns = groupingColumns;
        // The caller's list gets "RECORD_COUNT" appended in place, so it must be modifiable, and
        // it stays shared with this object.
        this.groupingColumns.add("RECORD_COUNT"); // Appending the count column to iterate and store it in RecordStore
        loadRecords(dataSetWrapper, recordFactor, groupName);
    }

    public SQLGroupingResult(RecordStore recordStore, List<String> groupingColumns, int recordCount, String groupName){
        this.correlationGroups = new ArrayList<>();
        this.groupingColumns = groupingColumns;
        // Set before loadCorrelationGroups, because every group's score is read from recordCount
        // while the groups are built.
        this.recordCount = recordCount;
        loadCorrelationGroups(recordStore, groupName);
    }

    /**
     * Method used to iterate records and load it in RecordStore.
     *
     * @param dataSetWrapper dataset received from query.
     * @param recordFactor factor to divide record count.
     */
    private void loadRecords(DMDataSetWrapper dataSetWrapper, int recordFactor, String groupName){
        RecordStores.IndexedStoreBuilder indexedStoreBuilder = RecordStores.indexedStoreBuilder(); // Builder used to build IndexedStore
        while (dataSetWrapper.next()) {
            List<Object> values = new ArrayList<>(); // Values list used to store values starting from index
            final AtomicInteger validFields = new AtomicInteger(); // Keeps track of non-null fields
            groupingColumns.forEach(col -> {
                Object value = dataSetWrapper.getValue(col);
                if (value != null) {
                    validFields.incrementAndGet();
                }
                values.add(value);
            });
            if (validFields.get() > 1) {  // Condition to avoid putting record with recordCount if there was only one field without null
                indexedStoreBuilder.add(Record.from(groupingColumns, values));
            } else {
                // A row with at most one non-null value is not stored. Its last value
                // (RECORD_COUNT) divided by recordFactor becomes recordCount, e.g. 120 / 4 = 30.
                // The division truncates, and a recordFactor of 0 throws ArithmeticException. If
                // several such rows come, the last one wins.
                this.recordCount = ((int) values.get(groupingColumns.size() - 1)) / recordFactor;
            }
        }
        // Runs after the loop so recordCount is final before any group is scored.
        loadCorrelationGroups(indexedStoreBuilder.asIndexStore(), groupName);
    }

    /**
     * Method used to group records using multi-value keys.
     *
     * @param recordStore built indexedstore.
     */
    private void loadCorrelationGroups(RecordStore recordStore, String groupName) {
        try {
            // Grouping key is eg: (if there are three columns say,,, columnA, columnB, columnC....)
            // 1. If all the three column's group has the same value of columnA, columnB, columnC, then the same keyModel will get generated with 111
            // 2. If two columns have the same value and third value is null, then keyModel will be generated for two column value alone, other column will be ignored, keyModel will be 110
            // 3. If only 1 column has value and two other null columns, record with this single value will be grouped together, keyModel will be 100, 010 or 001

            // using key as 0/1's with 0- denoting null, 1- for a particular field
            Function<Record, String> keyExtractor = record -> {
                String fieldValues = "";
                // Each value from index 1 on adds one character, so a record of n values gives a
                // key of n - 1 characters.
                for (int i = 1; i < record.getValues().size(); i++) {
                    fieldValues += (record.getObject(i) == null ? "0" : "1");
                }
                return fieldValues;
            };
            // grouping the records together according to their keyModel : grouping together the records having same pattern of null/1
            Map<String, List<Record>> recordGroups = recordStore.stream().collect(Collectors.groupingBy(keyExtractor));
            processGroupingOfRecords(recordGroups, groupName);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while processing grouping data: ", e);
        }
    }

    // using key as fields of a group
    private void loadCorrelationGroupsForStrings(RecordStore recordStore, String groupName) {
        try {
            // Nulls are left out of the key, so records whose non-null values print the same share
            // a group even if their nulls sit in different places.
            Function<Record, List<String>> keyExtractor = record -> {
                List<String> fieldValues = new ArrayList<>();
                for (int i = 1; i < record.getValues().size(); i++) {
                    if (record.getObject(i) != null) {
                        fieldValues.add(String.valueOf(record.getObject(i)));
                    }
                }
                return fieldValues;
            };
            Map<List<String>, List<Record>> recordGroups = recordStore.stream().collect(Collectors.groupingBy(keyExtractor));
            processGroupingOfListRecords(recordGroups, groupName);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while processing grouping data: ", e);
        }
    }

    private void processGroupingOfListRecords(Map<List<String>, List<Record>> recordGroups, String groupName) {
        try {
            // Every group gets an empty field list
            Function<List<String>, List<String>> fetchFields = groupFields -> new ArrayList<>();

            recordGroups.keySet().forEach(key -> {
                // These groups have no fields, so fetchCorrelationGroup returns them only when
                // called with no fields.
                CorrelationGroup correlationGroup = new CorrelationGroup(fetchFields.apply(key), groupName);
                correlationGroup.addAllRecords(recordGroups.get(key));
                correlationGroup.setScore(this.recordCount);
                this.correlationGroups.add(correlationGroup);
            });
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while processing group result", e);
        }
    }

    /**
     * Prepare a list of CorrelationGroups based on the key model.
     * @param recordGroups grouped records based on key model
     */
    private void processGroupingOfRecords(Map<String, List<Record>> recordGroups, String groupName) {
        try {
            // fetching the group's fields whose value is equal to "1" in the corresponding index of the keyModel
            // With the assumption that order of columns in list is same as the order of fields in record
            Function<String[], List<String>> fetchFields = pattern -> {
                List<String> fields = new ArrayList<>();
                for (int ind = 0; ind < pattern.length; ind++) {
                    // Key position ind selects groupingColumns.get(ind), e.g. key "101" gives the
                    // first and third columns. An empty key splits to [""], so parseInt throws and
                    // the catch below logs it.
                    int flag = Integer.parseInt(pattern[ind]);
                    if(flag == 1) {
                        fields.add(groupingColumns.get(ind));
                    }
                }
                return fields;
            };

            // Keys come in map iteration order, so correlationGroups is ordered neither by key nor
            // by row, and fetchCorrelationGroup depends on that order.
            recordGroups.keySet().forEach(key -> {
                CorrelationGroup correlationGroup = new CorrelationGroup(fetchFields.apply(key.split("")), groupName);
                correlationGroup.addAllRecords(recordGroups.get(key));
                correlationGroup.setScore(this.recordCount);
                this.correlationGroups.add(correlationGroup);
            });
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while processing group result", e);
        }
    }

    /**
     * Method used to fetch the record count.
     *
     * @return recordCount value.
     */
    public int fetchTotalRecords(){
        return this.recordCount;
    }

    public List<CorrelationGroup> fetchCorrelationGroups(){
        // Returns the internal list itself, so changes made by callers show up here.
        return this.correlationGroups;
    }

    /**
     * Returns the first group whose fields include all the given ones, so groups with extra fields
     * also match. With no fields it returns the first group, and null when nothing matches.
     */
    public CorrelationGroup fetchCorrelationGroup(String... fields){
        List<CorrelationGroup> filterGroups = this.correlationGroups.stream()
                .filter(correlationGroup -> {
                    for (String field : fields) {
                        if (!correlationGroup.getFields().contains(field))
                            return false;
                    }
                    return true;
                }).collect(Collectors.toList());
        return filterGroups.isEmpty() ? null : filterGroups.get(0);
    }
}
