/*
 * Lifecycle of a report node: open for new children until closed, then Done.
 */
package com.hp.lft.report.internal;

public enum RunUnitNodeState {
	InProgress,	
	Done
}
