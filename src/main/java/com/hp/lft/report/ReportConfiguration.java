package com.hp.lft.report;

/**
 * Defines the runtime settings for the report.
 * <BR><BR>Use the {@linkplain ReportConfigurationFactory} in order to create or populate a <b>ReportConfiguration</b> object and pass it as an argument 
 * to the {@linkplain ReportProvider#init(ReportConfiguration)} method.
 * <BR><BR>There are 3 ways to create or populate the <b>ReportConfiguration</b> object:
 * <BR>- {@linkplain ReportConfigurationFactory#createDefaultReportConfiguration()}
 * <BR>- {@linkplain ReportConfigurationFactory#loadConfigurationFromExternalPropertiesFile(String)} 
 * <BR>- {@linkplain ReportConfigurationFactory#loadConfigurationFromResources(String)}.
 */
public interface ReportConfiguration {
	/**
	 * Gets the name of the report folder
	 * @return the name of the report folder
	 */
	String getReportFolder();
	
	/**
	 * Gets the title of the report
	 * @return the title of the report
	 */
	String getTitle();
	
	/**
	 * Gets the description of the report
	 * @return the description of the report
	 */
	String getDescription();
	
	/**
	 * Gets the target directory of the report
	 * @return the destination directory of the report. If not specified, current directory is the default.
	 */
	String getTargetDirectory();
	
	/**
	 * Gets the value of the override existing attribute
	 * @return <b>true</b>, if the report is allowed to override an existing one. Otherwise, <b>false</b>.
	 */
	boolean isOverrideExisting();
	
	/**
	 * Gets the report level, specified for this object.
	 * @return the report level to use
	 */
	ReportLevel getReportLevel();
	
	/**
	 * Gets the snapshots capture level, specified for this object.
	 * @return the snapshot capture level to use
	 */
	CaptureLevel getSnapshotsLevel();
}
