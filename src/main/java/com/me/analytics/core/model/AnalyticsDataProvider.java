/*
 * Stores and reads forecasting-model records through DataAccess queries over four tables.
 * AnalyticsModelInfo holds the model string id and data-point count, ResourceModelMapping links a
 * model to a resource, a type and a deprecated flag, AnalyticsModelRelation gives a relation id
 * that points at a model, and ResourceForecastData holds a forecast result keyed by that relation
 * id. addModelInfo creates the first three rows and returns the relation id; the forecast methods
 * take that relation id as their "modelId", and updateModelRel later repoints an existing relation
 * at a newly added model so stored forecasts stay reachable. Each database method catches
 * exceptions, logs them and returns null, -1, false or nothing instead of throwing.
 * getForecastQuery and appendForecastQuery only build queries for callers to run.
 */
package com.me.analytics.core.model;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.analytics.core.beans.AnalyticsModelBean;
import com.me.analytics.core.beans.ForecastRequestBean;
import com.me.analytics.core.beans.ForecastResponseBean;
import com.me.analytics.core.utils.AnalyticsType;
import com.me.analytics.core.utils.TrendType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stateless singleton; every method works only on its arguments and the database, so the shared
 * instance needs no synchronisation of its own.
 */
public class AnalyticsDataProvider {

    private static final Logger LOGGER = Logger.getLogger(AnalyticsDataProvider.class.getName());

    /**
     * Private so that getInstance's eagerly built instance is the only one.
     */
    private AnalyticsDataProvider() {

    }

    private static final AnalyticsDataProvider ANALYTICS_DATA_PROVIDER = new AnalyticsDataProvider();

    public static AnalyticsDataProvider getInstance() {
        return ANALYTICS_DATA_PROVIDER;
    }

