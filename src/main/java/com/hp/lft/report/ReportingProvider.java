/*
 * The instance-based entry point that hands out reporter views and report configurations. The
 * three reporter getters each delegate to a static accessor of DefaultReporter, one per interface.
 * The configuration methods delegate to ReportConfigurationFactory, which returns a new
 * ModifiableReportConfiguration on every call. No fields are held, so any number of
 * ReportingProvider objects behave identically.
 */
package com.hp.lft.report;

import java.io.IOException;

/**
 * The <b>ReportingProvider</b> class serves as a factory for the <B>ReportProvider</B> interface that provides full API of the reporting SDK.
 * <BR><BR>In order to create a <B>ReportProvider</B> object let this factory to provide it using the {@linkplain #getReporter()} method.
 * <BR><BR>Creating a <B>ReportProvider</B> object from this factory allows you to:
 * <BR>- Call all public methods of the object directly on the <B>ReportProvider</B> level.
 * <BR>- Manage multiple <B>ReportProvider</B> objects during your test runs to initialize new reports on demand.
 */
public class ReportingProvider {
	
	/**
	 * Returns reporter instance
	 * @return a reporting provider
	 */
	public ReportProvider getReporter() {
		// Whatever DefaultReporter.getInstance() returns is passed back unchanged; Reporter fills
		// its static field through this method.
		return DefaultReporter.getInstance();
	}	
	
	/**
	 * Returns unit test reporter instance for internal use only
	 * @return reporter provider
	 */
	public UnitTestReporter getUnitTestReporter4InternalUse() {
		return DefaultReporter.getUnitTestReporterInstance();
	}	
	
	/**
	 * Returns internal reporter instance
	 * @return internal reporter provider
	 */
	InternalReporter getInternalReporter() {
		// Package-private, so only code in com.hp.lft.report can obtain the InternalReporter view.
		return DefaultReporter.getInternalReporterInstance();
	}	
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} containing default values for all of its properties.
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 */
	public ModifiableReportConfiguration createDefaultReportConfiguration() {
		// Each call yields a separate object, so changes to one configuration never reach another.
		return ReportConfigurationFactory.createDefaultReportConfiguration();
	}
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} object by loading it from a .properties file in the SDK resources. 
	 * @param propertiesFileName the .properties file name to load
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 * @throws IOException in case when something bad happened during the operation
	 */
	public ModifiableReportConfiguration loadCustomReportConfigurationFromResources(String propertiesFileName) throws IOException {
		// An IOException from a missing resource or a failed read propagates unchanged.
		return ReportConfigurationFactory.loadConfigurationFromResources(propertiesFileName);
	}
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} object by loading it from a .properties file not place in the SDK resources. 
	 * @param propertiesFilePath the path to the .properties file to load
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 * @throws IOException in case when something bad happened during the operation
	 */
	public ModifiableReportConfiguration loadCustomReportConfigurationFromExternalPropertiesFile(String propertiesFilePath) throws IOException {
		return ReportConfigurationFactory.loadConfigurationFromExternalPropertiesFile(propertiesFilePath);
	}
}
