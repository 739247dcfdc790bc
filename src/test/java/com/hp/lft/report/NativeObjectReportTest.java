/*
 * Checks that operations on a proxy returned by getNativeObject are reported as sibling steps.
 * Each step's name joins the returning object's name, NativeObject and the method name, and the
 * returning object appears in the step's path. The test covers one passing call and one call that
 * fails with a replay error.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.internal.DynamicObjectProxy;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Operations on a native object are steps under the operation that returned it. */
public class NativeObjectReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nativeOperationsUnderReturningOperation() throws Exception {
		File report = init(tmp.getRoot());
		// The object's name contains dots, and the expected names show it is used as it stands.
		Link grid = new Link(new Page("Home"), new Description(), "Orders v2.1");
		DynamicObjectProxy proxy = new DynamicObjectProxy("proxy-1");
		// The proxy is returned as getNativeObject's result, which ties later operations sent by
		// the proxy to the grid.
		operation(grid, args("getNativeObject", grid, proxy, null));
		operation(proxy, args("getRowCount", null, 3, null));
		// selectRow gets no additional data event and no after event; the execution error closes
		// it.
		EVENTS.onBeforeOperation(proxy, args("selectRow", null, null, null, 9));
		EVENTS.onOperationExecutionError(proxy, new TestObjectOperationErrorEventArgs(method("selectRow"), null, new Object[] {9}, new GeneralReplayException("no row 9")));

		Document doc = generate(report);
		// Three steps sit directly under the test node: getNativeObject, getRowCount and
		// selectRow.
		assertEquals(3, nodes(doc, "/Results/ReportNode/ReportNode[@type='Step']").getLength());
		Node rowCount = node(doc, "//ReportNode[@type='Step'][2]/Data");
		assertEquals("Orders v2.1.NativeObject.getRowCount", text(rowCount, "Name"));
		assertEquals("Passed", text(rowCount, "Result"));
		assertEquals("NativeObject.getRowCount", text(rowCount, "Extension/Any/TestObject/Operation"));
		// The second entry of the step's path is the grid that returned the proxy.
		assertEquals("Orders v2.1", text(rowCount, "Extension/Any/TestObject/Path/Object[2]/Name"));
		Node selectRow = node(doc, "//ReportNode[@type='Step'][3]/Data");
		assertEquals("Orders v2.1.NativeObject.selectRow", text(selectRow, "Name"));
		assertEquals("Failed", text(selectRow, "Result"));
		assertTrue(text(selectRow, "ErrorText"), text(selectRow, "ErrorText").contains("no row 9"));
	}
}
