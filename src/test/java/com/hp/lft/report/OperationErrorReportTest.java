/*
 * Checks the two ways an execution error is reported. A GeneralReplayException fails the open
 * step, with an error text that starts with the operation's name. Any other exception becomes a
 * separate RunTimeError node. After a run-time error, the next operation must become a step beside
 * that node, not inside it.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/** An operation that fails to run. */
public class OperationErrorReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File report;
	private final Link go = new Link(new Page("Home"), new Description(), "Go");

	/**
	 * Each test inits the reporter anew on its own temporary folder, so one test's events stay out
	 * of another's report.
	 */
	@Before
	public void initReporter() throws Exception {
		report = init(tmp.getRoot());
	}

	@Test
	public void replayErrorFailsStep() throws Exception {
		TestObjectOperationEventArgs args = args("click", go, null, null);
		EVENTS.onBeforeOperation(go, args);
		// Additional data arrives before the error, and no after event follows.
		EVENTS.onOperationAdditionalDataRecieved(go, args);
		EVENTS.onOperationExecutionError(go, new TestObjectOperationErrorEventArgs(method("click"), go, new Object[0], new GeneralReplayException("Go is hidden")));

		Node data = node(generate(report), "/Results/ReportNode/ReportNode[@type='Step']/Data");
		assertEquals("Failed", text(data, "Result"));
		String error = text(data, "ErrorText");
		// The bold prefix quotes the step name Go.click.
		assertTrue(error, error.startsWith("<b>Operation 'Go.click' failed:</b>"));
		assertTrue(error, error.contains("Go is hidden"));
	}

	@Test
	public void otherErrorIsRunTimeError() throws Exception {
		EVENTS.onBeforeOperation(go, args("click", go, null, null));
		// Here the error follows the before event directly, with no additional data.
		EVENTS.onOperationExecutionError(go, new TestObjectOperationErrorEventArgs(method("click"), go, new Object[0], new IllegalStateException("engine lost")));

		// The RunTimeError node sits directly under the test node, in the place a step would take.
		Node data = node(generate(report), "/Results/ReportNode/ReportNode[@type='RunTimeError']/Data");
		assertNotNull(data);
		assertEquals("Failed", text(data, "Result"));
		// The error text holds the exception's simple class name followed by its message.
		assertTrue(text(data, "ErrorText"), text(data, "ErrorText").contains("IllegalStateException: engine lost"));
	}

	/** A run-time error is closed like a step: the next operation is not put inside it. */
	@Test
	public void stepAfterRunTimeErrorNotInsideIt() throws Exception {
		EVENTS.onBeforeOperation(go, args("click", go, null, null));
		EVENTS.onOperationExecutionError(go, new TestObjectOperationErrorEventArgs(method("click"), go, new Object[0], new IllegalStateException("engine lost")));
		operation(go, args("select", go, null, null));

		// The XPath looks for the Step at the test node's level, so the select step must not be
		// nested inside the run-time error.
		assertEquals("Go.select", text(generate(report), "/Results/ReportNode/ReportNode[@type='Step']/Data/Name"));
	}
}
