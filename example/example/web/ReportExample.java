/*
 * A short run of the reporting library, the way a test uses it. The part of the SDK that drives
 * the application under test is played here too: it fires the operation events of a web page's
 * edit field through the OperationEvents stand-in.
 * Run: mvn -q test-compile exec:java
 */
package example.web;

import com.hp.lft.report.ModifiableReportConfiguration;
import com.hp.lft.report.ReportingProvider;
import com.hp.lft.report.Reporter;
import com.hp.lft.report.Status;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;
import com.hp.lft.sdk.web.CSSDescription;
import com.hp.lft.sdk.web.XPathDescription;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Runs one reporting session from start to end. It configures and inits the reporter, reports
 * events by hand, and then fires an edit field's operation events the way the SDK fires them.
 * Last, it generates the report.
 */
public class ReportExample {
    /**
     * Top-level test object with a null parent, named "Login page". It carries the snapshot that
     * the edit field's events refer to later.
     */
    static class Page extends TestObjectBase {
        Page(Description description, BufferedImage snapshot) {
            super(null, description, "Login page", snapshot);
        }
    }

    /**
     * Child test object with no name and no snapshot. Its two methods are never called; they are
     * looked up as Method objects to name the operations in the event args.
     */
    static class EditField extends TestObjectBase {
        EditField(TestObject parent, Description description) {
            super(parent, description, null, null);
        }

        public void setValue(String value) {
        }

        public void click() {
        }
    }

    /**
     * Also never called; its Method names the verification operation in its event.
     */
    public static void verifyEquals(Object expected, Object actual) {
    }

    /**
     * Returns a 200 by 120 RGB image filled with one color. The graphics context is disposed once
     * the fill is done.
     */
    private static BufferedImage drawScreen(Color color) {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 200, 120);
        graphics.dispose();
        return image;
    }

    public static void main(String[] args) throws Exception {
        // The first argument, if given, replaces the default output folder target/example.
        File targetDirectory = new File(args.length > 0 ? args[0] : "target/example");
        // The folder must exist before ImageIO writes screen.png into it; mkdirs does nothing if
        // it is already there.
        targetDirectory.mkdirs();
        ModifiableReportConfiguration configuration = new ReportingProvider().createDefaultReportConfiguration();
        configuration.setTitle("Example run");
        configuration.setDescription("A login page, reported step by step");
        configuration.setTargetDirectory(targetDirectory.getPath());
        configuration.setReportFolder("ExampleReport");
        // Init has to come before startTest and every reportEvent, since the title, target folder
        // and report folder name are taken from this configuration.
        Reporter.init(configuration);

        Reporter.startTest("Login");
        Reporter.reportEvent("Open the page", "The login page is shown", Status.Passed);
        // The exception overload attaches an error to the failed step.
        Reporter.reportEvent("Read the banner", "The banner is missing", Status.Failed, new IllegalStateException("No banner"));
        Reporter.reportEvent("Check the clock", "The clock is late", Status.Warning);
        File imageFile = new File(targetDirectory, "screen.png");
        ImageIO.write(drawScreen(Color.BLUE), "png", imageFile);
        // This overload takes the path of the PNG written just above, so the file must exist
        // first. The next call passes an image held in memory instead.
        Reporter.reportEvent("Screen from a file", "A saved screen", Status.Passed, imageFile.getPath());
        Reporter.reportEvent("Screen in memory", "A drawn screen", Status.Passed, drawScreen(Color.GREEN));
        // Events reported between start and end are grouped under "Sign in", so each start needs a
        // matching endReportingContext.
        Reporter.startReportingContext("Sign in", "The user signs in");
        Reporter.reportEvent("Type the user name", "user");
        Reporter.endReportingContext();
        Reporter.addRunInformation("Build", "1.0.42");

        // The SDK's part: the edit field's operations fire events to the registered listeners
        OperationEvents events = ServiceRegistry.getDefaultContainer().getOperationEvents();
        // One white snapshot serves three uses: the page's image, the PNG in the additional data,
        // and the verification's image.
        BufferedImage pageSnapshot = drawScreen(Color.WHITE);
        Page page = new Page(new CSSDescription("form#login"), pageSnapshot);
        // The page is the field's parent, so the field's object path runs from the page to the
        // field.
        EditField userName = new EditField(page, new XPathDescription("//input[@name='user']"));

        // getMethod finds only public methods, so setValue and click must stay public.
        Method setValue = EditField.class.getMethod("setValue", String.class);
        Object[] arguments = {"admin"};
        // One operation is fired in the order before, additional data, after; each event gets its
        // own args object with the same method and arguments.
        events.onBeforeOperation(userName, new TestObjectOperationEventArgs(setValue, userName, arguments, null, null));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(pageSnapshot, "png", png);
        Map<String, Object> reportEventData = new HashMap<>();
        reportEventData.put("DispTestObjectPath", "User name");
        // The snapshot travels as Base64 text of its PNG bytes.
        reportEventData.put("SnapshotBitmapRef", Base64.getEncoder().encodeToString(png.toByteArray()));
        reportEventData.put("abs_x", 0.0);
        reportEventData.put("abs_y", 0.0);
        // The highlight rectangle starts at x 20, y 30 and is 100 wide and 20 high, so it lies
        // inside the 200 by 120 snapshot.
        reportEventData.put("SnapshotHighlightRectX", 20.0);
        reportEventData.put("SnapshotHighlightRectY", 30.0);
        reportEventData.put("SnapshotHighlightRectWidth", 100.0);
        reportEventData.put("SnapshotHighlightRectHeight", 20.0);
        Map<String, Object> additionalInfo = new HashMap<>();
        // The report event data is nested one level down, under the ReportEventData key of the
        // additional info.
        additionalInfo.put("ReportEventData", reportEventData);
        events.onOperationAdditionalDataRecieved(userName, new TestObjectOperationEventArgs(setValue, userName, arguments, null, additionalInfo));
        events.onAfterOperation(userName, new TestObjectOperationEventArgs(setValue, userName, arguments, null, null));

        Method click = EditField.class.getMethod("click");
        // The click gets a before event and an additional data event but no after event; the
        // execution error with a replay exception ends it instead.
        events.onBeforeOperation(userName, new TestObjectOperationEventArgs(click, userName, new Object[0], null, null));
        events.onOperationAdditionalDataRecieved(userName, new TestObjectOperationEventArgs(click, userName, new Object[0], null, null));
        events.onOperationExecutionError(userName, new TestObjectOperationErrorEventArgs(click, userName, new Object[0], new GeneralReplayException("The edit field is disabled")));

        HashMap<String, Object> verificationData = new HashMap<>();
        // A false Result with Arg1 admin and Arg2 guest describes an equality check that did not
        // hold.
        verificationData.put("Result", false);
        verificationData.put("Arg1", "admin");
        verificationData.put("Arg2", "guest");
        Method verifyEquals = ReportExample.class.getMethod("verifyEquals", Object.class, Object.class);
        // The sender is null; the verification carries its own object name, description and
        // snapshot.
        events.onVerificationOperation(null, new VerificationOperationEventArgs(verifyEquals, verificationData, "User name", "The signed in user", pageSnapshot));
        // Closes the "Login" test, after all of its operation events have been fired.
        Reporter.endTest();

        // generateReport returns the HTML report's path, and the XML report is looked up as
        // runresults.xml in the same folder.
        String htmlReportPath = Reporter.generateReport();
        System.out.println("XML report:  " + new File(new File(htmlReportPath).getParentFile(), "runresults.xml").getPath());
        System.out.println("HTML report: " + htmlReportPath);
    }
}
