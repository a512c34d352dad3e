/*
 * Provider bound to a group name whose query build does nothing and whose correlateData, limit
 * setter and constraint setter each return null.
 */
package com.me.analytics.core.correlation;

public class NoSQLCorrelationProvider extends CorrelationProviderBase<NoSQLCorrelationProvider> {

    protected NoSQLCorrelationProvider(String groupName) {
        super(groupName);
    }

    public static NoSQLCorrelationProvider initialize(String groupName) {
        return new NoSQLCorrelationProvider(groupName);
    }

    @Override
    protected void buildQuery() {
        // TODO add query build for NoSQL Engine
    }

    @Override
    public Object correlateData(String groupName) throws Exception {
        return null;
    }

    @Override
    public NoSQLCorrelationProvider setGroupingLimits(int startIndex, int recordCount) {
        return null;
    }

    /**
     * Taking Object matches the erasure of the generic setQueryConstraints, so this method counts
     * as its override.
     */
    @Override
    public NoSQLCorrelationProvider setQueryConstraints(Object object) {
        return null;
    }
}
