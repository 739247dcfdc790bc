package com.hp.lft.report;

/**
 * Defines the report level setting.
 */
public enum ReportLevel
{
	/** Determines that all of the report steps will be written to the report: warnings, errors, presentation steps and all additional report steps are also written to the report.*/
	All,

	/** Determines that only warnings will be written to the report.*/
	Warning,
	
	/** Determines that only errors will be written to the report.*/
	Error,

	/** Determines that the report generation is turned off - nothing will be written to the report.*/
	Off
}
