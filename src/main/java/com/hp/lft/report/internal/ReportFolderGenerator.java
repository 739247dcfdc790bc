/*
 * Decides, creates and remembers the folder a report is written to. generateReportFolder checks
 * the configured target directory, uses a generated path already set in the settings as it is, and
 * otherwise joins the target and the report folder name, either picking the first unused numbered
 * name or clearing an existing folder when overriding is on. It then makes sure the folder and its
 * snapshot and user-image subfolders exist, and records the path in a static field that
 * getGeneratedReportPath returns to image-saving code.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;

public class ReportFolderGenerator {

    /**
     * Null until generateReportFolder completes; each later call replaces it, and every caller of
     * the class sees the same value.
     */
    private static String lastGeneratedReportPath;

    /** The report folder that the session made last; files of its report are saved under it. */
    public static String getGeneratedReportPath() {
        return lastGeneratedReportPath;
    }

    public static String generateReportFolder(RuntimeSettings runtimeSettings)
            throws ReportException {

        String reportPath = runtimeSettings.getTargetDirectory();

        if (ReportUtils.isNullOrEmpty(reportPath)) {
            throw new ReportException("Reporter is not configured");

        } else if (!ReportUtils.Io.directoryExists(reportPath)) {
            throw new ReportException(String.format(
                    "Target directory does not exist: %s", reportPath));
        }

        // A generated path already set in the settings skips naming, numbering and deletion
        // entirely.
        String generatedReportPath = runtimeSettings.getGeneratedReportPath();

        if (ReportUtils.isNullOrEmpty(generatedReportPath)) {
            String localPath = ReportUtils.Io.getAbsolutePath(runtimeSettings
                    .getTargetDirectory());

            String reportFolderName = runtimeSettings.getReportFolder();

            String reportFullPath = ReportUtils.Io.pathCombine(localPath,
                    reportFolderName);

            // Without override a number is appended directly to the name: if report and report1
            // exist, the result is report2.
            if (!runtimeSettings.isOverrideExistingReport()) {
                int i = 1;
                String resultFolder = reportFullPath;
                while (ReportUtils.Io.directoryExists(resultFolder)) {
                    resultFolder = reportFullPath + i;
                    i += 1;
                }
                generatedReportPath = resultFolder;

            } else {
                //delete old report
                String bptName = System.getenv("LEANFT_BPT_RUN_DATA");
                generatedReportPath = reportFullPath;
                if(ReportUtils.Io.directoryExists(generatedReportPath) && (bptName == null || bptName.isEmpty())) {
                    ReportUtils.Io.deleteDirectory(generatedReportPath);
                }

            }

        }
        if (!ReportUtils.Io.directoryExists(generatedReportPath)) {
            ReportUtils.Io.createDirectory(generatedReportPath);
        }

        createResourceFolders(generatedReportPath);

        lastGeneratedReportPath = generatedReportPath;
        return generatedReportPath;
    }

    /**
     * Creates the snapshot and user-image subfolders that ReportImageHandler writes into, leaving
     * existing ones untouched.
     */
    private static void createResourceFolders(String generatedReportPath) {
        //Snapshot folder
        String localSnapshotFolder = ReportUtils.Io.pathCombine(generatedReportPath, Constants.Snapshots.SnapshotsFolder);
        if(!ReportUtils.Io.directoryExists(localSnapshotFolder)) {
            ReportUtils.Io.createDirectory(localSnapshotFolder);
        }

        //user images folder
        String localUserImagesFolder = ReportUtils.Io.pathCombine(generatedReportPath, Constants.Snapshots.UserFolder);
        if(!ReportUtils.Io.directoryExists(localUserImagesFolder)) {
            ReportUtils.Io.createDirectory(localUserImagesFolder);
        }
    }
}
