/*
 * Checks that operations on test objects become report steps: the fixture's Page, Link and Phone,
 * and a container item. Each step must carry its parent path, description properties, an escaped
 * argument table, application-model data, a highlighted snapshot or saved device logs. Each test
 * sends events through the fixture into the reporter set up by initReporter, generates the report
 * XML, and checks it by XPath and by the files under the run folder.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.internal.AppModelTestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.ContainerItem;
import com.hp.lft.sdk.web.CSSDescription;
import com.hp.lft.sdk.web.XPathDescription;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Each test object operation is a step of the report. */
public class TestObjectOperationReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File report;
	/**
	 * This is the shared parent of every link. The tests expect it as Path/Object[1], a
	 * Report.Page named Home.
	 */
	private final Page home = new Page("Home");

	@Before
	public void initReporter() throws Exception {
		report = init(tmp.getRoot());
	}

	/** An argument whose line leads back to it. */
	public static class Order {
		public String getId() {
			return "order-7";
		}

		/**
		 * Each call gives a new Line whose getOrder returns this Order, so following the getters
		 * never ends. The step test only passes if the argument table stops expanding it.
		 */
		public Line getLine() {
			return new Line(this);
		}
	}

	public static class Line {
		private final Order order;

		Line(Order order) {
			this.order = order;
		}

		public Order getOrder() {
			return order;
		}
	}

	@Test
	public void stepWithPathPropertiesAndArguments() throws Exception {
		// a session that was cleaned up and started again still reports operations
		((DefaultReporter) DefaultReporter.getInternalReporterInstance()).cleanup();
		// The reporter is initialised again after cleanup, and report is reset to the folder
		// returned by this new init.
		report = init(tmp.getRoot());
		Link go = new Link(home, new XPathDescription("//a[@id='go']"), "Go");
		Link name = new Link(home, new CSSDescription("input.name"), "Name");
		operation(go, args("click", go, null, null));
		operation(name, args("setValue", name, null, null, "a<b", 3, new Order()));

		Document doc = generate(report);
		// The path is absolute: both steps must be direct children of the single run node, not
		// nested in each other.
		assertEquals(2, nodes(doc, "/Results/ReportNode/ReportNode[@type='Step']").getLength());
		Node click = node(doc, "//ReportNode[@type='Step'][1]/Data");
		assertEquals("Go.click", text(click, "Name"));
		assertEquals("Report.Page", text(click, "Extension/Any/TestObject/Path/Object[1]/Type"));
		assertEquals("Home", text(click, "Extension/Any/TestObject/Path/Object[1]/Name"));
		assertEquals("Report.Link", text(click, "Extension/Any/TestObject/Path/Object[2]/Type"));
		assertEquals("Go", text(click, "Extension/Any/TestObject/Path/Object[2]/Name"));
		// The XPath description shows as a property named XPath, and the CSS one below shows as
		// CSS.
		assertEquals("//a[@id='go']", text(click, "Extension/Any/TestObject/Properties/Property[Name='XPath']/Value"));
		Node setValue = node(doc, "//ReportNode[@type='Step'][2]/Data/Extension/Any/TestObject");
		assertEquals("input.name", text(setValue, "Properties/Property[Name='CSS']/Value"));
		String table = text(setValue, "OperationData");
		// "a<b" is first quoted and then HTML-escaped, giving &quot;a&lt;b&quot;. The number 3
		// stays unquoted, and the Order appears as a row for its id getter.
		assertTrue(table, table.contains("<td class='ex-name'>arg0</td><td class='ex-value'>&quot;a&lt;b&quot;</td>"));
		assertTrue(table, table.contains("<td class='ex-name'>arg1</td><td class='ex-value'>3</td>"));
		assertTrue(table, table.contains("<td class='ex-name'>id</td><td class='ex-value'>&quot;order-7&quot;</td>"));
	}

	@Test
	public void applicationModelOperation() throws Exception {
		Link go = new Link(home, new Description(), "Go");
		Map<String, Object> model = new HashMap<>();
		model.put("AppModelName", "ShopModel");
		model.put("AppModelClassName", "com.shop.ShopModel");
		// The argument array is empty and there is no result. The model map supplies the logical
		// name and class name checked below.
		operation(go, new AppModelTestObjectOperationEventArgs(method("click"), go, new Object[0], null, null, model));

		Node any = node(generate(report), "//ReportNode[@type='Step']/Data/Extension/Any");
		assertEquals("ShopModel", text(any, "ApplicationModel/LogicalName"));
		assertEquals("com.shop.ShopModel", text(any, "ApplicationModel/ClassName"));
		assertEquals("Go", text(any, "ApplicationModel/TestObject/Path/Object[2]/Name"));
		assertEquals("Link", text(any, "ApplicationModel/TestObject/Path/Object[2]/IconKey"));
	}

	@Test
	public void containerItemNamesStep() throws Exception {
		Link orders = new Link(home, new Description(), "Orders");
		ContainerItem row = new ContainerItem() {
			public String getTextRepresentation() {
				return "row 1";
			}

			public Object getIdentifier() {
				return 1;
			}
		};
		operation(row, args("select", orders, null, null));

		Node data = node(generate(report), "//ReportNode[@type='Step']/Data");
		// The step name is built from the container's name and the item's text representation, row
		// 1, not from its identifier 1.
		assertEquals("Orders.Item[\"row 1\"].select", text(data, "Name"));
		assertEquals("Orders.Item[\"row 1\"]", text(data, "Extension/Any/TestObject/Path/Object[2]/Name"));
	}

	@Test
	public void snapshotSavedUnderResources() throws Exception {
		Link go = new Link(home, new Description(), "Go");
		Map<String, Object> eventData = new HashMap<>();
		eventData.put("SnapshotBitmapRef", base64Png(image(20, 0xFFFFFF)));
		eventData.put("DispTestObjectPath", "Go");
		// Worked example: the highlight rectangle at 105,105 lies 5 pixels past abs_x and abs_y of
		// 100. The test expects red at pixel 5,5 of the 20-pixel white snapshot, while pixel 0,0
		// stays white.
		eventData.put("abs_x", 100.0);
		eventData.put("abs_y", 100.0);
		eventData.put("SnapshotHighlightRectX", 105.0);
		eventData.put("SnapshotHighlightRectY", 105.0);
		eventData.put("SnapshotHighlightRectWidth", 5.0);
		eventData.put("SnapshotHighlightRectHeight", 5.0);
		operation(go, args("click", go, null, reportEventData(eventData)));

		String reference = text(generate(report), "//ReportNode[@type='Step']/Data/Snapshot/@reference");
		// The expected prefix is built with File.separator, unlike the backslash paths of the API
		// report link and the device log description.
		assertTrue(reference, reference.startsWith("Resources" + File.separator + "Snapshots" + File.separator));
		java.awt.image.BufferedImage snapshot = awaitImage(new File(report, reference));
		assertEquals(0xFFFFFF, snapshot.getRGB(0, 0) & 0xFFFFFF);
		assertEquals("highlight drawn at the object", 0xFF0000, snapshot.getRGB(5, 5) & 0xFFFFFF);
	}

	@Test
	public void deviceLogsSavedUnderResources() throws Exception {
		Phone phone = new Phone();
		// The result string is what the test expects as the log file's content.
		operation(phone, args("getLogs", phone, "boot\nready", null));

		Node data = node(generate(report), "//ReportNode[@type='Step']/Data");
		File[] logs = new File(report, "Resources/Logs").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().startsWith("Pixel_logs_"));
		assertEquals("boot\nready", new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
		// The description refers to the file by a backslash path, Logs\ plus its name, followed by
		// a quote.
		assertTrue(text(data, "Description"), text(data, "Description").contains("Logs\\" + logs[0].getName() + "\""));
		assertEquals("Device Logs", text(data, "Extension/Any/CustomUIElements/DescriptionLabel"));
	}
}
