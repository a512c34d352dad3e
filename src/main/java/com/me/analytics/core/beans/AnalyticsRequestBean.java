/*
 * Abstract base for a model request. The numeric model id is fixed at construction, while the
 * operation, the payload (a JSON array or CSV text) and a file-data flag are set afterwards.
 * Subclasses can read operationType, data and csvStr directly because those fields are protected.
 */
package com.me.analytics.core.beans;

import com.me.analytics.core.utils.ModelOperationType;

import org.json.JSONArray;

public abstract class AnalyticsRequestBean {
    /**
     * Has no setter, so it keeps the constructor's value.
     */
    private long modelId;
    private String modelIdStr;
    protected ModelOperationType operationType;
    protected JSONArray data;
    protected String csvStr;
    private boolean isFileData;

    protected AnalyticsRequestBean(long modelId) {
        this.modelId = modelId;
    }

    public long getModelId() {
        return modelId;
    }

    /**
     * Stores the string id apart from the numeric modelId, and nothing keeps the two in agreement.
     */
    public void setModelIdStr(String modelId) {
        this.modelIdStr = modelId;
    }

    public String getModelIdStr() {
        return modelIdStr;
    }

    public void setOperationType(ModelOperationType operationType) {
        this.operationType = operationType;
    }

    public ModelOperationType getOperationType() {
        return operationType;
    }

    public JSONArray data() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public String csvStr() {
        return csvStr;
    }

    public void setCsvStr(String csvStr) {
        this.csvStr = csvStr;
    }

    public boolean isFileData() {
        return isFileData;
    }

    public void setIsFileData(boolean value) {
        this.isFileData = value;
    }
}
