/*
 * Read-write settings for producing a report: output folder and target directory, title and
 * description, whether an existing report is overwritten, the report and snapshot capture levels,
 * and the resulting generated report path.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.CaptureLevel;
import com.hp.lft.report.ReportLevel;

public interface RuntimeSettings {
	String getReportFolder();
	void setReportFolder(String value);
	String getTitle();
	void setTitle(String value);
	String getDescription();
	void setDescription(String value);
	String getTargetDirectory();
	void setTargetDirectory(String value);
	boolean isOverrideExistingReport();
	void setOverrideExistingReport(boolean value);
	ReportLevel getReportLevel();
	void setReportLevel(ReportLevel value);
	CaptureLevel getSnapshotsLevel();
	void setSnapshotsLevel(CaptureLevel value);
	String getGeneratedReportPath();
	void setGeneratedReportPath(String value);
}
