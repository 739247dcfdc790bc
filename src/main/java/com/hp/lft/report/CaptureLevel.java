package com.hp.lft.report;

/**
 * Defines the capture level setting for snapshots.
 */
public enum CaptureLevel
{
	/** Determines that a snapshot should be captured for each report step.*/
	All,

	/** Determines that a snapshot should be captured for a report step only if the step has failed.*/
	OnError,
	
	/** Determines that the snapshot capture is Off for all report steps.*/
	Off
}
