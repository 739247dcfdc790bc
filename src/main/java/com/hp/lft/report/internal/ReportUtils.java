/*
 * Static helpers shared by the reporting code: string and null handling, XML escaping and saving,
 * deep copies of images, and reading a test object's type and technology from its Java class. The
 * nested Io class sends every path through toLocalPath, so paths written with backslashes also
 * work where the separator is a slash. Registry writes the last HTML report path of a process
 * under the current user's registry key.
 */
package com.hp.lft.report.internal;

import com.hp.lft.common.WinRegistry;
import com.hp.lft.report.ReportException;
import com.hp.lft.sdk.TestObject;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class ReportUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Strips from both ends any character that appears in chars; for example, trim("--ab-", "-")
     * gives "ab". The second loop stops at start, so a string made only of such characters gives
     * "".
     */
    public static String trim(String value, String chars) {
        int start = 0;
        int end = value.length();
        while (start < end && chars.indexOf(value.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && chars.indexOf(value.charAt(end - 1)) >= 0) {
            end--;
        }
        return value.substring(start, end);
    }

    /**
     * Returns null rather than throwing when value is of another type. It also returns null when
     * value is null, because isInstance is false for null.
     */
    public static <T> T as(Class<T> type, Object value) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Two nulls count as equal; a null and a non-null string do not.
     */
    public static boolean areStringsEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static String join(String separator, Collection<String> values) {
        return String.join(separator, values);
    }

    /**
     * Strips only when both brackets are present and the length is at least 2. "[]" gives "", and
     * "[" is returned unchanged.
     */
    public static String trimBrackets(String value) {
        if (value != null && value.length() > 1 && value.startsWith("[") && value.endsWith("]")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * Gives "" for a null map, for a missing key and for a null value alike.
     */
    public static String getNotNullValueFromMap(Map<String, String> map, String key) {
        String value = map != null ? map.get(key) : null;
        return value != null ? value : "";
    }

    /**
     * The ampersand is replaced first so that the ampersands added by the later replacements are
     * not escaped again; for example, "a<b" becomes "a&lt;b".
     */
    public static String xmlEscapeText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Writes the DOM indented and in UTF-8 to the local form of path. A transformer failure is
     * rethrown as a ReportException that names the path.
     */
    public static void saveXml(Document document, String path) throws ReportException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(new File(Io.toLocalPath(path))));
        } catch (TransformerException e) {
            throw new ReportException(String.format("Error saving XML file %s", path), e);
        }
    }

    /**
     * Builds a fresh raster from the image's color model and copies the pixels into it, so the
     * result shares no pixel data with the source.
     */
    public static BufferedImage deepCopy(RenderedImage image) {
        ColorModel colorModel = image.getColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        image.copyData(raster);
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
    }

    // The test object's type is its own class (an anonymous class stands for the class it extends)
    private static Class<?> getTestObjectClass(TestObject testObject) {
        Class<?> type = testObject.getClass();
        // Climbs from an anonymous class to the first named superclass.
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type;
    }

    /**
     * Returns null for a null test object. Otherwise it gives the simple class name; an anonymous
     * subclass of Link, for example, gives "Link".
     */
    public static String getLeanFtTypeFromTestObject(TestObject testObject) {
        return testObject != null ? getTestObjectClass(testObject).getSimpleName() : null;
    }

    // The technology is the last part of the test object's package name: web gives Web
    public static String getTechnologyFromTestObject(TestObject testObject) {
        if (testObject == null) {
            return null;
        }
        String packageName = getTestObjectClass(testObject).getPackageName();
        // For a package a.b.web this takes "web" and turns it into "Web". For a class in the
        // unnamed package, lastIndexOf returns -1, so the result is "" and stays "".
        String technology = packageName.substring(packageName.lastIndexOf('.') + 1);
        return technology.isEmpty() ? technology : Character.toUpperCase(technology.charAt(0)) + technology.substring(1);
    }

    public static class Io {

        // Paths may be written with Windows separators; they name the same folders here
        static String toLocalPath(String path) {
            // Where the separator is a backslash, paths pass through unchanged. Elsewhere each
            // backslash becomes a slash, so a\b becomes a/b.
            return File.separatorChar == '/' ? path.replace('\\', '/') : path;
        }

        /**
         * A null or empty first part gives only the second path, converted.
         */
        public static String pathCombine(String first, String second) {
            if (isNullOrEmpty(first)) {
                return toLocalPath(second);
            }
            return new File(toLocalPath(first), toLocalPath(second)).getPath();
        }

        public static boolean fileExists(String path) {
            return new File(toLocalPath(path)).exists();
        }

        public static boolean directoryExists(String path) {
            return new File(toLocalPath(path)).isDirectory();
        }

        public static void createDirectory(String path) {
            // Also creates any missing parent folders; the boolean result of mkdirs is ignored.
            new File(toLocalPath(path)).mkdirs();
        }

        public static void deleteDirectory(String path) {
            deleteRecursively(new File(toLocalPath(path)));
        }

        /**
         * Children are deleted first because File.delete removes only empty directories. For a
         * plain file, listFiles returns null, so the file is deleted directly.
         */
        private static void deleteRecursively(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }

        public static String getAbsolutePath(String path) {
            return new File(toLocalPath(path)).getAbsolutePath();
        }

        /**
         * Gives the same result as getAbsolutePath.
         */
        public static String replaceToAbsolutePath(String path) {
            return getAbsolutePath(path);
        }

        /**
         * Returns null when the path has no parent part.
         */
        public static String getParentDirectoryPath(String path) {
            return new File(toLocalPath(path)).getParent();
        }
    }

    public static class Registry {
        // 0x80000001 is HKEY_CURRENT_USER
        private static final int HKEY_CURRENT_USER = 0x80000001;

        /**
         * The value name is LastReportPath_ followed by the process id, so each process keeps its
         * own entry. Reflection failures are printed, not thrown.
         */
        public static void setLastReportRunForProcess(Integer processId, String htmlReportPath) {
            try {
                WinRegistry.writeStringValue(HKEY_CURRENT_USER, "Software\\LFT\\Report", "LastReportPath_" + processId, htmlReportPath);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
