package com.hp.lft.report;

/**
 * Represents the report that should be generated during run.
 */
interface Report
{

	/**
	 * Generates the report.
	 * @return path to the generated report
	 * @throws ReportException if an error occurs while generating the report
	 */
	 String generate() throws ReportException;
}
