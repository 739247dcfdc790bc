/*
 * End-to-end tests of the static `Reporter` and of `UnitTestReporter`. Each test points a fresh
 * configuration at a `TemporaryFolder`, calls `init`, records tests, contexts and steps, then
 * calls `generateReport` and checks runresults.xml with XPath. `Reporter` state is global, so each
 * test must call `init` before it reports anything. One test starts a child JVM to check that the
 * last report path is stored in a user configuration file, keyed by the parent's process id.
 */
package com.hp.lft.report;

import static com.hp.lft.report.ReportTestSupport.config;
import static com.hp.lft.report.ReportTestSupport.loaderOver;
import static com.hp.lft.report.ReportTestSupport.names;
import static com.hp.lft.report.OperationEventsFixture.nodes;
import static com.hp.lft.report.OperationEventsFixture.awaitImage;
import static com.hp.lft.report.ReportTestSupport.result;
import static com.hp.lft.report.ReportTestSupport.runResult;
import static com.hp.lft.report.ReportTestSupport.snapshotSetting;
import static com.hp.lft.report.OperationEventsFixture.text;
import static com.hp.lft.report.ReportTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import com.hp.lft.report.internal.RunUnitNodeType;

public class ReportingJobsTest {
	/**
	 * JUnit makes a new temporary folder for each test and removes it afterwards, so report
	 * folders never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsAndLoadsConfiguration() throws Exception {
		ReportingProvider provider = new ReportingProvider();
		ModifiableReportConfiguration defaults = provider.createDefaultReportConfiguration();
		// These are the expected defaults: report everything, capture no snapshots, and replace an
		// existing report folder.
		assertEquals("Run Results", defaults.getTitle());
		assertEquals("RunResults", defaults.getReportFolder());
		assertTrue(defaults.isOverrideExisting());
		assertEquals(ReportLevel.All, defaults.getReportLevel());
		assertEquals(CaptureLevel.Off, defaults.getSnapshotsLevel());

		File folder = tmp.newFolder("cfg");
		// Every value differs from its default, so `assertLoaded` can tell a loaded value from an
		// untouched one.
		File file = write(new File(folder, "custom.properties"), "title=My Title", "description=My Description",
				"reportFolder=Out", "targetDirectory=target", "overrideExisting=false", "reportLevel=Error",
				"snapshotsLevel=OnError");
		assertLoaded(provider.loadCustomReportConfigurationFromExternalPropertiesFile(file.getPath()));
		// The resource loader resolves names through the thread's context class loader. The test
		// swaps it for a loader over the folder and restores it in the finally block, so later
		// tests see the usual loader.
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loaderOver(folder));
		try {
			assertLoaded(provider.loadCustomReportConfigurationFromResources("custom.properties"));
			try {
				// A missing resource must raise `IOException` rather than fall back to defaults.
				provider.loadCustomReportConfigurationFromResources("missing.properties");
				fail("missing resource accepted");
			} catch (IOException expected) {
			}
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
		try {
			provider.loadCustomReportConfigurationFromExternalPropertiesFile(new File(folder, "missing.properties").getPath());
			fail("missing file accepted");
		} catch (IOException expected) {
		}
	}

	private static void assertLoaded(ModifiableReportConfiguration configuration) {
		assertEquals("My Title", configuration.getTitle());
		assertEquals("My Description", configuration.getDescription());
		assertEquals("Out", configuration.getReportFolder());
		assertEquals("target", configuration.getTargetDirectory());
		assertFalse(configuration.isOverrideExisting());
		assertEquals(ReportLevel.Error, configuration.getReportLevel());
		assertEquals(CaptureLevel.OnError, configuration.getSnapshotsLevel());
	}

	@Test
	public void initMakesReportFolderWithResources() throws Exception {
		File target = tmp.newFolder();
		// `init` must create the report folder, named by `reportFolder`, under the target with
		// both resource folders, before any step is reported.
		Reporter.init(config(target, "Session"));
		File report = new File(target, "Session");
		assertTrue(new File(report, "Resources/Snapshots").isDirectory());
		assertTrue(new File(report, "Resources/User").isDirectory());
		// `generateReport` returns the absolute path of runresults.html and writes runresults.xml
		// beside it.
		assertEquals(new File(report, "runresults.html").getAbsolutePath(), Reporter.generateReport());
		assertTrue(new File(report, "runresults.xml").isFile());
	}

	@Test
	public void reportEventWritesSteps() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Steps"));
		// A 4x3 image; the width of 4 is checked later to prove that the saved file holds this
		// image.
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		File png = tmp.newFile("in.png");
		ImageIO.write(image, "png", png);
		Exception boom = new IllegalStateException("boom cause");

		// The overloads cover no status, status only, image path, exception, exception plus path,
		// `RenderedImage`, and exception plus image.
		Reporter.reportEvent("s1", "d1");
		Reporter.reportEvent("s2", "d2", Status.Warning);
		Reporter.reportEvent("s3", "d3", Status.Passed, png.getPath());
		Reporter.reportEvent("s4", "d4", Status.Failed, boom);
		Reporter.reportEvent("s5", "d5", Status.Failed, boom, png.getPath());
		Reporter.reportEvent("s6", "d6", Status.Passed, (RenderedImage) image);
		Reporter.reportEvent("s7", "d7", Status.Warning, boom, image);
		// An image path that does not exist throws `ReportException`, and step s8 must then be
		// absent from the XML, as checked after the loop.
		try {
			Reporter.reportEvent("s8", "d8", Status.Passed, new File(tmp.getRoot(), "none.png").getPath());
			fail("missing image accepted");
		} catch (ReportException expected) {
		}
		Reporter.generateReport();

		File report = new File(target, "Steps");
		Document doc = ReportTestSupport.xml(report);
		// `results[i - 1]` is the expected result of step s(i). s1 was reported without a status
		// and is expected as Passed.
		String[] results = { "Passed", "Warning", "Passed", "Failed", "Failed", "Passed", "Warning" };
		for (int i = 1; i <= 7; i++) {
			String step = "//ReportNode[@type='CustomStep'][Data/Name='s" + i + "']/Data/";
			assertEquals("s" + i, results[i - 1], text(doc, step + "Result"));
			assertEquals("d" + i, text(doc, step + "Description"));
			// Only the steps given an exception (s4, s5, s7) must carry error text. Error text
			// must contain the exception class and message and a stack frame from this test class.
			boolean hasError = i == 4 || i == 5 || i == 7;
			String error = text(doc, step + "ErrorText");
			assertEquals("s" + i, hasError, error.contains("IllegalStateException: boom cause"));
			if (hasError) {
				assertTrue(error, error.contains("at com.hp.lft.report.ReportingJobsTest"));
			}
			String imagePath = text(doc, step + "Extension/Any/StepCustomImagePath");
			// The test treats an empty path as "no image". The images come from s3 and s5 (file
			// path), s6 (`RenderedImage`) and s7 (image plus exception).
			boolean hasImage = i == 3 || i == 5 || i == 6 || i == 7;
			assertEquals("s" + i + " image " + imagePath, hasImage, !imagePath.isEmpty());
			if (hasImage) {
				File saved = new File(report, imagePath);
				// Whatever the source, the image is stored as a .png directly under
				// Resources/User, and the XML holds its path relative to the report folder.
				assertEquals(new File(report, "Resources/User"), saved.getParentFile());
				assertTrue(imagePath.endsWith(".png"));
				awaitImage(saved);
				BufferedImage read = ImageIO.read(saved);
				assertNotNull(read);
				assertEquals(4, read.getWidth());
			}
		}
		assertEquals(0, nodes(doc, "//ReportNode[Data/Name='s8']").getLength());
	}

	@Test
	public void testsAndContextsGroupSteps() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Groups"));
		// Expected results: t1 ends with an explicit Warning, although its only step passed. ctx2
		// fails through step c. t2 is Failed although `endTest()` is given no status, because it
		// contains the failed context. The run is Failed too.
		Reporter.startTest("t1");
		Reporter.startReportingContext("ctx1");
		Reporter.reportEvent("a", "", Status.Passed);
		// `getStatus` reflects the steps so far: after one Passed step it is Passed.
		assertEquals(Status.Passed, Reporter.getStatus());
		Reporter.endReportingContext();
		Reporter.endTest(Status.Warning);
		Reporter.startTest("t2", "second test");
		Reporter.reportEvent("b", "", Status.Passed);
		Reporter.startReportingContext("ctx2", "second context");
		Reporter.reportEvent("c", "", Status.Failed);
		Reporter.endReportingContext();
		Reporter.endTest();
		assertEquals(Status.Failed, Reporter.getStatus());
		Reporter.generateReport();

		Document doc = ReportTestSupport.xml(new File(target, "Groups"));
		String t2 = "/Results/ReportNode[@type='Run']/ReportNode[@type='Test'][Data/Name='t2']";
		// Step a must sit under Test t1, then Region ctx1, which shows that a reporting context
		// becomes a Region node inside the open test.
		assertEquals("a", text(doc, "//ReportNode[@type='Test'][Data/Name='t1']/ReportNode[@type='Region'][Data/Name='ctx1']/ReportNode/Data/Name"));
		assertEquals("second test", text(doc, t2 + "/Data/Description"));
		assertEquals("b", text(doc, t2 + "/ReportNode[@type='CustomStep']/Data/Name"));
		assertEquals("second context", text(doc, t2 + "/ReportNode[@type='Region'][Data/Name='ctx2']/Data/Description"));
		assertEquals("c", text(doc, t2 + "/ReportNode[@type='Region']/ReportNode[@type='CustomStep']/Data/Name"));
		assertEquals("Warning", result(doc, "Test", "t1"));
		assertEquals("Failed", result(doc, "Region", "ctx2"));
		assertEquals("Failed", result(doc, "Test", "t2"));
		assertEquals("Failed", runResult(doc));
	}

	@Test
	public void runInformationAndSettings() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Info"));
		// The value is given with spaces; the XML must hold the trimmed "42".
		Reporter.addRunInformation("Build", " 42 ");
		Reporter.setReportTitle("Nightly");
		Reporter.setReportDescription("All suites");
		assertEquals("Nightly", Reporter.getReportTitle());
		assertEquals("All suites", Reporter.getReportDescription());
		// The snapshot value sent to the client follows the capture level, but report level Off
		// forces it to the Off ordinal. Raising the report level to Warning restores OnError
		// without touching the capture level again.
		Reporter.setSnapshotCaptureLevel(CaptureLevel.OnError);
		assertEquals(CaptureLevel.OnError, Reporter.getSnapshotCaptureLevel());
		assertEquals(CaptureLevel.OnError.ordinal(), snapshotSetting());
		Reporter.setReportLevel(ReportLevel.Off);
		assertEquals(ReportLevel.Off, Reporter.getReportLevel());
		assertEquals(CaptureLevel.Off.ordinal(), snapshotSetting());
		Reporter.setReportLevel(ReportLevel.Warning);
		assertEquals(CaptureLevel.OnError.ordinal(), snapshotSetting());
		Reporter.generateReport();

		Document doc = ReportTestSupport.xml(new File(target, "Info"));
		// Run information appears as a `CustomFields` element under `GeneralInfo`, with name and
		// value as attributes.
		assertEquals("42", text(doc, "/Results/GeneralInfo/CustomFields[@name='Build']/@value"));
		assertEquals("Nightly", text(doc, "/Results/ReportNode[@type='Run']/Data/Name"));
		assertEquals("All suites", text(doc, "/Results/ReportNode[@type='Run']/Data/Description"));
	}

	@Test
	public void generateReportWritesXmlAndHtml() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Gen"));
		Reporter.startTest("gen-test");
		Reporter.reportEvent("gen-step", "", Status.Failed);
		Reporter.endTest();
		String html = Reporter.generateReport();

		File report = new File(target, "Gen");
		assertEquals(new File(report, "runresults.html").getAbsolutePath(), html);
		Document doc = ReportTestSupport.xml(report);
		assertFalse(text(doc, "/Results/GeneralInfo/RunStartTime").isEmpty());
		// Each environment field of the Run node must be non-blank after trimming.
		for (String field : new String[] { "HostName", "OSInfo", "NumberOfCores", "TotalMemory", "Timezone", "Locale", "User" }) {
			assertFalse(field, text(doc, "/Results/ReportNode[@type='Run']/Data/Environment/" + field).trim().isEmpty());
		}
		assertEquals("gen-step", text(doc, "/Results/ReportNode[@type='Run']/ReportNode[@type='Test'][Data/Name='gen-test']/ReportNode[@type='CustomStep']/Data/Name"));
		String page = new String(Files.readAllBytes(new File(html).toPath()), StandardCharsets.UTF_8);
		// The HTML page must name the test, the step and the Failed status, not only exist.
		assertTrue(page, page.contains("gen-test") && page.contains("gen-step") && page.contains("Failed"));
	}

	@Test
	public void generateReportKeepsPathForJavaParent() throws Exception {
		File target = tmp.newFolder();
		File home = tmp.newFolder("home");
		// The child JVM gets a `user.home` inside the temporary folder, so the user configuration
		// file it writes lands there. It runs `ChildRun` with this test's class path, and its
		// stderr goes to this process's output.
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		Process child = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				ChildRun.class.getName(), target.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// All of stdout is read before `waitFor`, so the child cannot block on a full pipe. The
		// report path is its last line, taken after the last newline.
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		// `waitFor` returns false if the child is still running after 60 seconds.
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		String html = out.substring(out.lastIndexOf('\n') + 1);
		assertEquals(new File(target, "Child/runresults.html").getAbsolutePath(), html);
		Properties userConfiguration = new Properties();
		try (InputStream in = new FileInputStream(new File(home, ".lft-user-configuration.properties"))) {
			userConfiguration.load(in);
		}
		// The key carries the pid of this parent process, not the child's, which shows that the
		// reporter records the path under its parent Java process.
		assertEquals(html, userConfiguration.getProperty("LastReportPath_" + ProcessHandle.current().pid()));
	}

	/**
	 * Runs in the child JVM: `args[0]` is the target folder, and the HTML path returned by
	 * `generateReport` is printed as the last stdout line.
	 */
	public static class ChildRun {
		public static void main(String[] args) throws Exception {
			Reporter.init(config(new File(args[0]), "Child"));
			Reporter.reportEvent("child-step", "", Status.Passed);
			System.out.println(Reporter.generateReport());
		}
	}

