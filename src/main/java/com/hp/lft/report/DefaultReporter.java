/*
 * Builds a hierarchical run-results report and turns it into XML and HTML files, through one
 * shared reporter object. Callers first run init, which fills the runtime settings from a
 * ReportConfiguration and from environment variables, creates the static ReportModel, registers an
 * operation-events listener, records environment info, creates the report folder and sends the
 * snapshot settings to the server. Callers then open and close tests and regions as tree levels
 * and add custom steps; steps pass through a report-level filter before they reach the model.
 * generateReport closes every open level, writes the XML and builds the HTML, or only writes an
 * XML file when the BPT variable is set. The shouldGenerateReport flag gates most methods; it is
 * cleared when init hits a ReportException.
 */
package com.hp.lft.report;

import com.hp.lft.common.ConfigurationService;
import com.hp.lft.common.OSHelper;
import com.hp.lft.common.OSHelperFactory;
import com.hp.lft.common.WinRegistry;
import com.hp.lft.common.exceptions.NotSupportedOSException;
import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ReportFolderGenerator;
import com.hp.lft.report.internal.ReportImageHandler;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportModelImpl;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.ReportUtils.Io;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeBaseImpl;
import com.hp.lft.report.internal.RunUnitNodeImpl;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RuntimeSettings;
import com.hp.lft.reportbuilder.ReportBuilder;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.mobile.MobileLab;
import com.sun.management.OperatingSystemMXBean;

import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.hp.lft.report.internal.ReportUtils.isNullOrEmpty;
import static com.hp.lft.report.internal.ReportUtils.saveXml;
import static com.hp.lft.report.internal.ReportUtils.trim;

/**
 * Implements both reporting interfaces with one object. Because the constructor is private and the
 * instance is static, every caller shares one set of runtime settings and one report model.
 */
class DefaultReporter implements InternalReporter, UnitTestReporter{
    private static final String DEFAULT_TITLE = "Run Results";
    private static final String DEFAULT_DESCRIPTION = "";
    private static final String DEFAULT_REPORT_FOLDER_NAME = "RunResults";
    private static final String ENV_VAR_LEANFT_REPORTBUILDER_DIR= "LEANFT_REPORTBUILDER_DIR";
    private static final String ENV_VAR_LEANFT_REPORTS_TARGETDIR= "LEANFT_REPORTS_TARGETDIR";
    private static final String ENV_VAR_COMPUTERNAME = "COMPUTERNAME";
    private static final String ENV_VAR_NUMBER_OF_PROCESSORS = "NUMBER_OF_PROCESSORS";
    private static final String HTML_REPORT_FILE_NAME = "runresults.html";
    private static final String HTML_REPORT_BUILDER_EXE_NAME = "HP.LFT.ReportBuilder.exe";
    private static final String  HTML_REPORT_BUILDER_JS_NAME = "app.js";

    /**
     * Stays null until init(configuration) creates it, and is replaced when a later init names a
     * different target directory or folder. Methods that dereference it, such as
     * isCurrentTestFailed and getRuntimeStatus, must therefore run after init.
     */
    private static ReportModel reportModel;
    /**
     * Created eagerly when the class loads, so the constructor's lookup of OperationEvents in the
     * default ServiceRegistry container runs at that moment.
     */
    private static DefaultReporter instance = new DefaultReporter();
    /**
     * Makes init's check-then-register of the static operationEventsHandler atomic.
     */
    private static final Object lock = new Object();
    /**
     * Maps a level key to the UUID it first received. Opening a level again with the same key, for
     * example the same test name, reuses that id. ConcurrentHashMap rejects null keys, so a null
     * key makes getIdFromMap throw NullPointerException.
     */
    private static ConcurrentMap<String, UUID> idMap = new ConcurrentHashMap<String, UUID>();
    /**
     * The last non-null configuration given to init. It is kept so the next init can tell whether
     * the target directory or report folder changed.
     */
    private static ReportConfiguration reportConfiguration;
    private RuntimeSettings runtimeSettings;
    private List<String> ideProcessNames = new ArrayList<>();
    /**
     * Set to true at the end of a successful init and to false when init catches a
     * ReportException.
     */
    private boolean shouldGenerateReport = true; // report is being generated per default or by user request.
    /**
     * Used only on non-Windows systems, to store the last HTML report path in the user
     * configuration.
     */
    private static ConfigurationService configurationService = new ConfigurationService();

    /**
     * All three accessors return the same instance, each typed to a different interface, so a
     * caller sees only the methods of the interface it asked for.
     */
    static ReportProvider getInstance(){
        return instance;
    }

    static UnitTestReporter getUnitTestReporterInstance() {
        return instance;
    }

    static InternalReporter getInternalReporterInstance() {
        return instance;
    }

    /**
     * Detaches the static handler and nulls it, so the next init registers a fresh listener
     * instead of clearing the old one.
     */
    public void cleanup() { if ((operationEvents != null) && (operationEventsHandler != null)) { operationEvents.removeOperationEventsListener(operationEventsHandler); operationEventsHandler = null; } }

    public boolean isCurrentTestFailed(){
        return reportModel.isCurrentTestFailed();
    }

    public ReportModel getReportModel() {
        return reportModel;
    }

    public void  openReportLevel(String key, RunUnitNodeType nodeType, String title) throws ReportException {
        openReportLevel(key, nodeType, title, DEFAULT_DESCRIPTION, null);
    }

