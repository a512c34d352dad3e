/*
 * Stand-in for the Mickey record store's RecordStores: a builder that collects records into a store.
 */
package com.zoho.mickey.ds;

import java.util.ArrayList;
import java.util.List;

public final class RecordStores {

    public static IndexedStoreBuilder indexedStoreBuilder() {
        return new IndexedStoreBuilder();
    }

    public static final class IndexedStoreBuilder {

        private final List<Record> records = new ArrayList<>();

        public IndexedStoreBuilder add(Record record) {
            records.add(record);
            return this;
        }

        public RecordStore asIndexStore() {
            return List.copyOf(records)::stream;
        }
    }
}
