/*
 * Exposes the whole reporting API as static methods, so test code can report without holding a
 * provider object. Every method forwards its arguments unchanged to one ReportProvider obtained
 * when the class is initialised. It returns that provider's result or lets any exception the
 * provider throws pass through. No other state is kept here, so call-order rules, such as starting
 * a test before ending it or initialising before generating, are whatever the provider enforces.
 */
package com.hp.lft.report;

import java.awt.image.RenderedImage;

/**
 * Provides methods that can be used to report information and define the reporting settings.
 */
public class Reporter {

	/**
	 * Obtained once, during class initialisation, and shared by every static call. If
	 * getReporter() throws here, class initialisation fails with ExceptionInInitializerError, and
	 * every later use of Reporter then throws NoClassDefFoundError.
	 */
	private static ReportProvider reportProvider = new ReportingProvider().getReporter();

	/**
	 * Gets the report configuration to be used to generate a report.
	 * @return the report configuration to be used to generate the report
	 */
	public static ReportConfiguration getReportConfiguration() {
		return reportProvider.getReportConfiguration();
	}
	
	/**
	 * Writes a report step with status and description.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void reportEvent(String stepName, String description, Status status) throws ReportException {
		// The status is passed through as given; Reporter makes no null or value checks of its
		// own.
		reportProvider.reportEvent(stepName, description, status);
	}
	
	/**
	 * Writes a report step with status and description, based on the image file specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param imagePath path to the image to report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void reportEvent(String stepName, String description, Status status, String imagePath) throws ReportException {
		// The image path is neither read nor checked here; any error about the file comes from the
		// provider.
		reportProvider.reportEvent(stepName, description, status, imagePath);
	}

	/**
	 * Writes a report step with status and description, based on the exception passed.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param e exception that determines the step status
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void reportEvent(String stepName, String description, Status status, Throwable e) throws ReportException {
		// The provider's Throwable overload is chosen by the static type of the fourth argument.
		reportProvider.reportEvent(stepName, description, status, e);
	}

	/**
	 * Writes a report step with status and description, based on the exception passed and the image file specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param e exception that determines the step status
	 * @param imagePath path to the image to report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void reportEvent(String stepName, String description, Status status, Throwable e, String imagePath) throws ReportException {
		reportProvider.reportEvent(stepName, description, status, e, imagePath);
	}

	/**
	 * Writes a presentation step to the report according to the specified description.
	 * HTML tags are not supported in the description.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void reportEvent(String stepName, String description) throws ReportException {
		// No status argument is passed, so the status the step gets is decided entirely by the
		// provider.
		reportProvider.reportEvent(stepName, description);
	}
	
	/**
	 * Writes a report step with status and description, based on the image passed.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param image image to report, it should be already loaded
	 * @throws ReportException if an error occurs during generation of the report
	 * @note Supported formats of the image are: GIF, JPEG, PNG.
	 */
	public static void reportEvent(String stepName, String description, Status status, RenderedImage image) throws ReportException {
		// A caller passing a bare null as the fourth argument gets a compile-time ambiguity among
		// the String, Throwable and RenderedImage overloads, and must cast to pick one.
		reportProvider.reportEvent(stepName, description, status, image);
	}
	
	/**
	 * Writes a report step with status and description, based on the exception passed and the image specified.
	 * @param stepName step name, part of every report step
	 * @param description step description, displayed in the report
	 * @param status step status - Passed, Failed, or Warning
	 * @param ex exception that determines the step status
	 * @param image image to report, it should be already loaded
	 * @throws ReportException if an error occurs during generation of the report
	 * @note Supported formats of the image are: GIF, JPEG, PNG.
	 */
	public static void reportEvent(String stepName, String description, Status status, Exception ex, RenderedImage image) throws ReportException {
		// This overload accepts Exception, a narrower type than the provider's Throwable
		// parameter. An Error reported together with an image can only go through ReportProvider
		// directly.
		reportProvider.reportEvent(stepName, description, status, ex, image);
	}

	/**
	 * Adds an entry to the run information section of the report.
	 * @param fieldName information key
	 * @param fieldValue information value
	 */
	public static void addRunInformation(String fieldName, String fieldValue) {
		// No ReportException is declared, so any failure from the provider here can only be
		// unchecked.
		reportProvider.addRunInformation(fieldName, fieldValue);
	}
	
