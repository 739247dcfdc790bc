/*
 * Static helpers shared by the report tests. `config` builds a default configuration aimed at a
 * temporary folder, and the tests pass it to `Reporter.init`. After `generateReport`, `xml` loads
 * runresults.xml, and `names`, `result` and `runResult` query it with XPath through
 * `OperationEventsFixture`. `write` and `loaderOver` prepare property files and class-path
 * resources for the configuration loaders. `snapshotSetting` reads by reflection the snapshot
 * value held by the communication client.
 */
package com.hp.lft.report;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.hp.lft.sdk.internal.ServiceRegistry;

final class ReportTestSupport {
	private ReportTestSupport() {
	}

	static ModifiableReportConfiguration config(File target, String folder) {
		ModifiableReportConfiguration configuration = new ReportingProvider().createDefaultReportConfiguration();
		configuration.setTargetDirectory(target.getAbsolutePath());
		configuration.setReportFolder(folder);
		return configuration;
	}

	/**
	 * Parent folders are created first, so nested paths such as "Rep/old.txt" work. Lines are
	 * joined with "\n" and encoded as ISO-8859-1, the encoding `Properties.load(InputStream)`
	 * reads.
	 */
	static File write(File file, String... lines) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	static ClassLoader loaderOver(File folder) throws IOException {
		// The parent loader is null, so only the folder and bootstrap classes are searched, and a
		// property resource elsewhere on the test class path cannot be found through it.
		return new URLClassLoader(new URL[] { folder.toURI().toURL() }, null);
	}

	static Document xml(File reportFolder) throws Exception {
		File file = new File(reportFolder, "runresults.xml");
		// Fails with the missing path before any parsing when `generateReport` wrote no XML.
		assertTrue("no report " + file, file.isFile());
		return OperationEventsFixture.parse(file);
	}

	static String names(Document doc, String xpath) throws Exception {
		NodeList list = OperationEventsFixture.nodes(doc, xpath);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getLength(); i++) {
			// Joins the text of the matched nodes in document order with single spaces: nodes a,
			// b, c give "a b c", and no match gives "".
			names.append(i == 0 ? "" : " ").append(list.item(i).getTextContent());
		}
		return names.toString();
	}

	static String result(Document doc, String type, String name) throws Exception {
		// The name is put inside single quotes in the XPath, so a name that contains an apostrophe
		// breaks the expression.
		return OperationEventsFixture.text(doc, "//ReportNode[@type='" + type + "'][Data/Name='" + name + "']/Data/Result");
	}

	static String runResult(Document doc) throws Exception {
		return OperationEventsFixture.text(doc, "/Results/ReportNode[@type='Run']/Data/Result");
	}

	@SuppressWarnings("unchecked")
	static Object snapshotSetting() throws Exception {
		// Reads the private `reportSettings` map of the client, keyed by setting message. It
		// returns null while no "UpdateReportSessionSettings" entry exists.
		// `runInformationAndSettings` compares the value with a `CaptureLevel` ordinal.
		Object client = ServiceRegistry.getDefaultContainer().getCommunicationClient();
		Field field = client.getClass().getDeclaredField("reportSettings");
		field.setAccessible(true);
		Map<String, Object> settings = (Map<String, Object>) field.get(client);
		Map<String, Object> session = (Map<String, Object>) settings.get("UpdateReportSessionSettings");
		return session == null ? null : session.get("SnapshotData");
	}
}