    public void openReportLevel(String key, RunUnitNodeType nodeType, String title, String description) throws ReportException {
        openReportLevel(key, nodeType, title, description, null);
    }

    /**
     * Builds a tree node of the caller's type. The "key" entry is stored before the caller's data
     * is merged, so a "key" entry in data replaces it because putAll runs afterwards. An empty or
     * null data map adds nothing.
     */
    public void openReportLevel(String key, RunUnitNodeType nodeType, String title, String description, HashMap<String, Object> data) throws ReportException {
        if (!shouldGenerateReport) {
            return;
        }
        RunUnitNode runUnitNode = new RunUnitNodeImpl(nodeType);

        runUnitNode.setName(title);
        runUnitNode.setDescription(description);
        // The id comes from idMap, so two levels opened with the same key share one UUID.
        runUnitNode.setId(getIdFromMap(key));
        runUnitNode.getReportAdditionalData().put("key", key);
        if ((data != null) && (data.size() > 0)) {
            runUnitNode.getReportAdditionalData().putAll(data);
        }

        // RunUnitNode instances skip the report-level filter in addNodeToReportModel, so tests and
        // regions are kept even when the level is Off.
        addNodeToReportModel(runUnitNode);
    }

    /**
     * Always generates a candidate UUID, but putIfAbsent stores it only when the key is new, and
     * it does so atomically. Two threads racing on one key therefore both get the winner's value.
     * Example: startTest("Login") twice returns the first UUID both times, and the second random
     * value is discarded.
     */
    private UUID getIdFromMap(String key) {
        UUID newGuid = UUID.randomUUID();
        UUID guid = idMap.putIfAbsent(key, newGuid);
        return guid != null ? guid : newGuid;
    }

    public void closeCurrentReportLevel() throws ReportException {
        if (!shouldGenerateReport) {
            return;
        }
        reportModel.closeCurrentRunUnitNode();
    }

    public void closeCurrentReportLevel(RunUnitNodeType type) throws ReportException {
        if (!shouldGenerateReport) {
            return;
        }
        // Passes the expected node type to the model, so callers such as endReportingContext and
        // endTest name the kind of level they mean to close.
        reportModel.closeCurrentRunUnitNode(type);
    }

    public void closeCurrentReportLevel(RunUnitNodeType type, Status status) throws ReportException {
        if (!shouldGenerateReport) {
            return;
        }
        reportModel.closeCurrentRunUnitNode(type, status);
    }

