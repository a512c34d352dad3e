/*
 * Forecast request that adds a resource, a forecast type and tuning values (forecast points, a
 * reference value and a data-point count) to the base request. Only subclasses or same-package
 * code can build one, because the constructor is protected.
 */
package com.me.analytics.core.beans;

import com.me.analytics.core.utils.AnalyticsType;

public class ForecastRequestBean extends AnalyticsRequestBean {
    /**
     * Boxed so that setResourceId can store null, though the constructor always stores a value.
     */
    protected Long resourceId;
    protected final AnalyticsType forecastType;
    private boolean isChangeEvent;
    /**
     * Has no setter here, so it stays false unless a subclass or same-package code assigns it.
     */
    protected boolean isMultivariate;
    private int forecastPoints = 0;
    private long refValue;
    private int dataPoints;

    protected ForecastRequestBean(long modelId, long resourceId, AnalyticsType forecastType) {
        super(modelId);
        this.resourceId = resourceId;
        this.forecastType = forecastType;
    }

    public Long resourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public AnalyticsType forecastType() {
        return forecastType;
    }

    public boolean isChangeEvent() {
        return isChangeEvent;
    }

    public void setChangeEvent(boolean changeEvent) {
        this.isChangeEvent = changeEvent;
    }

    public boolean isMultivariate() {
        return isMultivariate;
    }

    public int forecastPoints() {
        return forecastPoints;
    }

    public void setForecastPoints(int value) {
        forecastPoints = value;
    }

    public long getRefValue() {
        return refValue;
    }

    /**
     * Writes the value that getRefValue returns.
     */
    public void setRefData(long refValue) {
        this.refValue = refValue;
    }

    public void setDataPoints(int dataPoints) {
        this.dataPoints = dataPoints;
    }

    public int getDataPoints() {
        return dataPoints;
    }
}
