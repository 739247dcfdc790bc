package com.hp.lft.report;

/**
 * Report node status.
 * @note When the status of an operation changes from Passed to any other status, it will keep that new status.  
 */
public enum Status
{
	/** Represents a report step that ended successfully.*/
	Passed,

	/** Represents a report step that ended with failure.*/
	Failed,
	
	/** Represents a report step that ended with warning.*/
	Warning
}
