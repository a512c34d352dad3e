/*
 * Mutable holder for one analytics model: its numeric and string identifiers, the resource it
 * belongs to, its count of data points, its analytics type and a deprecation flag. Readers are
 * unprefixed, as in modelId() and dataPoints(), while writers use set-prefixed names, so under the
 * JavaBeans naming convention only isDeprecated() counts as a getter.
 */
package com.me.analytics.core.beans;

import com.me.analytics.core.utils.AnalyticsType;

public class AnalyticsModelBean {
    /**
     * Starts null, like analyticsType, and the numeric fields start at zero until they are set.
     */
    private String modelIdStr;
    private boolean isDeprecated;
    private long modelId;
    private long resourceId;
    private long dataPoints;
    private AnalyticsType analyticsType;

    public String modelIdStr() {
        return modelIdStr;
    }

    public void setModelIdStr(String modelIdStr) {
        this.modelIdStr = modelIdStr;
    }

    public boolean isDeprecated() {
        return isDeprecated;
    }

    public void setDeprecated(boolean deprecated) {
        isDeprecated = deprecated;
    }

    public long modelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long resourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long dataPoints() {
        return dataPoints;
    }

    public void setDataPoints(long dataPoints) {
        this.dataPoints = dataPoints;
    }

    public AnalyticsType analyticsType() {
        return analyticsType;
    }

    public void setAnalyticsType(AnalyticsType analyticsType) {
        this.analyticsType = analyticsType;
    }
}