	@Test
	public void unitTestReporterBuildsTree() throws Exception {
		File target = tmp.newFolder();
		// Levels are keyed by tab-separated paths (package, class, method), and a key's prefix
		// decides which node its level nests under.
		UnitTestReporter unit = new ReportingProvider().getUnitTestReporter4InternalUse();
		unit.init(config(target, "Unit"));
		unit.openReportLevel("pkg\tCls", RunUnitNodeType.Class, "Cls");
		unit.openReportLevel("pkg\tCls\tm1", RunUnitNodeType.Test, "m1", "first");
		Reporter.reportEvent("m1-step", "", Status.Passed);
		// `updateReportStatus` sets the open test to Failed, so `isCurrentTestFailed` is true
		// after the test is closed.
		unit.updateReportStatus(Status.Failed);
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		assertTrue(unit.isCurrentTestFailed());
		// Opening the next test resets `isCurrentTestFailed` to false.
		unit.openReportLevel("pkg\tCls\tm2", RunUnitNodeType.Test, "m2", "second", null);
		assertFalse(unit.isCurrentTestFailed());
		unit.closeCurrentReportLevel(RunUnitNodeType.Test, Status.Warning);
		// Class Other stays open while key "pkg\tCls\tbc" is opened. The XML places bc under Cls,
		// so the parent is found by the key prefix, not by the most recently opened class.
		unit.openReportLevel("pkg\tOther", RunUnitNodeType.Class, "Other");
		unit.openReportLevel("pkg\tOther\tt1", RunUnitNodeType.Test, "t1");
		// The map becomes an "Automation Details" section: PathToFile is shown as JAR, and
		// ClassName and MethodName are joined with a dot as the fully qualified test method.
		HashMap<String, Object> data = new HashMap<>();
		data.put("ClassName", "pkg.Cls");
		data.put("MethodName", "component");
		data.put("PathToFile", "/libs/tests.jar");
		unit.openReportLevel("pkg\tCls\tbc", RunUnitNodeType.BusinessComponent, "bc", "component", data);
		unit.closeCurrentReportLevel(Status.Passed);
		unit.openReportLevel("pkg\tCls\tm3", RunUnitNodeType.Test, "m3");
		// Closing with no status leaves m3 Passed.
		unit.closeCurrentReportLevel();
		// Closes the still-open Class levels before the report is generated.
		unit.closeAllReportLevels();
		// The reporter from a new provider writes the same global report that `init` above
		// configured.
		new ReportingProvider().getReporter().generateReport();

		Document doc = ReportTestSupport.xml(new File(target, "Unit"));
		String cls = "/Results/ReportNode[@type='Run']/ReportNode[@type='Class'][Data/Name='Cls']";
		// Exactly two Class nodes are expected. Reopening the Cls prefix for bc and m3 must reuse
		// the existing node, not add one.
		assertEquals(2, nodes(doc, "//ReportNode[@type='Class']").getLength());
		// Children of Cls appear in the order they were opened, including bc and m3, which were
		// opened while Other was the last class.
		assertEquals("m1 m2 bc m3", names(doc, cls + "/ReportNode/Data/Name"));
		assertEquals("t1", names(doc, "//ReportNode[@type='Class'][Data/Name='Other']/ReportNode/Data/Name"));
		assertEquals("m1-step", text(doc, cls + "/ReportNode[@type='Test'][Data/Name='m1']/ReportNode/Data/Name"));
		assertEquals("first", text(doc, cls + "/ReportNode[Data/Name='m1']/Data/Description"));
		assertEquals("Failed", result(doc, "Test", "m1"));
		assertEquals("Warning", result(doc, "Test", "m2"));
		assertEquals("Passed", result(doc, "Test", "m3"));
		// The node type of a business component is written with a space, "Business Component".
		String any = cls + "/ReportNode[@type='Business Component'][Data/Name='bc']/Data/Extension/Any/DataSection";
		assertEquals("Automation Details", text(doc, any + "/Caption"));
		assertEquals("/libs/tests.jar", text(doc, any + "/DataPair[Label='JAR']/Content"));
		assertEquals("pkg.Cls.component", text(doc, any + "/DataPair[Label='Fully Qualified Test Method']/Content"));
	}
}
