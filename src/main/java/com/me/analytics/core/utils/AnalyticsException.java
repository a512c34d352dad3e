/*
 * Checked exception for analytics failures, carrying only a message.
 */
package com.me.analytics.core.utils;

public class AnalyticsException extends Exception {
	public AnalyticsException(String msg){
		super(msg);
	}
}
