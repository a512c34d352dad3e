/*
 * Mutable result of one forecast: the model it concerns, whether a forecast was made, the
 * predicted value and threshold, a confidence score and a trend type. Until the setters run, a
 * response reads as not forecasted, with zero values and a null trend type.
 */
package com.me.analytics.core.beans;

import com.me.analytics.core.utils.TrendType;

public class ForecastResponseBean {
    private long modelId;
    private boolean isForecasted;
    /**
     * The predicted value and threshold are held as long, so a fractional forecast loses its
     * fraction before it is stored.
     */
    private long predictedValue;
    private long predictedThreshold;
    private int confidenceScore;
    private TrendType trendType;

    public long modelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public boolean isForecasted() {
        return isForecasted;
    }

    public void setForecasted(boolean forecasted) {
        isForecasted = forecasted;
    }

    public long predictedValue() {
        return predictedValue;
    }

    public void setPredictedValue(long predictedValue) {
        this.predictedValue = predictedValue;
    }

    public int confidenceScore() {
        return confidenceScore;
    }

    public void setConfidenceScore(int confidenceScore) {
        this.confidenceScore = confidenceScore;
    }

    public TrendType trendType() {
        return trendType;
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
    }

    public long predictedThreshold() {
        return predictedThreshold;
    }

    public void setPredictedThreshold(long predictedThreshold) {
        this.predictedThreshold = predictedThreshold;
    }
}
