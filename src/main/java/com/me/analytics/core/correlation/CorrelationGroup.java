/*
 * Collects the result records that share one set of grouped fields and turns them into display
 * rows, header labels, JSON and a relevancy score. The constructor maps each raw field through the
 * group's key map to a localised label and joins those labels into the identifier. The raw field
 * names are kept for reading record values. Each added record updates the largest RECORD_COUNT
 * seen, and setScore reads that maximum at the moment it is called, so records added later do not
 * change the score.
 */
package com.me.analytics.core.correlation;

import com.adventnet.i18n.I18N;
import com.me.analytics.core.utils.GroupingConfigUtil;
import com.zoho.mickey.ds.Filter;
import com.zoho.mickey.ds.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorrelationGroup {
    /**
     * Raw field names in the order given. Every row and JSON builder reads record values in this
     * order.
     */
    private final List<String> fields = new ArrayList<>();
    /**
     * Starts at zero, so a group whose counts are all zero or below keeps it at zero.
     */
    private int maxMatch;
    private double score;
    private final String groupIdentifier;
    private final List<Record> records = new ArrayList<>();

    public CorrelationGroup(List<String> fieldList, String groupName) {
        fields.addAll(fieldList);
        final GroupingQuery groupingQuery = GroupingConfigUtil.getGroupingQuery(groupName);
        // The caller's list is reused to hold the localized field names
        fieldList.clear();
        fields.forEach(field -> {
            JSONObject jsonObject = groupingQuery.getKeyJsonObject();
            // getString throws if a field has no entry in the group's key map, so every field must
            // be configured there.
            fieldList.add(I18N.getMsg(jsonObject.getString(field)));
        });
        groupIdentifier = String.join(",", fieldList);
    }

    public void addRecord(Record record) {
        int count = record.getInt("RECORD_COUNT");
        if (count > maxMatch) {
            maxMatch = count;
        }
        records.add(record);
    }

    public void addAllRecords(List<Record> records) {
        records.forEach(this::addRecord);
    }

    public void setScore(int recCount) {
        // Percentage of recCount held by the largest group. For example, maxMatch 30 and recCount
        // 120 give 25.0. Because the division is done in double, a recCount of zero yields
        // Infinity, or NaN when maxMatch is also zero.
        score = 100 * ((double) maxMatch / recCount);
    }

    public List<String> getFields() {
        // Returns a copy with RECORD_COUNT appended, so callers cannot change the group's own
        // field list.
        List<String> fieldList = new ArrayList<>(fields);
        fieldList.add("RECORD_COUNT");
        return fieldList;
    }

    public List<String> getViewParams(String groupName) {
        List<String> fieldList = new ArrayList<>();
        fields.forEach(field -> {
            final GroupingQuery groupingQuery = GroupingConfigUtil.getGroupingQuery(groupName);
            JSONObject jsonObject = groupingQuery.getViewParamsJsonObject();
            fieldList.add(jsonObject.getString(field));
        });
        return fieldList;
    }

    public List<String> getHeaderFields(String groupName) {
        List<String> fieldList = new ArrayList<>();
        fields.forEach(field -> {
            final GroupingQuery groupingQuery = GroupingConfigUtil.getGroupingQuery(groupName);
            JSONObject jsonObject = groupingQuery.getKeyJsonObject();
            fieldList.add(I18N.getMsg(jsonObject.getString(field)));
        });
        // This extra label lines up with the count that fetchRecordList appends to each row.
        fieldList.add(I18N.getMsg("ei.view.EVENTS_OCCURRED"));
        return fieldList;
    }

    public int getGroupSize() {
        return records.size();
    }

    public int getMaxMatch() {
        return maxMatch;
    }

    public List<Record> fetchRecordsAsList(int limit) {
        // Returns a view backed by the records list, not a copy. A limit above the size is
        // clipped, but a negative limit throws.
        return records.subList(0, Math.min(limit, records.size()));
    }

    public Record fetchFirstRecord() {
        // Throws IndexOutOfBoundsException when the group has no records.
        return records.get(0);
    }

    public List<Record> filterRecords(Filter filter) {
        return records.stream().filter(filter).collect(Collectors.toList());
    }

    public List<List<String>> fetchRecordList(int limit) {
        List<List<String>> recordList = new ArrayList<>();
        List<Record> records = fetchRecordsAsList(limit);
        records.forEach(record -> {
            List<String> recordRow = new ArrayList<>();
            fields.forEach(field -> {
                // String.valueOf turns a null value into the text null.
                recordRow.add(String.valueOf(record.getObject(field)));
            });
            recordRow.add(String.valueOf(record.getObject("RECORD_COUNT")));
            recordList.add(recordRow);
        });
        return recordList;
    }

    public List<String> fetchRecordValues(Record record, boolean ignoreCount) {
        List<String> values = new ArrayList<>();
        fields.forEach(field -> {
            values.add(String.valueOf(record.getObject(field)));
        });
        if (!ignoreCount) {
            values.add(String.valueOf(record.getObject("RECORD_COUNT")));
        }
        return values;
    }

    public String fetchRecordValueAsString(Record record, boolean ignoreCount) {
        return String.join(",", fetchRecordValues(record, ignoreCount));
    }

    public String fetchRecordValueAsString(Record record) {
        return String.join(",", fetchRecordValues(record, false));
    }

    public String getIdentifier() {
        return groupIdentifier;
    }

    public double fetchRelevancyScore() {
        return score;
    }

    /**
     * score is 0.0 here unless setScore ran first. Each record's count is stored under the key
     * count, not RECORD_COUNT.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("identifier", groupIdentifier);
        jsonObject.put("score", score);
        JSONArray recordArray = new JSONArray();
        records.forEach(record -> {
            JSONObject recordObj = new JSONObject();
            fields.forEach(field -> {
                recordObj.put(field, record.getObject(field));
            });
            recordObj.put("count", record.getObject("RECORD_COUNT"));
            recordArray.put(recordObj);
        });
        jsonObject.put("records", recordArray);
        return jsonObject;
    }
}
