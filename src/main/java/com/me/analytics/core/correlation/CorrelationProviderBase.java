/*
 * Self-typed base for correlation providers bound to a group name. Its setters return the concrete
 * provider type, so calls can be chained.
 */
package com.me.analytics.core.correlation;

import java.util.logging.Logger;

public abstract class CorrelationProviderBase<CORRELATION_BASE extends CorrelationProviderBase<CORRELATION_BASE>> {

    protected static final Logger LOGGER = Logger.getLogger(CorrelationProviderBase.class.getName());
    String groupName;

    protected CorrelationProviderBase(String groupName) {
        this.groupName = groupName;
    }

    protected abstract void buildQuery();

    public abstract Object correlateData(String groupName) throws Exception;

    public abstract CORRELATION_BASE setGroupingLimits(int startIndex, int recordCount);

    public abstract <CONSTRAINT> CORRELATION_BASE setQueryConstraints(CONSTRAINT constraints);

    /**
     * Returns null. Each subclass declares its own static initialize, which hides this one, so the
     * class named in the call decides which method runs.
     */
    public static <CORRELATION_BASE extends CorrelationProviderBase<CORRELATION_BASE>> CORRELATION_BASE initialize(String groupName) {
        return null;
    }
}
