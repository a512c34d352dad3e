/*
 * Lists the operations on a model: train, update, query and delete.
 */
package com.me.analytics.core.utils;

public enum ModelOperationType {
    TRAIN, UPDATE, QUERY, DELETE;
}
