package com.hp.lft.report;

import java.awt.image.RenderedImage;

/**
 * For more advanced scenarios, it is possible to use the {@linkplain ReportingProvider#getReporter()} method to create a {@linkplain ReportProvider} object instead of using the {@linkplain Reporter} class.
 * <BR><BR>The {@linkplain ReportProvider} interface provides you with:
 * <BR>- Additional validations on the parameters of most of its methods (such as report step details).
 * <BR>- Access to {@linkplain ReportException} when error occurs during the report generation. 
 * <BR>- Ability to modify the title and description of the report.
 * <BR>- Ability to override the default name of the report folder that you provide during initialization.
 * <BR>- Ability to create run information in the report.
 * <BR>- Ability to initiate several report context and end them at any time of the current testing flow.   
 */
public interface ReportProvider {
	
	/**
	 * Gets the report configuration to be used to generate a report.
	 * @return the report configuration to be used to generate the report
	 */
	ReportConfiguration getReportConfiguration();
	
	/**
	 * Writes a report step with status and description.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void reportEvent(String stepName, String description, Status status) throws ReportException;
	
	/**
	 * Writes a report step with status and description, based on the image file specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param imagePath path to the image to report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void reportEvent(String stepName, String description, Status status, String imagePath) throws ReportException;
	
	/**
	 * Writes a report step with status and description, based on the exception passed.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param exception exception that determines the step status
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void reportEvent(String stepName, String description, Status status, Throwable exception) throws ReportException;
	
	/**
	 * Writes a report step with status and description, based on the exception passed and the image file specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param exception exception that determines the step status
	 * @param imagePath path to the image to report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void reportEvent(String stepName, String description, Status status, Throwable exception, String imagePath) throws ReportException;
	
	/**
	 * Writes a presentation step to the report according to the specified description.
	 * HTML tags are not supported in the description.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void reportEvent(String stepName, String description) throws ReportException;
	
	/**
	 * Writes a report step with status and description, based on the image passed.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param image image to report, it should be already loaded
	 * @throws ReportException if an error occurs during generation of the report
	 * @note Supported formats of the image are: GIF, JPEG, PNG.
	 */
	void reportEvent(String stepName, String description, Status status, RenderedImage image) throws ReportException;
	
	/**
	 * Writes a report step with status and description, based on the exception passed and the image specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param exception exception that determines the step status
	 * @param image image to report, it should be already loaded
	 * @throws ReportException if an error occurs during generation of the report
	 * @note Supported formats of the image are: GIF, JPEG, PNG.
	 */
	void reportEvent(String stepName, String description, Status status, Throwable exception, RenderedImage image) throws ReportException;

	/**
	 * Add an entry to the run information section of the report.
	 * @param key information key
	 * @param value information value
	 */
	public void addRunInformation(String key, String value);
	
	/**
	 * Starts a reporting context.
	 * @param contextName context name, part of every context
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void startReportingContext(String contextName) throws ReportException;
	
	/**
	 * Starts a reporting context with description.
	 * @param contextName context name, part of every context
	 * @param contextDescription context description
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void startReportingContext(String contextName, String contextDescription) throws ReportException;
	
	/**
	 * Ends a reporting context.
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void endReportingContext() throws ReportException;
	
	/**
	 * Starts a reporting test.
	 * @param testName test name, part of every test
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void startTest(String testName) throws ReportException;
	
	/**
	 * Starts a reporting test.
	 * @param testName test name, part of every test
	 * @param testDescription test description
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void startTest(String testName, String testDescription) throws ReportException;
	
	/**
	 * Marks the end of a test in the report. All of the steps from startTest until now will be considered as part of the test.
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void endTest() throws ReportException;
	
	/**
	 * Marks the end of a test in the report. All of the steps from startTest until now will be considered as part of the test.
	 * @param endTestStatus the status to set to the end of the test
	 * @throws ReportException If an error occurs during generation of the report
	 */
	void endTest(Status endTestStatus) throws ReportException;
	
	/**
	 * Initializes the reporter with the specified reporting configuration.
	 * @param reportConfiguration settings to use for the reporting session.
	 * @throws ReportException if the initialization fails.
	 */
	void init(ReportConfiguration reportConfiguration) throws ReportException;
	
	/**
	 *  Automatically initializes the reporter using the configuration parameters defined in the ReportConfiguration.properties file.
	 * @note It is optional to call this init method. The reporter will automatically initialize with default configuration parameters if init(ReportConfiguration reportConfiguration) is not called
	 * @throws ReportException if the initialization fails  
	 */
	void init() throws ReportException;
	
	/**
	 * Ends the reporting session and generates a report with all the generated results in XML format.
	 * The report is created in the directory that was specified during initialization.
	 * @throws ReportException if the report generation fails
	 * @return path to file of generated report
	 */
	String generateReport() throws ReportException;
	
	/**
	 * Gets the report description
	 * @return the report description
	 */
	String getReportDescription();
	
	/**
	 * Sets the report description
	 * @param reportDescription description of the report
	 */
	void setReportDescription(String reportDescription);
	
	/**
	 * Gets the report title
	 * @return the report title
	 */
	String getReportTitle();
	
	/**
	 * Sets the report title
	 * @param reportTitle title of the report
	 */
	void setReportTitle(String reportTitle);
	
	/**
	 * Gets the report level to be used during the script run.
	 * @return the report level to use
	 */
	ReportLevel getReportLevel();
	
	/**
	 * Sets the report level to be used during the script run.
	 * @param reportLevel the report level to use
	 * @throws IllegalArgumentException if passed <b>null</b> argument.
	 */
	void setReportLevel(ReportLevel reportLevel);
	
	/**
	 * Gets the snapshot capture level to be used during the script run.
	 * @return the snapshot capture level to use
	 */
	CaptureLevel getSnapshotCaptureLevel();
	
	/**
	 * Sets the snapshot capture level to be used during the script run.
	 * @param snapshotCaptureLevel the snapshot level to use
	 * @throws IllegalArgumentException if passed <b>null</b> argument.
	 */
	void setSnapshotCaptureLevel(CaptureLevel snapshotCaptureLevel);
	
	/**
	 * Gets the current runtime status.
	 * @return the runtime status
	 */
	Status getRuntimeStatus();
}
