package com.hp.lft.report;

import com.hp.lft.report.internal.RunUnitNodeType;

import java.util.HashMap;

/**
 * The UnitTestReporter interface exposes functionality of the DefaultReporter that are available to unit test frameworks.
 * This interface is not intended for use in test code. 
 */
public interface UnitTestReporter 
{
	/**
	 * Check if current test failed.
	 * @return true if current test has failed (or warning), otherwise return false.
	 */
	boolean isCurrentTestFailed();
	
	/**
	 * Open a report level in the test results tree.
	 * @param itemName the display name of the new report node
	 * @param type item type
	 * @param description item description
	 * @throws ReportException if this operation cannot be carried on due to some limitation or error
	 */
	void openReportLevel(String itemName, RunUnitNodeType type, String description) throws ReportException;
	
	/**
	 * Open a report level in the test results tree.
	 * @param itemName the display name of the new report node
	 * @param type item type
	 * @param description item description
	 * @param iconName item icon name
	 * @throws ReportException if this operation cannot be carried on due to some limitation or error
	 */
	void openReportLevel(String itemName, RunUnitNodeType type, String description, String iconName) throws ReportException;
	
	/**
	 * Open a report level in the test results tree.
	 * @param itemName  the display name of the new report node
	 * @param type item type
	 * @param description item description
	 * @param iconName item icon name
	 * @param attributes item attributes
	 * @throws ReportException if this operation cannot be carried on due to some limitation or error
	 */
	void openReportLevel(String itemName, RunUnitNodeType type, String description, String iconName, HashMap<String, Object> attributes) throws ReportException;
	
	/**
	 * Resumes reporting at the current report level.
	 * @note Use this method to goto the parent report level(enclosing the current report node).
	 *       Please note that all open report levels are closed during closeAllReportLevels.
	 *       So nodes of types like Activity/Iteration should not be closed during OnUriStart/OnUriEnd as future OnUriStart calls will fail.
	 */
	void closeCurrentReportLevel() throws ReportException;
	
	/**
	 * Closes the report level that is currently open.
	 * Nodes matching the given argument type will be closed.
	 * @param type a report node type
	 * @note Use this method to prevent invalid calling sequence, e.g. to close an iteration end before finishing an action.
	 */
	void closeCurrentReportLevel(RunUnitNodeType type) throws ReportException;
	
	/**
	 * Changes the status of a report level.
	 * If a report node has FAILED status, it will not be updated.
	 * It is used to update step status according to found error
	 * @param status the new status for the current report level
	 * @note Use this method to update the module status nodes after creating the module due to runtime errors.
	 */
	void closeCurrentReportLevel(Status status) throws ReportException;
	
	/**
	 * Changes the status of a report level.
	 * If a report node has FAILED status, it will not be updated.
	 * Nodes matching the given argument type will be closed.
	 * It is used to update step status according to found error
	 * @param type a report node type
	 * @param status the new status for the current report level
	 */
	void closeCurrentReportLevel(RunUnitNodeType type, Status status) throws ReportException;
	
	/**
	 * Closes all previously opened report levels.
	 * @note Calling this method will close action report levels which are opened as a result of the creation of the test progress events (equivalent to first level module creations).
	 */
	void closeAllReportLevels();
	
	/**
	 * Updates the status according to the given image validation report param
	 * @param status validation status
	 */
	void updateReportStatus(Status status);
	
	/**
	 * @see ReportProvider#init(ReportConfiguration)
	 */
	void init(ReportConfiguration reportConfig) throws ReportException;
}
