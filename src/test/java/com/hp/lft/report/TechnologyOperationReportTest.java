/*
 * Checks that operation events from the SDK's technology senders (browser, mobile lab, SAP
 * session, mouse, keyboard, image utility, API test runner) become report nodes with the expected
 * names, tooltips, checkpoint images and data sections. Each test sends events through the
 * fixture's operation helper, generates the report and queries its XML by XPath. It also reads
 * written files from report, which only initReporter sets.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.web.BrowserDescription;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.BitmapComparisonResultObject;
import com.hp.lft.sdk.internal.ImageUtilsHelper;
import com.hp.lft.sdk.internal.KeyboardUtilityObject;
import com.hp.lft.sdk.internal.MouseUtilityObject;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.mobile.MobileCenterLab;
import com.hp.lft.sdk.internal.sap.gui.SAPGUISender;
import com.hp.lft.sdk.internal.web.BrowserSender;
import com.hp.lft.sdk.web.BrowserType;

import java.util.Map;
import java.util.HashMap;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Operations of the SDK's technology objects, each step built by its technology's creator. */
public class TechnologyOperationReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File report;

	/** An earlier report stands in the folder, so this run's report goes to a numbered folder. */
	@Before
	public void initReporter() throws Exception {
		ModifiableReportConfiguration configuration = ReportTestSupport.config(tmp.getRoot(), "RunResults");
		// With overriding off, the existing RunResults folder is kept and the run is expected to
		// go to the next numbered name.
		configuration.setOverrideExisting(false);
		tmp.newFolder("RunResults");
		Reporter.init(configuration);
		// Hard-coded to RunResults1 because RunResults was made just before init. Every test in
		// this class reads its files from this folder.
		report = new File(tmp.getRoot(), "RunResults1");
	}

	@Test
	public void browserLaunchWithType() throws Exception {
		// Only the browser type is passed as an argument. The step name stays Browser.launch,
		// while the tooltip adds the argument in quotes: Browser.launch("Chrome").
		operation(new BrowserSender(), args("launch", null, null, null, BrowserType.Chrome));

		Node data = node(generate(report), "//ReportNode[@type='Step']/Data");
		assertEquals("Browser.launch", text(data, "Name"));
		assertEquals("Browser.launch(\"Chrome\")", text(data, "Extension/Any/CustomUIElements/FlowTreeNodeTooltip"));
		assertEquals("Web.Browser", text(data, "Extension/Any/TestObject/Path/Object/Type"));
		assertEquals("Browser", text(data, "Extension/Any/TestObject/Path/Object/Name"));
	}

	@Test
	public void stepsNamedByTechnology() throws Exception {
		operation(new MobileCenterLab(), args("lockDeviceByName", null, null, null, "Pixel 7"));
		operation(new SAPGUISender(), args("resetSession", null, null, null));
		operation(new MouseUtilityObject(), args("wheel", null, null, null, 2));
		operation(new KeyboardUtilityObject(), args("pressKey", null, null, null, "F5"));

		Document doc = generate(report);
		// The mobile lab step is named Device.Lock, not after the method lockDeviceByName. The
		// other three steps keep their method names and only take the technology's prefix
		// (Session, Mouse, Keyboard).
		assertEquals("Device.Lock", text(doc, "//ReportNode[@type='Step'][1]/Data/Name"));
		assertEquals("Device.Lock(\"Pixel 7\")", text(doc, "//ReportNode[@type='Step'][1]//FlowTreeNodeTooltip"));
		assertEquals("Session.resetSession", text(doc, "//ReportNode[@type='Step'][2]/Data/Name"));
		assertEquals("Mouse.wheel", text(doc, "//ReportNode[@type='Step'][3]/Data/Name"));
		assertEquals("Keyboard.pressKey", text(doc, "//ReportNode[@type='Step'][4]/Data/Name"));
		// The string argument is quoted and then HTML-escaped in OperationData, so its text holds
		// &quot;F5&quot; rather than bare quotes.
		assertTrue(text(doc, "//ReportNode[@type='Step'][4]//OperationData").contains("&quot;F5&quot;"));
	}

	@Test
	public void imageMatchCheckpointWithImages() throws Exception {
		// The object's own image is blue. The checks below expect it as the actual image, the
		// green argument as the expected image, and the red PNG of the result as the difference
		// image.
		TestObjectBase logo = new TestObjectBase(null, new Description(), "Logo", image(6, 0x0000FF));
		BitmapComparisonResultObject mismatch = new BitmapComparisonResultObject(false, base64Png(image(6, 0xFF0000)), 0, 0);
		operation(new ImageUtilsHelper(), args("verifyImageMatch", null, mismatch, null, logo, image(6, 0x00FF00)));

		Node data = node(generate(report), "//ReportNode[@type='Mix']/Data");
		assertEquals("Image Utility.verifyImageMatch", text(data, "Name"));
		assertEquals("Failed", text(data, "Result"));
		Node checkpoint = node(data, "Extension/Any/Checkpoint");
		assertEquals("Bitmap CheckPoint", text(checkpoint, "Type"));
		// getRGB returns ARGB, so the mask drops the alpha byte before the comparison with a plain
		// RGB colour.
		assertEquals(0x00FF00, awaitImage(new File(report, text(checkpoint, "bmpChkPointFileExpected"))).getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x0000FF, awaitImage(new File(report, text(checkpoint, "bmpChkPointFileActual"))).getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFF0000, awaitImage(new File(report, text(checkpoint, "bmpChkPointFileDifferent"))).getRGB(0, 0) & 0xFFFFFF);
		// Takes the src of an img tag in the description HTML. (?s) lets .* cross line breaks, and
		// because the leading .* is greedy, the last img tag wins if there are several.
		String thumbnail = text(data, "Description").replaceAll("(?s).*<img src='([^']*)'.*", "$1");
		assertEquals(0x00FF00, awaitImage(new File(report, thumbnail)).getRGB(0, 0) & 0xFFFFFF);
		// Four files are expected: the three checkpoint images and the thumbnail, each as its own
		// file.
		assertEquals(4, new File(report, "Resources/User").list().length);
	}

	@Test
	public void apiTestRunWithExtractedReport() throws Exception {
		// Status false should give the Failed result and the "failed steps" sub-caption. The
		// single output parameter orderId=42 becomes the table row checked below, and the archive
		// is expected to unpack to Report/run_results.html.
		APITestRunner.ResultWithReport result = new APITestRunner.ResultWithReport(
				new APITestRunner.RunResult(false, Collections.singletonMap("orderId", "42")), zip("Report/run_results.html", "<html>api</html>"));
		operation(new APITestRunner.IAPITestRunner() {
		}, args("run", null, result, null, "tests/OrderApi"));

		// This is read before generate is called, so the archive is expected to be unpacked while
		// the event is handled. The 0 suffix belongs to the first API report of the run.
		File extracted = new File(report, "Resources/ApiTestReport0/Report/run_results.html");
		assertEquals("<html>api</html>", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
		Node data = node(generate(report), "//ReportNode[@type='Step']/Data");
		assertEquals("UFTAPITestRunner.Run", text(data, "Name"));
		assertEquals("Failed", text(data, "Result"));
		Node section = node(data, "Extension/Any/DataSection");
		assertEquals("API Test Results", text(section, "Caption"));
		assertTrue(text(section, "SubCaption").contains("failed steps"));
		assertEquals("Output Parameters", text(section, "DataPair[1]/Label"));
		String table = text(section, "DataPair[2]/Label");
		assertTrue(table, table.contains("<td class='ex-name'>orderId</td><td class='ex-value'>42</td>"));
		// The link is expected with backslashes whatever File.separator is, unlike the snapshot
		// reference in TestObjectOperationReportTest.
		assertEquals("Resources\\ApiTestReport0\\Report\\run_results.html", text(section, "DataPair[3]/ExtLink/@href"));
	}

	/** A snapshot in the additional data of a technology operation goes to its step. */
	@Test
	public void technologyStepSnapshot() throws Exception {
		TestObjectBase logo = new TestObjectBase(null, new BrowserDescription(BrowserType.Chrome), "Logo", image(4, 0x0000FF));
		Map<String, Object> eventData = new HashMap<>();
		eventData.put("DispTestObjectPath", "Logo");
		eventData.put("SnapshotBitmapRef", base64Png(image(4, 0xFFFFFF)));
		// The argument array is {logo, green image}, and the comparison result carries no
		// difference image (null).
		operation(new ImageUtilsHelper(), new TestObjectOperationEventArgs(method("verifyImageMatch"), logo,
				new Object[] {logo, image(4, 0x00FF00)}, new BitmapComparisonResultObject(false, null, 0, 0), reportEventData(eventData)));

		// The step of an image check is a Mix node, so the snapshot is looked for there. Only a
		// non-empty reference is required, not the image behind it.
		assertNotEquals("", text(generate(report), "//ReportNode[@type='Mix']/Data/Snapshot/@reference"));
	}
}
