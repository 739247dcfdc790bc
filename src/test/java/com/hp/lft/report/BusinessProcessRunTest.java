/*
 * Checks business process runs. After each generateReport, the operation steps are expected in
 * Temp/temp.xml under LEANFT_REPORTS_TARGETDIR, and runresults.xml is expected to be absent. A
 * later init must append its steps to temp.xml rather than replace them. Each test inits the
 * reporter on a temporary folder but reads every file from the environment's target directory,
 * which is emptied before each test.
 */
package com.hp.lft.report;

import static com.hp.lft.report.OperationEventsFixture.*;
import static org.junit.Assert.*;

import com.hp.lft.sdk.Description;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * A business process run (LEANFT_BPT_RUN_DATA set; the pom runs this class alone with it)
 * reports into LEANFT_REPORTS_TARGETDIR itself and collects the operations in Temp/temp.xml.
 */
public class BusinessProcessRunTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read from the environment when the test object is built; if the variable is unset, new
	 * File(null) throws a NullPointerException.
	 */
	private final File target = new File(System.getenv("LEANFT_REPORTS_TARGETDIR"));
	private final Link go = new Link(new Page("Home"), new Description(), "Go");

	@Before
	public void emptyTarget() throws IOException {
		if (target.exists()) {
			try (Stream<Path> files = Files.walk(target.toPath())) {
				// Reverse order lists the children before their folders, so each directory is
				// already empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		target.mkdirs();
	}

	@Test
	public void operationsAppendToTempXml() throws Exception {
		init(tmp.newFolder("first"));
		// EnvData.xml is written by init itself, before any operation is fired.
		assertEquals("Environment", parse(new File(target, "EnvData.xml")).getDocumentElement().getTagName());
		operation(go, args("click", go, null, null));
		Reporter.generateReport();
		File tempXml = new File(target, "Temp/temp.xml");
		assertEquals("Go.click", text(parse(tempXml), "/Operations/ReportNode[@type='Step']/Data/Name"));

		// A second init on a new folder still writes to the same temp.xml, which then holds both
		// steps in order.
		init(tmp.newFolder("next"));
		operation(go, args("select", go, null, null));
		Reporter.generateReport();
		Document temp = parse(tempXml);
		assertEquals(2, nodes(temp, "/Operations/ReportNode[@type='Step']").getLength());
		assertEquals("Go.select", text(temp, "/Operations/ReportNode[2]/Data/Name"));
		assertFalse(new File(target, "runresults.xml").exists());
	}

	/** Every operation of the run reaches temp.xml, however many there are. */
	@Test
	public void everyOperationOfRunWritten() throws Exception {
		init(tmp.getRoot());
		for (String operation : new String[] {"click", "select", "getLogs"}) {
			operation(go, args(operation, go, null, null));
		}
		Reporter.generateReport();
		// Three operations give exactly three ReportNode elements directly under Operations.
		assertEquals(3, nodes(parse(new File(target, "Temp/temp.xml")), "/Operations/ReportNode").getLength());
	}
}
