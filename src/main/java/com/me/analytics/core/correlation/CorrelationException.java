/*
 * Checked exception for correlation failures that carries only a message and no cause.
 */
package com.me.analytics.core.correlation;

public class CorrelationException extends Exception {
	public CorrelationException(String msg){
		super(msg);
	}
}
