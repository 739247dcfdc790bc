/*
 * Holds the mutable report settings that a reporting session is initialised with, and is the
 * concrete ReportConfiguration that ReportConfigurationFactory hands out. The constructor gives
 * every field a default, taking the target directory from the environment when one is given. The
 * setters then overwrite single fields. Only the two level setters check their input; the string
 * and boolean setters store whatever they are given, including null.
 */
package com.hp.lft.report;

import com.hp.lft.report.internal.ReportUtils;

/**
 * Defines the runtime settings for the report.
 */
public class ModifiableReportConfiguration implements ReportConfiguration {

    //defaults for report configuration
    protected String reportFolder;
    /**
     * Title and description get their defaults from field initializers, which run before the
     * constructor body; every other field is set in the constructor.
     */
    protected String title = "Run Results";
    protected String description = "";
    protected String targetDirectory;
    protected boolean isOverrideExisting;
    protected ReportLevel reportLevel;
    protected CaptureLevel snapshotsLevel;
    
    public ModifiableReportConfiguration()
    {
    	this.reportFolder = "RunResults";
        // The environment is read on every construction, so changing the variable affects only
        // configurations created afterwards.
        String envVarReportsTargetDir = System.getenv("LEANFT_REPORTS_TARGETDIR");
        // Example: with LEANFT_REPORTS_TARGETDIR set to "out", targetDirectory becomes "out"; when
        // it is unset or rejected by ReportUtils.isNullOrEmpty, it falls back to "." (the working
        // directory). The value is used as given, with no slash conversion.
        if (!ReportUtils.isNullOrEmpty(envVarReportsTargetDir))
        {
        	this.targetDirectory = envVarReportsTargetDir;
        }
        else
        {
        	this.targetDirectory = ".";
        }
        
        this.isOverrideExisting = true;
        this.reportLevel = ReportLevel.All;
        this.snapshotsLevel = CaptureLevel.Off;
    }
    
    @Override
    public String getReportFolder()
    {
    	return this.reportFolder;
    }
    
    /**
	 * Sets the report folder
	 * @param folderName the name of the report folder
	 */
	public void setReportFolder(String folderName)
	{
		// Stored without validation, so null or an empty name is kept as given.
		this.reportFolder = folderName;
	}
    
    @Override
    public String getTitle()
    {
    	return this.title;
    }
    
    /**
     * Sets the report title
     * @param title the title of the report
     */
    public void setTitle(String title)
    {
    	this.title = title;
    }
    
    @Override
    public String getDescription()
    {
    	return this.description;
    }
    
    /**
     * Sets the report description
     * @param description the description of the report
     */
    public void setDescription(String description)
    {
    	this.description = description;
    }
    
    @Override
    public String getTargetDirectory()
    {
    	return this.targetDirectory;
    }
    
    /**
     * Sets the report target directory
     * @param targetDirectory the destination directory of the report. If not specified, current directory is the default
     */
    public void setTargetDirectory(String targetDirectory)
    {
    	// Stored as given, unlike the targetDirectory property read by ReportConfigurationFactory,
    	// which has every forward slash turned into a backslash first.
    	this.targetDirectory = targetDirectory;
    }
    
    @Override
    public boolean isOverrideExisting()
    {
    	return this.isOverrideExisting;
    }
    
    /**
     * Sets if should the report override the previous one
     * @param isOverrideExisting get True, if the report is allowed to override an existing one. Otherwise, false
     */
    public void setOverrideExisting(boolean isOverrideExisting)
    {
    	this.isOverrideExisting = isOverrideExisting;
    }
    
    @Override
    public ReportLevel getReportLevel()
    {
    	return this.reportLevel;
    }
    
    /**
     * Sets the report level to be used during the script run.
     * @param reportLevel the report level to use
     * @throws IllegalArgumentException if passed <b>null</b> argument.
     */
    public void setReportLevel(ReportLevel reportLevel)
    {
    	// The check runs before assignment, so a rejected null leaves the previous level in place.
    	if (reportLevel == null)
    	{
    		throw new IllegalArgumentException("Invalid argument value: null");
    	}
    	
    	this.reportLevel = reportLevel;
    }
    
    @Override
    public CaptureLevel getSnapshotsLevel()
    {
    	return this.snapshotsLevel;
    }
    
    /**
     * Sets the snapshots capture level to be used during the script run.
     * @param snapshotsLevel the snapshot capture level to use
     * @throws IllegalArgumentException if passed <b>null</b> argument.
     */
    public void setSnapshotsLevel(CaptureLevel snapshotsLevel)
    {
    	// Same rule as setReportLevel: a null argument throws before the field changes, so the
    	// prior capture level stays in effect.
    	if (snapshotsLevel == null)
    	{
    		throw new IllegalArgumentException("Invalid argument value: null");
    	}
    	
    	this.snapshotsLevel = snapshotsLevel;
    }
}
