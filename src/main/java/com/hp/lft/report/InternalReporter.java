package com.hp.lft.report;

import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RuntimeSettings;

/**
 * This interface contains public members exposed by the reporter for use by the product during generation of reports.  
 * @note This interface is not to be used by test developers. 
 */
interface InternalReporter extends ReportProvider
{

	/**
	 * @note Internal use only
	 */
	RuntimeSettings getRuntimeSettings();
	
	/**
	 * @note Internal use only
	 */
	void setGeneratedReportPath(String path);
	
	/**
	 * @note Internal use only
	 */
	ReportModel getReportModel();
	
	/**
	 * @note Internal use only
	 */
	void addNodeToReportModel(RunUnitNodeBase currentNode) throws ReportException;
	
	/**
	 * @note Internal use only
	 */
	String flushOperationsToXml(String xmlFilePath);
}