    /**
     * Unlike the other close overloads, this one prints a ReportException and swallows it, so the
     * caller gets no error.
     */
    public void closeCurrentReportLevel(Status status){
        try {
            reportModel.closeCurrentRunUnitNode(status);
        } catch (ReportException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes from the root of the model. flushOperationsToXml and generateReport call it first so
     * that open tests and regions are ended before they are serialised.
     */
    public void closeAllReportLevels(){
        if (!shouldGenerateReport) {
            return;
        }
        reportModel.closeRootRunUnitNode();
    }

    public void updateReportStatus(Status nodeStatus){
        if (!shouldGenerateReport) {
            return;
        }
        // Sets the status of the current test, not of the innermost open node, so a status set
        // while a region is open still lands on the enclosing test.
        reportModel.getCurrentTest().setStatus(nodeStatus);
    }

    public ReportConfiguration getReportConfiguration(){
        return reportConfiguration;
    }

    /**
     * All reportEvent overloads end in the five-argument version. This one defaults the status to
     * Passed.
     */
    public void reportEvent(String stepName, String description) throws ReportException { this.reportEvent(stepName, description, Status.Passed); }
    public void reportEvent(String stepName, String description, Status status) throws ReportException {
        // Typed null locals pick the (Throwable, RenderedImage) overload. A literal null in the
        // last position would match both the String-path and the RenderedImage overloads and would
        // not compile.
        Exception ex = null;
        RenderedImage image = null;
        this.reportEvent(stepName, description, status, ex, image);
    }

    public void reportEvent(String stepName, String description, Status status, String imagePath) throws ReportException{
        // Declared as Exception so the call binds to the (Throwable, String) overload, which loads
        // the image from the path.
        Exception ex = null;
        this.reportEvent(stepName, description, status, ex, imagePath);
    }

    public void reportEvent(String stepName, String description, Status status, Throwable e) throws ReportException{
        RenderedImage image = null;
        this.reportEvent(stepName, description, status, e, image);
    }

    public void reportEvent(String stepName, String description, Status status, RenderedImage image) throws ReportException{
        Throwable e = null;
        this.reportEvent(stepName, description, status, e, image);
    }

    public void reportEvent(String stepName, String description, Status status, Throwable e, String imagePath) throws ReportException {
        // The file is read here, before the shouldGenerateReport check in the final overload. An
        // unreadable path therefore raises ReportException either way, while a null or empty path
        // yields a null image and the step has no picture.
        RenderedImage image = getImage(imagePath);
        this.reportEvent(stepName, description, status, e, image);
    }

    /**
     * Builds a CustomStep with a fresh random id; unlike levels, steps never take ids from idMap.
     * It attaches the exception and any image, then hands the step to the report-level filter.
     */
    public void reportEvent(String stepName, String description, Status status, Throwable e, RenderedImage image) throws ReportException{
        if (!shouldGenerateReport) {
            return;
        }
        RunUnitNodeBase newStep = new RunUnitNodeBaseImpl(RunUnitNodeType.CustomStep);

        newStep.setId(UUID.randomUUID());
        newStep.setName(stepName);
        newStep.setDescription(description);
        newStep.setStatus(status);
        if (e != null) {
            newStep.setException(e);
        }
        reportModel.getCurrentNode();

        // The image is saved under the generated report path, which init sets, so a step with an
        // image needs a completed init.
        if (image != null) {
            try {
                handleUserImage(image, newStep);
            } catch (IOException ioex) {
                throw new ReportException("Error saving user image: ", ioex);
            }
        }
        addNodeToReportModel(newStep);
    }

    /**
     * ReportImageHandler writes the image below the generated report path and returns a path
     * relative to it. That path is recorded as a User image on the node. With a null node the file
     * is still written but is linked to nothing.
     */
    private void handleUserImage(RenderedImage image, RunUnitNodeBase userNode) throws IOException {
        String imageRelativePath = ReportImageHandler.handleUserImage(image, runtimeSettings.getGeneratedReportPath());
        if (userNode != null) {
            ImageDetails imageDetails = new ImageDetails(imageRelativePath, ImageType.User);
            userNode.setImageDetails(imageDetails);
        }
    }

    /**
     * ImageIO.read returns null when no installed reader can decode the file, so an unsupported
     * format gives a step without a picture rather than an error. Only an IOException, such as a
     * missing file, becomes a ReportException.
     */
    private RenderedImage getImage(String imagePath) throws ReportException{
        RenderedImage image = null;
        try {
            if (!isNullOrEmpty(imagePath)) {
                image = ImageIO.read(new File(imagePath));
            }
            return image;
        } catch (IOException ex) {
            String message = String.format("Image file is not found: %s", imagePath);
            throw new ReportException(message, ex);
        }
    }

    /**
     * A null or empty field name is ignored. A non-empty value is trimmed, so " 42 " is stored as
     * "42"; a null or empty value is passed through unchanged.
     */
    public void addRunInformation(String fieldName, String fieldValue){
        if (!shouldGenerateReport) {
            return;
        }
        if (isNullOrEmpty(fieldName)) {
            return;
        }
        reportModel.addGeneralInfo(fieldName, isNullOrEmpty(fieldValue) ? fieldValue : fieldValue.trim());
    }
    public void startReportingContext(String title) throws ReportException {
        startReportingContext(title, DEFAULT_DESCRIPTION);
    }
    public void startReportingContext(String title, String description) throws ReportException {
        // Each context gets a random key, so every region has its own id and is never merged with
        // another region of the same title.
        openReportLevel(UUID.randomUUID().toString(), RunUnitNodeType.Region, title, description);
    }
    public void endReportingContext() throws  ReportException{
        // Closes with the Region type, so the model is told that the innermost open level is
        // expected to be a region.
        closeCurrentReportLevel(RunUnitNodeType.Region);
    }
    public void startTest(String testName) throws ReportException {
        // The test name serves as both key and title, so tests that share a name also share an id
        // through idMap.
        openReportLevel(testName, RunUnitNodeType.Test, testName, DEFAULT_DESCRIPTION);
    }
    public void startTest(String testName, String testDescription) throws ReportException {
        openReportLevel(testName, RunUnitNodeType.Test, testName, testDescription);
    }

    public void endTest() throws ReportException {
        // Ending without a status reports the test as Passed.
        endTest(Status.Passed);
    }

    public void endTest(Status status) throws ReportException {
        if (!shouldGenerateReport) {
            return;
        }
        closeCurrentReportLevel(RunUnitNodeType.Test, status);
    }

    public void init() throws ReportException {
        ReportConfiguration configuration = new ModifiableReportConfiguration();
        try {
            configuration = ReportConfigurationFactory.loadConfigurationFromResources("ReportConfiguration.properties");
        } catch (IOException e) {
            // no ReportConfiguration.properties on the class path: the defaults are used
        }
        init(configuration);
    }

    /**
     * Reconfigures the shared reporter and turns reporting on or off. A ReportException from any
     * step, for example an illegal folder name or a failure in folder generation, is caught at the
     * end and disables reporting rather than reaching the caller.
     */
    public void init(ReportConfiguration configuration) throws ReportException {
        try {
            // runtimeSettings is assigned in the constructor. This early return leaves
            // shouldGenerateReport unchanged.
            if (runtimeSettings == null) {
                return;
            }

            // Only the first init creates the model. Later inits keep the nodes already collected
            // unless the location check below replaces the model.
            if (reportModel == null) {
                initReportModel();
            }

            synchronized (lock) {
                // The handler is static, so it is registered once. Later inits clear its state
                // instead of adding a second listener.
                if (operationEventsHandler == null) {
                    operationEventsHandler = new ReportOperationEventsHandler(this);
                    operationEvents.addOperationEventsListener(operationEventsHandler);
                } else {
                    operationEventsHandler.clear();
                }
            }

            if (configuration != null) {
                String targetDirectory = configuration.getTargetDirectory();
                String reportFolder = configuration.getReportFolder();

                // A new model is started only when the previous configuration exists and the new
                // one names a non-empty target or folder that differs from it. Example: target
                // "C:\A" followed by target "C:\B" starts a fresh model, while a following empty
                // target keeps the current one.
                if((reportConfiguration != null) && ((!isNullOrEmpty(targetDirectory) && (!targetDirectory.equals(reportConfiguration.getTargetDirectory()))) ||
                        (!isNullOrEmpty(reportFolder) && (!reportFolder.equals(reportConfiguration.getReportFolder()))))) {
                    initReportModel();
                    // Cleared before ReportFolderGenerator runs, so that call sees no path left
                    // from the previous location.
                    runtimeSettings.setGeneratedReportPath(null);
                }

                // Stored only after the comparison above, which needs the previous configuration.
                reportConfiguration = configuration;
                runtimeSettings.setTitle(configuration.getTitle());
                runtimeSettings.setDescription(configuration.getDescription());

                String testDataFieldsVariable = getTestDataFieldsEnvironmentVariable();
                String bptEnvVariable = getBptEnvironmentVariable();

                // With neither BPT nor test-data-fields variable set, the configured folder and
                // target are used. Otherwise both are derived from the environment and the
                // configured ones are ignored.
                if (isNullOrEmpty(bptEnvVariable) && isNullOrEmpty(testDataFieldsVariable)) {
                    // Throws for an illegal name, which the catch below turns into disabled
                    // reporting.
                    checkIfReportNameIsValid(reportFolder);

                    // An empty configured folder keeps whatever folder name the settings already
                    // hold, which is "RunResults" by default.
                    if (!isNullOrEmpty(reportFolder)) {
                        runtimeSettings.setReportFolder(reportFolder);
                    }

                    runtimeSettings.setTargetDirectory(buildReportPath(configuration));
                } else {
                    runtimeSettings.setTargetDirectory(getReportDefaultFolder());

                    // In BPT mode the folder name is empty. In test-data-fields mode it is
                    // "RunResults".
                    if (!isNullOrEmpty(bptEnvVariable)) {
                        runtimeSettings.setReportFolder("");
                    } else {
                        runtimeSettings.setReportFolder(DEFAULT_REPORT_FOLDER_NAME);
                    }
                }

                // These three settings are copied in both branches above.
                runtimeSettings.setOverrideExistingReport(configuration.isOverrideExisting());
                runtimeSettings.setReportLevel(configuration.getReportLevel());
                runtimeSettings.setSnapshotsLevel(configuration.getSnapshotsLevel());
            }

            // Runs after the target directory is set, because in BPT mode it writes EnvData.xml
            // into that directory.
            addEnvironmentInfo();
            String reportGeneratedFolder = ReportFolderGenerator.generateReportFolder(runtimeSettings);

            // Sent after the report level and snapshot level have been copied from the
            // configuration, so the server receives the new values.
            updateServerWithSnapshotSettings();
            setGeneratedReportPath(reportGeneratedFolder);
            shouldGenerateReport = true;
        } catch (ReportException e) {
            shouldGenerateReport = false;
        }
    }

    /**
     * A non-empty value selects BPT mode here in init, in generateReport and in
     * addEnvironmentInfo.
     */
    private String getBptEnvironmentVariable() {
        return System.getenv("LEANFT_BPT_RUN_DATA");
    }

    private String getTestDataFieldsEnvironmentVariable() {
        return System.getenv("LEANFT_TEST_DATA_FIELDS");
    }

    private void initReportModel(){
        reportModel = new ReportModelImpl();
    }

    /**
     * Uses LEANFT_REPORTS_TARGETDIR only when it names an existing directory, and falls back to
     * the working directory otherwise. A variable that points at a missing folder is therefore
     * ignored without any error.
     */
    private  static String getReportDefaultFolder() {
        String reportTargetDirectory =  System.getenv(ENV_VAR_LEANFT_REPORTS_TARGETDIR);
        String defaultReportFolder;
        if (!isNullOrEmpty(reportTargetDirectory)) {
            // Verify folder exists
            if (!Io.directoryExists(reportTargetDirectory)) {
                defaultReportFolder = getDefaultPath();
            } else {
                defaultReportFolder=reportTargetDirectory;
            }
        } else {
            defaultReportFolder=getDefaultPath();
        }
        return defaultReportFolder;
    }

    /**
     * Null nodes are dropped, as is everything while reporting is disabled. Steps are filtered by
     * report level. Example: with level Warning, a Passed step is dropped and Warning or Failed
     * steps are kept; with level Error, only Failed steps are kept; with level Off, no step is
     * kept.
     */
    public void addNodeToReportModel(RunUnitNodeBase node) throws ReportException {
        if (node != null && shouldGenerateReport) {
            if (node instanceof RunUnitNode) {
                reportModel.addRunUnitNode(node);
                return;
            }

            ReportLevel reportLevel = runtimeSettings.getReportLevel();

            if (reportLevel != ReportLevel.Off) {
                if ((reportLevel == ReportLevel.All)                                    ||
                    ((reportLevel == ReportLevel.Warning) && ((node.getStatus() == Status.Warning) || (node.getStatus() == Status.Failed))) ||
                    ((reportLevel == ReportLevel.Error) && (node.getStatus() == Status.Failed))
                    ) {
                    reportModel.addRunUnitNode(node);
                }
            }
        }
    }

    /**
     * Closes every open level and writes the XML to the given path, returning the string from
     * XmlReport.generate. It returns "" when reporting is disabled or a ReportException is
     * printed.
     */
    public String flushOperationsToXml(String xmlFilePath) {
        if (!shouldGenerateReport) {
            return "";
        }
        try {
            closeAllReportLevels();
            XmlReport report = new XmlReport(this);
            return report.generate(xmlFilePath, true);
        } catch (ReportException ex) {
            ex.printStackTrace();
            return "";
        }
    }


    // local functions
    private static String getDefaultPath(){
        // The JVM working directory, used as the default target both by RuntimeSettingsImpl and by
        // getReportDefaultFolder.
        return System.getProperty("user.dir");
    }

    /**
     * Wraps any exception from ReportBuilder, checked or unchecked, in a ReportException that
     * keeps it as the cause.
     */
    private static String generateExeHtmlReport(String xmlReportPath) throws ReportException {
        try {
            return ReportBuilder.buildHtmlReport(xmlReportPath);
        } catch (Exception e) {
            throw new ReportException("Error creating HTML report file.", e);
        }
    }

    private static String generateJsHtmlReport(String xmlReportPath) throws ReportException {
        if (!isNullOrEmpty(xmlReportPath)) {
            File reportDirectory = new File(xmlReportPath).getParentFile();
            if (reportDirectory != null) {
                String reportDirectoryPath = reportDirectory.getAbsolutePath();
                if (!isNullOrEmpty(reportDirectoryPath)) {
                    String nodeJsPath = getAndVerifyNodeJsFilePath();
                    if (!isNullOrEmpty(nodeJsPath)) {
                        String reportBuilderJsPath = getAndVerifyReportBuilderFilePath("Tools\\Report\\leanft.report.builder", HTML_REPORT_BUILDER_JS_NAME);
                        if (!isNullOrEmpty(reportBuilderJsPath)) {
                            String command = "\"" + nodeJsPath + "\" \"" + reportBuilderJsPath + "\" \"" + reportDirectoryPath + "\"";
                            return generateHtmlReport(command, reportDirectoryPath);
                        } else {
                            throw new ReportException("Error creating HTML report file: report builder is not found.");
                        }
                    } else {
                        throw new ReportException("Error creating HTML report file: Node.js is not found.");
                    }
                }
            }
        }

        throw new ReportException("Error creating HTML report file: report path is not found.");
    }

    private static String generateHtmlReport(String command, String reportDirectoryPath) throws ReportException {
        String htmlReportFullPath = "";
        if (!isNullOrEmpty(command)) {
            int exitCode = 0;
            try {
                Process proc = Runtime.getRuntime().exec(command);
                String output = readAllFromStream(proc.getErrorStream());
                try {
                    exitCode = proc.waitFor();
                } catch (InterruptedException e) {
                    exitCode = -1;
                }

                try {
                    htmlReportFullPath = new File(reportDirectoryPath, HTML_REPORT_FILE_NAME).getAbsolutePath();
                } catch (Exception ex) {
                    throw new ReportException("Error creating HTML report file.", ex);
                }

                if (exitCode != 0) {
                    throw new ReportException(String.format("Error creating HTML report file %s: %s.", htmlReportFullPath, output));
                }
            } catch (IOException e) {
                throw new ReportException(String.format("Failed to launch the LeanFT HTML Report Builder. Command: %s.", command), e);
            }
        }
        return htmlReportFullPath;
    }

    /**
     * Returns the HTML report path, or in BPT mode the value from flushOperationsToXml for
     * Temp/temp.xml, with no HTML built. It returns "" when reporting is disabled or a
     * ReportException is printed.
     */
    public String generateReport() throws ReportException {
        if (!shouldGenerateReport) {
            return "";
        }

        // Built before the branch because the BPT path creates this folder and the HTML path
        // removes it.
        String tempFolder = Io.pathCombine(runtimeSettings.getGeneratedReportPath(), "Temp");
        String bptMode = getBptEnvironmentVariable();

        if ((bptMode != null) && (!bptMode.isEmpty())) {
            // If we are running on bpt then we don't want to generate html only the run results xml.
            if (!Io.directoryExists(tempFolder)) {
                Io.createDirectory(tempFolder);
            }

            String tempFile = Io.pathCombine(tempFolder, "temp.xml");
            return flushOperationsToXml(tempFile);
        }

        try {
            // Must come before XmlReport.generate so that levels still open are closed and
            // included in the file.
            closeAllReportLevels(); /* force closing of all opened unit levels */

            Report report = new XmlReport(this);
            String xmlReportPath = report.generate();

            String htmlReportPath = generateExeHtmlReport(xmlReportPath);

            // Runs only after the HTML was built, so a failed build records no path.
            saveReportPathForProcess(htmlReportPath);

            // Removes the Temp folder that BPT-mode generation creates under the same generated
            // path.
            if (Io.fileExists(tempFolder)) {
                Io.deleteDirectory(tempFolder);
            }

            return htmlReportPath;
        } catch (ReportException e) {
           e.printStackTrace();
            return "";
        }
    }

    /**
     * Taken per instance from the default container in the constructor. Its listener,
     * operationEventsHandler, is static, added by init and removed by cleanup.
     */
    private OperationEvents operationEvents;
    private static ReportOperationEventsHandler operationEventsHandler;

    /**
     * Finds this JVM's parent process and, if its name is in ideProcessNames, records the HTML
     * path under the parent's id. On Windows it uses the registry; elsewhere it uses the user
     * configuration. Only NotSupportedOSException is caught, and it is printed.
     */
    private void saveReportPathForProcess(String htmlReportPath){
        try{
            OSHelper osHelper = OSHelperFactory.createOSHelper();
            String processName = ManagementFactory.getRuntimeMXBean().getName();
            // Assumes the RuntimeMXBean name has the form "pid@host", as HotSpot reports it. For
            // example "1234@host" gives 1234.
            Integer processId = Integer.parseInt(processName.split("@")[0]);
            Integer parentProcessId = osHelper.getParentProcessId(processId);
            // Lowercased so that, for example, "Eclipse.exe" matches the lowercase entries added
            // in the constructor.
            processName = osHelper.getProcessName(parentProcessId).toLowerCase();

            if (ideProcessNames.contains(processName)){
                if(System.getProperty("os.name").toLowerCase().contains("win"))
                {
                    ReportUtils.Registry.setLastReportRunForProcess(parentProcessId, htmlReportPath);
                }
                else
                {
                    Map<String, Object> config = configurationService.readUserConfiguration();
                    // Example: parent id 5678 is stored under "LastReportPath_5678".
                    config.put(String.format("%s_%s", "LastReportPath", parentProcessId), htmlReportPath);
                    configurationService.writeUserConfiguration(config);
                }
            }

        }
        catch(NotSupportedOSException e){
            e.printStackTrace();
        }
    }

    public String getReportTitle(){
        return runtimeSettings.getTitle();
    }

    /**
     * Changes only the in-memory setting. A later init with a non-null configuration overwrites it
     * with the configuration's title.
     */
    public void setReportTitle(String reportTitle){
        runtimeSettings.setTitle(reportTitle);
    }

    public String getReportDescription(){
        return runtimeSettings.getDescription();
    }

    public void setReportDescription(String reportDescription){
        runtimeSettings.setDescription(reportDescription);
    }

    public ReportLevel getReportLevel(){
        return runtimeSettings.getReportLevel();
    }

    /**
     * The server is told only when switching to or from Off. updateServerWithSnapshotSettings
     * sends the Off capture value whenever the level is Off, so only those transitions change what
     * it sends. Example: All to Error sends nothing, while Error to Off sends CaptureLevel.Off.
     */
    public void setReportLevel(ReportLevel reportLevel){
        ReportLevel currentReportLevel = runtimeSettings.getReportLevel();
        boolean mustUpdateServerWithSnapshotSettings = (currentReportLevel != reportLevel) &&
                ((currentReportLevel == ReportLevel.Off) || (reportLevel == ReportLevel.Off));

        runtimeSettings.setReportLevel(reportLevel);

        if (mustUpdateServerWithSnapshotSettings) {
            updateServerWithSnapshotSettings();
        }
    }

    public CaptureLevel getSnapshotCaptureLevel(){
        return runtimeSettings.getSnapshotsLevel();
    }

    public void setSnapshotCaptureLevel(CaptureLevel snapshotCaptureLevel){
        runtimeSettings.setSnapshotsLevel(snapshotCaptureLevel);

        // The new level is kept locally in any case and is sent on the next successful init.
        if (shouldGenerateReport) {
            updateServerWithSnapshotSettings();
        }
    }

    public Status getRuntimeStatus(){
        return reportModel.getRuntimeStatus();
    }

    public RuntimeSettings getRuntimeSettings() {
        return runtimeSettings;
    }

    /**
     * Called by init with the folder that ReportFolderGenerator created; image saving and
     * generateReport build their paths from it.
     */
    public void setGeneratedReportPath(String path) {
        runtimeSettings.setGeneratedReportPath(path);
    }

    private static String readAllFromStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean firstLine  = true;
        String newLine = System.getProperty("line.separator");

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))  {
            String line;
            while ((line = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    sb.append(newLine);
                }

                sb.append(line);
            }
        }

