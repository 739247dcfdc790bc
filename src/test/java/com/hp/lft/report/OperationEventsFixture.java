package com.hp.lft.report;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.mobile.Device;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SDK side of a run: fires operation events through the SDK's OperationEvents (where the
 * reporter registered its handler) and reads the report that Reporter.generateReport writes.
 */
final class OperationEventsFixture {
	static final OperationEvents EVENTS = ServiceRegistry.getDefaultContainer().getOperationEvents();

	/** Methods of the SDK whose operations the tests report; only their names matter. */
	interface Sdk {
		void click();
		void setValue(String text, int times);
		void select();
		Object getNativeObject();
		int getRowCount();
		void selectRow(int row);
		String getLogs();
		void launch(Object browserType);
		void lockDeviceByName(String name);
		void resetSession();
		void wheel(int clicks);
		void pressKey(String key);
		Object verifyImageMatch(TestObject testObject, RenderedImage image);
		Object run(String testPath);
		void verifyEquals(Object actual, Object expected);
	}

	static class Page extends TestObjectBase {
		Page(String name) {
			super(null, new Description(), name, null);
		}
	}

	static class Link extends TestObjectBase {
		Link(TestObject parent, Description description, String name) {
			super(parent, description, name, null);
		}
	}

	static class Phone extends TestObjectBase implements Device {
		Phone() {
			super(null, new Description(), "Pixel", null);
		}

		@Override
		public String getName() throws GeneralLeanFtException {
			return "Pixel";
		}
	}

	private OperationEventsFixture() {
	}

	/** Inits the reporter on its own target directory; returns the report folder. */
	static File init(File targetDirectory) throws ReportException {
		ModifiableReportConfiguration configuration = new ReportingProvider().createDefaultReportConfiguration();
		configuration.setTargetDirectory(targetDirectory.getPath());
		Reporter.init(configuration);
		return new File(targetDirectory, "RunResults");
	}

	static Method method(String name) {
		for (Method method : Sdk.class.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		throw new AssertionError(name);
	}

	static TestObjectOperationEventArgs args(String method, TestObject testObject, Object result, Object additionalInfo, Object... arguments) {
		return new TestObjectOperationEventArgs(method(method), testObject, arguments, result, additionalInfo);
	}

	/** One operation as the SDK fires it: before, additional data, after. */
	static void operation(Object sender, TestObjectOperationEventArgs args) {
		EVENTS.onBeforeOperation(sender, args);
		EVENTS.onOperationAdditionalDataRecieved(sender, args);
		EVENTS.onAfterOperation(sender, args);
	}

	/** The engine's additional data of an operation: the given report event data. */
	static Map<String, Object> reportEventData(Map<String, Object> eventData) {
		Map<String, Object> additionalInfo = new HashMap<>();
		additionalInfo.put("ReportEventData", eventData);
		return additionalInfo;
	}

	static Document generate(File reportFolder) throws Exception {
		Reporter.generateReport();
		return parse(new File(reportFolder, "runresults.xml"));
	}

	static Document parse(File xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
	}

	static String text(Object context, String xpath) throws XPathExpressionException {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, context);
	}

	static NodeList nodes(Object context, String xpath) throws XPathExpressionException {
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
	}

	static Node node(Object context, String xpath) throws XPathExpressionException {
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODE);
	}

	/** Images are saved on a background thread: waits a few seconds for the file to be readable. */
	static BufferedImage awaitImage(File file) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try {
				BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
				if (image != null) {
					return image;
				}
			} catch (IOException e) {
				// still being written
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No image at " + file);
	}

	static BufferedImage image(int size, int rgb) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}

	/** A zip holding one file and the entry of its folder, as an API test run returns its report. */
	static byte[] zip(String entry, String content) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(entry.substring(0, entry.lastIndexOf('/') + 1)));
			out.putNextEntry(new ZipEntry(entry));
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return zip.toByteArray();
	}

	static String base64Png(BufferedImage image) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
