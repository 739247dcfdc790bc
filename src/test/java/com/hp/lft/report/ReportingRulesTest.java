/*
 * Checks the rules the reporter applies while it loads configuration and builds the report. These
 * cover case-insensitive level parsing with fallbacks, filtering by report level, and numbering or
 * replacing existing report folders. They also cover rejecting illegal folder names, choosing
 * CDATA for names, rounding durations, and nesting by tab-separated keys. Further cases are how a
 * failure carries up to tests and the run, and reading ReportConfiguration.properties from the
 * class path in `Reporter.init()`. Each test follows `init`, report, `generateReport`, then XPath
 * checks on runresults.xml.
 */
package com.hp.lft.report;

import static com.hp.lft.report.ReportTestSupport.config;
import static com.hp.lft.report.ReportTestSupport.loaderOver;
import static com.hp.lft.report.ReportTestSupport.names;
import static com.hp.lft.report.OperationEventsFixture.nodes;
import static com.hp.lft.report.OperationEventsFixture.awaitImage;
import static com.hp.lft.report.ReportTestSupport.result;
import static com.hp.lft.report.ReportTestSupport.runResult;
import static com.hp.lft.report.OperationEventsFixture.text;
import static com.hp.lft.report.ReportTestSupport.write;
import static com.hp.lft.report.ReportTestSupport.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.hp.lft.report.internal.RunUnitNodeType;