        return sb.toString();
    }

    /**
     * Sends {"UpdateReportSessionSettings": {"SnapshotData": n}}, where n is the enum ordinal.
     * Reordering CaptureLevel's constants therefore changes the value sent. A
     * GeneralLeanFtException is swallowed, so the local settings stay changed even when the server
     * was not reached.
     */
    private void updateServerWithSnapshotSettings() {
        Map<String, Object> data = new HashMap<String, Object>();
        int snapshotsValue = runtimeSettings.getSnapshotsLevel().ordinal();
        // With reporting Off no snapshots are requested, whatever the snapshot level.
        if (getReportLevel() == ReportLevel.Off) {
            snapshotsValue = CaptureLevel.Off.ordinal();
        }

        data.put("SnapshotData", snapshotsValue);
        Map<String, Object> updateReportSettingsData = new HashMap<String, Object>();
        updateReportSettingsData.put("UpdateReportSessionSettings", data);
        CommunicationClient communicationClient = ServiceRegistry.getDefaultContainer().getCommunicationClient();
        try {
            communicationClient.send("UpdateReportSettingsCommand", updateReportSettingsData,null);
        }
        catch(GeneralLeanFtException e){}
    }

    /**
     * Asks the server for environment data and stores nine named fields in the model. In BPT mode
     * it also writes them to EnvData.xml in the target directory. A null or empty reply returns
     * early, which also skips the Mobile Center entry further down.
     */
    private void addEnvironmentInfo() {
        Map<String, Object> environmentData = getEnvironmentInfo();
        if ((environmentData == null) || environmentData.size() == 0) {
            return;
        }

        Map<String, String> environmentInfo = new HashMap<String, String>();

        // A field the server did not send is stored with a null value.
        environmentInfo.put("machine_name", extractDataFromMessageByField(environmentData, "machine_name"));
        environmentInfo.put("os_version", extractDataFromMessageByField(environmentData, "os_version"));
        environmentInfo.put("run_time", extractDataFromMessageByField(environmentData, "run_time"));
        environmentInfo.put("number_of_cpu", extractDataFromMessageByField(environmentData, "number_of_cpu"));
        environmentInfo.put("total_memory", extractDataFromMessageByField(environmentData, "total_memory"));
        environmentInfo.put("time_zone", extractDataFromMessageByField(environmentData, "time_zone"));
        environmentInfo.put("locale", extractDataFromMessageByField(environmentData, "locale"));
        environmentInfo.put("user", extractDataFromMessageByField(environmentData, "user"));
        environmentInfo.put("product_version", extractDataFromMessageByField(environmentData, "product_version"));

        String bptMode = getBptEnvironmentVariable();

        if ((bptMode != null) && (!bptMode.isEmpty())) {
            String environmentDataFile = Io.pathCombine(runtimeSettings.getTargetDirectory(), "EnvData.xml");

            // An existing EnvData.xml is left as it is, so the first run that writes it keeps its
            // data.
            if (!Io.fileExists(environmentDataFile)) {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = null;

                try {
                    documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document doc = documentBuilder.newDocument();
                    Element environmentElement = doc.createElement("Environment");
                    // HashMap iteration order is not defined, so the element order in EnvData.xml
                    // is not fixed.
                    Iterator<Map.Entry<String, String>> it = environmentInfo.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        Element node = doc.createElement(key);
                        node.appendChild(doc.createTextNode(value));
                        environmentElement.appendChild(node);
                    }

                    doc.appendChild(environmentElement);
                    saveXml(doc, environmentDataFile);
                } catch (ReportException e){
                    e.printStackTrace();
                } catch(ParserConfigurationException e){
                    e.printStackTrace();
                }
            }
        }

        reportModel.addEnvironmentInfo(environmentInfo);

        try {
            // Added only when an address is available. Both lookup exceptions are ignored, so a
            // missing Mobile Center entry gives no error.
            URL mobileInfo = MobileLab.getMobileCenterAddress();

            if (mobileInfo != null) {
                reportModel.addGeneralInfo("Mobile Center Server:", mobileInfo.toString());
            }
        } catch(GeneralLeanFtException e){
        } catch(MalformedURLException e){
        }
    }

    /**
     * Returns the field's toString, or null when the map is null, lacks the key or holds a null
     * value.
     */
    private String extractDataFromMessageByField(Map<String, Object> data, String fieldName) {
        if ((data != null) && (data.containsKey(fieldName))) {
            Object messageField = data.get(fieldName);
            return messageField != null ? messageField.toString() : null;
        }

        return null;
    }

    /**
     * Returns null when the server call fails; addEnvironmentInfo treats that the same as an empty
     * reply.
     */
    private Map<String, Object> getEnvironmentInfo() {
        CommunicationClient communicationClient = ServiceRegistry.getDefaultContainer().getCommunicationClient();
        try {
            return communicationClient.send("GetEnvironmentInfo", null, null);
        }
        catch(GeneralLeanFtException e){
            return null;
        }
    }

    private void addTestedApplication(){
        Map<String, String> testedApplicationInfo = new HashMap<String, String>();

        testedApplicationInfo.put("runtime_info", "LeanFT");
        testedApplicationInfo.put("aut_name", "Test");
        testedApplicationInfo.put("aut_path", "C:\\");
        testedApplicationInfo.put("aut_version", "1.0.0.1");

        reportModel.addTestedApplicationInfo(testedApplicationInfo);
    }

    private String getComputerMemorySize(){
        String memorySize = null;

        try {
            OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long memorySizeBytes = mxbean.getTotalPhysicalMemorySize();
            long memorySizeMB = memorySizeBytes / 1024L / 1024L;
            memorySize = "" + memorySizeMB;
        } catch (Exception ex) {
        }

        return memorySize;
    }

    /**
     * Replaces every character other than letters, digits, dot and hyphen with "_" and rejects the
     * name if anything changed. "My Report" becomes "My_Report" and is rejected, while "run-1.2"
     * and "a_b" pass; "_" is replaced by itself, so it counts as legal. Null or empty names pass.
     */
    private void checkIfReportNameIsValid(String name) throws ReportException {
        if (isNullOrEmpty(name)) {
            return;
        }

        String validName = name.replaceAll("[^a-zA-Z0-9.-]", "_");

        if (!validName.equals(name)) {
            throw new ReportException("Report name contains illegal chars");
        }
    }

    /**
     * An empty target falls back to LEANFT_REPORTS_TARGETDIR or the working directory; a non-empty
     * one goes through Io.replaceToAbsolutePath.
     */
    private static String buildReportPath(ReportConfiguration configuration) {
        String targetDirectory = configuration.getTargetDirectory();
        return isNullOrEmpty(targetDirectory) ? getReportDefaultFolder() : Io.replaceToAbsolutePath(targetDirectory);
    }

    private static String getAndVerifyReportBuilderFilePath(String htmlReportBuilderFolderPath, String htmlReportBuilderName) throws ReportException {
        String software = "SOFTWARE";

        if (System.getProperty("os.arch").contains("64")) {
            software = software + "\\Wow6432Node";
        }

        String regKey = software + "\\Mercury Interactive\\LeanFT\\CurrentVersion";
        String productPath = null;
        try {
            // 0x80000002 is HKEY_LOCAL_MACHINE
            productPath = WinRegistry.readString(0x80000002, regKey, "LOCAL_MLROOT");
        } catch(InvocationTargetException | IllegalAccessException e){
            throw new ReportException(e.getMessage());
        }
        String reportBuilderFilePath;

        if (!isNullOrEmpty(productPath)) {
            if (!Io.directoryExists(productPath)) {
                throw new ReportException(String.format("Failed to locate the LeanFT installation on this machine. Folder %s is not found", productPath));
            }
            String reportBuilderFolderPath = Io.pathCombine(productPath, htmlReportBuilderFolderPath);
            reportBuilderFilePath = Io.pathCombine(reportBuilderFolderPath, htmlReportBuilderName);
        } else {
            String currentDirPath = System.getProperty("user.dir");
            reportBuilderFilePath = Io.pathCombine(currentDirPath, htmlReportBuilderName);
            if (!Io.fileExists(reportBuilderFilePath)) {
                String envReportBuilderDirPath = System.getenv(ENV_VAR_LEANFT_REPORTBUILDER_DIR);
                if (!isNullOrEmpty(envReportBuilderDirPath)) {
                    String reportBuilderFolderPath = trim(envReportBuilderDirPath, "\"");
                    reportBuilderFilePath = Io.pathCombine(reportBuilderFolderPath, htmlReportBuilderName);
                }
            }
        }

        if (!Io.fileExists(reportBuilderFilePath)) {
            throw new ReportException(String.format("Failed to locate the LeanFT Report Builder on this machine. File %s is not found", reportBuilderFilePath));
        }

        return reportBuilderFilePath;
    }

    private static String getAndVerifyNodeJsFilePath() throws ReportException {
        String software = "SOFTWARE";
        String regKeyPath = "\\Node.js";
        String regValueName= "InstallPath";
        String nodeJsPath = null;

        if (System.getProperty("os.arch").contains("64")) {
            String regKeyName = software + "\\Wow6432Node" + regKeyPath;
            try {
                // 0x80000002 is HKEY_LOCAL_MACHINE
                nodeJsPath = WinRegistry.readString(0x80000002, regKeyName, regValueName);
            } catch(InvocationTargetException | IllegalAccessException e){
                throw new ReportException(e.getMessage());
            }
        }

        if (isNullOrEmpty(nodeJsPath) || (!Io.directoryExists(nodeJsPath))) {
            String regKeyName = software + regKeyPath;
            try {
                nodeJsPath = WinRegistry.readString(0x80000002, regKeyName, regValueName);
            } catch(InvocationTargetException | IllegalAccessException e){
                throw new ReportException(e.getMessage());
            }
        }

        if (!isNullOrEmpty(nodeJsPath) && Io.directoryExists(nodeJsPath)) {
            String nodeJsFilePath = Io.pathCombine(nodeJsPath, "Node.exe");

            if (!Io.fileExists(nodeJsFilePath)) {
                throw new ReportException(String.format("Failed to locate the Node.js on this machine. File %s is not found", nodeJsFilePath));
            }

            return nodeJsFilePath;
        } else {
            throw new ReportException("Failed to locate the Node.js installation on this machine.");
        }
    }

    /**
     * Mutable settings shared by the whole reporter. Its defaults apply until init copies a
     * configuration in, and generatedReportPath stays null until init completes.
     */
    private class RuntimeSettingsImpl implements RuntimeSettings {
        private String reportFolderName = DEFAULT_REPORT_FOLDER_NAME;
        private String title = DEFAULT_TITLE;
        private String description = DEFAULT_DESCRIPTION;
        private boolean isOverrideExistingReport = true;
        private ReportLevel reportLevel = ReportLevel.All;
        private CaptureLevel snapshotsLevel = CaptureLevel.Off;
        /**
         * Evaluated when the settings object is built, which happens when the class loads, so it
         * holds the working directory at that time.
         */
        private String targetDirectory = getDefaultPath();
        private String generatedReportPath;

        RuntimeSettingsImpl() {

        }

        @Override
        public String getReportFolder() {
            return reportFolderName;
        }

        @Override
        public void setReportFolder(String reportFolderName) {
            this.reportFolderName = reportFolderName;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String getTargetDirectory() {
            return targetDirectory;
        }

        @Override
        public void setTargetDirectory(String targetDirectory) {
            this.targetDirectory = targetDirectory;
        }

        @Override
        public boolean isOverrideExistingReport() {
            return isOverrideExistingReport;
        }

        @Override
        public void setOverrideExistingReport(boolean overrideExistingReport) {
            isOverrideExistingReport = overrideExistingReport;
        }

        @Override
        public ReportLevel getReportLevel() {
            return reportLevel;
        }

        @Override
        public void setReportLevel(ReportLevel reportLevel) {
            this.reportLevel = reportLevel;
        }

        @Override
        public CaptureLevel getSnapshotsLevel() {
            return snapshotsLevel;
        }

        @Override
        public void setSnapshotsLevel(CaptureLevel snapshotsLevel) {
            this.snapshotsLevel = snapshotsLevel;
        }

        @Override
        public String getGeneratedReportPath() {
            return generatedReportPath;
        }

        @Override
        public void setGeneratedReportPath(String generatedReportPath) {
            this.generatedReportPath = generatedReportPath;
        }
    }

    /**
     * Runs once during class initialisation. The process names are all lowercase and cover Windows
     * executables as well as bare names used on other systems, because saveReportPathForProcess
     * compares them with the lowercased parent-process name.
     */
    private  DefaultReporter(){
        runtimeSettings = new RuntimeSettingsImpl();
        operationEvents = ServiceRegistry.getDefaultContainer().getOperationEvents();

        ideProcessNames.add("javaw.exe");
        ideProcessNames.add("java.exe");
        ideProcessNames.add("eclipse.exe");
        ideProcessNames.add("idea.exe");
        ideProcessNames.add("idea64.exe");
        ideProcessNames.add("java");
        ideProcessNames.add("eclipse");
        ideProcessNames.add("idea");
    }
}
