/*
 * Sends one passing and one failing verification straight to the fixture's EVENTS listener. It
 * then checks that both appear as Verification nodes under the run node, and that the failing one
 * carries its description, operation, marked-up data table and image. The result helper builds the
 * map from which each event reads its outcome and its two values.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.internal.VerificationOperationEventArgs;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** A verification is a Verification node, failed when its result is false. */
public class VerificationReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void verificationNodeWithTableAndImage() throws Exception {
		File report = init(tmp.getRoot());
		EVENTS.onVerificationOperation(null, new VerificationOperationEventArgs(method("verifyEquals"), result(true, "Home", "Home"), "title", "title is Home", null));
		EVENTS.onVerificationOperation(null, new VerificationOperationEventArgs(method("verifyEquals"), result(false, "Cart", "Home"), "header", "header is Home", image(8, 0x00FF00)));

		Document doc = generate(report);
		assertEquals(2, nodes(doc, "/Results/ReportNode/ReportNode[@type='Verification']").getLength());
		// Nodes are picked by Data/Name, which is the third constructor argument, so their order
		// does not matter.
		assertEquals("Passed", text(doc, "//ReportNode[@type='Verification'][Data/Name='title']/Data/Result"));
		Node failed = node(doc, "//ReportNode[@type='Verification'][Data/Name='header']/Data");
		assertEquals("Failed", text(failed, "Result"));
		assertEquals("header is Home", text(failed, "Description"));
		assertEquals("verifyEquals", text(failed, "Extension/Any/Verification/Operation"));
		String table = text(failed, "Extension/Any/Verification/Data");
		// The actual value Cart is quoted in the table, and some of the table is marked in red.
		assertTrue(table, table.contains("&quot;Cart&quot;") && table.contains("<font color='red'>"));
		assertEquals(0x00FF00, awaitImage(new File(report, text(failed, "Snapshot/@reference"))).getRGB(1, 1) & 0xFFFFFF);
	}

	private static HashMap<String, Object> result(boolean result, Object actual, Object expected) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("Result", result);
		data.put("Arg1", actual);
		data.put("Arg2", expected);
		return data;
	}
}