	/**
	 * Starts a reporting context.
	 * @param contextName context name, part of every context
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void startReportingContext(String contextName) throws ReportException {
		// Contexts and tests are opened and closed by separate calls on the same shared provider,
		// so every caller's start and end calls reach one provider instance.
		reportProvider.startReportingContext(contextName);
	}

	/**
	 * Starts a reporting context with description.
	 * @param contextName context name, part of every context
	 * @param contextDescription context description
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void startReportingContext(String contextName, String contextDescription) throws ReportException {
		reportProvider.startReportingContext(contextName, contextDescription);
	}

	/**
	 * Ends a reporting context.
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void endReportingContext() throws ReportException {
		// Takes no name; which open context is closed is decided by the provider.
		reportProvider.endReportingContext();
	}

	/**
	 * Starts a reporting test.
	 * @param testName test name, part of every test
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void startTest(String testName) throws ReportException {
		reportProvider.startTest(testName);
	}
	
	/**
	 * Starts a reporting test.
	 * @param testName test name, part of every test
	 * @param testDescription test description
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void startTest(String testName, String testDescription) throws ReportException {
		reportProvider.startTest(testName, testDescription);
	}
	
	/**
	 * Marks the end of a test in the report. All of the steps from startTest until now will be considered as part of the test.
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void endTest() throws ReportException {
		// The end status is left to the provider, whereas endTest(Status) below passes an explicit
		// one.
		reportProvider.endTest();
	}
	
	/**
	 * Marks the end of a test in the report. All of the steps from startTest until now will be considered as part of the test.
	 * @param status the status to set to the end of the test
	 * @throws ReportException If an error occurs during generation of the report
	 */
	public static void endTest(Status status) throws ReportException {
		reportProvider.endTest(status);
	}
	
	/**
	 * Initializes the reporter with the specified reporting configuration.
	 * @param configuration settings to use for the reporting session.
	 * @throws ReportException if the initialization fails.
	 */
	public static void init(ModifiableReportConfiguration configuration) throws ReportException {
		// The parameter is ModifiableReportConfiguration, narrower than the provider's
		// ReportConfiguration. Objects built by ReportConfigurationFactory or ReportingProvider
		// fit it directly.
		reportProvider.init(configuration);
	}
	
	/**
	 * Automatically initializes the reporter using the configuration parameters defined in the ReportConfiguration.properties file. 
	 * @note It is optional to call this init method. The reporter will automatically initialize with default configuration parameters if init(ModifiableReportConfiguration configuration) is not called. 
	 * @throws ReportException if the initialization fails.
	 */
	public static void init() throws ReportException {
		// Resolves to the provider's no-argument init; no configuration is loaded in this class.
		reportProvider.init();
	}
	
	/**
	 *  Ends the reporting session and generates a report with all the generated results in XML format.
	 *      The report is created in the directory that was specified during initialization.
	 *  @return the report path
	 *  @throws ReportException if the report generation fails
	 */
	public static String generateReport() throws ReportException {
		// The returned path is the provider's result, passed back untouched.
		return reportProvider.generateReport();
	}
	
	/**
	 * Gets the report description
	 * @return the report description
	 */
	public static String getReportDescription() {
		// Nothing is cached here, so each get asks the provider again and reflects changes made
		// through the same provider instance elsewhere.
		return reportProvider.getReportDescription();
	}

	/**
	 * Sets the report description
	 * @param reportDescription description of the report
	 */
	public static void setReportDescription(String reportDescription) {
		reportProvider.setReportDescription(reportDescription);
	}
	
	/**
	 * Gets the report title
	 * @return the report title
	 */
	public static String getReportTitle() {
		return reportProvider.getReportTitle();
	}
	
	/**
	 * Sets the report title
	 * @param reportTitle title of the report
	 */
	public static void setReportTitle(String reportTitle) {
		// The title is written straight to the provider; no ReportConfiguration object is updated
		// by this class.
		reportProvider.setReportTitle(reportTitle);
	}
	
	/**
	 * Gets the report level to be used during the script run.
	 * @return the report level to use
	 */
	public static ReportLevel getReportLevel() {
		return reportProvider.getReportLevel();
	}
	
	/**
	 * Sets the report level to be used during the script run.
	 * @param reportLevel the report level to use
	 * @throws IllegalArgumentException if passed <b>null</b> argument.
	 */
	public static void setReportLevel(ReportLevel reportLevel) {
		// Null handling is left to the provider: the documented IllegalArgumentException describes
		// its contract, not a check made here.
		reportProvider.setReportLevel(reportLevel);
	}
	
	/**
	 * Gets the snapshot capture level to be used during the script run.
	 * @return the snapshot capture level to use
	 */
	public static CaptureLevel getSnapshotCaptureLevel() {
		return reportProvider.getSnapshotCaptureLevel();
	}
	
	/**
	 * Sets the snapshot capture level to be used during the script run.
	 * @param snapshotCaptureLevel the snapshot level to use
	 * @throws IllegalArgumentException if passed <b>null</b> argument.
	 */
	public static void setSnapshotCaptureLevel(CaptureLevel snapshotCaptureLevel) {
		// As with setReportLevel, any validation of the argument happens in the provider.
		reportProvider.setSnapshotCaptureLevel(snapshotCaptureLevel);
	}
	
	/**
	 * Gets the current runtime status.
	 * @return the runtime status
	 */
	public static Status getStatus() {
		// Named getStatus here, but it maps to the provider's getRuntimeStatus.
		return reportProvider.getRuntimeStatus();
	}
}