    /*
     * Analytics Context specific table queries
     */
    public AnalyticsModelBean fetchModelInformationForResource(long modelRelId, long resourceId) {
        // Joins AnalyticsModelRelation to ResourceModelMapping on the model id, then to
        // AnalyticsModelInfo, and returns the first matching model; null means either no match or
        // a failure, and callers cannot tell these apart.
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AnalyticsModelRelation"));
            Criteria criteria = new Criteria(new Column("AnalyticsModelRelation", "ANALYTICS_REL_ID"), modelRelId, QueryConstants.EQUAL);
            // The resource filter sits on the joined mapping table, so a relation whose model
            // belongs to another resource yields no row.
            criteria = criteria.and(new Criteria(new Column("ResourceModelMapping", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            Join join = new Join("AnalyticsModelRelation", "ResourceModelMapping", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN);
            Criteria joinCriteria = new Criteria(new Column("ResourceModelMapping", "ANALYTICS_MODEL_ID"), new Column("AnalyticsModelInfo", "ANALYTICS_MODEL_ID"), QueryConstants.EQUAL);
            // The deprecated check is part of the inner-join condition, so a deprecated mapping
            // removes the whole row and the method returns null for it.
            joinCriteria = joinCriteria.and(new Criteria(new Column("ResourceModelMapping", "IS_DEPRECATED"), 1, QueryConstants.NOT_EQUAL));
            selectQuery.addJoin(join);
            selectQuery.addJoin(new Join("ResourceModelMapping", "AnalyticsModelInfo", joinCriteria, Join.INNER_JOIN));
            selectQuery.addSelectColumn(new Column("AnalyticsModelInfo", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            if (dataObject.isEmpty()) {
                return null;
            }
            AnalyticsModelBean analyticsModelBean = new AnalyticsModelBean();
            // If several rows match, only the first is used.
            Row analyticsRow = dataObject.getFirstRow("AnalyticsModelInfo");
            analyticsModelBean.setModelIdStr(analyticsRow.getString("MODEL_ID_STR"));
            analyticsModelBean.setModelId(analyticsRow.getLong("ANALYTICS_MODEL_ID"));
            analyticsModelBean.setDataPoints(analyticsRow.getLong("DATA_POINTS"));
            // The resource id is copied from the argument, not read from the row.
            analyticsModelBean.setResourceId(resourceId);
            return analyticsModelBean;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching model information: ", ex);
        }
        return null;
    }

    /**
     * Creates a model, its resource mapping and a new relation in one DataObject and returns the
     * relation id, or -1 if anything fails.
     */
    public long addModelInfo(ForecastRequestBean requestBean) {
        try {
            DataObject dataObject = new WritableDataObject();
            Row analyticsRow = new Row("AnalyticsModelInfo");
            analyticsRow.set("MODEL_ID_STR", requestBean.getModelIdStr());
            analyticsRow.set("DATA_POINTS", requestBean.getDataPoints());
            analyticsRow.set("ADDED_TIME", System.currentTimeMillis());
            analyticsRow.set("UPDATED_TIME", System.currentTimeMillis());
            dataObject.addRow(analyticsRow);
            Row resourceMapRow = new Row("ResourceModelMapping");
            // The mapping and relation rows take the model row's ANALYTICS_MODEL_ID before
            // anything is saved, so all three rows go to the database in the single DataAccess.add
            // below.
            resourceMapRow.set("ANALYTICS_MODEL_ID", analyticsRow.get("ANALYTICS_MODEL_ID"));
            resourceMapRow.set("RESOURCE_ID", requestBean.resourceId());
            // The type is stored as an enum ordinal; readers such as getForecastQuery compare
            // DATA_MODEL_TYPE against ordinals too.
            resourceMapRow.set("DATA_MODEL_TYPE", requestBean.forecastType().ordinal());
            dataObject.addRow(resourceMapRow);
            Row row = new Row("AnalyticsModelRelation");
            row.set("ANALYTICS_MODEL_ID", analyticsRow.get("ANALYTICS_MODEL_ID"));
            dataObject.addRow(row);
            dataObject = DataAccess.add(dataObject);
            // Reads the relation id from the DataObject that DataAccess.add returns, not from the
            // local rows.
            return dataObject.getFirstRow("AnalyticsModelRelation").getLong("ANALYTICS_REL_ID");
        } catch (Exception e) {
            // The log shows getModelId from the request, which is not the value this method
            // returns.
            LOGGER.log(Level.SEVERE, "Exception occurred while persisting model {0} information for {1}: {2}", new Object[] { requestBean.getModelId(), requestBean.resourceId(), e });
        }
        return -1;
    }

    /**
     * Adds value to the stored DATA_POINTS count; for example 120 stored points and a value of 30
     * become 150, and a negative value lowers the count.
     */
    public void updateModelState(long modelId, int value) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AnalyticsModelInfo"));
            selectQuery.setCriteria(new Criteria(new Column("AnalyticsModelInfo", "ANALYTICS_MODEL_ID"), modelId, QueryConstants.EQUAL));
            selectQuery.addSelectColumn(new Column("AnalyticsModelInfo", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            Row analyticsRow = dataObject.getFirstRow("AnalyticsModelInfo");
            long dataPoints = analyticsRow.getLong("DATA_POINTS");
            // Read, then written back in a separate update call.
            analyticsRow.set("DATA_POINTS", (value + dataPoints));
            dataObject.updateRow(analyticsRow);
            DataAccess.update(dataObject);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating model info: ", e);
        }
    }

    /**
     * Marks a model's resource mapping as deprecated and removes the forecast tied to its
     * relation, in one DataAccess.update.
     */
    public void deprecateModel(long modelId) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ResourceModelMapping"));
            selectQuery.setCriteria(new Criteria(new Column("ResourceModelMapping", "ANALYTICS_MODEL_ID"), modelId, QueryConstants.EQUAL));
            selectQuery.addJoin(new Join("ResourceModelMapping", "AnalyticsModelRelation", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN));
            // A left join, so a model with no forecast row yet is still found and deprecated.
            selectQuery.addJoin(new Join("AnalyticsModelRelation", "ResourceForecastData", new String[] { "ANALYTICS_REL_ID" }, new String[] { "ANALYTICS_REL_ID" }, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(new Column("ResourceModelMapping", "*"));
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            // Only the first mapping row is flagged even if the model has more than one.
            Row resourceModelMapping = dataObject.getFirstRow("ResourceModelMapping");
            resourceModelMapping.set("IS_DEPRECATED", true);
            dataObject.updateRow(resourceModelMapping);
            // Guards the delete because the left join may bring back no ResourceForecastData rows.
            if (dataObject.containsTable("ResourceForecastData")) {
                resourceModelMapping = dataObject.getFirstRow("ResourceForecastData");
                dataObject.deleteRow(resourceModelMapping);
            }
            DataAccess.update(dataObject);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating model status: ", e);
        }
    }

    /**
     * Adds a new model and mapping, but no new relation row, then points the existing relation
     * given by requestBean.getModelId() at the new model; forecasts keyed by the relation id stay
     * attached.
     */
    public void updateModelRel(ForecastRequestBean requestBean) {
        try {
            DataObject dataObject = new WritableDataObject();
            Row analyticsRow = new Row("AnalyticsModelInfo");
            analyticsRow.set("MODEL_ID_STR", requestBean.getModelIdStr());
            analyticsRow.set("DATA_POINTS", requestBean.getDataPoints());
            analyticsRow.set("ADDED_TIME", System.currentTimeMillis());
            analyticsRow.set("UPDATED_TIME", System.currentTimeMillis());
            dataObject.addRow(analyticsRow);
            Row resourceMapRow = new Row("ResourceModelMapping");
            resourceMapRow.set("ANALYTICS_MODEL_ID", analyticsRow.get("ANALYTICS_MODEL_ID"));
            resourceMapRow.set("RESOURCE_ID", requestBean.resourceId());
            resourceMapRow.set("DATA_MODEL_TYPE", requestBean.forecastType().ordinal());
            dataObject.addRow(resourceMapRow);
            // The add must come first, because the update below needs the model id generated by
            // this call.
            dataObject = DataAccess.add(dataObject);
            UpdateQuery updateQuery = new UpdateQueryImpl("AnalyticsModelRelation");
            // Here getModelId is treated as a relation id, not a model id.
            updateQuery.setCriteria(new Criteria(new Column("AnalyticsModelRelation", "ANALYTICS_REL_ID"), requestBean.getModelId(), QueryConstants.EQUAL));
            updateQuery.setUpdateColumn("ANALYTICS_MODEL_ID", dataObject.getFirstRow("AnalyticsModelInfo").get("ANALYTICS_MODEL_ID"));
            int status = DataAccess.update(updateQuery);
            // Zero updated rows means no relation had that id; the new model rows are already
            // saved by then and are not removed.
            if (status < 1) {
                throw new Exception("Failed to update relation data");
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating model relation: ", e);
        }
    }

    /**
     * Deletes the AnalyticsModelInfo row with this id and returns true only when at least one row
     * was deleted, false on zero rows or any failure.
     */
    public boolean deleteModel(long modelId) {
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl("AnalyticsModelInfo");
            deleteQuery.setCriteria(new Criteria(new Column("AnalyticsModelInfo", "ANALYTICS_MODEL_ID"), modelId, QueryConstants.EQUAL));
            int status = DataAccess.delete(deleteQuery);
            if (status < 1) {
                // This message is shared with updateModelRel, so the log alone does not show which
                // operation failed.
                throw new Exception("Failed to update relation data");
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating model relation: ", e);
        }
        return false;
    }

    /**
     * Inserts or updates the single forecast row for a relation id, taken here from
     * responseBean.modelId().
     */
    public void addOrUpdateForecastData(ForecastResponseBean responseBean) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ResourceForecastData"));
            selectQuery.setCriteria(new Criteria(new Column("ResourceForecastData", "ANALYTICS_REL_ID"), responseBean.modelId(), QueryConstants.EQUAL));
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            boolean update = false;
            Row row = null;
            // An empty result means no forecast exists yet, so a new row is keyed by the relation
            // id; otherwise the first existing row is overwritten.
            if (dataObject.isEmpty()) {
                row = new Row("ResourceForecastData");
                row.set("ANALYTICS_REL_ID", responseBean.modelId());
            } else {
                row = dataObject.getFirstRow("ResourceForecastData");
                update = true;
            }
            row.set("FORECAST_VALUE", responseBean.predictedValue());
            row.set("CONFIDENCE_SCORE", responseBean.confidenceScore());
            // A threshold of -1 means none and is stored as NULL; for example 80 is stored as 80,
            // while -1 leaves the column empty. fetchForecastDataForModel maps NULL back to -1.
            row.set("THRESHOLD_VALUE", (responseBean.predictedThreshold() != -1) ? Long.valueOf(responseBean.predictedThreshold()) : null);
            // Trend is stored as its ordinal, so the order of TrendType constants must match what
            // TrendType.get expects when reading.
            row.set("TREND_TYPE", responseBean.trendType().ordinal());
            if (update) {
                dataObject.updateRow(row);
            } else {
                dataObject.addRow(row);
            }
            // One update call writes either the added or the changed row held in the DataObject.
            DataAccess.update(dataObject);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating forecast result: ", e);
        }
    }

    /**
     * Returns the forecast stored for a relation id, or null when none exists or the read fails.
     */
    public ForecastResponseBean fetchForecastDataForModel(long modelId) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ResourceForecastData"));
            selectQuery.setCriteria(new Criteria(new Column("ResourceForecastData", "ANALYTICS_REL_ID"), modelId, QueryConstants.EQUAL));
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            if (dataObject.isEmpty()) {
                return null;
            }
            Row row = dataObject.getFirstRow("ResourceForecastData");
            ForecastResponseBean responseBean = new ForecastResponseBean();
            responseBean.setModelId(row.getLong("ANALYTICS_REL_ID"));
            responseBean.setPredictedValue(row.getLong("FORECAST_VALUE"));
            // Restores the -1 marker for a NULL threshold so callers never see a null.
            responseBean.setPredictedThreshold(row.get("THRESHOLD_VALUE") != null ? row.getLong("THRESHOLD_VALUE") : -1);
            responseBean.setConfidenceScore(row.getInt("CONFIDENCE_SCORE"));
            responseBean.setTrendType(TrendType.get(row.getInt("TREND_TYPE")));
            return responseBean;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating forecast result: ", e);
        }
        return null;
    }

    /**
     * Lists forecasts whose models have the given type ordinal and whose stored threshold is at or
     * below the given one; it returns an empty list when none match and null on failure.
     */
    public List<ForecastResponseBean> fetchForecastDataForThreshold(AnalyticsType analyticsType, int threshold) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AnalyticsModelInfo"));
            selectQuery.addJoin(new Join("AnalyticsModelInfo", "AnalyticsModelRelation", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AnalyticsModelInfo", "ResourceModelMapping", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN));
            // Inner joins keep only models that have both a mapping and a forecast row.
            selectQuery.addJoin(new Join("AnalyticsModelRelation", "ResourceForecastData", new String[] { "ANALYTICS_REL_ID" }, new String[] { "ANALYTICS_REL_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(new Column("ResourceModelMapping", "DATA_MODEL_TYPE"), analyticsType.ordinal(), QueryConstants.EQUAL);
            // Under SQL comparison rules a NULL threshold never satisfies this, so forecasts
            // stored without a threshold are left out; unlike the other queries, deprecated
            // mappings are not filtered.
            criteria = criteria.and(new Criteria(new Column("ResourceForecastData", "THRESHOLD_VALUE"), threshold, QueryConstants.LESS_EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
            DataObject dataObject = DataAccess.get(selectQuery);
            List<ForecastResponseBean> responseBeanList = new ArrayList<>();
            if (!dataObject.isEmpty()) {
                Iterator rowItr = dataObject.getRows("ResourceForecastData");
                while (rowItr.hasNext()) {
                    Row row = (Row) rowItr.next();
                    ForecastResponseBean responseBean = new ForecastResponseBean();
                    responseBean.setModelId(row.getLong("ANALYTICS_REL_ID"));
                    responseBean.setPredictedValue(row.getLong("FORECAST_VALUE"));
                    // The threshold is read directly, without the NULL check used in
                    // fetchForecastDataForModel.
                    responseBean.setPredictedThreshold(row.getLong("THRESHOLD_VALUE"));
                    responseBean.setConfidenceScore(row.getInt("CONFIDENCE_SCORE"));
                    responseBean.setTrendType(TrendType.get(row.getInt("TREND_TYPE")));
                    responseBeanList.add(responseBean);
                }
            }
            return responseBeanList;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while updating forecast result: ", e);
        }
        return null;
    }

    /**
     * Builds, but does not run, a query for the forecast rows of one resource and type, skipping
     * deprecated mappings; null only if building fails.
     */
    public SelectQuery getForecastQuery(long resourceId, AnalyticsType analyticsType) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ResourceModelMapping"));
            selectQuery.addJoin(new Join("ResourceModelMapping", "AnalyticsModelRelation", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AnalyticsModelRelation", "ResourceForecastData", new String[] { "ANALYTICS_REL_ID" }, new String[] { "ANALYTICS_REL_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(new Column("ResourceModelMapping", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(new Column("ResourceModelMapping", "DATA_MODEL_TYPE"), analyticsType.ordinal(), QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(new Column("ResourceModelMapping", "IS_DEPRECATED"), 1, QueryConstants.NOT_EQUAL));
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
            return selectQuery;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while adding table to query: ", e);
        }
        return null;
    }

    /**
     * Extends a caller's query: modelTable.modelIdColumn must hold relation ids, because it is
     * joined to ANALYTICS_REL_ID, and the same resource, type and non-deprecated filters as
     * getForecastQuery are applied.
     */
    public void appendForecastQuery(SelectQuery selectQuery, long resourceId, AnalyticsType analyticsType, String modelTable, String modelIdColumn) {
        try {
            // The caller's query must already include modelTable, since the join starts from it.
            selectQuery.addJoin(new Join(modelTable, "AnalyticsModelRelation", new String[] { modelIdColumn }, new String[] { "ANALYTICS_REL_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AnalyticsModelRelation", "ResourceModelMapping", new String[] { "ANALYTICS_MODEL_ID" }, new String[] { "ANALYTICS_MODEL_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("AnalyticsModelRelation", "ResourceForecastData", new String[] { "ANALYTICS_REL_ID" }, new String[] { "ANALYTICS_REL_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(new Column("ResourceModelMapping", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(new Column("ResourceModelMapping", "DATA_MODEL_TYPE"), analyticsType.ordinal(), QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(new Column("ResourceModelMapping", "IS_DEPRECATED"), 1, QueryConstants.NOT_EQUAL));
            // The criteria are set as a whole here, and nothing in this method merges them with
            // any criteria the caller's query already had.
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("ResourceForecastData", "*"));
        } catch (Exception e) {
            // On failure the joins added before the exception remain on the caller's query.
            LOGGER.log(Level.SEVERE, "Exception occurred while adding table to query: ", e);
        }
    }
}