public class ReportingRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configurationValuesParsed() throws Exception {
		// Columns: raw reportLevel, snapshotsLevel and overrideExisting, then the expected enum
		// names and boolean. Case does not matter. An unknown report level ("warn") gives All, an
		// unknown capture level ("sometimes") gives Off, and only "true" in any case makes
		// overrideExisting true, so "yes" is false.
		String[][] cases = {
				{ "ERROR", "onerror", "TRUE", "Error", "OnError", "true" },
				{ "wArNiNg", "ALL", "false", "Warning", "All", "false" },
				{ "Off", "OFF", "yes", "Off", "Off", "false" },
				{ "all", "OnError", "True", "All", "OnError", "true" },
				{ "warn", "sometimes", "FALSE", "All", "Off", "false" } };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			// Each case gets its own file, named after its index, such as "0.properties".
			File file = write(new File(tmp.getRoot(), i + ".properties"), "reportLevel=" + c[0], "snapshotsLevel=" + c[1],
					"overrideExisting=" + c[2]);
			ModifiableReportConfiguration cfg = new ReportingProvider()
					.loadCustomReportConfigurationFromExternalPropertiesFile(file.getPath());
			assertEquals(c[0], ReportLevel.valueOf(c[3]), cfg.getReportLevel());
			assertEquals(c[1], CaptureLevel.valueOf(c[4]), cfg.getSnapshotsLevel());
			assertEquals(c[2], Boolean.valueOf(c[5]), cfg.isOverrideExisting());
		}
	}

	@Test
	public void slashedTargetDirectoryIsUsed() throws Exception {
		// A nested target is given as an absolute path in the properties file, and the report must
		// land under it, image included.
		File target = tmp.newFolder("deep", "er");
		File file = write(new File(tmp.getRoot(), "slash.properties"), "targetDirectory=" + target.getAbsolutePath(),
				"reportFolder=Slashed", "title=Slash Title");
		Reporter.init(new ReportingProvider().loadCustomReportConfigurationFromExternalPropertiesFile(file.getPath()));
		// Reports a `RenderedImage` step, so an image file must be written under the target read
		// from the file.
		Reporter.reportEvent("slash-step", "", Status.Passed, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
		File report = new File(target, "Slashed");
		assertEquals(new File(report, "runresults.html").getAbsolutePath(), Reporter.generateReport());
		Document doc = xml(report);
		assertEquals("Slash Title", text(doc, "/Results/ReportNode[@type='Run']/Data/Name"));
		String image = text(doc, "//ReportNode[Data/Name='slash-step']/Data/Extension/Any/StepCustomImagePath");
		awaitImage(new File(report, image));
	}

	@Test
	public void reportLevelFiltersSteps() throws Exception {
		File target = tmp.newFolder();
		ModifiableReportConfiguration configuration = config(target, "Levels");
		// Trace: at Warning, only wWarning and wFailed are kept. At Error only eFailed is kept, at
		// Off nothing is, and at All all three a-steps are. This gives the expected string below.
		configuration.setReportLevel(ReportLevel.Warning);
		Reporter.init(configuration);
		steps("w");
		Reporter.setReportLevel(ReportLevel.Error);
		steps("e");
		Reporter.setReportLevel(ReportLevel.Off);
		steps("o");
		Reporter.setReportLevel(ReportLevel.All);
		steps("a");
		Reporter.generateReport();
		assertEquals("wWarning wFailed eFailed aPassed aWarning aFailed",
				names(xml(new File(target, "Levels")), "//ReportNode[@type='CustomStep']/Data/Name"));
	}

	private static void steps(String prefix) throws ReportException {
		for (Status status : new Status[] { Status.Passed, Status.Warning, Status.Failed }) {
			// Step names join the prefix and the enum name, such as "wPassed".
			Reporter.reportEvent(prefix + status, "", status);
		}
	}

	@Test
	public void existingReportFolderNumberedOrReplaced() throws Exception {
		// With "Rep" present, a new report goes to "Rep1"; with "Rep" and "Rep1" present, it goes
		// to "Rep2". So the expected name is "Rep" plus the count of existing folders, and exactly
		// one folder is added.
		for (String[] existing : new String[][] { { "Rep" }, { "Rep", "Rep1" } }) {
			File target = tmp.newFolder();
			for (String folder : existing) {
				assertTrue(new File(target, folder).mkdir());
			}
			ModifiableReportConfiguration keep = config(target, "Rep");
			keep.setOverrideExisting(false);
			Reporter.init(keep);
			String expected = "Rep" + existing.length;
			assertEquals(new File(target, expected + "/runresults.html").getAbsolutePath(), Reporter.generateReport());
			assertEquals(existing.length + 1, target.list().length);
		}

		File replaced = tmp.newFolder("replaced");
		// With the default override setting, the existing Rep folder is emptied and rebuilt:
		// old.txt is gone, the resource folders are recreated, and no numbered folder appears.
		File old = write(new File(replaced, "Rep/old.txt"), "old");
		Reporter.init(config(replaced, "Rep"));
		assertFalse(old.exists());
		assertTrue(new File(replaced, "Rep/Resources/User").isDirectory());
		assertEquals(new File(replaced, "Rep/runresults.html").getAbsolutePath(), Reporter.generateReport());
		assertFalse(new File(replaced, "Rep1").exists());
	}

	@Test
	public void illegalReportFolderNameTurnsReportingOff() throws Exception {
		// Names with a space, asterisk, slash, colon or a non-ASCII letter turn reporting off:
		// `generateReport` returns "" and nothing is created. Letters, digits, underscore, hyphen
		// and dot, as in "good_name-1.0", are accepted.
		for (String name : new String[] { "bad name", "bad*name", "bad/name", "bad:name", "b\u00e4d" }) {
			File target = tmp.newFolder();
			Reporter.init(config(target, name));
			Reporter.startTest("t");
			Reporter.reportEvent("s", "", Status.Failed);
			Reporter.endTest();
			assertEquals(name, "", Reporter.generateReport());
			assertEquals(name, 0, target.list().length);
		}
		File target = tmp.newFolder();
		Reporter.init(config(target, "good_name-1.0"));
		assertEquals(new File(target, "good_name-1.0/runresults.html").getAbsolutePath(), Reporter.generateReport());
	}

	@Test
	public void specialCharactersGoIntoCdata() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Cdata"));
		// Expected encoding: a name with <, & or quotes is written as CDATA, letters, digits and
		// spaces as plain text, and a name with a dot also as CDATA.
		Reporter.reportEvent("a<b & \"c\"", "", Status.Passed);
		Reporter.reportEvent("Plain name 42", "", Status.Passed);
		Reporter.reportEvent("dot.ted", "", Status.Passed);
		Reporter.generateReport();
		Document doc = xml(new File(target, "Cdata"));
		assertEquals(Node.CDATA_SECTION_NODE, nameNode(doc, "a<b & \"c\"").getNodeType());
		assertEquals(Node.TEXT_NODE, nameNode(doc, "Plain name 42").getNodeType());
		assertEquals(Node.CDATA_SECTION_NODE, nameNode(doc, "dot.ted").getNodeType());
	}

	private static Node nameNode(Document doc, String name) throws Exception {
		// Apostrophes are removed because the name sits inside single quotes in the XPath. The
		// single-child check makes the first child's type decide how the whole name was written.
		Node node = nodes(doc, "//ReportNode[@type='CustomStep']/Data/Name[.='" + name.replace("'", "") + "']").item(0);
		assertEquals(name, node.getTextContent());
		assertEquals(1, node.getChildNodes().getLength());
		return node.getFirstChild();
	}

	@Test
	public void durationsRoundedUpToWholeSeconds() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Durations"));
		Reporter.startTest("slow");
		Reporter.startReportingContext("quick");
		Reporter.reportEvent("step", "", Status.Passed);
		// Expected durations: the step is 0, the context of about 20 ms is 1, and the test of
		// about 1.12 s is 2, so partial seconds of regions and tests are rounded up.
		Thread.sleep(20);
		Reporter.endReportingContext();
		Thread.sleep(1100);
		Reporter.endTest();
		Reporter.generateReport();
		Document doc = xml(new File(target, "Durations"));
		assertEquals("0", text(doc, "//ReportNode[Data/Name='step']/Data/Duration"));
		assertEquals("1", text(doc, "//ReportNode[Data/Name='quick']/Data/Duration"));
		assertEquals("2", text(doc, "//ReportNode[Data/Name='slow']/Data/Duration"));
	}

	@Test
	public void levelsNestedByTabSeparatedKeys() throws Exception {
		File target = tmp.newFolder();
		UnitTestReporter unit = new ReportingProvider().getUnitTestReporter4InternalUse();
		unit.init(config(target, "Keys"));
		unit.openReportLevel("p\tA", RunUnitNodeType.Class, "A");
		unit.openReportLevel("p\tA\ta1", RunUnitNodeType.Test, "a1");
		Reporter.reportEvent("in-a1", "", Status.Passed);
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		unit.openReportLevel("p\tB", RunUnitNodeType.Class, "B");
		unit.openReportLevel("p\tB\tb1", RunUnitNodeType.Test, "b1");
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		// The key has a trailing tab and B was the last class opened, yet a2 must still land under
		// A, so the trailing tab does not change the key's parent.
		unit.openReportLevel("p\tA\ta2\t", RunUnitNodeType.Test, "a2");
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		unit.openReportLevel("p\tB\tb2", RunUnitNodeType.Test, "b2");
		Reporter.reportEvent("in-b2", "", Status.Passed);
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		unit.closeAllReportLevels();
		new ReportingProvider().getReporter().generateReport();
		Document doc = xml(new File(target, "Keys"));
		String run = "/Results/ReportNode[@type='Run']";
		assertEquals("A B", names(doc, run + "/ReportNode/Data/Name"));
		assertEquals("a1 a2", names(doc, run + "/ReportNode[Data/Name='A']/ReportNode/Data/Name"));
		assertEquals("b1 b2", names(doc, run + "/ReportNode[Data/Name='B']/ReportNode/Data/Name"));
		assertEquals("in-a1", names(doc, "//ReportNode[Data/Name='a1']/ReportNode/Data/Name"));
		assertEquals("in-b2", names(doc, "//ReportNode[Data/Name='b2']/ReportNode/Data/Name"));
	}

	@Test
	public void failedStepOrEndStatusFailsTest() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Failing"));
		Reporter.startTest("t");
		Reporter.reportEvent("s", "d", Status.Failed);
		Reporter.endTest();
		// `isCurrentTestFailed` also tracks tests started through `Reporter`: a failed step or a
		// Failed end status each make it true.
		UnitTestReporter unit = new ReportingProvider().getUnitTestReporter4InternalUse();
		assertTrue(unit.isCurrentTestFailed());
		Reporter.startTest("u");
		Reporter.reportEvent("p", "d", Status.Passed);
		Reporter.endTest(Status.Failed);
		assertTrue(unit.isCurrentTestFailed());
		Reporter.generateReport();
		Document doc = xml(new File(target, "Failing"));
		assertEquals("Failed", result(doc, "Test", "t"));
		assertEquals("Failed", result(doc, "Test", "u"));
		assertEquals("Failed", runResult(doc));
	}

	@Test
	public void initReadsClassPathProperties() throws Exception {
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// `Reporter.init()` with defaults writes RunResults in the working directory. The test
		// remembers whether that folder existed, so it deletes only what it created.
		File cwdReport = new File("RunResults");
		boolean existed = cwdReport.exists();
		try {
			// A loader over an empty folder finds no ReportConfiguration.properties, so `init()`
			// must fall back to the defaults.
			Thread.currentThread().setContextClassLoader(loaderOver(tmp.newFolder("empty")));
			Reporter.init();
			assertEquals("Run Results", Reporter.getReportTitle());
			assertEquals("RunResults", new ReportingProvider().getReporter().getReportConfiguration().getReportFolder());

			File target = tmp.newFolder("target");
			File resources = tmp.newFolder("resources");
			// `init()` reads a resource of exactly this name through the context class loader.
			write(new File(resources, "ReportConfiguration.properties"), "title=From Class Path", "reportFolder=FromFile",
					"targetDirectory=" + target.getAbsolutePath());
			Thread.currentThread().setContextClassLoader(loaderOver(resources));
			Reporter.init();
			assertEquals(new File(target, "FromFile/runresults.html").getAbsolutePath(), Reporter.generateReport());
			assertEquals("From Class Path", text(xml(new File(target, "FromFile")), "/Results/ReportNode[@type='Run']/Data/Name"));
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
			if (!existed) {
				deleteTree(cwdReport);
			}
		}
	}

	/**
	 * Deletes depth-first. `listFiles` returns null for a plain file or a missing path, and then
	 * only the entry itself is deleted.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	@Test
	public void laterWarningDoesNotHideFailure() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Masked"));
		Reporter.startTest("t");
		// A later Warning step must not downgrade a test that already has a Failed step.
		Reporter.reportEvent("f", "", Status.Failed);
		Reporter.reportEvent("w", "", Status.Warning);
		Reporter.endTest();
		Reporter.startTest("u");
		Reporter.reportEvent("w", "", Status.Warning);
		// An explicit Failed end status overrides a test whose steps only warned.
		Reporter.endTest(Status.Failed);
		assertTrue(new ReportingProvider().getUnitTestReporter4InternalUse().isCurrentTestFailed());
		Reporter.generateReport();
		Document doc = xml(new File(target, "Masked"));
		assertEquals("Failed", result(doc, "Test", "t"));
		assertEquals("Failed", result(doc, "Test", "u"));
		assertEquals("Failed", runResult(doc));
	}

	@Test
	public void getStatusFollowsTestsEndedFailed() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "Ended"));
		Reporter.startTest("t");
		Reporter.reportEvent("p", "", Status.Passed);
		Reporter.endTest(Status.Failed);
		// `getStatus` must turn Failed once a test ends Failed, even though all its steps passed.
		assertEquals(Status.Failed, Reporter.getStatus());
		Reporter.generateReport();
		assertEquals("Failed", runResult(xml(new File(target, "Ended"))));
	}

	@Test
	public void stepsAfterEndTestStayOutOfIt() throws Exception {
		File target = tmp.newFolder();
		Reporter.init(config(target, "After"));
		Reporter.startTest("t");
		Reporter.reportEvent("in", "", Status.Passed);
		Reporter.endTest();
		// After `endTest`, the step and the context attach directly to the Run node, after t and
		// in call order.
		Reporter.reportEvent("after", "", Status.Passed);
		Reporter.startReportingContext("ctx");
		Reporter.endReportingContext();
		Reporter.generateReport();
		Document doc = xml(new File(target, "After"));
		assertEquals("in", names(doc, "//ReportNode[Data/Name='t']/ReportNode/Data/Name"));
		assertEquals("t after ctx", names(doc, "/Results/ReportNode[@type='Run']/ReportNode/Data/Name"));
	}

	@Test
	public void stepsFindTestByCleanedKey() throws Exception {
		File target = tmp.newFolder();
		UnitTestReporter unit = new ReportingProvider().getUnitTestReporter4InternalUse();
		unit.init(config(target, "Backtick"));
		unit.openReportLevel("p\tA", RunUnitNodeType.Class, "A");
		unit.openReportLevel("p\tB", RunUnitNodeType.Class, "B");
		// The key contains "a1`[0]" while the name is "a1[0]". Step in-a1 must still reach that
		// test, and B, although it was opened last, must get no children.
		unit.openReportLevel("p\tA\ta1`[0]", RunUnitNodeType.Test, "a1[0]");
		Reporter.reportEvent("in-a1", "", Status.Passed);
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		unit.openReportLevel("p\tA\ta2\t", RunUnitNodeType.Test, "a2");
		Reporter.reportEvent("in-a2", "", Status.Passed);
		unit.closeCurrentReportLevel(RunUnitNodeType.Test);
		unit.closeAllReportLevels();
		new ReportingProvider().getReporter().generateReport();
		Document doc = xml(new File(target, "Backtick"));
		assertEquals("a1[0] a2", names(doc, "//ReportNode[Data/Name='A']/ReportNode/Data/Name"));
		assertEquals("in-a1", names(doc, "//ReportNode[Data/Name='a1[0]']/ReportNode/Data/Name"));
		assertEquals("in-a2", names(doc, "//ReportNode[Data/Name='a2']/ReportNode/Data/Name"));
		// No children under B yields the empty string.
		assertEquals("", names(doc, "//ReportNode[Data/Name='B']/ReportNode/Data/Name"));
	}
}
