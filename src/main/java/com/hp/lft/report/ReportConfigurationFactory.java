/*
 * Builds ModifiableReportConfiguration objects either with plain defaults or from a .properties
 * source, found on the thread's context class path or on disk. Both loaders read the source into a
 * Properties object through the nested reader, which always closes the stream, and then pass it to
 * one shared converter. The converter starts from a default configuration and overwrites a field
 * only for keys whose value is present and non-empty, so a partial file keeps the defaults for
 * everything it omits. Unrecognised level text falls back to a fixed level instead of failing.
 */
package com.hp.lft.report;

import com.hp.lft.report.internal.ReportUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This Factory class holds all the methods that provide ability to create new or populate existing
 * instance of {@linkplain ModifiableReportConfiguration} object based on the configuration settings specified in 
 * a .properties file.
 */
public class ReportConfigurationFactory {
	
	/**
	 * These are the keys looked up in the loaded properties. Properties lookup is case-sensitive,
	 * so a key written as "Title" would not be found and the default would stay.
	 */
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String REPORT_FOLDER = "reportFolder";
	private static final String TARGET_DIRECTORY = "targetDirectory";
	private static final String OVERRIDE_EXISTING = "overrideExisting";
	private static final String REPORT_LEVEL = "reportLevel";
	private static final String SNAPSHOTS_LEVEL = "snapshotsLevel";
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} containing default values for all of its properties.
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 */
	public static ModifiableReportConfiguration createDefaultReportConfiguration() {
		return new ModifiableReportConfiguration();
	}
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} object by loading it from a .properties file in the SDK resources. 
	 * @param propertiesFileName the .properties file name to load
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 * @throws IOException in case when something bad happened during the operation
	 */
	public static ModifiableReportConfiguration loadConfigurationFromResources(String propertiesFileName) throws IOException {
		// A missing resource surfaces as an IOException from the reader before any conversion
		// starts.
		Properties properties = ConfigPropertiesReader.loadPropertiesFromResources(propertiesFileName);
		return createConfigurationFromProperties(properties);
	}
	
	/**
	 * Creates an instance of {@linkplain ModifiableReportConfiguration} object by loading it from a .properties file not place in the SDK resources. 
	 * @param propertiesFilePath the path to the .properties file to load
	 * @return the built {@linkplain ModifiableReportConfiguration} object
	 * @throws IOException in case when something bad happened during the operation
	 */
	public static ModifiableReportConfiguration loadConfigurationFromExternalPropertiesFile(String propertiesFilePath) throws IOException {
		// A missing or unreadable file surfaces as the IOException thrown when FileInputStream is
		// opened, which is a FileNotFoundException when the path does not exist.
		Properties properties = ConfigPropertiesReader.loadPropertiesFromExternalFile(propertiesFilePath);
		return createConfigurationFromProperties(properties);
	}
	
	private static ModifiableReportConfiguration createConfigurationFromProperties(Properties properties) {
		
		//Start with default values
		ModifiableReportConfiguration reportConfig = createDefaultReportConfiguration();
			
		//Populate non-default values
		if (properties == null)
		{
			// A null argument yields the plain defaults; the shown loaders always pass a
			// Properties object, even an empty one.
			return reportConfig;
		}
	
		String title = properties.getProperty(TITLE);
		if (!ReportUtils.isNullOrEmpty(title)) {
			reportConfig.setTitle(title);
		}
		
		String description = properties.getProperty(DESCRIPTION);
		if (!ReportUtils.isNullOrEmpty(description)) {
			reportConfig.setDescription(description);
		}
		
		String reportFolder = properties.getProperty(REPORT_FOLDER);
		if (!ReportUtils.isNullOrEmpty(reportFolder)) {
			reportConfig.setReportFolder(reportFolder);
		}
		
		String targetDirectory = properties.getProperty(TARGET_DIRECTORY);
		if (!ReportUtils.isNullOrEmpty(targetDirectory)) {
			// Every forward slash becomes a backslash before the value is stored, e.g. "out/run1"
			// becomes "out\run1".
			targetDirectory = targetDirectory.replace("/", "\\");
			reportConfig.setTargetDirectory(targetDirectory);
		}
		
		String overrideExisting = properties.getProperty(OVERRIDE_EXISTING);
		if (!ReportUtils.isNullOrEmpty(overrideExisting)) {
			// Boolean.parseBoolean yields true only for "true" in any letter case. So "TRUE" gives
			// true, while "yes" or "1" gives false instead of keeping the default true.
			reportConfig.setOverrideExisting(Boolean.parseBoolean(overrideExisting));
		}
		
		String reportLevel = properties.getProperty(REPORT_LEVEL);
		if (!ReportUtils.isNullOrEmpty(reportLevel)) {
			// Lower-casing makes the match case-insensitive, e.g. "Warning" becomes "warning" and
			// selects ReportLevel.Warning. No trimming is done, so a value with trailing spaces,
			// which Properties.load keeps, falls to the default branch.
			String reportLevelLowerCase = reportLevel.toLowerCase();
			switch (reportLevelLowerCase) {
				case "off":
					reportConfig.setReportLevel(ReportLevel.Off);
					break;
				case "error":
					reportConfig.setReportLevel(ReportLevel.Error);
					break;
				case "warning":
					reportConfig.setReportLevel(ReportLevel.Warning);
					break;
				// Any unrecognised text, such as "warn", selects All, which is also the
				// constructor default.
				case "all":
				default:
					reportConfig.setReportLevel(ReportLevel.All);
					break;
			}
		}
		
		String snapshotsLevel = properties.getProperty(SNAPSHOTS_LEVEL);
		if (!ReportUtils.isNullOrEmpty(snapshotsLevel)) {
			// The same case folding applies: "OnError" becomes "onerror" and selects
			// CaptureLevel.OnError.
			String snapshotsLevelLowerCase = snapshotsLevel.toLowerCase();
			switch (snapshotsLevelLowerCase) {
				case "all":
					reportConfig.setSnapshotsLevel(CaptureLevel.All);
					break;
				case "onerror":
					reportConfig.setSnapshotsLevel(CaptureLevel.OnError);
					break;
				// Unrecognised text selects Off, which matches the constructor default, so a
				// misspelt value turns snapshot capture off without any error.
				case "off":
				default:
					reportConfig.setSnapshotsLevel(CaptureLevel.Off);
					break;
			}
		}
		
		return reportConfig;
	}
	
	/*
	 * Class that provides loading of hp report properties file that can be located into the SDK resources or external file
	 */
	private static class ConfigPropertiesReader
	{
		static public Properties loadPropertiesFromResources(String propertiesFileName) throws IOException
		{
			// The resource is resolved through the current thread's context class loader.
			// getResourceAsStream returns null rather than throwing when nothing is found, hence
			// the explicit check below.
			InputStream resourceStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertiesFileName);

			if (resourceStream == null)
			{
				throw new IOException("The resource " + propertiesFileName + " could not be loaded");
			} 

			return loadPropertiesFromStream(resourceStream);
		}
		
		static public Properties loadPropertiesFromExternalFile(String propertiesFilePath) throws IOException
		{
			// The stream opened here is handed over to loadPropertiesFromStream, which closes it
			// whether or not loading succeeds.
			return loadPropertiesFromStream(new FileInputStream(propertiesFilePath));
		}
		
		private static Properties loadPropertiesFromStream(InputStream is) throws IOException {
			
			if (is == null)
			{
				throw new IllegalArgumentException("Input stream cannot be null");
			}
			
			Properties properties = new Properties();

	        try
	        {   
	            // Properties.load(InputStream) reads the bytes as ISO 8859-1; a read or parse
	            // failure propagates only after the finally block has closed the stream.
	            properties.load(is);
	        } finally
		    {
		        if(is != null)
		        {
		        	try
		        	{
		        		// A failure while closing is swallowed, so it cannot replace an exception
		        		// from load or throw away properties already read.
		        		is.close( ); 
		        	} catch( IOException e )
			        {
			        	// Do nothing
			    	}
		        }
		    }
	        return properties;
		}
	}
}
